package com.norsazo.cooper.infrastructure.network.sync;

import android.text.Html;

import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.overview.Surface;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps between JSON responses and Surface POJOs. Does the same for form data.
 * <br>
 * To use for a particular service call, write a handleJsonBody method that
 * calls fromJson(reader) with the reader from the ResultHandler.
 */
public final class SurfaceSerializer {
	private SurfaceSerializer() {
		// Not to be instantiated
	}

	private static final String ID = "id";
	private static final String PROJECT_ID = "projectId";
	private static final String SYSTEM_NAME = "systemName";
	private static final String DATE_MODIFIED = "dateModified";
	private static final String SYSTEM_ID = "systemId";
	private static final String SELECTION_FILTERS = "selectionFilters";
	
	/**
	 * Field names match case-insensitively; unknown fields are skipped, and fields absent from the
	 * JSON stay unset on the returned Surface.
	 */
	public static Surface fromJson(JsonReader reader) throws IOException, ParseException {
		Surface surface = new Surface();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (ID.equalsIgnoreCase(name)) {
				// Server IDs arrive as strings and are parsed; a non-numeric value throws
				// NumberFormatException.
				surface.setServerId(Long.parseLong(reader.nextString()));
			} else if (PROJECT_ID.equalsIgnoreCase(name)) {
				surface.setProjectId(Long.parseLong(reader.nextString()));
			} else if (SYSTEM_NAME.equalsIgnoreCase(name)) {
				surface.setName(reader.nextString());
			} else if (SYSTEM_ID.equalsIgnoreCase(name)) {
				surface.setPaintingSystemId(reader.nextString());
			} else if (SELECTION_FILTERS.equalsIgnoreCase(name)) {
				// The path arrives HTML-encoded; store it as plain text
				surface.setPath(Html.fromHtml(reader.nextString()).toString());
			} else if (DATE_MODIFIED.equalsIgnoreCase(name)) {
				// An empty or missing date string gives a null date rather than a ParseException.
				surface.setLastModifiedDate(stringToDate(reader.nextString()));
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();

		return surface;
	}

	public static Map<String, String> toFormData(Surface surface, Project project) {
		HashMap<String, String> formData = new HashMap<>();
		// New surfaces have no server ID yet, so the id field is left out for them.
		if(surface.getServerId() != null) {
			formData.put(ID, "" + surface.getServerId());
		}
		// The project's server ID is sent, not the surface's app-local project ID.
		formData.put(PROJECT_ID, "" + project.getServerId());
		formData.put(SYSTEM_NAME, surface.getName());
		formData.put(SYSTEM_ID, surface.getPaintingSystemId());
		// A null path is sent as an empty string so the form field is always present.
		formData.put(SELECTION_FILTERS, checkNull(surface.getPath()));
		return formData;
	}

	/**
	 * Shared across calls; SimpleDateFormat is not thread-safe, so parsing from several threads at
	 * once can corrupt results.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
	private static Date stringToDate(String dateValue) throws ParseException {
		if(dateValue == null || "".equals(dateValue)) {
			return null;
		} else {
			return dateTimeFormat.parse(dateValue);			
		}
	}
	
	private static String checkNull(String path) {
		if(path == null) {
			return "";
		} else {
			return path;
		}
	}
}
