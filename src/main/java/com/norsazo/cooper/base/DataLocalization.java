/*
 * Turns string keys into localized text using string-array resources whose entries have the form
 * key|value. Each array is parsed once into a map and cached by resource id. The whole cache is
 * dropped whenever the configuration locale differs from the one it was built for, so every lookup
 * checks the locale first. The public methods pick the array and a fallback: the key itself,
 * another key, a generic title, or null.
 */
package com.norsazo.cooper.base;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataLocalization
{
    private static final String TAG = DataLocalization.class.getSimpleName();

    private final Resources resources;
    private final SparseArray<Map<String, String>> cachedKeyedStrings = new SparseArray<Map<String, String>>();

    /**
     * Null until the first lookup; equals against null is false, so the first call also clears the
     * cache and records the locale.
     */
    private Locale cachedLocale;

    @Inject
    public DataLocalization(Resources resources)
    {
        this.resources = resources;
    }

    private void checkCachedLanguage()
    {
        final Locale currentLocale = resources.getConfiguration().locale;

        // Comparing against the current configuration means a language change at runtime reloads
        // the arrays from resources in the new language.
        if (!currentLocale.equals(cachedLocale))
        {
            cachedKeyedStrings.clear();
            cachedLocale = currentLocale;
        }
    }

    public String localizedValue(String key, int keyedValuesResourceId)
    {
        String localizedValue = localizedValueOrNull(key, keyedValuesResourceId);

        if (localizedValue == null)
        {
            localizedValue = key;
        }
        return localizedValue;
    }

    private String localizedValueOrNull(String key, int keyedValuesResourceId)
    {
        checkCachedLanguage();

        Map<String, String> keyedStrings = cachedKeyedStrings.get(keyedValuesResourceId);

        if (keyedStrings == null)
        {
            keyedStrings = getKeyedStrings(resources, keyedValuesResourceId);
            cachedKeyedStrings.put(keyedValuesResourceId, keyedStrings);
        }

        return keyedStrings.get(key);
    }

    public String getLocalizedCollectionNameForMenu(String collectionName)
    {
        // Prefers a menu-specific entry: for "heritage" it looks up "heritage_menu", then
        // "heritage", and finally returns "heritage" unchanged.
        String localizedValue = localizedValueOrNull(collectionName + "_menu", R.array.keyvalue_collectionNames);

        if (localizedValue == null)
        {
            localizedValue = localizedValue(collectionName, R.array.keyvalue_collectionNames);
        }
        return localizedValue;
    }

    public String getLocalizedPaletteTitle(String collectionName)
    {
        String localizedValue = localizedValueOrNull(collectionName, R.array.keyvalue_colourPalettes);

        if (localizedValue == null)
        {
            localizedValue = resources.getString(R.string.title_fragment_colour_palette);
        }
        return localizedValue;
    }

    public String getLocalizedColourName(Colour colour)
    {
        return localizedValue(colour.getName(), R.array.keyvalue_colourNames);
    }

    public String getLocalizedEmailButtonTitle(String button)
    {
        return localizedValue(button, R.array.keyvalue_brandEmailButtonTitles);
    }

    public String getLocalizedEmailSubjectLine(String buttonTitle)
    {
        return localizedValue(buttonTitle, R.array.keyvalue_brandEmailSubjectLines);
    }

    /**
     * Unlike the other getters, returns null when the label has no entry.
     */
    public String getLocalizedEntityErrorLabel(String label) { return localizedValueOrNull(label, R.array.keyvalue_entityErrorLabels); }

    private static Map<String, String> getKeyedStrings(Resources resources, int keyedValuesResourceId)
    {
        String[] rawValues = resources.getStringArray(keyedValuesResourceId);
        Map<String, String> keyValues = Maps.newHashMapWithExpectedSize(rawValues.length);

        for (String rawValue : rawValues)
        {
            // Splits on every '|' and keeps empty parts: "a|b" is stored, while "a" and "a|b|c"
            // are logged and skipped, and "|b" stores an empty key. A key repeated in the array
            // keeps its last value.
            final ImmutableList<String> keyValue = ImmutableList.copyOf(Splitter.on('|').split(rawValue));

            if (keyValue.size() == 2)
            {
                keyValues.put(keyValue.get(0), keyValue.get(1));
            }
            else
            {
                Log.w(TAG, "Keyed value with invalid format: '" + rawValue + "' (" + resources.getResourceName(keyedValuesResourceId) + ")");
            }
        }
        return keyValues;
    }
}
