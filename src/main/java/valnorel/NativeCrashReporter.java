/*
 * Turns one native crash dump file into a stored NativeCrashReport. The constructor looks up the
 * dump's descriptor and marks the instance failed when that lookup throws. report builds the JSON
 * with a CustomReportCollector, choosing the variant that also covers log files when the
 * descriptor lists them. It then stores the report and deletes the descriptor, so a second call
 * finds no descriptor.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a native crash report from a native crash dump file
 */
final class NativeCrashReporter extends CrashFileBase {
  private boolean failed = false;
  private NativeCrashDescriptor crashDescriptor;

  NativeCrashReporter(final File crashDump) {
    super(crashDump);
    try {
      // A missing or malformed descriptor is not rethrown; it only sets failed, which report
      // checks later.
      crashDescriptor = NativeCrashDescriptor.fromReport(this);
    } catch (IOException | JSONException ex) {
      Log.i("NativeCrashDump", "NativeCrashDump - Failed to create native crash descriptor, may be already reported", ex);
      failed = true;
    }
  }

  public CrashReport report(final Context context) throws ReportException {
    Log.i("NativeCrashDump", "report");
    if (isFailed() || crashDescriptor == null) {
      Log.w("NativeCrashDump", "report - " + "This crash report is already created");
      throw new ReportException("This crash report is already created");
    }

    final ReportCollector collector = createCollector(crashDescriptor);
    final JSONObject jsonData = collector.buildReport(context);
    if (SipStatus.isSipActive()) {
      Log.d("NativeCrashDump", "report - jsonObject=" + jsonData);
    }

    final CrashReport createdReport = new NativeCrashReport(context, jsonData);
    // The report is stored before the descriptor is deleted, so a failed deletion throws although
    // the stored report remains.
    createdReport.store();

    if (!crashDescriptor.delete()) {
      final String message = "Native crash descriptor cannot be deleted";
      Log.w("NativeCrashDump", "report - " + message);
      throw new ReportException(message);
    }

    return createdReport;
  }

  boolean isFailed() {
    return failed;
  }

  /**
   * Passes pid, timestamp and the dump's absolute path, plus the three log names when a log
   * descriptor exists.
   */
  private ReportCollector createCollector(final NativeCrashDescriptor crashDescriptor) {
    final NativeCrashDescriptor.LogDescriptor logDescriptor = crashDescriptor.getLogDescriptor();
    if (logDescriptor != null) {
      Log.i("NativeCrashDump", "createNativeCrashCollector - with logging");
      return new CustomReportCollector(
          this.crashDescriptor.getPid(), this.crashDescriptor.getTimestamp(),
          getFile().getAbsolutePath(),
          logDescriptor.getAppLogName(),
          logDescriptor.getLibraryLogName(),
          logDescriptor.getLibraryLogNameOld()
      );
    }

    Log.i("NativeCrashDump", "createNativeCrashCollector - without logging");

    return new CustomReportCollector(
        this.crashDescriptor.getPid(), this.crashDescriptor.getTimestamp(), getFile().getAbsolutePath()
    );
  }
}
