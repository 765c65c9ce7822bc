package com.norsazo.cooper.project.spec;

import android.content.Context;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.network.http.DownloadDataHandler;
import com.norsazo.cooper.project.Project;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Extends DownloadDataHandler to provide the parameters for generating a project specification PDF.
 */
public abstract class SpecificationFileHandler extends DownloadDataHandler {

    /**
     * Stored as given; the server id is read only when getServiceParameters() runs.
     */
    private Project mItem;

    /**
     * Creates a handler
     *
     * @param mainThreadExecutor Executor for the callback
     * @param item               project to generate the specification for
     */
    public SpecificationFileHandler(Executor mainThreadExecutor, Context context, Project item) {
        super(mainThreadExecutor, context,
        		context.getString(R.string.specification_download_title));
        mItem = item;
    }

    public Map<String, String> getServiceParameters() {
        // Hashtable rejects null keys and values, so every value put here must be non-null.
        Map<String, String> results = new Hashtable<String, String>();
        results.put("successURL", "/test/EUKDXT-444-JSTL.jsp");
        results.put("failURL", "/test/EUKDXT-444-JSTL.jsp");
        results.put("action", "generatePdf");
        // The project must already have a server id; a null id throws NullPointerException here.
        results.put("id", mItem.getServerId().toString());
        results.put("returnAttributeOnly", "N");
        results.put("submit", "Submit Query");
        return results;
    }
}
