package com.melbera.jewelleryphotoeditor.storage;

import android.os.Environment;

import java.io.File;

/**
 * The album folder under DCIM on external storage, for devices before SDK 8.
 */
public class LegacyStorageDirectory extends StorageDirectory {
    @Override
    public File getDirectory(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
    }
}
