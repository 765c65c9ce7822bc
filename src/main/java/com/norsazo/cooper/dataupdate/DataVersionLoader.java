/*
 * Declares an asynchronous loader of data file versions. The caller passes a Callback and receives
 * either the nested map, entity name to language to DataVersion, through finished, or the
 * exception through failed.
 */
package com.norsazo.cooper.dataupdate;

import java.util.concurrent.ConcurrentMap;

/**
 * Loads the list of available data files and their versions.
 */
public interface DataVersionLoader {

    /**
     * Retrieve the available data files and their versions, keyed by entity name, then by
     * language.
     * @param callback The callback to receive the results.
     */
    void loadWebServiceVersions(Callback<ConcurrentMap<String, ConcurrentMap<String, DataVersion>>> callback);

    /**
     * The version of one data file in one language.
     */
    interface DataVersion {
        /**
         * Entity name and language are the two keys under which this version appears in the loaded
         * map.
         */
        String getEntityName();
        String getLanguage();
        String getVersionNumber();
        String getChecksum();
        long getTimestamp();
        String getUri();
    }

    /**
     * Receives the result of a load, or the failure that stopped it.
     */
    interface Callback<T> {
        void finished(T result);
        void failed(Exception e);
    }
}
