/*
 * Loads colours, palette arrangements, mood filters and colour schemes from JSON files through
 * JsonFileAccess, and answers lookups over them by id, code, name, availability group or nearest
 * RGB distance. Colours, arrangement and filters are read lazily on first use and then cached in
 * fields for the life of the instance. Schemes instead load on a single background thread started
 * by startLoadingColourSchemes. Every scheme lookup, including the has-schemes filter and the
 * nearest-colour search that uses it, blocks on that future, so that method must run first. The
 * update methods overwrite the colour or scheme file, and delete it and rethrow if writing fails.
 */
package com.norsazo.colour;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Stopwatch;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gateway for reading and updating colour data, colour arrangements, filters
 * and colour schemes stored in JSON files.
 */
@Singleton
public class ColourDataRepository {

    /**
     * Used for the streaming colour reads and writes below, where a JsonReader or JsonWriter is
     * supplied rather than a filename.
     */
    private Gson gson = new Gson();

    /**
     * Palette id to its stripe cards; null until getColourArrangements first loads
     * arrangement.json.
     */
    private Map<String, Set<StripeCard>> arrangement;
    private ColourFilterAxes colourFilters;
    /**
     * Null until getColours first reads colours.json; every id, code and name lookup scans this
     * list linearly.
     */
    private List<Colour> colours;
    // Schemes are loaded on a background thread, so they are held as a Future.
    private Future<Map<Integer, List<ColourScheme>>> schemesFuture;

    private final ColourScheme.ColourSchemeParser colourSchemeParser = new ColourScheme.ColourSchemeParser();
    /**
     * A single thread, so at most one scheme load runs at a time.
     */
    private final ExecutorService backgroundLoadingExector = Executors.newSingleThreadExecutor();

    private final JsonFileAccess json;

    @Inject
    public ColourDataRepository(JsonFileAccess json) {
        this.json = json;
    }

    private String colourDataFilename() {
        return "colours.json";
    }

    private String colourSchemeDataFilename() {
        return "colour-schemes.json";
    }

    private TypeToken<List<Colour>> colourDataObjectTypeToken() {
        // The anonymous subclass keeps the List<Colour> element type, which a plain List.class
        // would lose to erasure, so Gson builds Colour objects.
        return new TypeToken<List<Colour>>() {}; // Type erasure. Sigh.
    }

    /**
     * The caller supplies and closes the reader; nothing is cached here.
     */
    public List<Colour> readColoursArray(JsonReader reader) {
        return gson.fromJson(reader, colourDataObjectTypeToken().getType());
    }

    /**
     * Only the file is written; this method does not touch the cached colours field. On any
     * failure the partly written file is deleted before the exception is rethrown.
     */
    public void updateColours(List<Colour> colours) {
        try {
            JsonWriter writer = json.openJsonWriter(colourDataFilename());
            try {
                gson.toJson(colours, colourDataObjectTypeToken().getType(), writer);
            }
            finally {
                writer.close();
            }
        }
        catch (Exception ex) {
            Logger.getLogger("cooper").log(Level.SEVERE, "Couldn't save update to colours. Deleting update file.", ex);
            boolean deleted = json.deleteJsonFile(colourDataFilename());
            if (!deleted) {
                Logger.getLogger("cooper").log(Level.SEVERE, "Couldn't delete updated colours file.", ex);
            }
            throw new RuntimeException("Couldn't save updated colours.", ex);
        }
    }

    public List<Colour> getColours() {
        if (colours == null) {
            Stopwatch s = Stopwatch.createStarted();
            colours = json.readRequiredJson(colourDataFilename(), new TypeToken<List<Colour>>() {});
            Logger.getLogger("cooper").info("Took "+ s +" to load colours.");
        }
        return colours;
    }

    /**
     * Filtering calls getSchemesForColourId per colour, so this needs startLoadingColourSchemes to
     * have run and blocks until schemes finish loading.
     */
    private List<Colour> getColoursThatHaveSchemes() {
        if (colours == null) {
            getColours();
        }

        return FluentIterable.from(colours).filter(new Predicate<Colour>() {
            @Override
            public boolean apply(Colour colour) {
                return getSchemesForColourId(colour.getId()).size() > 0;
            }
        }).toList();
    }

    public Map<String, Set<StripeCard>> getColourArrangements() {
        if (arrangement == null) {
            Stopwatch s = Stopwatch.createStarted();
            arrangement = json.readRequiredJson("arrangement.json", new TypeToken<Map<String, Set<StripeCard>>>() {});
            Logger.getLogger("cooper").info("Took "+ s +" to load colour arrangement.");
        }
        return arrangement;
    }

