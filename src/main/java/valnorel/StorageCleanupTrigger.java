/*
 * When config flag 1302 is on and the app's outgoing-allowed flag is set, offers the debug mail
 * dialog if the dump directory holds files. The flag is then cleared whether or not the dialog was
 * shown. clearDirectory deletes the entries directly inside a directory.
 */
package valnorel;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;

public class StorageCleanupTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity context) throws TriggerException {
        ValnorelApp app = ValnorelApp.getInstance();

        if (ConfigProvider.getConfigStore().getBoolean(1302) && app.isOutgoingAllowed()) {
            showDialog(context);
            app.setOutgoingAllowed(false);
        }
    }

    private void showDialog(Activity context) {
        if (!hasFiles(ValnorelApp.getDumpDir())) {
            return;
        }

        DialogController dialog = new SendDebugMailDialog(context);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager());
    }

    private boolean hasFiles(String path) {
        File directory = new File(path);
        File[] files = directory.listFiles();
        // listFiles gives null when the path is not a readable directory, which counts as no
        // files.
        if (files == null) {
            return false;
        }
        return files.length != 0;
    }

    public static void clearDirectory(String dumpLog) {
        File logDir = new File(dumpLog);
        if (logDir.isDirectory()) {
            String[] logFiles = logDir.list();
            // Only direct entries are deleted; a non-empty subdirectory fails to delete and is
            // left in place.
            for (int i = 0; i < logFiles.length; i++) {
                new File(dumpLog, logFiles[i]).delete();
            }
        }
    }
}
