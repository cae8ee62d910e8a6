package com.melbera.jewelleryphotoeditor.storage;

import android.os.Environment;

import java.io.File;

/**
 * The album folder under the public Pictures folder (SDK 8 and later).
 */
public class ExternalStorageDirectory extends StorageDirectory {
    @Override
    public File getDirectory(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
