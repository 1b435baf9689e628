package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.SparseArray;

/**
 * Singleton holding one color map per theme id, with user colors under id 100. getColor and
 * getColorStateList are unsupported, so use getThemeColor.
 */
public class ColorPalette implements ThemeColors {

    private static ColorPalette instance;
    private SparseArray<String> colorMap;
    private SparseArray<SparseArray<String>> themeColorMaps = new SparseArray<>();

    static {
        // Created during class initialization, so getInstance never returns null.
        instance = new ColorPalette();
    }

    private ColorPalette() {
    }

    /**
     * The default map set here is replaced by the first getThemeColor call.
     */
    public void init(Context context) {
        // first initialize color map for everything
        colorMap = ColorDefaults.createColorMap();
        loadColors(context);
    }

    /** Reloads the user defined custom colors and stores them under theme id 100.
     *
     * @param context context variable
     */
    public void loadUserColors(Context context) {
        SparseArray<String> userColorMap = new SparseArray<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ThemeUtils.loadThemeColors(sharedPreferences, userColorMap, context, true);

        // Each reload replaces the previous user map stored under 100.
        themeColorMaps.put(100, userColorMap);
    }

    @Override
    public int getColor(int color) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ColorStateList getColorStateList(int colorState) {
        throw new UnsupportedOperationException();
    }

    public int getThemeColor(int color, int themeId) {

        // Switches the current map. An unknown theme id leaves it null, and the result is then 0.
        colorMap = themeColorMaps.get(themeId);

        // parse color
        String colorString = resolveColor(color);

        // resolve color
        if(colorString != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            return Color.parseColor(colorString);
        }

        // 0 is fully transparent black, returned when the entry is missing.
        return 0;
    }

    /**
     * Fills a color map for every known theme, then loads the user defined colors.
     *
     * @param context context variable
     */
    private void loadColors(Context context) {
        for(Integer themeId : ThemeUtils.getThemeIds()) {
            SparseArray<String> themeColorMap = new SparseArray<>();
            ThemePrefs.fillThemeColors(themeId, themeColorMap);
            themeColorMaps.put(themeId, themeColorMap);
        }

        // add all user colors as well
        loadUserColors(context);
    }

    /**
     * Resolves a color entry, following references to other entries until a hex string is found.
     *
     * @param color key of the color entry
     * @return the hex color string, or null if there is none
     */
    private String resolveColor(final int color) {
        // Entries are either "#" hex strings or the decimal key of another entry. For example, key
        // 5 holding "7" and key 7 holding "#FF0000" resolves to "#FF0000". References must not
        // form a cycle.
        if(colorMap == null) {
            return null;
        }

        // get the color string
        String colorString = colorMap.get(color);

        // if null we do not have such a value
        if(colorString == null) {
            return null;
        }

        // if this is a color hexadecimal string
        if('#' == colorString.charAt(0)) {
            return colorString;
        }

        // otherwise recursively resolve color
        return resolveColor(Integer.parseInt(colorString));
    }

    public static ColorPalette getInstance() {
        return instance;
    }

}
