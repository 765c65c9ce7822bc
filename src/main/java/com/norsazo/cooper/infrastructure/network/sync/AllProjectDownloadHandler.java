/*
 * Requests every project changed since a given timestamp and turns the reply into a list of
 * projects. ProjectJsonResponseHandler supplies the success and fail URLs, and this class adds the
 * readAll action and the timestamp. The base handler opens the result array before calling
 * handleJsonBody and closes it afterwards, so this method only reads the elements.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import com.norsazo.cooper.project.Project;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class AllProjectDownloadHandler extends ProjectJsonResponseHandler<List<Project>> {
    
    private long lastModifiedDate;
    
    public AllProjectDownloadHandler(Executor mainThreadExecutor, long lastModifiedDate, SyncResultHandler<List<Project>> callback) {
        super(mainThreadExecutor, callback);
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public Map<String, String> getServiceParameters() {
        Map<String, String> results = super.getServiceParameters();
        results.put("action", "readAll");
        // The timestamp is sent in its decimal form, so 1500 becomes "1500".
        results.put("lastmodified", String.valueOf(lastModifiedDate));
        
        return results;
    }

    @Override
    public List<Project> handleJsonBody(JsonReader reader) throws IOException, ParseException {
        ArrayList<Project> result = new ArrayList<Project>();
        
        // Reads project objects until the array ends; an empty array gives an empty list, not
        // null.
        while(reader.hasNext()) {
            result.add(ProjectSerializer.fromJson(reader));
        }
        
        return result;
    }

}
