/*
 * Singleton that resolves color ids to ARGB ints and ColorStateLists for the current theme.
 * reloadColors builds the color map from defaults and then overlays either the selected theme's
 * colors plus custom colors, or the colors saved in the default shared preferences. getColor
 * follows string references through that map. init must run before getColorStateList, because it
 * creates the alias table and lists that method reads.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;

public class ThemeColorPalette implements ThemeColors {
    private static ThemeColorPalette instance;
    private SparseArray<ColorStateList> colorStateLists;
    private SparseIntArray aliasIds;
    private SparseArray<String> colorMap;
    private HashMap<Integer, Integer> indexMap;
    private HashMap<Integer, Integer> aliasMap;

    private ThemeColorPalette() {
    }

    /**
     * Colors load before the aliases exist. The current theme's colors are saved afterwards, and
     * only when theming is on.
     */
    public void init(Context context) {
        reloadColors(context);

        colorStateLists = ColorDefaults.createColorStateLists();
        aliasIds = ColorDefaults.createColorAliases();

        applyLegacyOverrides(context);
    }

    @Override
    public int getColor(int color) {
        final String colorString = resolveColor(color);
        if(colorString != null) {
            return Color.parseColor(colorString);
        }
        return 0;
    }

    @Override
    public ColorStateList getColorStateList(int colorState) {
        // An alias of 0 means no alias, since SparseIntArray.get returns 0 for a missing key. For
        // example, with no alias for 5, the list stored under 5 is returned.
        int aliasId = aliasIds.get(colorState);
        int value = aliasId != 0 ? aliasId : colorState;
        return colorStateLists.get(value);
    }

    public int getIndex(int color) {
        if(indexMap == null) {
            return 0;
        }

        Integer index = indexMap.get(color);

        if(index != null) {
            return index;
        }

        return 0;
    }

    public int getAlias(int color) {
        if(aliasMap == null) {
            return 0;
        }

        Integer id = aliasMap.get(color);

        if(id != null) {
            return id;
        }

        return 0;
    }

    public void reloadColors(Context context) {
        // A null context leaves the previous map and lists unchanged.
        if(context == null) return;

        // Starting from the defaults lets keys that the theme or preferences omit still resolve.
        colorMap = ColorDefaults.createColorMap();

        int themeId = ThemePrefs.getCurrentThemeId(context);

        if(ThemePrefs.isUseTheme(context)) {
            ThemePrefs.fillThemeColors(themeId, colorMap);
            ThemeUtils.loadCustomColors(colorMap);
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            ThemeUtils.loadThemeColors(sharedPreferences, colorMap, context, false);
        }

        ThemeApplier.applyTheme(context, false);
        ThemeUtils.putDisabledTextColor(colorMap, themeId);

        colorStateLists = ColorDefaults.createColorStateLists();
    }

    private void applyLegacyOverrides(Context context) {
        int themeId = ThemePrefs.getCurrentThemeId(context);

        if(ThemePrefs.isUseTheme(context)) {
            ThemeUtils.saveThemeColors(context, themeId);
        }
    }

    /**
     * A value beginning with '#' is returned as it is; any other value is parsed as another
     * entry's id and followed. For example, 7 -> "3" -> "#FF0000" gives "#FF0000". A missing id
     * gives null, which getColor turns into 0.
     */
    private String resolveColor(int color) {
        if(colorMap == null) {
            return null;
        }

        String colorString = colorMap.get(color);

        if(colorString == null) {
            return null;
        }

        if('#' == colorString.charAt(0)) {
            return colorString;
        }

        return resolveColor(Integer.parseInt(colorString));
    }

    public static ThemeColorPalette getInstance() {
        return instance;
    }

    static {
        instance = new ThemeColorPalette();
    }
}
