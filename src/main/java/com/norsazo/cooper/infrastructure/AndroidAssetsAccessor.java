package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.content.res.AssetManager;

import com.norsazo.base.FileSystemAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A FileSystemAccess implementation which allows data files in a subfolder
 * of the assets folder to act as a fallback for when the file doesn't exist
 * in the app's internal storage.
 */
public class AndroidAssetsAccessor implements FileSystemAccess {

    /** The folder in the assets folder, relative to the assets folder root, where fallback data files will be searched for */
    private String assetsSubfolder;

    /** The Android application Context */
    private Context context;

    /**
     * Initialises an AndroidAssetsAccessor.
     *
     * @param context The Android application Context from which the assets and internal storage will be retrieved.
     * @param assetsSubfolder The folder in the assets folder, relative to the assets folder root, where fallback data files will be searched for. Must end in a slash.
     */
    public AndroidAssetsAccessor(Context context, String assetsSubfolder) {
        // Either a forward slash or a backslash is accepted, because the file name is appended
        // directly with no separator of its own.
        if (!assetsSubfolder.endsWith("\\") && !assetsSubfolder.endsWith("/")) {
            throw new IllegalArgumentException("Argument assetsSubfolder must end with a slash.");
        }

        this.assetsSubfolder = assetsSubfolder;
        this.context = context;
    }

    /**
     * Open an InputStream to the named file in the app's internal storage,
     * or, if that file doesn't exist, in the configured subfolder of the
     * assets folder.
     *
     * @throws java.io.IOException if neither the file in the assets folder
     *             nor the one in internal storage could be opened.
     */
    @Override
    public InputStream openFileInput(String filename) throws IOException {
        try {
            // Internal storage always wins over the asset copy, so a downloaded file replaces the
            // bundled one.
            return context.openFileInput(filename);
        } catch (FileNotFoundException e) {
            // The file doesn't exist in internal storage.
            // It might exist in a certain folder in the assets folder though.
            AssetManager manager = context.getAssets();
            // If the asset is missing too, AssetManager throws an IOException that reaches the
            // caller.
            return manager.open(assetsSubfolder + filename);
        }
    }

    /**
     * Open an OutputStream to the named file in the app's internal storage.
     *
     * @throws java.io.IOException if the file couldn't be opened for writing.
     */
    @Override
    public OutputStream openFileOutput(String filename) throws IOException {
        // Private mode overwrites any existing file.
        return context.openFileOutput(filename, Context.MODE_PRIVATE);
    }

    /**
     * Deletes a file in the app's internal storage.
     */
    @Override
    public boolean deleteFile(String filename) {
        return context.deleteFile(filename);
    }

    /**
     * Gets the absolute path to the file with the given name.
     */
    @Override
    public File getFileStreamPath(String filename) {
        return context.getFileStreamPath(filename);
    }
}
