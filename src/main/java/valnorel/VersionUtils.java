package valnorel;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isApi21OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
