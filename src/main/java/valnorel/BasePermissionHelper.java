/*
 * Shares the grant check, the rationale decision and the request bookkeeping among the permission
 * helpers; each subclass only supplies its permission array and its request dialog. One static
 * PermissionPreferences holds the requested flags for every helper. It is built when this class is
 * first initialized, from ValnorelApp's context and preferences.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

abstract class BasePermissionHelper implements PermissionHelper {

    private static PermissionPreferences preferences =
            new PermissionPreferences(new SharedPreferencesStore(ValnorelApp.getContext(), ValnorelApp.getInstance().getPreferences()));

    @Override
    public boolean arePermissionsGranted(Context context) {
        // Before M, permissions are granted at install time, so the loop is skipped and the method
        // reports granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : getPermissions()) {

                // An "Unknown exception code" failure of the check is treated as granted
                try {
                    if (context.checkSelfPermission(permission)
                            == PackageManager.PERMISSION_DENIED) {
                        return false;
                    }
                } catch (RuntimeException e) {
                    // This returns true at once and leaves any remaining permissions in the array
                    // unchecked; any other RuntimeException is rethrown.
                    if (e.getMessage().contains("Unknown exception code")) {
                        return true;
                    }

                    throw e;
                }

            }
        }
        return true;
    }

    @Override
    public boolean shouldShowRationale(Activity activity) {
        // Returns false before M, and also until markRequested has stored this group's flag. After
        // that it returns true as soon as one permission gets no rationale from the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !preferences.isRequested(getPermissions())) {
            return false;
        }
        for (String permission : getPermissions()) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void markRequested() {
        preferences.markRequested(getPermissions());
    }
}
