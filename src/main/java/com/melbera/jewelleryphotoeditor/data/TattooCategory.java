package com.melbera.jewelleryphotoeditor.data;

/**
 * One entry of the editor's category strip: its title, which is also the assets folder
 * "tatoos/<title>/" of its stickers, and the file name of its thumbnail in "tatoos/category/".
 */
public class TattooCategory {
    private final String title;
    private final String fileName;

    public TattooCategory(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
