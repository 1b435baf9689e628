/*
 * Creates a new helper for a permission group on every call. The requested flags live in
 * BasePermissionHelper's static preferences, so separate instances of one group see the same
 * state.
 */
package valnorel;

public final class PermissionHelperFactory {

    public static PermissionHelper microphoneHelper() { return new MicrophonePermissionHelper(); }

    public static PermissionHelper storageHelper() {
        return new StoragePermissionHelper();
    }

    public static PermissionHelper cameraHelper() { return new CameraPermissionHelper(); }

    public static PermissionHelper contactsHelper() {
        return new ContactsPermissionHelper();
    }

    public static PermissionHelper phoneHelper() {
        return new PhonePermissionHelper();
    }

    public static PermissionHelper locationHelper() {
        return new LocationPermissionHelper();
    }

}
