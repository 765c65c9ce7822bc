package com.norsazo.cooper.dataupdate;

import android.net.Uri;
import android.util.Log;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentMap;

/**
 * Loads the list of available data files from WAFA.
 */
public class WafaVersionLoader implements DataVersionLoader {
    /**
     * Log tag used for reporting timestamps that could not be parsed.
     */
    private static final String TAG = WafaVersionLoader.class.getSimpleName();

    /** Date format used by WAFA */
    private static final SimpleDateFormat DATE_FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /** The list of data localisations as wafa language codes */
    private final ImmutableList<String> dataLocalizations;
    /** The URI of the manifest */
    private final Uri manifestUri;
    /** The WebClient implementation used to make requests */
    private final WebClient webClient;

    /**
     * The list is copied so later changes to the caller's list cannot alter which languages are
     * accepted.
     */
    public WafaVersionLoader(List<String> dataLocalizations, Uri manifestUri, WebClient webClient) {
        this.dataLocalizations = ImmutableList.copyOf(dataLocalizations);
        this.manifestUri = manifestUri;
        this.webClient = webClient;
    }

    /**
     * Retrieve the available data files and their versions.
     * @param callback The callback to receive the results.
     */
    @Override
    public void loadWebServiceVersions(
            final DataVersionLoader.Callback<ConcurrentMap<String, ConcurrentMap<String, DataVersion>>> callback) {
        // Set up the data structures to hold our results
        final ConcurrentMap<String, ConcurrentMap<String, DataVersion>> result =
                Maps.newConcurrentMap();

        // Start downloading the manifest
        webClient.get(manifestUri.toString(), 10 * 1000, new DefaultJsonResponseHandler() {
            @Override
            public void handleJsonResponse(JsonReader reader) throws IOException {
                // The response is parsed on a background thread.
                assert !Threading.isOnMainThread();

                // Read and parse the manifest file
                List<WafaVersion> versions = readVersionsFromManifest(reader);
                for (WafaVersion version : versions) {
                    // One manifest covers all languages, so any entry for a language not in the
                    // configured list is skipped.
                    if (!dataLocalizations.contains(version.language)) {
                        continue;
                    }

                    // Rearrange the version information into a map
                    result.putIfAbsent(version.entityName, Maps.<String, DataVersion>newConcurrentMap());
                    // A later entry with the same entity name and language replaces an earlier
                    // one.
                    result.get(version.entityName).put(version.language, version);
                }

                // Send the results to the client
                callback.finished(result);
            }

            @Override
            public void handleException(Exception ex) {
                callback.failed(ex);
            }
        });
    }

    /**
     * Parses the timestamp returned by WAFA into milliseconds since the epoch.
     * Timestamps are formatted as yyyy-MM-dd HH:mm:ss; unparseable ones give 0.
     */
    private long parseTimestamp(String timestamp) {
        long parsedTimestamp;
        try {
            // SimpleDateFormat is not thread safe, and this shared static instance is used from
            // response threads; the default locale and time zone are applied when parsing.
            parsedTimestamp =  DATE_FORMATTER.parse(timestamp).getTime();
        } catch (ParseException e) {
            Log.wtf(TAG, "The timestamp '" + timestamp + "' from the manifest couldn't be parsed.");
            // 0 is the same value used when the manifest has no Timestamp member.
            parsedTimestamp = 0;
        }
        return parsedTimestamp;
    }

    /**
     * Reads a list of version objects from the response JSON.
     * This will begin reading the JSON response from WAFA from the reader's current
     * position, so a reader initialised the response should be passed to this method.
     * @param reader The JsonReader from which to read the data.
     * @return An ImmutableList of WafaVersion instances.
     * @throws IOException
     */
    private ImmutableList<WafaVersion> readVersionsFromManifest(JsonReader reader) throws IOException {
        String name;

        // The manifest object's members
        long timestamp = 0;
        // If the manifest has no CurrentContent member, an empty list is returned.
        ImmutableList<WafaVersion> versions = ImmutableList.of();

        // The response is a JSON object
        reader.beginObject();
        // Read each member
        while (reader.hasNext()) {
            name = reader.nextName();
            switch (name) {
            case "Timestamp":
                // The timestamp of the manifest parsed into milliseconds
                timestamp = parseTimestamp(reader.nextString());
                break;

            case "CurrentContent":
                // The the array of versions
                versions = readVersionsArray(reader);
                break;

            default:
                // Skip the value of any member we don't care about
                reader.skipValue();
                break;
            }
        }
        reader.endObject();

        // Back fill the timestamp; we couldn't do it before because we didn't have
        // it when we created the WafaVersion object
        for (WafaVersion version : versions) {
            // The timestamp is applied after the whole object is read because Timestamp may come
            // before or after CurrentContent in the JSON.
            version.timestamp = timestamp;
        }

        return versions;
    }

