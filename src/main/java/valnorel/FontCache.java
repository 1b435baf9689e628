package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the app's assets once and hands out the same Typeface afterwards.
 */
public final class FontCache {

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    private FontCache() {
    }

    /**
     * Returns null when the asset cannot be loaded; setTypeface(null) keeps the default font.
     * A failed path is tried again on the next call.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                Log.w("FontCache", "Could not load font " + assetPath, e);
                return null;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
