package com.melbera.jewelleryphotoeditor.storage;

import java.io.File;

/**
 * Where the camera's album folder lies; which one depends on the device's SDK level.
 */
public abstract class StorageDirectory {
    public abstract File getDirectory(String albumName);
}
