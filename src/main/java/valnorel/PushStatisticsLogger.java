/*
 * Keeps statistics lines in the app-private file background-statistics.txt and exposes append,
 * read and delete as lazy Rx sources that act only when subscribed. Successful deletions are also
 * pushed to observeDeletions subscribers through a single stored emitter, set when that shared
 * stream subscribes upstream.
 */
package valnorel;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PushStatisticsLogger {

	private static final String LOG_TAG = "Logger";
	private final Context context;
	private ObservableEmitter<Boolean> emitter;

	public PushStatisticsLogger(Context context) {
		this.context = context;
	}

	Completable writeStatistic(String statistics) {
		return Completable.create(emitter -> writeEntry(statistics, emitter));
	}

	private void writeEntry(String statistics, CompletableEmitter emitter) throws Exception {
		try {
			appendToFile(statistics);
			emitter.onComplete();
		} catch (IOException e) {
			emitter.onError(e);
		}
	}

	Single<String> readStatistics() {
		return Single.create(emitter -> readFile(emitter));
	}

	private void readFile(SingleEmitter emitter) throws Exception {
		try {
			File file = new File(context.getFilesDir(), "background-statistics.txt");
			// A missing file reads as an empty string rather than an error.
			if (file.exists()) {
				emitter.onSuccess(FileUtils.readToString(file));
			} else {
				emitter.onSuccess("");
			}
		} catch (IOException e) {
			emitter.onError(e);
		}
	}

	private void appendToFile(String statistics) throws IOException {
		File file = new File(context.getFilesDir(), "background-statistics.txt");
		StringBuilder output = new StringBuilder();

		// The size is checked before writing, so a file just under 5242880 bytes still grows by
		// one more entry; above the limit each append fails with FileTooLargeException, which
		// reaches subscribers through onError.
		if (file.length() > 5242880L) {
			throw new FileTooLargeException();
		}

		output.append(statistics).append("\n");

		try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput
				("background-statistics.txt", Context.MODE_APPEND))) {
			outputStreamWriter.write(output.toString());
		} catch (IOException e) {
			DebugLog.log(LOG_TAG, "IOException on writing to statistics log file : " + e
					.getMessage());
			throw e;
		}
	}

	public Single<Boolean> deleteStatistics() {
		return Single.<Boolean>create(emitter -> deleteFile(emitter))
					 .doOnSuccess(isDeleted -> notifyDeleted(isDeleted));
	}

	private void deleteFile(SingleEmitter emitter) throws Exception {
		File file = new File(context.getFilesDir(), "background-statistics.txt");
		if (file.exists()) {
			boolean isDeleted = file.delete();
			emitter.onSuccess(isDeleted);
		} else {
			// false covers both a missing file and a failed delete, and only true is forwarded to
			// observeDeletions.
			emitter.onSuccess(false);
		}
	}

	private void notifyDeleted(Boolean isDeleted) throws Exception {
		if (Boolean.TRUE.equals(isDeleted) && emitter != null && !emitter.isDisposed()) {
			emitter.onNext(isDeleted);
		}
	}

	private void setEmitter(ObservableEmitter emitter) throws Exception {
		this.emitter = emitter;
	}

	/**
	 * Subscription for file deletions
	 *
	 * @return - emits true each time the file is deleted through deleteStatistics()
	 */
	Observable<Boolean> observeDeletions() {
		return Observable.<Boolean>create(emitter -> setEmitter(emitter))
						 .share();

	}

	static class FileTooLargeException extends IOException {
		private FileTooLargeException() {
		}
	}
}
