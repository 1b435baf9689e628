/*
 * Sends one crash report on a dedicated thread. A successful send deletes the report and notifies
 * the listener. A failed send only notifies the listener. A report that is too large is deleted
 * without any listener call.
 */
package valnorel;

import android.util.Log;

/**
 * It is responsible for sending and delete crash reports
 */
public class ReportSender implements Runnable {

  private final CrashReport report;
  private final Thread thread;

  /**
   * Optional and unsynchronized; set it before start so the worker thread sees it.
   */
  private ReportSenderListener listener;

  public ReportSender(final CrashReport report) {
    Log.i("ReportSender", "ReportSender");
    this.report = report;
    this.thread = new Thread(this);
  }

  public void setListener(final ReportSenderListener listener) {
    this.listener = listener;
  }

  /**
   * The thread is created once in the constructor, so a second start throws
   * IllegalThreadStateException.
   */
  public void start() {
    thread.start();
  }

  @Override public void run() {
    Log.i("ReportSender", "run");
    try {
      if (report.send()) {
        Log.i("ReportSender", "run - report was sent");
        report.delete();

        if (listener != null) {
          listener.onReportSent(report.getFilename());
        }
      } else {
        Log.w("ReportSender", "run - report has failed to be sent");
        Log.w("ReportSender", "run - report.getFilename()=" + report.getFilename());
        if (listener != null) {
          listener.onReportFailed(report.getFilename());
        }
      }
    } catch (ReportTooLargeException ex) {
      Log.w("ReportSender", "Report is too large", ex);
      // The oversized report is discarded so it is not read again on later attempts.
      report.delete();
    }
  }

  public interface ReportSenderListener {
    void onReportSent(final String key);
    void onReportFailed(final String key);
  }
}
