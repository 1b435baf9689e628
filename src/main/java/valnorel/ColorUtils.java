package valnorel;

import android.graphics.Color;

/**
 * Color helpers for the theme code, which keeps colors as "#RRGGBB" strings.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * "#RRGGBB" in upper case; alpha is dropped.
     */
    public static String toHexString(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Shades a "#RRGGBB" color to factor of its brightness, e.g. .8f for 80%.
     */
    public static String shadeColor(String color, float factor) {
        return ThemeUtils.shadeColor(Color.parseColor(color), factor);
    }

    /**
     * Moves each channel 20% of the way to white, the counterpart of an 80% shade for colors too
     * dark to shade.
     */
    public static String lighten(int color) {
        int red = Color.red(color) + (255 - Color.red(color)) / 5;
        int green = Color.green(color) + (255 - Color.green(color)) / 5;
        int blue = Color.blue(color) + (255 - Color.blue(color)) / 5;
        return toHexString(Color.rgb(red, green, blue));
    }

    /**
     * Dark when the perceived brightness (0.299 R + 0.587 G + 0.114 B) is below half.
     */
    public static boolean isDark(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return brightness < 128;
    }

    public static boolean isDarkColor(int color) {
        return isDark(color);
    }
}
