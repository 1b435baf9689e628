/*
 * Permission helper for ACCESS_FINE_LOCATION; it inherits the grant and rationale logic of
 * BasePermissionHelper and requests through a LOCATION-type PermissionRequestDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

public class LocationPermissionHelper extends BasePermissionHelper {

    private String[] permissions =
            new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

    @Override
    public void requestPermission(Activity activity) {
        PermissionRequestDialog requestDialog = new PermissionRequestDialog(activity,
                PermissionRequestDialog.PermissionType.LOCATION);
        requestDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    @Override
    public String[] getPermissions() {
        // Returns the field itself, so a change made by a caller affects this helper.
        return permissions;
    }
}
