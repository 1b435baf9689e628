package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps file names pointing to the current debug log files
 */
public final class DebugLogFiles {
    /**
     * Private constructor so that class cannot be instantiated
     */
    private DebugLogFiles() {
    }

    /**
     * Only builds and records the path and never creates the file. The name ends in a
     * "_yyyyMMdd_HHmmss" stamp, so two calls within the same second yield the same name.
     */
    public static String createLogFile() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        StringBuilder pattern = new StringBuilder(formatter.format(date));
        String logFileName = ConfigItemsHelper.getExternalLogPath() + "log" + "/logfile" + pattern +".txt";

        saveLogFileName(logFileName);

        return logFileName;
    }

    /**
     * Returns false when no name was saved or the file no longer exists.
     */
    public static boolean hasLogFile() {
        String logFileName = getLogFileName();
        return logFileName != null && (new File(logFileName).exists());
    }

    public static String getLogFileName() {
        Context context = ValnorelApp.getInstance().getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("key_debug_log_filename", null);
    }

    /**
     * Saves the absolute filename of the current debug log file
     *
     * @param absoluteName the absolute filename of the file
     */
    private static void saveLogFileName(String absoluteName) {
        Context context = ValnorelApp.getInstance().getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("key_debug_log_filename", absoluteName);
        // apply writes to disk asynchronously but updates the in-memory value at once, so
        // getLogFileName sees it immediately.
        editor.apply();
    }
}
