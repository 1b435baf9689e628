/*
 * Permission helper for READ_PHONE_STATE and CALL_PHONE; it uses BasePermissionHelper's checks and
 * requests through a PHONE-type PermissionRequestDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

class PhonePermissionHelper extends BasePermissionHelper {

    /**
     * PermissionPreferences keys this group's requested flag on the first entry, so the order of
     * the array matters.
     */
    private String permissions[] =
            new String[] {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE};

    @Override
    public void requestPermission(Activity activity) {
        PermissionRequestDialog requestDialog = new PermissionRequestDialog(activity, PermissionRequestDialog.PermissionType.PHONE);
        requestDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }
}
