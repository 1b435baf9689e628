/*
 * Permission helper for the single CAMERA permission; the grant and rationale checks come from
 * BasePermissionHelper, and requests go through a CAMERA-type PermissionRequestDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

class CameraPermissionHelper extends BasePermissionHelper {

    private String permissions[] =
            new String[] {
                    Manifest.permission.CAMERA,
            };

    @Override
    public void requestPermission(Activity activity) {
        PermissionRequestDialog requestDialog = new PermissionRequestDialog(activity, PermissionRequestDialog.PermissionType.CAMERA);
        requestDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    @Override
    public String[] getPermissions() {
        // Returns the field itself, not a copy.
        return permissions;
    }
}
