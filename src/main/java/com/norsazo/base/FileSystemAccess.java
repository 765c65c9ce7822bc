package com.norsazo.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Access to the named data files the app reads and writes.
 */
public interface FileSystemAccess {

    /**
     * Opens the named file for reading.
     *
     * @throws IOException if the file couldn't be opened.
     */
    InputStream openFileInput(String filename) throws IOException;

    /**
     * Opens the named file for writing, replacing any existing content.
     *
     * @throws IOException if the file couldn't be opened for writing.
     */
    OutputStream openFileOutput(String filename) throws IOException;

    /**
     * Deletes the named file.
     *
     * @return true if the file was deleted.
     */
    boolean deleteFile(String filename);

    /**
     * Gets the absolute path to the file with the given name.
     */
    File getFileStreamPath(String filename);
}
