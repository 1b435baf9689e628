/*
 * Permission helper for the contacts group (READ_CONTACTS, WRITE_CONTACTS and GET_ACCOUNTS); it
 * asks through a CONTACTS-type PermissionRequestDialog.
 */
package valnorel;

import android.Manifest;
import android.app.Activity;

class ContactsPermissionHelper extends BasePermissionHelper {

    /**
     * PermissionPreferences derives this group's requested flag from element 0 only, so the order
     * of the array matters.
     */
    private String permissions[] =
            new String[] {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS
            };

    @Override
    public void requestPermission(Activity activity) {
        PermissionRequestDialog requestDialog = new PermissionRequestDialog(activity, PermissionRequestDialog.PermissionType.CONTACTS);
        requestDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }
}
