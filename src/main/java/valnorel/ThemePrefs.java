/*
 * Stores two theme settings in the private "color_prefs" SharedPreferences file: whether a theme
 * is in use, and the current theme id. It also maps a theme id to its set of hex color strings.
 * The setters write with commit, so the value is on disk when they return, and the getters supply
 * defaults when nothing has been stored. fillThemeColors only writes into the map it is given;
 * callers such as ThemeUtils.saveThemeColors then parse and persist those strings.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;

import com.we.kall.R;

public class ThemePrefs {
    private ThemePrefs() {
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The key comes from a string resource, so renaming that
     * resource leaves any previously stored value unread.
     */
    public static void setUseTheme(Context context, boolean useTheme) {
        SharedPreferences prefs = context.getSharedPreferences("color_prefs", 0);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(context.getString(R.string.use_theme_pref_key), useTheme);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        edit.commit();
    }

    public static boolean isUseTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("color_prefs", 0);
        // Defaults to true, so until setUseTheme stores false this reports that the theme is in
        // use.
        return prefs.getBoolean(context.getString(R.string.use_theme_pref_key), true);
    }

    public static int getCurrentThemeId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("color_prefs", 0);
        // When no id has been stored, the default is the integer the config store returns for 901.
        // Nothing here checks that this value is one of the ids fillThemeColors handles.
        return prefs.getInt(context.getString(R.string.current_theme_id),
                ConfigProvider.getConfigStore().getInt(901));
    }

    public static void setCurrentThemeId(Context context, int themeId) {
        SharedPreferences prefs = context.getSharedPreferences("color_prefs", 0);
        final SharedPreferences.Editor edit = prefs.edit();
        // Uses the same key that getCurrentThemeId reads, so from then on a stored id replaces the
        // config default.
        edit.putInt(context.getString(R.string.current_theme_id), themeId);
        edit.commit();
    }

    /**
     * Puts the palette for themeId into themeColors, keyed by color resource id, with hex strings
     * as values. Entries under other keys are kept, and matching keys are overwritten. Every case
     * from 1 to 15 writes the same six keys, and case 15 also writes three more. Any other id
     * falls to default and leaves the map unchanged, so a caller that then reads one of these keys
     * gets null.
     */
    public static void fillThemeColors(int themeId, SparseArray<String> themeColors) {
        switch (themeId) {
            case 1:
                themeColors.put(R.color.config_primary_light, "#646464");
                // The dark variant is not listed but derived from the light color with
                // ColorUtils.shadeColor and factor 0.8. Every case except 13 follows this pattern.
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#646464", .8f));
                themeColors.put(R.color.accent, "#F57921");
                // reverse_primary_background is #FFFFFF here and in cases 2, 3, 6, 7, 8, 9, 10, 13
                // and 14. Cases 4, 5, 11, 12 and 15 use #646464 instead.
                themeColors.put(R.color.primary_background, "#404040");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 2:
                // Cases 1 and 2 swap the same two grays between config_primary_light and
                // primary_background and keep the same accent.
                themeColors.put(R.color.config_primary_light, "#404040");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#404040", .8f));
                themeColors.put(R.color.accent, "#F57921");
                themeColors.put(R.color.primary_background, "#646464");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 3:
                themeColors.put(R.color.config_primary_light, "#9EB66A");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#9EB66A", .8f));
                themeColors.put(R.color.accent, "#1AA9D3");
                themeColors.put(R.color.primary_background, "#4C4F44");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 4:
                themeColors.put(R.color.config_primary_light, "#3DC096");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#3DC096", .8f));
                themeColors.put(R.color.accent, "#B366CC");
                // ThemeUtils.putDisabledTextColor gives themes 4, 5, 12 and 15 a fixed disabled
                // text color instead of one derived from this theme's reverse background.
                themeColors.put(R.color.primary_background, "#E6E6E6");
                themeColors.put(R.color.reverse_primary_background, "#646464");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 5:
                themeColors.put(R.color.config_primary_light, "#FFD167");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#FFD167", .8f));
                themeColors.put(R.color.accent, "#F04770");
                themeColors.put(R.color.primary_background, "#EAEAEA");
                themeColors.put(R.color.reverse_primary_background, "#646464");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 6:
                themeColors.put(R.color.config_primary_light, "#AAA57D");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#AAA57D", .8f));
                themeColors.put(R.color.accent, "#F9C349");
                themeColors.put(R.color.primary_background, "#4C5C69");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 7:
                themeColors.put(R.color.config_primary_light, "#00BD9D");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#00BD9D", .8f));
                themeColors.put(R.color.accent, "#FFD167");
                themeColors.put(R.color.primary_background, "#114B5F");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 8:
                themeColors.put(R.color.config_primary_light, "#1985A1");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#1985A1", .8f));
                themeColors.put(R.color.accent, "#D3CCA2");
                themeColors.put(R.color.primary_background, "#4C5C69");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 9:
                themeColors.put(R.color.config_primary_light, "#404040");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#404040", .8f));
                themeColors.put(R.color.accent, "#C20114");
                themeColors.put(R.color.primary_background, "#6D7275");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 10:
                themeColors.put(R.color.config_primary_light, "#494369");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#494369", .8f));
                themeColors.put(R.color.accent, "#E6D353");
                themeColors.put(R.color.primary_background, "#252331");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 11:
                themeColors.put(R.color.config_primary_light, "#677BAD");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#677BAD", .8f));
                themeColors.put(R.color.accent, "#FFCB51");
                themeColors.put(R.color.primary_background, "#EAEAEA");
                themeColors.put(R.color.reverse_primary_background, "#646464");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 12:
                themeColors.put(R.color.config_primary_light, "#A6987D");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#A6987D", .8f));
                themeColors.put(R.color.accent, "#B43A39");
                themeColors.put(R.color.primary_background, "#DDD2BE");
                themeColors.put(R.color.reverse_primary_background, "#646464");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 13:
                themeColors.put(R.color.config_primary_light, "#141414");
                // Case 13 alone derives the dark variant with ColorUtils.lighten on the parsed int
                // instead of shadeColor, so config_primary_dark holds whatever string lighten
                // returns.
                themeColors.put(R.color.config_primary_dark, ColorUtils.lighten(Color.parseColor("#141414")));
                themeColors.put(R.color.accent, "#f47920");
                themeColors.put(R.color.primary_background, "#404040");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 14:
                themeColors.put(R.color.config_primary_light, "#333333");
                // Theme 14 has a case here but is not in ThemeUtils.getThemeIds; neither are
                // themes 2, 9 and 11.
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#333333", .8f));
                themeColors.put(R.color.accent, "#FFCC33");
                themeColors.put(R.color.primary_background, "#404040");
                themeColors.put(R.color.reverse_primary_background, "#FFFFFF");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                break;
            case 15:
                themeColors.put(R.color.config_primary_light, "#f47920");
                themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor("#f47920", .8f));
                // In this theme the accent is the same string as config_primary_light.
                themeColors.put(R.color.accent, "#f47920");
                themeColors.put(R.color.primary_background, "#ffffff");
                themeColors.put(R.color.reverse_primary_background, "#646464");
                themeColors.put(R.color.reverse_primary_light, "#FFFFFF");
                // Only theme 15 sets these three extra keys, and no other case writes them. If the
                // same map is later filled for another theme, these entries stay in it.
                themeColors.put(R.color.tab_selected_underline_color, "#FFFFFF");
                themeColors.put(R.color.login_button_color, "#A4C739");
                themeColors.put(R.color.get_configuration_button_color, "#A4C739");
                break;
            // An unknown id writes nothing and throws nothing.
            default:
                break;
        }
    }
}
