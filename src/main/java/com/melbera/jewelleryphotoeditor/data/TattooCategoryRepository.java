package com.melbera.jewelleryphotoeditor.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * The editor's categories. Entry 0 is the text tool; the others are jewellery categories whose
 * stickers lie in the assets.
 */
public class TattooCategoryRepository {
    private static final String[] JEWELLERY = {"necklace", "earring", "ring"};

    public static ArrayList<TattooCategory> getCategories(Context context) {
        ArrayList<TattooCategory> categories = new ArrayList<>();
        categories.add(new TattooCategory("text", "text.png"));
        for (String title : JEWELLERY) {
            categories.add(new TattooCategory(title, title + ".png"));
        }
        return categories;
    }
}
