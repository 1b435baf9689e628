package valnorel;

import java.io.File;

/**
 * Tidies the debug log directory before its files are sent.
 */
public final class DebugLogCleaner {
    private DebugLogCleaner() {
    }

    /**
     * Deletes the empty files in the log directory, so only logs with content are offered.
     */
    public static void clean() {
        File[] files = new File(ConfigItemsHelper.getExternalLogPath() + "log/").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() == 0) {
                file.delete();
            }
        }
    }
}
