/*
 * Reports the device maker in lower case and the model in upper case from Build, with helpers that
 * test the maker against a few names.
 */
package valnorel;

import android.os.Build;

import java.util.Locale;

public final class DeviceInfo2 {

    public static String getManufacturer() {
        // Locale.ENGLISH keeps the case mapping independent of the device locale, so the name
        // comparisons behave the same on every device.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }

    public static String getModel() {
        return Build.MODEL.toUpperCase(Locale.ENGLISH);
    }

    public static boolean isSamsung() {
        return getManufacturer().equalsIgnoreCase("samsung");
    }

    public static boolean isHtc() {
        return getManufacturer().equalsIgnoreCase("htc");
    }

    public static boolean isHuawei() {
        return getManufacturer().equalsIgnoreCase("huawei");
    }
}
