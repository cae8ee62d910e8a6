/*
 * Shows one category's stickers as a grid. The file names come from the assets folder
 * tatoos/<category>, and each file is decoded from the assets whenever a cell is shown or tapped.
 * A tap decodes the sticker again and passes it to the host activity's showStickerDialog. The
 * fragment needs a "category" argument and an ImageEditorActivity host, or the cast fails.
 */
package com.melbera.jewelleryphotoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbera.jewelleryphotoeditor.ImageEditorActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stickers of the category named in the "category" argument, read from the assets folder
 * "tatoos/<category>/". A tap hands the sticker's bitmap to the editor's sticker dialog.
 */
public class TattooListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The folder keeps its trailing slash so file names can be appended directly. The
        // substring below drops the slash again for AssetManager.list.
        final String folder = "tatoos/" + getArguments().getString("category") + "/";
        final String[] files;
        try {
            files = getActivity().getAssets().list(folder.substring(0, folder.length() - 1));
        } catch (IOException e) {
            // An unreadable asset folder stops view creation with an exception instead of showing
            // an empty grid.
            throw new IllegalStateException(e);
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(GridView.AUTO_FIT);
        // Columns are 72 dp wide, converted to pixels with the density; AUTO_FIT fits as many as
        // the width allows.
        grid.setColumnWidth((int) (72 * getResources().getDisplayMetrics().density));
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                // There is no cache, so each getView call decodes the asset again on the main
                // thread.
                imageView.setImageBitmap(loadSticker(folder + files[position]));
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ImageEditorActivity) getActivity()).showStickerDialog(loadSticker(folder + files[position]));
            }
        });
        return grid;
    }

    private Bitmap loadSticker(String path) {
        // try-with-resources closes the asset stream even when decoding throws.
        try (InputStream stream = getActivity().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
