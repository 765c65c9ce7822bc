/*
 * Reads the response envelope: one object whose success, message and result keys are matched
 * ignoring case, in any order, with other keys skipped. Parsing of the result is delegated to
 * getResult. Keys that are absent leave their defaults: success false, and message and value null.
 * State is never reset, so each instance serves a single response.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;

public abstract class JsonSyncResultParser<T> {
    
    private boolean success;
    private String message;
    private T value;

    public boolean isSuccess() {
        return success;
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
    
    protected abstract T getResult(JsonReader reader) throws IOException, ParseException;

    public void parseJsonResult(JsonReader reader) throws IOException, ParseException {
        reader.beginObject();
        
        while(reader.hasNext()) {
            String key = reader.nextName();
            
            if ("success".equalsIgnoreCase(key)) {
                // "TRUE" or "true" sets success; any other text, such as "yes" or "1", leaves it
                // false.
                setSuccess("true".equalsIgnoreCase(reader.nextString()));
            } else if ("message".equalsIgnoreCase(key)) {
                setMessage(reader.nextString());
            } else if ("result".equalsIgnoreCase(key)) {
                // The result is parsed even if it comes before or without a success flag, so the
                // value can be set on a failed response.
                setValue(getResult(reader));
            } else {
                reader.skipValue();
            }
        }
        
        reader.endObject();
    }

}
