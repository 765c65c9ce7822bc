/*
 * Reads and writes UTF-8 JSON files through the injected FileSystemAccess. It can bind a whole
 * file to a Gson type or hand out streaming readers and writers. The required-read path delegates
 * to the optional one and rewraps any failure with the filename. The stream-opening methods leave
 * closing to the caller.
 */
package com.norsazo.base;

import com.google.common.base.Charsets;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.inject.Inject;

public class JsonFileAccess {
    private final Gson gson = new Gson();
    private final FileSystemAccess fileSystem;

    @Inject
    public JsonFileAccess(FileSystemAccess fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * Any failure, whether checked I/O or an unchecked Gson parse error, becomes one unchecked
     * exception that names the file, so callers need no try block.
     */
    public <T> T readRequiredJson(String filename, TypeToken<T> typeOfT) {
        try {
            return readOptionalJson(filename, typeOfT);
        } catch (Exception ex) {
            throw new RuntimeException(String.format("Could not open json file %s", filename), ex);
        }
    }

    public <T> T readRequiredJson(String filename, Class<T> classOfT) {
        return readRequiredJson(filename, TypeToken.get(classOfT));
    }

    public <T> T readOptionalJson(String filename, TypeToken<T> typeOfT) throws IOException {
        Reader reader = getReader(filename);
        try {
            return gson.fromJson(reader, typeOfT.getType());
        } finally {
            // The reader is closed even when parsing throws. An IOException raised by close itself
            // is swallowed, so it cannot replace the parse error or a parsed result.
            Closeables.close(reader, true); // swallowIOException == true
        }
    }

    /**
     * The caller owns the returned reader and must close it, which also closes the underlying file
     * stream.
     */
    public JsonReader openJsonReader(String filename) throws IOException {
        return new JsonReader(getReader(filename));
    }

    private Reader getReader(String filename) throws IOException {
        return new BufferedReader(new InputStreamReader(fileSystem.openFileInput(filename), Charsets.UTF_8));
    }

    private Writer getWriter(String filename) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(fileSystem.openFileOutput(filename), Charsets.UTF_8));
    }

    /**
     * As with openJsonReader, the caller must close the writer, which flushes the buffered UTF-8
     * output.
     */
    public JsonWriter openJsonWriter(String filename) throws IOException {
        return new JsonWriter(getWriter(filename));
    }

    public boolean deleteJsonFile(String filename) {
        return fileSystem.deleteFile(filename);
    }
}
