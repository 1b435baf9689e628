/*
 * Maps a helper's permission array to one requested-flag key per group, and reads or writes that
 * boolean through a PreferenceStore. Only the first permission in an array picks the key, so a
 * whole group shares a single flag.
 */
package valnorel;

class PermissionPreferences {


    private PreferenceStore preferences;

    PermissionPreferences(final PreferenceStore store) {
        preferences = store;
    }

    boolean isRequested(final String[] permissions) {
        // The array must be non-empty, since element 0 is read, and an absent flag reads as false.
        // For example, the contacts array starts with READ_CONTACTS, which gives
        // key_permission_contacts_requested.
        return preferences.getBoolean(getPreferenceKey(permissions[0]), false);
    }

    void markRequested(final String[] permissions) {
        preferences.putBoolean(getPreferenceKey(permissions[0]), true);
    }

    private String getPreferenceKey(final String permission) {
        final String permissionStorageRequested = "key_permission_storage_requested";
        final String permissionMicRequested = "key_permission_mic_requested";
        final String permissionCameraRequested = "key_permission_camera_requested";
        final String permissionContactsRequested = "key_permission_contacts_requested";
        final String permissionPhonePermissionRequested = "key_permission_phone_requested";
        final String permissionLocationRequested = "key_permission_location_requested";

        // Several permissions map to one key, so a group keeps one flag whichever of its members
        // comes first. A null permission throws NullPointerException in the string switch.
        switch (permission) {
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return permissionStorageRequested;
            case android.Manifest.permission.RECORD_AUDIO:
                return permissionMicRequested;
            case android.Manifest.permission.READ_CONTACTS:
            case android.Manifest.permission.WRITE_CONTACTS:
            case android.Manifest.permission.GET_ACCOUNTS:
                return permissionContactsRequested;
            case android.Manifest.permission.CAMERA:
                return permissionCameraRequested;
            case android.Manifest.permission.READ_PHONE_STATE:
            case android.Manifest.permission.CALL_PHONE:
                return permissionPhonePermissionRequested;
            case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                return permissionLocationRequested;
            default:
                // An unmatched permission is logged through DebugLog only when
                // SipStatus.isSipAvailable(), and then gets an empty key.
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("PermissionsHelper", "getKeyForPermission default case for " + permission);
                }
                return "";
        }
    }
}
