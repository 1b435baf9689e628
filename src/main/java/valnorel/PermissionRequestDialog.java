package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.we.kall.R;

/**
 * Shown when a permission was denied for good ("don't ask again"), so the system no longer asks.
 * It names the permission and offers to open the app's system settings, where it can be granted.
 */
public class PermissionRequestDialog extends BaseDialogController {

    public enum PermissionType {
        CAMERA(R.string.permission_dialog_camera_type),
        CONTACTS(R.string.permission_dialog_contacts_type),
        LOCATION(R.string.permission_dialog_location_type),
        MICROPHONE(R.string.permission_dialog_microphone_type),
        PHONE(R.string.permission_dialog_phone_type),
        STORAGE(R.string.permission_dialog_storage_type);

        private final int nameResId;

        PermissionType(int nameResId) {
            this.nameResId = nameResId;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    public PermissionRequestDialog(Context context, PermissionType type) {
        FRAGMENT_TAG = "PermissionRequestDialogFragment";
        String permissionName = context.getString(type.getNameResId());
        getDialogParams()
                .setMessage(context.getString(R.string.permission_dialog_text, permissionName))
                .setPositiveLabel(context.getString(R.string.permission_dialog_positive_action))
                .setNegativeLabel(context.getString(R.string.permission_dialog_negative_action));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        Context context = dialog.getContext();
        // The app's details page in the system settings, where its permissions are switched on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
