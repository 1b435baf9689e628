/*
 * Finds stored report files in the app's private files directory by their file-name suffix. Both
 * public lookups build a filter and pass it to the same directory listing. An absent context,
 * files directory or listing result yields an empty array rather than null.
 */
package valnorel;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists stored crash report files in the app's files directory
 */
final class CrashFileFinder {

  private final Context context;

  CrashFileFinder(final Context context) {
    this.context = context;
  }

  String[] getCrashFiles() {
    final FilenameFilter filter = crashFileFilter();
    return listFiles(filter);
  }

  String[] getNativeCrashFiles() {
    final FilenameFilter filter = nativeCrashFileFilter();
    return listFiles(filter);
  }

  /**
   * Returns bare file names, not paths, so callers resolve them against the files directory
   * themselves.
   */
  private String[] listFiles(final FilenameFilter filter) {
    final File storageDir = getStorageDir();
    if (storageDir == null) {
      return new String[0];
    }

    // File.list returns null on an I/O error or when the path is not a directory, which is mapped
    // to an empty array.
    final String[] listOfFiles = storageDir.list(filter);
    return listOfFiles == null ? new String[0] : listOfFiles;
  }

  private File getStorageDir() {
    if (context == null) {
      return null;
    }
    final File dir = context.getFilesDir();
    if (dir == null) {
      return null;
    }
    return dir;
  }

  /**
   * Matching is by suffix only, so "123.javacrash", "123.nativecrash" and "123.exception" match,
   * while ".log" reports are left out.
   */
  private static boolean isCrashFile(final File dir, final String filename) {
    return filename.endsWith(ReportType.JAVA_CRASH.toString())
        || filename.endsWith(ReportType.NATIVE_CRASH.toString())
        || filename.endsWith(ReportType.EXCEPTION.toString());
  }

  private FilenameFilter crashFileFilter() {
    return (dir, filename) -> isCrashFile(dir, filename);
  }

  private static boolean isNativeCrashFile(final File dir, final String filename) {
    return filename.endsWith(ReportType.NATIVE_CRASH.toString());
  }

  private FilenameFilter nativeCrashFileFilter() {
    return (dir, filename) -> isNativeCrashFile(dir, filename);
  }
}
