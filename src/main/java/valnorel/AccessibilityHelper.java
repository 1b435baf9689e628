package valnorel;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Accessibility state of the device.
 */
public final class AccessibilityHelper {

    private AccessibilityHelper() {
    }

    /**
     * True while any accessibility service, such as a screen reader, is enabled.
     */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) ValnorelApp.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