    /**
     * Gets the main palette ids given in the configuration.xml that exist in
     * the colour arrangement, or, if none are given, all palette ids found
     * (at most one is allowed in that case).
     *
     * @param filter
     *        the main palette ids as taken from configuration.xml
     * @return a list of strings naming Palette ids that are marked as main
     *         palettes, or, if none given, all palette ids found.
     */
    public List<String> getPaletteIds(String[] filter) {
        // first, get the ids from the colour arrangement data..
        Set<String> availablePaletteIds = getColourArrangements().keySet();
        List<String> filteredPaletteIds;
        // With no configured ids, a single palette, or none, is taken as the main one. Two or more
        // palettes throw IllegalStateException here.
        if (filter.length == 0) {
            Preconditions.checkState(availablePaletteIds.size() < 2,
                    "Configuration Error: More than one palette exists in the data, but no main palette(s) are given in the configuration.xml");
            filteredPaletteIds = Lists.newArrayList(availablePaletteIds);
        }
        else { // we have tags which may or may not be valid ids..
            // Result order and duplicates follow the filter, so palettes {A, B} with filter [B, X,
            // B] give [B, B].
            filteredPaletteIds = Lists.newArrayList();
            for (String possiblePaletteId : filter) {
                if (availablePaletteIds.contains(possiblePaletteId)) {
                    filteredPaletteIds.add(possiblePaletteId);
                }
            }
        }
        return filteredPaletteIds;
    }

    /**
     * The file is written before the future is replaced, so a failed write throws and leaves the
     * previous schemes in memory.
     */
    public void updateColourSchemes(Map<Integer, List<ColourScheme>> colourSchemes) {
        try {
            JsonWriter writer = json.openJsonWriter(colourSchemeDataFilename());
            try {
                colourSchemeParser.writeColourSchemes(writer, colourSchemes);
            }
            finally {
                writer.close();
            }
        }
        catch (Exception ex) {
            Logger.getLogger("cooper").log(Level.SEVERE, "Couldn't save update to colour schemes. Deleting update file.", ex);
            boolean deleted = json.deleteJsonFile(colourSchemeDataFilename());
            if (!deleted) {
                Logger.getLogger("cooper").log(Level.SEVERE, "Couldn't delete updated colour schemes file.", ex);
            }
            throw new RuntimeException("Couldn't save updated colour schemes.", ex);
        }
        // Later lookups see the new map at once, without a reload from disk.
        schemesFuture = Futures.immediateFuture(colourSchemes);
    }

    public void startLoadingColourSchemes() {
        // Calling again, or after updateColourSchemes, keeps the existing future, so the file is
        // read at most once.
        if (schemesFuture == null) {
            schemesFuture = backgroundLoadingExector.submit(new Callable<Map<Integer, List<ColourScheme>>>() {
                @Override
                public Map<Integer, List<ColourScheme>> call() throws Exception {
                    return loadColourSchemes();
                }
            });
        }
    }

    /**
     * A missing file or an I/O error yields an empty map, so lookups then find no schemes. Runtime
     * exceptions still propagate into the future, and getSchemesForColourId rethrows them.
     */
    private Map<Integer, List<ColourScheme>> loadColourSchemes() {
        Stopwatch s = Stopwatch.createStarted();
        try {
            // Closing happens in the inner finally, and the timing is logged in the outer finally
            // whether the load succeeds or fails.
            JsonReader reader = json.openJsonReader(colourSchemeDataFilename());
            try {
                return colourSchemeParser.readColourSchemeMap(reader);
            }
            finally {
                reader.close();
            }
        }
        catch (FileNotFoundException e) {
            Logger.getLogger("cooper").log(Level.INFO, "Colour Schemes JSON file not found.", e);
        }
        catch (IOException e) {
            Logger.getLogger("cooper").log(Level.WARNING, "File format error in Colour Schemes JSON file.", e);
        }
        finally {
            Logger.getLogger("cooper").info("Took "+ s +" to load colour schemes.");
        }
        return new HashMap<Integer, List<ColourScheme>>(); // Empty map.
    }

    public List<String> getMoodFilterNames() {
        // "All" always comes first, followed by each mood filter name in file order.
        List<String> allFilterNames = Lists.newArrayList("All");
        List<ColourFilter> moodFilters = getColourFilters().getMood();
        for (ColourFilter filter : moodFilters) {
            allFilterNames.add(filter.getName());
        }
        return allFilterNames;
    }

