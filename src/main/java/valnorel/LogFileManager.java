/*
 * Manages a pair of library log files, current and old, in the external log path plus "log/", and
 * reads them back as one string. Construction fixes both names and, when asked, deletes other
 * files in that directory. exportLog puts the old log's text before the current one's. Each file
 * is deleted after it is read, whether the read succeeded or not, so each file can be exported
 * only once.
 */
package valnorel;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LogFileManager {

	private String logName;
	private String oldLogName;

	private String path;

	/**
	 * Both default names share one suffix, the current time in milliseconds, and cleanup of other
	 * files is always on.
	 */
	public LogFileManager() {
		String commonSuffix = String.valueOf(System.currentTimeMillis());

		String logName = "lib_" + commonSuffix;
		String oldLogName = "lib_old_" + commonSuffix;
		initLogNames(logName, oldLogName, true);
	}

	public LogFileManager(String logName, String oldLogName, boolean cleanupOldLogs) {
		initLogNames(logName, oldLogName, cleanupOldLogs);
	}

	private void initLogNames(String logName, String oldLogName, boolean cleanupOldLogs) {
		this.logName = logName;
		this.oldLogName = oldLogName;

		Log.i("LibraryLogToFile", "init - logName=" + logName + "\nlogNameOld=" + oldLogName);

		String common = ConfigItemsHelper.getExternalLogPath();
		// path ends in "log/" so getLogPath and getOldLogPath can append a name directly.
		this.path = common + "log/";

		if (cleanupOldLogs) {
			cleanupOldLogs(path);
		}
	}

	public String exportLog() throws LogExportException {
		Log.i("LibraryLogToFile", "export");

		File log = new File(getLogPath());
		// A missing or empty current log makes exportFile throw, and the old log is then not read.
		String logFileContent = exportFile(log);

		File oldLog = new File(getOldLogPath());
		if (oldLog.exists() && !oldLog.isDirectory()) {
			// The old log's content goes first
			logFileContent = exportFile(oldLog) + logFileContent;
		}

		return logFileContent;
	}

	public String getLogPath() {
		return this.path + logName;
	}

	public String getOldLogPath() {
		return this.path + oldLogName;
	}

	public String getLogName() {
		return logName;
	}

	public String getOldLogName() {
		return oldLogName;
	}

	private void cleanupOldLogs(String path) {
		Log.i("LibraryLogToFile", "initialCleanup");

		// listFiles returns null when path is not a readable directory, and the null check below
		// then skips cleanup.
		File[] files = new File(path).listFiles();
		List<String> libraryLogNames = NativeCrashDescriptor.LogDescriptor.getLibraryLogNames();

		Log.i("LibraryLogToFile", "initialCleanup - libraryLogNames=" + libraryLogNames);

		if (files != null && files.length > 0) {
			for (File file : files) {
				// If the file is an actual file, not a directory and we can't find it in the list of libraryLogs, delete it.
				if (!file.isDirectory() && !libraryLogNames.contains(file.getName())) {
					boolean delResult = file.delete();
					Log.i("LibraryLogToFile", "initialCleanup - delete file " + file.getName() + " result=" + delResult);
				}
			}
		}
	}

	private String exportFile(File file) throws LogExportException {
		try {

			String result;

			Log.i("LibraryLogToFile", "exportFile - file.getName=" + file.getName());

			try (InputStream is = new FileInputStream(file)) {
				// available() sizes the buffer and one read fills it; a read result of 0 or -1, as
				// for an empty file, is reported as nothing to export.
				byte[] buffer = new byte[is.available()];

				if (is.read(buffer) <= 0) {
					Log.i("LibraryLogToFile", "exportFile - " + "There is nothing to export");
					throw new LogExportException("There is nothing to export");
				}

				result = new String(buffer);
			}

			return result;
		} catch (IOException e) {
			Log.e("LibraryLogToFile", "IOException occurred on export file : " + file.getAbsolutePath(), e);
			throw new LogExportException("Failed to export logger. Cannot open and read the log file.");
		} finally {
			// The file is deleted after a successful read as well as after a failure.
			boolean deleteLogsResult = file.delete();

			DebugLog.log("LibraryLogToFile", "exportFile: delete file r=" + deleteLogsResult);
		}
	}

}
