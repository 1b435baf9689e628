/*
 * Permission helper for the single RECORD_AUDIO permission; it uses BasePermissionHelper's checks
 * and requests through a MICROPHONE-type PermissionRequestDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

class MicrophonePermissionHelper extends BasePermissionHelper {

    private String permissions[] =
            new String[] {
                    Manifest.permission.RECORD_AUDIO,
            };

    @Override
    public void requestPermission(Activity activity) {
        PermissionRequestDialog requestDialog = new PermissionRequestDialog(activity, PermissionRequestDialog.PermissionType.MICROPHONE);
        requestDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    @Override
    public String[] getPermissions() {
        // Returns the field itself, not a copy.
        return permissions;
    }
}
