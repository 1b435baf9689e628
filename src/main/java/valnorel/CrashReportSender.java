/*
 * Uploads stored crash reports from background threads, using one ReportSender per report. The
 * static sendingSet holds the names of files being uploaded, so the same file is not started
 * twice; a name leaves the set when its sender reports success or failure, or when loading fails.
 * send walks the stored crash files in one pass, and the static sending flag lets only one pass
 * run at a time. sendNativeCrashReports builds reports from raw dump files instead.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

public class CrashReportSender implements ReportSender.ReportSenderListener{

	/**
	 * Set at the start of a send pass and cleared in its finally block; a pass that finds it
	 * already set returns at once.
	 */
	private static volatile boolean sending;
	private final static Set<String> sendingSet = new ConcurrentSkipListSet<String>();
	private final Object lock = new Object();
	private final CrashFileFinder reportStore;

	public CrashReportSender() {
		this.reportStore = new CrashFileFinder(ValnorelApp.getContext());
	}

	public void sendNativeCrashReports(final Context context){
		Log.i("OldReportSender", "sendNativeCrashReports");
		new Thread(){
			@Override
			public void run() {
				File dumpDir = new File(ValnorelApp.getDumpDir());
				File[] dumpFiles = dumpDir.listFiles();
				// listFiles returns null when the dump directory is missing or cannot be read;
				// nothing is sent then.
				if(dumpFiles == null){
					Log.i("OldReportSender", "sendNativeCrashReports - dumpFiles is null");
					return;
				} else {
					Log.i("OldReportSender", "sendNativeCrashReports - dumpFiles=" + Arrays.asList(dumpFiles));
				}
				for(File dumpFile : dumpFiles){
					Log.i("OldReportSender", "sendNativeCrashReports - try to send dump files dumpFile=" + dumpFile);
					if(!dumpFile.isDirectory()){
						NativeCrashReporter nativeCrashReporter = new NativeCrashReporter(dumpFile);
						if(!nativeCrashReporter.isFailed()){
							try {
								DeviceUtils.createCrashToneIfEnabled();
								CrashReport crashReport = nativeCrashReporter.report(context);
								synchronized (lock) {
									Log.i("OldReportSender", "sendNativeCrashReports - before the check" +
											"\n sendingSet=" + sendingSet);
									// A report whose file name is already in sendingSet is
									// skipped, because another sender owns it.
									if (!sendingSet.contains(crashReport.getFilename())) {
										sendingSet.add(crashReport.getFilename());
										Log.i("OldReportSender", "sendNativeCrashReports - filename was added" +
												"\n sendingSet=" + sendingSet);
										Log.i("OldReportSender", "sendNativeCrashReports - start ReportSender" +
												"\n report.getFilename()=" + crashReport.getFilename());
										ReportSender reportSender = new ReportSender(crashReport);
										reportSender.setListener(CrashReportSender.this);
										reportSender.start();
									}
								}
							} catch (ReportException e) {
								Log.e("OldReportSender", "sendNativeCrashReports: ", e);
							}
						}
					}
				}
			}
		}.start();
	}

	public void send() {
		new Thread() {
			@Override
			public void run() {
				if (sending) return;
				sending = true;
				String[] files = reportStore.getCrashFiles();
				String[] nativeFiles = reportStore.getNativeCrashFiles();
				Set<String> nativeFilesToSend = new HashSet<String>();
				// With more than 100 native files, only the first 100 in reverse lexicographic
				// order are kept; e.g. with 150, the other 50 are deleted when they are met below
				// as native reports.
				boolean nativeHasTooMuchFiles = nativeFiles.length > 100;
				if (nativeHasTooMuchFiles) {
					Arrays.sort(nativeFiles, Collections.reverseOrder());
					List<String> nativeFilesList = Arrays.asList(nativeFiles);
					nativeFilesToSend.addAll(nativeFilesList.subList(0, 100));
				}
                DebugLog.log("OldReportSender",
						DebugLog.format("files.length=%s", files.length));
                DebugLog.log("OldReportSender",
						DebugLog.format("native reports size=%s", nativeFiles.length));
				try {
					for (final String fileStored : files) {
						synchronized (lock) {
							Log.i("OldReportSender", "send - before the check" +
									"\n sendingSet=" + sendingSet);
							if (!sendingSet.contains(fileStored)) {
								try {
									sendingSet.add(fileStored);
									Log.i("OldReportSender", "send - fileStored was added " +
											"\n sendingSet=" + sendingSet);
									DebugLog.log("OldReportSender",
											DebugLog.format("create report for file : %s", fileStored));
									CrashReport reportToSend = CrashReport.load(ValnorelApp.getContext(), fileStored);
									// load returned nothing, so the name is released and a later
									// pass can try it again.
									if (reportToSend == null) {
										sendingSet.remove(fileStored);
									} else if (reportToSend instanceof NativeCrashReport && nativeHasTooMuchFiles
											&& !nativeFilesToSend.contains(fileStored)) {
										reportToSend.delete();
									} else {
										startReportSender(fileStored, reportToSend);
									}
								} catch (ReportException e) {
									// An unreadable report is deleted from the app's storage and
									// then released from the set.
									deleteCorruptedFile(fileStored);
									sendingSet.remove(fileStored);
								}
							}
						}
						// Waits one second after every file, skipped or not, so a pass over n
						// files takes at least n seconds; an interrupt ends the pass.
						TimeUnit.SECONDS.sleep(1);
					}
				} catch (InterruptedException ignore) {
				} finally {
					// Also runs on interrupt, so a later send can always start a new pass.
					sending = false;
				}
			}
		}.start();
	}

	@Override
	public void onReportSent(String filename) {
		DebugLog.log("OldReportSender",
				DebugLog.format("onReportSend filename=%s", filename));
		release(filename);
	}

	@Override
	public void onReportFailed(String filename) {
		DebugLog.log("OldReportSender",
				DebugLog.format("onReportSendFailed filename=%s", filename));
		release(filename);
	}

	private void startReportSender(String fileStored, CrashReport reportToSend) {
		Log.i("OldReportSender", "sendReport - start ReportSender" +
				"\n fileStored=" + fileStored);
		ReportSender reportSender = new ReportSender(reportToSend);
		reportSender.setListener(this);
		DebugLog.log("OldReportSender",
				DebugLog.format("start report sender for file : %s", fileStored));
		reportSender.start();
	}

	private void deleteCorruptedFile(String filename) {
		DebugLog.log("OldReportSender",
				DebugLog.format("deleteCorruptedFile filename=%s", filename));
		// Context.deleteFile removes the file from the app's private files directory; the boolean
		// result is only logged.
		final boolean deleteResult = ValnorelApp.getContext().deleteFile(filename);
		DebugLog.log("OldReportSender",
				DebugLog.format("deleteCorruptedFile result=%s", deleteResult));
	}

	/**
	 * Called from both listener callbacks, so a sent or failed name becomes eligible again in a
	 * later pass if its file remains.
	 */
	private void release(String filename) {
		final String log = DebugLog.format("release - filename=%s", filename);
		DebugLog.log("OldReportSender", log);
		Log.i("OldReportSender", log);
		synchronized (lock) {
			if (sendingSet.contains(filename)) {
				final String removeLog = DebugLog.format("release - remove from sendingSet\n filename=%s", filename);
				DebugLog.log("OldReportSender", removeLog);
				Log.i("OldReportSender", removeLog);
				sendingSet.remove(filename);
			}
		}
	}

}
