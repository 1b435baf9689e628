/*
 * Reads the platform API level once when the class loads, and each method compares that cached
 * value with one Build.VERSION_CODES constant.
 */
package valnorel;

import android.os.Build;

public class SdkVersion {
    private static final int sdkInt;

    static {
        // If reading SDK_INT throws, the level stays at Integer.MAX_VALUE, so every OrLater check
        // answers true, every Before check answers false and isApi21 answers false.
        int sdk = Integer.MAX_VALUE;
        try {
            sdk = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            // keep the default
        }
        sdkInt = sdk;
    }


    private SdkVersion() {}

    public static boolean isApi16OrLater() {
        return sdkInt >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isApi17OrLater() {
        return sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isApi19OrLater() {
        return sdkInt >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isApi21OrLater() {
        return sdkInt >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isApi23OrLater() {
        return sdkInt >= Build.VERSION_CODES.M;
    }

    public static boolean isBeforeApi21() {
        return sdkInt < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isBeforeApi20() {
        return sdkInt < Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isBeforeApi17() {
        return sdkInt < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isBeforeApi16() {
        return sdkInt < Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * This is an exact match, so API level 22 answers false here while isApi21OrLater answers
     * true.
     */
    public static boolean isApi21() {
        return sdkInt == Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isApi24OrLater() {
        return sdkInt >= Build.VERSION_CODES.N;
    }
}
