/*
 * Applies a selected theme by turning theme ids into color maps, moving those colors to and from
 * SharedPreferences as ints, pushing a theme id through a view tree, and tinting action-bar, tab
 * and cursor drawables with palette colors. Colors flow from ThemePrefs.fillThemeColors or
 * config-store overrides into a SparseArray of hex strings, then into the default
 * SharedPreferences, and back out through loadThemeColors. applyThemeChange ties these steps
 * together: it saves the colors, reloads the shared ThemeColorPalette and sends a broadcast.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.we.kall.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {

    /**
     * Scales only the HSV value (brightness) by factor, keeps hue and saturation, and returns the
     * result as a hex string. For example, a value of 0.5 with factor 0.8 becomes 0.4.
     * Color.HSVToColor returns an opaque color, so any alpha in the input is dropped.
     */
    public static String shadeColor(int color, double factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // value component
        final int third = 2;
        double hsvHsv = hsv[third];
        hsvHsv *= factor;
        hsv[third] = (float) hsvHsv;
        color = Color.HSVToColor(hsv);
        return ColorUtils.toHexString(color);
    }

    /**
     * The order matters because loadThemeColors pairs entry i with entry i of
     * ThemeApplier.getColorPrefKeys. That key list must follow this order and must not be longer
     * than these six ids.
     */
    public static List<Integer> getThemeColorIds() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.color.config_primary_light);
        list.add(R.color.primary_background);
        list.add( R.color.accent);
        list.add(R.color.reverse_primary_background);
        list.add(R.color.reverse_primary_light);
        list.add(R.color.config_primary_dark);

        return list;
    }

    /**
     * Returns eleven ids with 15 first. Ids 2, 9, 11 and 14 have palettes in
     * ThemePrefs.fillThemeColors but are not listed here.
     */
    public static List<Integer> getThemeIds() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(15);
        list.add(1);
        list.add(3);
        list.add(4);
        list.add(5);
        list.add(6);
        list.add(7);
        list.add(8);
        list.add(10);
        list.add(12);
        list.add(13);
        return list;
    }

    /**
     * The root and every view below it must implement ThemeAware, or the cast throws
     * ClassCastException. A child ViewGroup gets setTheme twice: once in this loop, and again at
     * the start of its own recursive call.
     */
    public static void applyThemeRecursive(ViewGroup Layout, int themeId) {
        (((ThemeAware) Layout)).setTheme(themeId);
        final int count = Layout.getChildCount();
        for (int i = 0 ; i < count ; i++) {
            View view = Layout.getChildAt(i);
            (((ThemeAware) view)).setTheme(themeId);
            if (view instanceof ViewGroup) {
                applyThemeRecursive(((ViewGroup) view), themeId);
            }
        }
    }

    /**
     * themeId must have a case in ThemePrefs.fillThemeColors; otherwise every lookup below returns
     * null and Color.parseColor fails. Five colors are saved as ints under the temp keys.
     * config_primary_dark is not saved, because loadThemeColors derives it from the primary color.
     */
    public static void saveThemeColors(Context context, int themeId) {
        SparseArray<String> themeColors = new SparseArray<String>();

        ThemePrefs.fillThemeColors(themeId, themeColors);

        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(context.getString(R.string.primary_color_pref_key_temp), Color
                .parseColor(themeColors.get(R.color.config_primary_light)));

        edit.putInt(context.getString(R.string.background_color_pref_key_temp), Color
                .parseColor(themeColors.get(R.color.primary_background)));

        edit.putInt(context.getString(R.string.accent_color_pref_key_temp), Color.parseColor(themeColors.get(R.color.accent)));

        edit.putInt(context.getString(R.string.revers_background_color_pref_key_temp), Color
                .parseColor(themeColors.get(R.color.reverse_primary_background)));

        edit.putInt(context.getString(R.string.reverse_primary_light_color_pref_key_temp), Color
                .parseColor(themeColors.get(R.color.reverse_primary_light)));
        // The default SharedPreferences are a separate file from ThemePrefs' color_prefs, and
        // commit writes synchronously.
        edit.commit();
    }

    public static void applyUpIndicator(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_action_bar_back);
        BackgroundTinter.tint(drawable, R.drawable.ic_action_bar_back);
        actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * Colors are saved and the palette is reloaded before the activity is recreated and the
     * broadcast is sent, so both see the new colors. recreate runs only when isActivity is true
     * and context is an Activity; the broadcast is sent in every case.
     */
    public static void applyThemeChange(Context context, boolean isActivity) {
        ThemeApplier.saveColors(context);
        ThemePrefs.setUseTheme(context, false);
        ThemeColorPalette.getInstance().reloadColors(context);
        if (isActivity && context instanceof Activity) {
            ((Activity) context).recreate();
        }
        context.sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
    }

    /**
     * Derives the disabled text color from reverse_primary_background: a dark color is lightened,
     * and any other is shaded to 0.6 brightness. Themes 4, 5, 12 and 15 ignore that result and get
     * #A6A6A6. Because the derived value is computed first, the reverse background key must be
     * present even for those themes, or parsing fails.
     */
    public static void putDisabledTextColor(SparseArray<String> themeColors, int themeId) {
        String textColorInDisabled = themeColors.get(R.color.reverse_primary_background);
        textColorInDisabled =
                ColorUtils.isDark(Color.parseColor(textColorInDisabled)) ? ColorUtils
                        .lighten(Color.parseColor(textColorInDisabled))
                        : ColorUtils.shadeColor(textColorInDisabled, .6f);
        themeColors.put(
                R.color.preference_text_disabled,
                (themeId == 4
                        || themeId == 5
                        || themeId == 12
                        || themeId == 15 ? "#A6A6A6"
                        : textColorInDisabled));
    }

    /**
     * For each preference key, the stored int wins and the palette color for the matching id is
     * the default; the result is stored as a hex string. The dark color is then rebuilt from the
     * primary color key, temp or saved according to temp, shaded to 0.8 brightness. When no
     * primary color is stored, the palette's current dark color is shaded instead.
     */
    public static void loadThemeColors(SharedPreferences prefs, SparseArray<String> themeColors, Context context,
            boolean temp) {
        ThemeColors themeColorPalette = ThemeColorPalette.getInstance();

        List<String> mKeyArray = ThemeApplier.getColorPrefKeys(context, temp);
        List<Integer> mIdArray = getThemeColorIds();

        for (int i = 0 ; i < mKeyArray.size() ; i++) {
            int idColor = themeColorPalette.getColor(mIdArray.get(i));
            int prefColor = prefs.getInt(mKeyArray.get(i), idColor);

            themeColors.put(mIdArray.get(i), ColorUtils.toHexString(prefColor));
        }
        int darkColor = themeColorPalette.getColor(R.color.config_primary_dark);
        darkColor = prefs.getInt((temp ? context.getString(R.string.primary_color_pref_key_temp) : context
                .getString(R.string.primary_color_pref_key)), darkColor);
        themeColors.put(R.color.config_primary_dark, ThemeUtils.shadeColor(darkColor, 0.8f));
    }

    /**
     * On API 21 and later, the resource is cast to StateListDrawable and tinted, so it must be a
     * selector. On earlier versions, a ThemedStateListDrawable is built with the tabs_icons_tint
     * list and the same icon for pressed, selected and any other state. Each state loads its own
     * drawable, and the empty state set goes last so it serves only as the fallback.
     */
    public static StateListDrawable getTabIconDrawable(Context context, int iconId) {
        StateListDrawable drawable;
        if (SdkVersion.isApi21OrLater()) {
            drawable = (StateListDrawable) ContextCompat.getDrawable(context, iconId);
            BackgroundTinter.tint(drawable, iconId);
        } else {

            drawable =
                    new ThemedStateListDrawable(ThemeColorPalette.getInstance().getColorStateList(R.color.tabs_icons_tint));
            drawable.addState(new int[]
                    {android.R.attr.state_pressed}, ContextCompat.getDrawable(context, iconId));
            drawable.addState(new int[]
                    {android.R.attr.state_selected}, ContextCompat.getDrawable(context, iconId));
            drawable.addState(new int[]
                    {}, ContextCompat.getDrawable(context, iconId));

        }
        return drawable;
    }

    /**
     * Reads the cursor resource id from a private TextView field, builds two tinted drawables, and
     * writes them as an array into the private mCursorDrawable field. That field is on the editor
     * object, or on TextView itself below SDK 16. Any reflection failure is caught and only
     * logged, which leaves the default cursor in place.
     */
    public static void tintCursorDrawable(EditText editText) {
        // Get the cursor resId and set tinted cursor drawables through reflection
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursor = f.getInt(editText);

            Drawable[] drawable = {ContextCompat.getDrawable(editText.getContext(), mCursor),
                    ContextCompat.getDrawable(editText.getContext(), mCursor)};

            drawable[0].setColorFilter(ThemeColorPalette.getInstance().getColor(R.color.edit_text_cursor_color),
                    PorterDuff.Mode.SRC_IN);
            drawable[1].setColorFilter(ThemeColorPalette.getInstance().getColor(R.color.edit_text_cursor_color),
                    PorterDuff.Mode.SRC_IN);

            if (android.os.Build.VERSION.SDK_INT >= 16) {
                //for jelly bean
                Field editor = TextView.class.getDeclaredField("mEditor");
                editor.setAccessible(true);
                Object Eobj = editor.get(editText);
                Field c = null;
                try {
                    // The editor object may be a subclass, so when the field is not declared on
                    // its runtime class, it is looked up one level up.
                    c = Eobj.getClass().getDeclaredField("mCursorDrawable");
                } catch (NoSuchFieldException nse) {
                    Class editorClass = Eobj.getClass().getSuperclass();
                    c = editorClass.getDeclaredField("mCursorDrawable");
                }
                c.setAccessible(true);
                c.set(Eobj, drawable);
            } else {
                //For ICS
                Field c = TextView.class.getDeclaredField("mCursorDrawable");
                c.setAccessible(true);
                c.set(editText, drawable);
            }
        } catch (Exception e) {
            DebugLog.log("CursorDrawable", e.getMessage());
        }
    }

    /**
     * Config strings 907 to 911 each override one entry, and only when non-null. The dark variant
     * is recomputed only together with 907, which keeps it in step with the overridden primary
     * light color.
     */
    public static void loadCustomColors(SparseArray<String> themeColors) {
        String conf = ConfigProvider.getConfigStore().getString(907);
        if (conf != null) {
            themeColors.put(R.color.config_primary_light, conf);
            themeColors.put(R.color.config_primary_dark, ColorUtils.shadeColor(conf, .8f));
        }
        if (ConfigProvider.getConfigStore().getString(908) != null) {
            themeColors.put(R.color.primary_background, ConfigProvider.getConfigStore()
                    .getString(908));
        }
        if (ConfigProvider.getConfigStore().getString(909) != null) {
            themeColors.put(R.color.reverse_primary_light, ConfigProvider.getConfigStore()
                    .getString(909));
        }
        if (ConfigProvider.getConfigStore().getString(910) != null) {
            themeColors.put(R.color.reverse_primary_background, ConfigProvider.getConfigStore()
                    .getString(910));
        }
        if (ConfigProvider.getConfigStore().getString(911) != null) {
            themeColors.put(R.color.accent, ConfigProvider.getConfigStore()
                    .getString(911));
        }
    }
}
