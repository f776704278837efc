/*
 * Caches Typefaces loaded from assets in a static map keyed by asset path, so each font file is
 * read once per process.
 */
package it.getspl.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset font once and hands out the same Typeface afterwards.
 */
public final class FontUtils {

    private static final Map<String, Typeface> sFonts = new HashMap<String, Typeface>();

    private FontUtils() {
    }

    /**
     * Synchronized so two first callers cannot both load and store the same font.
     */
    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = sFonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            sFonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
