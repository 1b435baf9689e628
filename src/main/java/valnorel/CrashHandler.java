/*
 * Handles uncaught exceptions by storing a JSON crash report, starting its upload, showing an
 * error toast and then killing the process; if any step throws, the previous default handler gets
 * the exception instead. As a network and report listener, it starts another pass over stored
 * reports whenever the network state changes or a report is sent.
 */
package valnorel;

import android.content.Context;
import android.media.ToneGenerator;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.we.kall.R;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler, NetworkStateListener, ReportSender.ReportSenderListener {

	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final Context context;

	public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
		this.context = context;
		this.defaultHandler = defaultHandler;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		ToneGenerator toneGenerator = DeviceUtils.createCrashToneIfEnabled();
		try {
			JSONObject json = new ThrowableReportCollector(ex).buildReport(context);
			CrashReport report = new JavaCrashReport(context, json);
			report.store();
			ReportSender reportSender = new ReportSender(report);
			reportSender.setListener(this);
			reportSender.start();
			showErrorToast();
			Log.e("Valnorel", ex.getMessage(), ex);
			if (toneGenerator != null) {
				toneGenerator.release();
			}
			// The report was stored before this point, so an upload cut short when the process is
			// killed here can still be sent from storage later.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		} catch (Throwable e) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	@Override
	public void onNetworkStateChanged(NetworkState state) {
		sendCrashReports();
	}

	@Override
	public void onReportSent(String filename) {
		sendCrashReports();
	}

	@Override
	public void onReportFailed(String filename) {
		Log.w("ReportUncaughtException", "onReportSendFailed - filename=" + filename);
	}

	private void sendCrashReports() {
		CrashReportSender crashReportSender = new CrashReportSender();
		crashReportSender.send();
	}

	/**
	 * Starts a looper thread for the toast, then blocks the crashing thread for 3000 ms so the
	 * toast can appear before the process is killed.
	 */
	private void showErrorToast() {
		new ToastLooper();
		try {
			Thread.sleep(3000);
		} catch(InterruptedException e) {
			//If the thread is interrupted, its interrupted status is cleared when the InterruptedException is thrown.
		}
	}

	class ToastLooper implements Runnable {

		ToastLooper() {
			Thread t = new Thread(this);
			t.start();
		}

		@Override
		public void run() {
			// Toast needs a Looper on the calling thread; loop is never quit here, so this thread
			// keeps serving messages until the process dies.
			Looper.prepare();
			Toast.makeText(context, context.getString(R.string.toast_general_error), Toast.LENGTH_SHORT).show();
			try {
				Looper.loop();
			}
			catch(RuntimeException e2) {
				// Showing toast failed so ignore it and continue
			}
		}
	}
}
