/*
 * Keeps one lazily created StorageUtil, made under the class lock. It gives the absolute path of
 * the app's private files directory and hands a saved file's path to MediaScannerConnection so
 * gallery apps can list it. Both read the context Contextor holds.
 */
package dev.torleno.util;

import android.media.MediaScannerConnection;

import java.io.File;

import dev.torleno.model.Contextor;

/**
 * Where the app keeps its files, and handing saved files to the gallery.
 */
public class StorageUtil {

    private static StorageUtil instance;

    public static synchronized StorageUtil getInstance() {
        if (instance == null) {
            instance = new StorageUtil();
        }
        return instance;
    }

    public String getPathInternalStorage() {
        return Contextor.getInstance().getContext().getFilesDir().getAbsolutePath();
    }

    public void syncToGallery(File file) {
        MediaScannerConnection.scanFile(Contextor.getInstance().getContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
