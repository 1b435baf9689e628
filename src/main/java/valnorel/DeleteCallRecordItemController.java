/*
 * Deletes the named call recording files from one directory on confirmation and then calls back,
 * so the caller can refresh its list.
 */
package valnorel;

import android.app.Dialog;
import android.view.View;

import java.io.File;
import java.util.List;

public class DeleteCallRecordItemController extends BaseDialogController implements GenericDialog.Listener {

    public interface OnCallRecordsDeleted {
        void onCallRecordsDeleted();
    }

    private List<String> fileNames;
    private File directory;
    private OnCallRecordsDeleted callback;

    public DeleteCallRecordItemController(List<String> fileNames, File directory, OnCallRecordsDeleted callback) {
        this.fileNames = fileNames;
        this.directory = directory;
        this.callback = callback;
        FRAGMENT_TAG = "DeleteCallRecordItemFragment";
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);

        for (String fileName : fileNames) {
            // Each name is joined to the directory with "/", so names are taken as plain file
            // names inside that directory.
            File file = new File(directory + "/" + fileName);
            boolean deleteSuccess = file.delete();
            // A failed delete is logged only when SIP is available and does not stop the loop or
            // the callback.
            if (SipStatus.isSipAvailable() && !deleteSuccess) {
                DebugLog.log("DeleteRecordingsDialog", "File " + fileName + " could not be deleted");
            }
        }

        // Called once after every file has been tried, whether or not each delete succeeded.
        callback.onCallRecordsDeleted();
    }
}