    /**
     * Reads a list of version objects from the JSON stream.
     * @param reader The JsonReader from which to read the data.
     * @return An ImmutableList of WafaVersion instances.
     * @throws IOException
     */
    private ImmutableList<WafaVersion> readVersionsArray(JsonReader reader) throws IOException {
        final ImmutableList.Builder<WafaVersion> versionsBuilder = ImmutableList.builder();

        // JSON array
        reader.beginArray();
        // Read each array element
        while (reader.hasNext()) {
            // Parse it as a version
            WafaVersion version = readVersionObject(reader);
            versionsBuilder.add(version);
        }
        reader.endArray();

        return versionsBuilder.build();
    }

    /**
     * Reads a version object from the JsonReader.
     * @param reader The JsonReader from which to read the data.
     * @return A WafaVersion representing the object read.
     * @throws IOException
     */
    private WafaVersion readVersionObject(JsonReader reader) throws IOException {
        final WafaVersion version = new WafaVersion();
        String name;

        // A version object
        reader.beginObject();
        // Read each member of the object
        while (reader.hasNext()) {
            name = reader.nextName();
            switch (name) {
            case "EntityName":
                // The WAFA entity name that this file refers to
                version.entityName = reader.nextString();
                break;
            case "Version":
                // The version number
                version.version = reader.nextInt();
                break;
            case "ContentInstanceUniqueName":
                // The URI of the download location
                String path = reader.nextString();
                version.fileUri = relativeUri(manifestUri, path);
                break;
            case "CheckSum":
                // The checksum (md5)
                version.checksum = reader.nextString();
                break;
            case "Language":
                // The language
                version.language = reader.nextString();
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
     * Calculates the URI relative to a base URI. For example, using baseUri
     * "http://www.example.com/blah/foo" and relativePath "bar" will return
     * "http://www.example.com/blah/bar".
     * @param baseUri The uri you wish the path to be relative to.
     * @param relativePath The path of the new uri.
     * @return The new URI
     */
    private Uri relativeUri(Uri baseUri, String relativePath) {
        // Remove the last segment of the baseUri path, then add the relativePath.
        // If the baseUri path ends with a slash, this doesn't handle the oddness very well (IOW, don't do that)
        Uri.Builder newUriBuilder = manifestUri.buildUpon().path("");
        // The base URI's path segments are used, but the scheme and authority come from
        // manifestUri; every call here passes manifestUri for both.
        List<String> pathSegments = baseUri.getPathSegments();
        // Every segment except the last is kept, so the manifest file name is replaced by the
        // relative path.
        for (int i = 0; i < pathSegments.size() - 1; ++i) {
            newUriBuilder.appendPath(pathSegments.get(i));
        }
        newUriBuilder.appendPath(relativePath);

        return newUriBuilder.build();
    }

    /**
     * Asset version implementation for the WAFA loader.
     */
    private class WafaVersion implements DataVersion {
        /** The file URI for this version */
        private Uri fileUri;
        /** The version number of this file */
        private int version;
        /** The WAFA entity name that this file describes */
        private String entityName;
        /** The language for which this version is valid */
        private String language;
        /** The MD5 check sum of the resource */
        private String checksum;
        /** The time of the release of this version, in milliseconds since the epoch */
        private long timestamp;

        /**
         * The 'entity name' is a string that identifies the type of data item
         * described by the file.
         */
        @Override
        public String getEntityName() {
            return entityName;
        }

        /**
         * The language for which this version is valid. The language is a WAFA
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
            // The int version is turned into a string so it can be compared with the stored
            // version strings for equality.
            return String.valueOf(version);
        }

        /**
         * The checksum of this file. For WAFA data files, the checksum is
         * an MD5sum
         */
        @Override
        public String getChecksum() {
            return checksum;
        }

        /**
         * The timestamp that this file was released at, in milliseconds since the
         * epoch.
         */
        @Override
        public long getTimestamp() {
            return timestamp;
        }

        /**
         * The URI of this file, with any leading slash removed.
         */
        @Override
        public String getUri() {
            String uri = fileUri.toString();

            // Only one leading slash is removed.
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }

            return uri;
        }
    }
}
