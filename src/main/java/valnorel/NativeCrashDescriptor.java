/*
 * Loads the JSON descriptor that accompanies a native crash dump, found in the dump descriptor
 * directory under the report's key. Loading reads the process id and timestamp and, when a sibling
 * "log_<key>.json" file exists, a LogDescriptor with the log file names. Deleting removes both the
 * descriptor and that log file. The static LogDescriptor helpers scan the same directory for every
 * "log_" file and collect their non-empty log names.
 */
package valnorel;

import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a stored native crash dump and its optional log descriptor
 */
public final class NativeCrashDescriptor extends CrashFileBase {
  private LogDescriptor logDescriptor;

  private long pid;
  private long timestamp;

  private NativeCrashDescriptor(final File crashDescriptorFile) throws IOException, JSONException {
    super(crashDescriptorFile);
    loadDescriptor();
  }

  /**
   * Builds the sibling log path by prefixing the file name, e.g. "/d/abc.json" gives
   * "/d/log_abc.json".
   */
  public boolean delete() {
    final String logFileNameOnly = "log_" + getFile().getName();
    final String fullPath = getFile().getAbsolutePath();
    // lastIndexOf plus one keeps the trailing slash; with no slash it yields 0 and an empty
    // directory part.
    final String directoryPart = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
    final String logFileFullPathName = directoryPart + logFileNameOnly;

    final File logFile = new File(logFileFullPathName);
    // A missing log file counts as deleted, so the result depends only on deletions that were
    // actually attempted.
    final boolean logFileDeleted = !logFile.exists() || logFile.delete();

    // True only if both the descriptor and its log file are gone.
    return getFile().delete() && logFileDeleted;
  }

  long getPid() {
    return pid;
  }

  long getTimestamp() {
    return timestamp;
  }

  LogDescriptor getLogDescriptor() {
    return logDescriptor;
  }

  /**
   * getLong throws JSONException when key "6" or "7" is missing, so construction fails and the
   * exception reaches the caller.
   */
  private void loadDescriptor() throws IOException, JSONException {
    final JSONObject jsonObject = new JSONObject(FileUtils.readFile(getFile()));
    pid = jsonObject.getLong(String.valueOf(6));
    timestamp = jsonObject.getLong(String.valueOf(7));

    final String logDescriptorFileName = ValnorelApp.getDumpDescriptorDir() + "/log_" + getKey() + ".json";
    final File logDescriptorFile = new File(logDescriptorFileName);
    // Without a regular log descriptor file, logDescriptor stays null and callers must check for
    // it.
    if (logDescriptorFile.exists() && !logDescriptorFile.isDirectory()) {
      logDescriptor = new LogDescriptor(logDescriptorFile);
    }
  }

  /**
   * The descriptor path is "<descriptor dir>/<key>.json"; a missing file surfaces as an
   * IOException from the read.
   */
  public static NativeCrashDescriptor fromReport(CrashFileBase report) throws IOException, JSONException {
    final String reportKey = report.getKey();
    final String descriptorFilePath = ValnorelApp.getDumpDescriptorDir() + "/" + reportKey + ".json";
    return new NativeCrashDescriptor(new File(descriptorFilePath));
  }

  public static class LogDescriptor {
    private String appLogName;
    private String libraryLogName;
    private String libraryLogNameOld;

    private LogDescriptor(final File logDescriptorFile) throws IOException, JSONException {
      final JSONObject jsonObject = new JSONObject(FileUtils.readFile(logDescriptorFile));
      // optString yields an empty string for missing keys, which lets the helpers below test
      // isEmpty without null checks.
      appLogName = jsonObject.optString("appLogName");
      libraryLogName = jsonObject.optString("libraryLogName");
      libraryLogNameOld = jsonObject.optString("libraryLogNameOld");
    }

    String getAppLogName() {
      return appLogName;
    }

    String getLibraryLogName() {
      return libraryLogName;
    }

    String getLibraryLogNameOld() {
      return libraryLogNameOld;
    }

    /**
     * Each descriptor adds up to two names, the current one before the old one; unreadable or
     * malformed descriptors are logged and skipped.
     */
    public static List<String> getLibraryLogNames() {
      final List<File> files = listDescriptorFiles();
      final List<String> libraryLoggingFiles = new ArrayList<>();
      for (File file : files) {
        try {
          final LogDescriptor logDescriptor = new LogDescriptor(file);
          final String libraryLogName = logDescriptor.getLibraryLogName();
          final String libraryLogNameOld = logDescriptor.getLibraryLogNameOld();

          final String logMsg = "getLibraryLogNames: libraryLogName=" + libraryLogName
              + "\n libraryLogNameOld=" + libraryLogNameOld;
          DebugLog.log("Logging", logMsg);

          if (!libraryLogName.isEmpty()) {
            libraryLoggingFiles.add(libraryLogName);
          }

          if (!libraryLogNameOld.isEmpty()) {
            libraryLoggingFiles.add(libraryLogNameOld);
          }
        } catch (IOException | JSONException ex) {
          Log.e("Logging", "Error while reading log descriptors - library  log names " + ex.getMessage());
        }
      }
      return libraryLoggingFiles;
    }

    /**
     * Same scan as getLibraryLogNames, collecting only non-empty app log names.
     */
    public static List<String> getAppLogNames() {
      final List<File> files = listDescriptorFiles();
      final List<String> appLoggingFiles = new ArrayList<>();
      for (File file : files) {
        try {
          final LogDescriptor logDescriptor = new LogDescriptor(file);
          final String appLogName = logDescriptor.getAppLogName();

          final String logMsg = "getAppLogNames: appLogName=" + appLogName;
          DebugLog.log("Logging", logMsg);

          if (!appLogName.isEmpty()) {
            appLoggingFiles.add(appLogName);
          }

        } catch (IOException | JSONException ex) {
          Log.e("Logging", "Error while reading log descriptors - app log names " + ex.getMessage());
        }
      }
      return appLoggingFiles;
    }

    /**
     * listFiles returns null when the directory is missing or unreadable, which gives an empty
     * list; only names starting with "log_" are kept.
     */
    private static List<File> listDescriptorFiles() {
      final String descriptorPath = ValnorelApp.getDumpDescriptorDir();
      final File descriptorDir = new File(descriptorPath);
      final List<File> fileList = new ArrayList<>();

      final File[] files = descriptorDir.listFiles();
      if (files == null) {
        return fileList;
      }

      for (File file : files) {
        if (file.getName().startsWith("log_")) {
          fileList.add(file);
        }
      }

      return fileList;
    }
  }
}
