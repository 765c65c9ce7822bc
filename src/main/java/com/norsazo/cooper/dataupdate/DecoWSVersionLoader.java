package com.norsazo.cooper.dataupdate;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the list of available data files from DecoWS.
 * The available files and versions are loaded one call per language, which means that the number
 * of calls is dependent on how many languages need to be loaded.
 */
public class DecoWSVersionLoader implements DataVersionLoader {

    /** The list of data localisations as DecoWS language codes */
    private final ImmutableList<String> dataLocalizations;

    /** Configuration object used to retrieve information about DecoWS */
    private final Configuration config;

    /** The WebClient implementation used to make requests */
    private final WebClient webClient;

    /**
     * Initialises a loader that retrieves data versions.
     * @param dataLocalizations A list of languages (as DecoWS langauges) whose versions should be loaded.
     * @param config The configuration for the DecoWS server being used.
     * @param webClient The WebClient implementation used to make requests.
     */
    public DecoWSVersionLoader(List<String> dataLocalizations, Configuration config, WebClient webClient) {
        // The list is copied so later changes to the caller's list cannot alter which languages
        // are requested.
        this.dataLocalizations = ImmutableList.copyOf(dataLocalizations);
        this.config = config;
        this.webClient = webClient;
    }

    /**
     * Retrieve the available data files and their versions.
     * @param callback The callback to receive the results.
     */
    @Override
    public void loadWebServiceVersions(
            final Callback<ConcurrentMap<String, ConcurrentMap<String, DataVersion>>> callback) {
        // Set up the data structures to hold our results
        final ConcurrentMap<String, ConcurrentMap<String, DataVersion>> result =
                Maps.newConcurrentMap();
        // Counts requests still outstanding; each language adds one before its request starts and
        // each successful response removes one, so finished fires only after the last response.
        final AtomicInteger loadingCount = new AtomicInteger();

        // With an empty language list no request is made and the callback is never called.
        for (final String language : dataLocalizations) {
            // Incremented before the request is issued, so a fast response cannot bring the count
            // to zero while later languages are still to be started.
            loadingCount.incrementAndGet();

            // Begin the download and set up the data structures to be filled in as results come in
            String versionControlURL = config.getVersionControlURLForLanguage(language);
            // The timeout is given in milliseconds: 10 * 1000 is ten seconds per language request.
            webClient.get(versionControlURL, 10 * 1000, new DefaultJsonResponseHandler() {
                @Override
                public void handleJsonResponse(JsonReader reader) throws IOException {
                    // Responses are handled on a background thread, and several may run at once,
                    // which is why the result maps are concurrent.
                    assert !Threading.isOnMainThread();
                    // Read and parse the version data
                    List<DecoVersion> versions = readVersionsArray(reader);
                    for (DecoVersion version : versions) {
                        // Fix the language: every version in this response belongs to
                        // the language it was requested for
                        version.language = language;

                        // Rearrange the version information into a map
                        result.putIfAbsent(version.dataType, Maps.<String, DataVersion>newConcurrentMap());
                        // putIfAbsent above makes sure the inner map exists even when two
                        // responses reach the same data type together; a later entry for the same
                        // type and language replaces an earlier one.
                        result.get(version.dataType).put(language, version);
                    }

                    // Determine if we've got all the data and can send the results
                    if (loadingCount.decrementAndGet() == 0) {
                        // We've downloaded everything
                        callback.finished(result);
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    // Each failing language calls failed separately, so one load can report
                    // several failures; finished is then never called because the count cannot
                    // reach zero.
                    callback.failed(ex);
                }
            });
        }
    }

    /**
     * Reads a list of version objects from the JSON stream.
     * @param reader The JsonReader from which to read the data.
     * @return An ImmutableList of DecoVersion instances.
     * @throws IOException
     */
    private ImmutableList<DecoVersion> readVersionsArray(JsonReader reader) throws IOException {
        final ImmutableList.Builder<DecoVersion> versionsBuilder = ImmutableList.builder();

        // JSON array
        reader.beginArray();
        // Read each array element
        while (reader.hasNext()) {
            // Parse it as a version
            DecoVersion version = readVersionObject(reader);
            versionsBuilder.add(version);
        }
        reader.endArray();

        return versionsBuilder.build();
    }

    /**
     * Reads a version object from the JsonReader.
     * @param reader The JsonReader from which to read the data.
     * @return A DecoVersion representing the object read.
     * @throws IOException
     */
    private DecoVersion readVersionObject(JsonReader reader) throws IOException {
        // Members missing from the JSON leave the matching field null.
        final DecoVersion version = new DecoVersion();
        String name;

        // A version object
        reader.beginObject();
        // Read each member of the object
        while (reader.hasNext()) {
            name = reader.nextName();
            switch (name) {
            // Member names are matched exactly, including case.
            case "Key":
                // The data item type
                version.dataType = reader.nextString();
                break;
            case "Version":
                // The version number
                version.version = reader.nextString();
                break;
            case "ServiceUrl":
                // The URI of the download location
                version.serviceURI = reader.nextString();
                break;
            default:
                // Skip the value of any member we don't care about
                reader.skipValue();
                break;
            }
        }
        reader.endObject();

        // Done
        return version;
    }

    /**
     * Asset version implementation for the DecoWS loader.
     */
    private class DecoVersion implements DataVersion {
        /** The file URI for this version */
        private String serviceURI;
        /** The version number of this file */
        private String version;
        /** The data type that this file describes */
        private String dataType;
        /** The language for which this version is valid */
        private String language;

        /**
         * The 'entity name' is a string that identifies the type of data item
         * described by the file.
         */
        @Override
        public String getEntityName() {
            return dataType;
        }

        /**
         * The language for which this version is valid. The language is a DecoWS
         * language code.
         */
        @Override
        public String getLanguage() {
            return language;
        }

        /**
         * The version number for this file.
         * The version number is in string format, so can be compared only for
         * equality.
         */
        @Override
        public String getVersionNumber() {
            return version;
        }

        /**
         * DecoWS provides no checksum, so this is always null.
         */
        @Override
        public String getChecksum() {
            return null;
        }

        /**
         * DecoWS provides no release timestamp, so this is always 0.
         */
        @Override
        public long getTimestamp() {
            return 0;
        }

        /**
         * The URI of this file. The URI could either be a complete path
         * (including scheme), absolute path (omitting the scheme), or a
         * relative path.
         */
        @Override
        public String getUri() {
            return serviceURI;
        }
    }

    /**
     * DecoWSVersionLoader's configuration.
     * The configuration object is used to retrieve information about DecoWS.
     * Namely, the location of the different versions of content files, by language.
     */
    public interface Configuration {
        public String getVersionControlURLForLanguage(String language);
    }
}
