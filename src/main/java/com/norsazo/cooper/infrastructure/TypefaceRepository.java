/*
 * Loads three custom fonts from the app's assets once, at construction, and hands them out by
 * weight for titles. Each font is kept under its display name in an immutable map, and a font that
 * cannot be loaded is replaced by a system typeface. As a singleton, the assets are read once per
 * object graph.
 */
package com.norsazo.cooper.infrastructure;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.google.common.collect.ImmutableMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TypefaceRepository {
    private final ImmutableMap<String, Typeface> fonts;

    @Inject
    public TypefaceRepository(AssetManager assetManager) {
        this.fonts = ImmutableMap.<String, Typeface>builder()
                .put("Colour Sans Bold", createTypeface(
                        assetManager,
                        "fonts/Colour Sans-Bold.otf",
                        Typeface.DEFAULT_BOLD))
                .put("Colour Sans Light", createTypeface(
                        assetManager,
                        "fonts/Colour Sans-Light.otf",
                        Typeface.DEFAULT))
                .put("Colour Sans Regular", createTypeface(
                        assetManager,
                        "fonts/Colour Sans-Regular.otf",
                        Typeface.DEFAULT))
                .build();
    }

    /**
     * Any exception from reading or decoding the asset, such as a missing file, yields the
     * fallback.
     */
    private Typeface createTypeface(AssetManager assetManager, String assetPath, Typeface fallbackTypeface) {
        try {
            return Typeface.createFromAsset(assetManager, assetPath);
        } catch (Exception ignored) {
            return fallbackTypeface;
        }
    }

    public Typeface getTypefaceForTitle(TypefaceVariant variant) {
        Typeface typeface;

        // A null variant makes this switch throw NullPointerException; NORMAL and any unlisted
        // value return the regular face.
        switch (variant) {
            case LIGHT:
                typeface = fonts.get("Colour Sans Light");
                break;

            case BOLD:
                typeface = fonts.get("Colour Sans Bold");
                break;

            case NORMAL:
            default:
                typeface = fonts.get("Colour Sans Regular");
                break;
        }
        return typeface;
    }

    public enum TypefaceVariant {NORMAL, LIGHT, BOLD}
}
