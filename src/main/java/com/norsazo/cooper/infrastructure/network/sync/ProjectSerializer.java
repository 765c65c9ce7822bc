/*
 * Converts projects between the server's JSON and form fields, using the same key names both ways.
 * fromJson reads one object, matching known keys ignoring case and skipping the rest. toFormData
 * writes the editable fields back. A start date is written as yyyy-MM-dd and read in either that
 * form or the Date.toString form, while the modification date must be yyyy-MM-dd HH:mm:ss. The
 * date formats are shared static SimpleDateFormat instances, so calls must not overlap across
 * threads.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import android.util.Log;

import com.norsazo.cooper.project.Project;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ProjectSerializer {

    private final static String TAG = ProjectSerializer.class.getSimpleName();

    private final static String ID = "id";
    private final static String PROJECT_TITLE = "projectTitle";
    private final static String PROJECT_CODE = "projectCode";
    private final static String PROJECT_START_DATE = "projectStartDate";
    private final static String PROJECT_DESCRIPTION = "projectDescription";
    private final static String CUSTOMER = "customer";
    private final static String DATE_MODIFIED = "dateModified";
    
    private ProjectSerializer() { }
    
    /**
     * Locale.UK fixes the day and month names expected by the text pattern, whatever the device
     * locale.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    private static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    /**
     * Matches the text that Date.toString produces; used only as the start date fallback.
     */
    private static SimpleDateFormat dateTimeFormatSDF = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.UK);
    
    public static Project fromJson(JsonReader reader) throws IOException, ParseException {
        Project project = new Project();
        
        reader.beginObject();
        
        while (reader.hasNext()) {
            String name = reader.nextName();
            
            if(ID.equalsIgnoreCase(name)) { // ID
                project.setServerId(reader.nextLong());
            } else if (PROJECT_TITLE.equalsIgnoreCase(name)) { // Project title
                project.setTitle(reader.nextString());
            } else if (PROJECT_CODE.equalsIgnoreCase(name)) { // Project code
                project.setCode(reader.nextString());
            } else if (PROJECT_START_DATE.equalsIgnoreCase(name)) { // Project start date
                // An empty or unparseable start date gives null rather than an error.
                project.setStartDate(stringToDateOnly(reader.nextString()));
            } else if (PROJECT_DESCRIPTION.equalsIgnoreCase(name)) { // Project description
                project.setDescription(reader.nextString());
            } else if (CUSTOMER.equalsIgnoreCase(name)) { // Customer (creator's name)
                project.setCreatorName(reader.nextString());
            } else if (DATE_MODIFIED.equalsIgnoreCase(name)) { // Date modified
                // Unlike the start date, a malformed value throws ParseException here and aborts
                // the whole project.
                Date date = stringToDate(reader.nextString());
                project.setServerLastModifiedDate(date);
            } else {
                reader.skipValue();
            }
        }
        
        reader.endObject();
        
        return project;
    }

    public static Map<String, String> toFormData(Project project) {
        HashMap<String, String> formData = new HashMap<String, String>();
        
        // An unsaved project has no server id, so no id field is sent.
        if (project.getServerId() != null) {
            formData.put(ID, project.getServerId() + "");
        }
        
        formData.put(PROJECT_TITLE, project.getTitle());
        formData.put(PROJECT_CODE, project.getCode());
        // A null start date is sent as an empty string. Other fields go as they are and may be
        // null.
        formData.put(PROJECT_START_DATE, dateToString(project.getStartDate()));
        formData.put(PROJECT_DESCRIPTION, project.getDescription());
        formData.put(CUSTOMER, project.getCreatorName());
        
        return formData;
    }
    
    private static String dateToString(Date startDate) {
        return startDate == null ? "" : dateOnlyFormat.format(startDate);
    }
    
    private static Date stringToDate(String dateValue) throws ParseException {
        // SimpleDateFormat.parse stops after the pattern, so trailing text after the seconds is
        // ignored.
        return (dateValue == null || "".equals(dateValue)) ? null : dateTimeFormat.parse(dateValue);
    }
    
    private static Date stringToDateOnly(String dateValue) throws ParseException {
        Date date = null;
        
        // A yyyy-MM-dd HH:mm:ss value also succeeds on this first format, because parsing stops
        // after the date; the time is dropped.
        if (dateValue != null && !"".equals(dateValue)) {
            try {
                date = dateOnlyFormat.parse(dateValue);
            } catch (ParseException e) {
                try {
                    date = dateTimeFormatSDF .parse(dateValue);
                } catch (ParseException pe2) {
                    // When both formats fail, the error is only logged and null is returned, so
                    // this method does not actually throw.
                    Log.e(TAG, "Failed to parse date: '" + dateValue + "'", pe2);
                }
            }
        }
        return date;
    }
}
