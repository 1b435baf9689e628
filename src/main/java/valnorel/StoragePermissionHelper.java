/*
 * Permission helper for external storage reads and writes; it uses BasePermissionHelper's checks
 * and requests through a STORAGE-type PermissionRequestDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

class StoragePermissionHelper extends BasePermissionHelper {

    /**
     * PermissionPreferences keys this group's requested flag on the first entry,
     * READ_EXTERNAL_STORAGE.
     */
    private String permissions[] =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    @Override
    public void requestPermission(Activity activity) {
        PermissionRequestDialog requestDialog = new PermissionRequestDialog(activity, PermissionRequestDialog.PermissionType.STORAGE);
        requestDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }
}
