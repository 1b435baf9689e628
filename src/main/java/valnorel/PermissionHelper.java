/*
 * Defines the operations that each permission group helper from PermissionHelperFactory
 * implements; the shared logic lives in BasePermissionHelper.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

/** Provides common interface for providing runtime permissions across various functional areas. */
public interface PermissionHelper {

    boolean arePermissionsGranted(Context context);

    boolean shouldShowRationale(Activity activity);

    void requestPermission(Activity activity);

    String[] getPermissions();

    void markRequested();
}