    /**
     * paletteId must be a key of the arrangement; otherwise get returns null and the loop throws
     * NullPointerException.
     */
    public List<ColourFilter> getMoodFilters(String paletteId) {
        // The synthetic "All" filter holds every stripe name in the palette, with duplicate names
        // collapsed by the set.
        ColourFilter moodAll = new ColourFilter();
        moodAll.setName("All");
        Set<String> stripeNames = Sets.newHashSet();
        for (StripeCard stripeCard : getColourArrangements().get(paletteId)) {
            stripeNames.add(stripeCard.getName());
        }
        moodAll.setStripes(stripeNames);
        List<ColourFilter> moodFilters = Lists.newArrayList(moodAll);
        moodFilters.addAll(getColourFilters().getMood());
        return moodFilters;
    }

    private ColourFilterAxes getColourFilters() {
        if (colourFilters == null) {
            Stopwatch s = Stopwatch.createStarted();
            colourFilters = json.readRequiredJson("filters.json", ColourFilterAxes.class);
            Logger.getLogger("cooper").info("Took "+ s +" to load colour filters.");
        }
        return colourFilters;
    }

    /**
     * Throws IllegalStateException if loading was never started, and otherwise waits for the
     * background load. Load failures surface as an unchecked exception.
     */
    public List<ColourScheme> getSchemesForColourId(int colourId) {
        Preconditions.checkState(schemesFuture != null, "Must call startLoadingColourSchemes() before getting colour schemes.");
        Map<Integer, List<ColourScheme>> schemes = Futures.getUnchecked(schemesFuture);
        // An unknown id gives an empty immutable list rather than null.
        return schemes.containsKey(Integer.valueOf(colourId)) ? schemes.get(Integer.valueOf(colourId)) : ImmutableList.<ColourScheme> of();
    }

    public ColourScheme getSchemeWithIds(List<Integer> colourIds) {
        // Candidates are taken from the first id's schemes, so colourIds must be non-empty. A
        // match needs the whole list equal, in order, to the scheme's coordinating ids; otherwise
        // null is returned.
        List<ColourScheme> schemes = getSchemesForColourId(colourIds.get(0));
        for (ColourScheme scheme : schemes) {
            if (colourIds.equals(scheme.getCoordinatingColourIdsByRow())) {
                return scheme;
            }
        }
        return null;
    }

    public boolean hasColoursWithIds(List<Integer> colourIds) {
        // An empty list gives true, since allMatch holds vacuously.
        return FluentIterable.from(colourIds).allMatch(new Predicate<Integer>() {
            @Override public boolean apply(Integer colourId) {
                return getColourWithId(colourId) != Colour.NONE;
            }
        });
    }

    public Colour getColourWithId(int colourId) {
        List<Colour> haystack = getColours();
        for (Colour colour : haystack) {
            if (colour.getId() == colourId) {
                return colour;
            }
        }
        // Colour.NONE stands in for "not found" instead of null, which callers compare against, as
        // hasColoursWithIds does.
        return Colour.NONE;
    }

    /**
     * A way of getting colours that have schemes, compare distances between RGBs,
     * and from that list return the closest matches.
     * This is achieved by constructing a regular colour list, then a second list,
     * with a filter for has schemes
     *
     * @param red
     * @param green
     * @param blue
     * @param resultCount
     * @return closest Colours with Schemes to the given coordinate
     */
    public List<Colour> getClosestColoursWithSchemesForRGB(int red, int green, int blue, int resultCount) {
        return getClosestColoursForRGB(red, green, blue, resultCount, true);
    }

    /**
     * A way of getting colours and comparing distances between RGBs, and from
     * that list return the closest matches.
     *
     * @param red
     * @param green
     * @param blue
     * @param resultCount
     * @return closest Colours to the given coordinate
     */
    public List<Colour> getClosestColoursForRGB(int red, int green, int blue, int resultCount) {
        return getClosestColoursForRGB(red, green, blue, resultCount, false);
    }

