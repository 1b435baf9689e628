/*
 * Confirms, then clears the debug dump directory through StorageCleanupTrigger. The path is read
 * from ValnorelApp once, at construction.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class ClearDebugLogDialogController extends BaseDialogController {

    private String debugLogPath;

    public ClearDebugLogDialogController(Context context) {
        debugLogPath= ValnorelApp.getDumpDir();
        getDialogParams()
                .setPositiveLabel(context.getString(R.string.yes))
                .setNegativeLabel(context.getString(R.string.plain_no))
                .setMessage(context.getString(R.string.clear_devug_log_msg));
        // Not cancelable: only the positive answer clears the dump directory.
        setCancelable(false);
        FRAGMENT_TAG = "ClearDebugLogDialogController";

    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // Clears the path captured in the constructor, not one read at click time.
        StorageCleanupTrigger.clearDirectory(debugLogPath);
    }


    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        // Adds nothing to the base handling; the directory is kept.
        super.onNegativeClick(view, dialog);
    }

}
