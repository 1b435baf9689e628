/*
 * Builds ColorStateList objects from colors looked up in the shared ThemeColorPalette instance and
 * stores each one in a caller-supplied SparseArray under the given id. Each method pairs a states
 * array with a colors array of the same length, index by index. Android uses the first state set
 * that matches a view's current state, so the order of entries decides which color wins. Any
 * existing entry under the same id is replaced.
 */
package valnorel;

import android.content.res.ColorStateList;
import android.util.SparseArray;

public class ColorStateListFactory {

    private ColorStateListFactory() {
    }

    /**
     * Pressed maps to pressedColorId and every non-pressed state maps to normalColorId. The two
     * entries exclude each other, so their order does not matter here.
     */
    public static void addPressedStateList(SparseArray<ColorStateList> SparseArray, int normalColorId, int pressedColorId, int id) {
        final ThemeColors themeColors = ThemeColorPalette.getInstance();
        int[] colors = {themeColors.getColor(pressedColorId), themeColors.getColor(normalColorId)};
        int[][] states = {new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_pressed}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        SparseArray.put(id, colorStateList);
    }

    public static void addEnabledStateList(SparseArray<ColorStateList> SparseArray, int enabledColorId, int disabledColorId, int id) {
        final ThemeColors themeColors = ThemeColorPalette.getInstance();
        int[] colors = {themeColors.getColor(disabledColorId), themeColors.getColor(enabledColorId)};
        int[][] states = {new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        SparseArray.put(id, colorStateList);
    }

    /**
     * Disabled comes first, so a disabled view never shows the pressed color. The empty last state
     * set matches any state, so it must stay last as the fallback.
     */
    public static void addEnabledPressedStateList(SparseArray<ColorStateList> SparseArray, int disabledColorId, int pressedColorId, int defaultColorId, int id) {
        final ThemeColors themeColors = ThemeColorPalette.getInstance();
        int[] colors = {themeColors.getColor(disabledColorId), themeColors.getColor(pressedColorId), themeColors.getColor(defaultColorId)};

        final int state_enabled = android.R.attr.state_enabled;
        int[][] states = {new int[]{-state_enabled}, new int[]{state_enabled, android.R.attr.state_pressed}, new int[]{}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        SparseArray.put(id, colorStateList);
    }

    /**
     * Pressed is checked before selected, so a view that is both pressed and selected shows the
     * pressed color.
     */
    public static void addPressedSelectedStateList(SparseArray<ColorStateList> SparseArray, int pressedColorId, int selectedColorId, int defaultColorId, int id) {
        final ThemeColors themeColors = ThemeColorPalette.getInstance();
        int[] colors = {themeColors.getColor(pressedColorId), themeColors.getColor(selectedColorId), themeColors.getColor(defaultColorId)};
        int[][] states = {new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        SparseArray.put(id, colorStateList);
    }
}