    /**
     * Keeps a running list of at most resultCount best matches instead of sorting the whole
     * haystack.
     */
    private List<Colour> getClosestColoursForRGB(int red, int green, int blue, int resultCount, boolean withSchemes) {
        List<Colour> haystack;
        if (withSchemes) {
            haystack = getColoursThatHaveSchemes();
        }
        else {
            haystack = getColours();
        }

        // we need a data structure and method to perform comparison
        class ColourWithDifference {
            Colour colour;
            Double difference;

            public ColourWithDifference(Colour colour, int red, int green, int blue) {
                this.colour = colour;
                difference = colour.cartesianDistanceFrom(red, green, blue);
            }
        }

        // A negative resultCount makes this throw. Zero makes the get below index -1 once the
        // haystack has a colour.
        List<ColourWithDifference> closestMatchesWithDiffs = Lists.newArrayListWithCapacity(resultCount);

        for (Colour colour : haystack) {
            ColourWithDifference cwd = new ColourWithDifference(colour, red, green, blue);

            class DifferenceComparator implements Comparator<ColourWithDifference> {
                @Override
                public int compare(ColourWithDifference c1, ColourWithDifference c2) {
                    return c1.difference.compareTo(c2.difference);
                }
            }

            // The list fills in input order and is sorted once when it reaches resultCount. If the
            // haystack is smaller than resultCount, it is returned in input order.
            if (closestMatchesWithDiffs.size() < resultCount) {
                closestMatchesWithDiffs.add(cwd);
                if (closestMatchesWithDiffs.size() == resultCount) {
                    Collections.sort(closestMatchesWithDiffs, new DifferenceComparator());
                }
                continue;
            }
            // The last slot of the sorted list holds the current worst match. For resultCount 2
            // and distances 5, 3, 4, 1, the list goes [3, 5], then [3, 4], then [1, 3].
            double largestDifference = closestMatchesWithDiffs.get(resultCount - 1).difference;
            // Strict comparison means a tie with the worst match keeps the colour seen earlier.
            if (cwd.difference < largestDifference) {
                closestMatchesWithDiffs.remove(resultCount - 1);
                closestMatchesWithDiffs.add(cwd);
                Collections.sort(closestMatchesWithDiffs, new DifferenceComparator());
            }
        }
        // finally, strip out the differences
        List<Colour> closestColours = Lists.newArrayList();
        for (ColourWithDifference cwd : closestMatchesWithDiffs) {
            closestColours.add(cwd.colour);
        }
        return closestColours;
    }

    public Colour getColourWithCode(String code) {
        List<Colour> haystack = getColours();
        for (Colour colour : haystack) {
            // Both sides are trimmed and compared ignoring case, so " ab12 " matches "AB12". A
            // null code throws.
            if (colour.getCode().trim().equalsIgnoreCase(code.trim())) {
                return colour;
            }
        }
        return Colour.NONE;
    }

    public Colour getColourWithName(String name) {
        List<Colour> haystack = getColours();
        for (Colour colour : haystack) {
            if (colour.getName().trim().equalsIgnoreCase(name.trim())) {
                return colour;
            }
        }
        return Colour.NONE;
    }

    public List<Colour> getColoursWithIds(List<Integer> colourIds) {
        List<Colour> colours = Lists.newArrayList();
        for (int colourId : colourIds) {
            // Unknown ids add Colour.NONE, so the result keeps the same length and positions as
            // colourIds.
            colours.add(getColourWithId(colourId));
        }
        return colours;
    }

    private Set<Colour> getColoursInAvailabilityGroups(Set<String> availabilityGroups) {
        Set<Colour> colours = Sets.newHashSet();

        for (Colour colour : getColours()) {
            if (availabilityGroups.contains(colour.getAvailability())) {
                colours.add(colour);
            }
        }
        return colours;
    }

    /**
     * Finds the palette ids whose stripe cards contain any colour
     * in the given availability groups.
     */
    public Set<String> getPaletteIdsContainingAvailabilityGroups(Set<String> availabilityGroups) {
        Set<String> paletteIds = Sets.newHashSet();

        Set<Colour> colours = getColoursInAvailabilityGroups(availabilityGroups);
        Map<String, Set<StripeCard>> arrangements = getColourArrangements();
        // Once any stripe card of a palette holds a matching colour id, the labelled continue
        // moves on to the next palette.
        nextEntry: for (Map.Entry<String, Set<StripeCard>> entry : arrangements.entrySet()) {
            for (StripeCard stripeCard : entry.getValue()) {
                for (Colour colour : colours) {
                    if (stripeCard.getRows().contains(colour.getId())) {
                        paletteIds.add(entry.getKey());
                        continue nextEntry;
                    }
                }
            }
        }

        return paletteIds;
    }

    /**
     * Forces the colour file to load on first call.
     */
    public boolean isEmpty() {
        return getColours().isEmpty();
    }

    private static class ColourFilterAxes {
        // Stays empty when the JSON has no mood entry.
        private List<ColourFilter> mood = Collections.emptyList();

        public List<ColourFilter> getMood() {
            // Callers get a read-only view, so the cached filters cannot be altered through it.
            return Collections.unmodifiableList(mood);
        }
    }
}
