package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the theme colors between the palette and the color prefs. Every pref list follows the
 * order of ThemeUtils.getThemeColorIds, without the last entry (config_primary_dark), which is
 * always derived from the primary color. Not instantiable.
 */
public final class ThemeApplier {
    private ThemeApplier() {
    }

    /**
     * The color pref keys: the "_temp" keys are the ones edited in the color picker, the others
     * hold the colors in use.
     */
    public static List<String> getColorPrefKeys(Context context, boolean temp) {
        List<String> keys = new ArrayList<String>();
        if (temp) {
            keys.add(context.getString(R.string.primary_color_pref_key_temp));
            keys.add(context.getString(R.string.background_color_pref_key_temp));
            keys.add(context.getString(R.string.accent_color_pref_key_temp));
            keys.add(context.getString(R.string.revers_background_color_pref_key_temp));
            keys.add(context.getString(R.string.reverse_primary_light_color_pref_key_temp));
        } else {
            keys.add(context.getString(R.string.primary_color_pref_key));
            keys.add(context.getString(R.string.background_color_pref_key));
            keys.add(context.getString(R.string.accent_color_pref_key));
            keys.add(context.getString(R.string.revers_background_color_pref_key));
            keys.add(context.getString(R.string.reverse_primary_light_color_pref_key));
        }
        return keys;
    }

    /**
     * Stores the palette's current colors under the pref keys, so the keys follow the theme in
     * use. A color the palette does not know leaves its key as it was.
     */
    public static void applyTheme(Context context, boolean temp) {
        ThemeColors palette = ThemeColorPalette.getInstance();
        List<String> keys = getColorPrefKeys(context, temp);
        List<Integer> colorIds = ThemeUtils.getThemeColorIds();

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 0 ; i < keys.size() ; i++) {
            int color = palette.getColor(colorIds.get(i));
            if (color != 0) {
                edit.putInt(keys.get(i), color);
            }
        }
        edit.commit();
    }

    /**
     * Copies the colors picked in the color picker (the temp keys) to the keys in use. Temp keys
     * that were never set are skipped.
     */
    public static void saveColors(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> tempKeys = getColorPrefKeys(context, true);
        List<String> keys = getColorPrefKeys(context, false);

        SharedPreferences.Editor edit = prefs.edit();
        for (int i = 0 ; i < tempKeys.size() ; i++) {
            if (prefs.contains(tempKeys.get(i))) {
                edit.putInt(keys.get(i), prefs.getInt(tempKeys.get(i), 0));
            }
        }
        edit.commit();
    }

    /**
     * Marks whether the color picker holds entries that differ from the colors in use. A theme
     * just applied has refreshed the picker, so callers clear it then.
     */
    public static void setThemeFlag(Context context, boolean flag) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(context.getString(R.string.new_color_picker_entries_pref_key), flag);
        edit.commit();
    }
}
