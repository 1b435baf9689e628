/*
 * Writes finished calls to the call log and reads back the newest number of one call type.
 * enqueueInsert must run on the main thread and queues each CallRecord on one background thread,
 * so inserts run one at a time in order. Each insert task updates the contact's call count,
 * inserts the log row, copies its caller id onto other rows for the same number, and then stores
 * statistics keyed by the new row id. queryLastNumber runs a single-row query on an AsyncTask and
 * passes the number to its callback on the main thread.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallLogWriter {
    /**
     * Created on the first insert and reused afterward, so every insert from this writer shares
     * one worker thread.
     */
    private ExecutorService executorService;

    public void enqueueInsert(CallRecord request) {
        // Throws RuntimeException when called off the main thread.
        assertOnUiThread();

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }

        executorService.submit(new CallInsertTask(request));
    }

    public void queryLastNumber(LastNumberCallback callback) {
        new LastNumberQueryTask().execute(callback);
    }

    private void assertOnUiThread() {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("Not on the UI thread!");
        }
    }

    public interface LastNumberCallback {
        void onQueryComplete(String number);
    }

    /**
     * The callback is kept from doInBackground so onPostExecute can deliver the result on the main
     * thread; a null callback receives nothing.
     */
    static class LastNumberQueryTask extends AsyncTask<LastNumberCallback, Void, String> {
        private LastNumberCallback callback;

        private LastNumberQueryTask() {
        }

        @Override
        protected String doInBackground(LastNumberCallback[] object) {
            return queryLastNumberInBackground(object);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }

        protected String queryLastNumberInBackground(LastNumberCallback[] input) {
            if (input[0] != null) {
                callback = input[0];
            }

            final ContentResolver resolver = ValnorelApp.getContext().getContentResolver();
            // Queries the call log URI with a limit/1 path for the number of the newest row of
            // type 2, sorted by date descending.
            final Uri uri = CallLogTable.CONTENT_URI.buildUpon()
                    .appendPath("limit")
                    .appendPath(Integer.toString(1))
                    .build();
            final String where = "type = ?";
            final String[] projection = new String[]{"number"};
            final String[] params = new String[]{ String.valueOf(2) };
            // Stays empty when the cursor is null or has no rows.
            String result = "";

            final Cursor cursor = resolver.query(uri, projection, where, params, "date DESC");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }

            return result;
        }

        protected void deliverResult(String number) {
            if (callback != null) {
                callback.onQueryComplete(number);
            }
        }
    }

    class CallInsertTask implements Runnable {
        private final CallRecord request;

        public CallInsertTask(CallRecord request) {
            this.request = request;
        }

        public void run() {
            final ContentResolver resolver = request.context.getContentResolver();

            // if is a real contact update the number of times
            // the user called him
            if (request.account != null && request.account.contactId > 0) {
                ContactCall call = new ContactCall(request.account.contactId);
                call.increment();

                CallLogNotifier.refresh(request.context);
            }

            // insert the call log line and then insert the rest of the statistics
            int logId = insertCallRecord(resolver, request);
            // Statistics are written only when the insert returned a positive row id. Any
            // exception while writing them is swallowed, and the log row stays in place.
            if (logId > 0) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("local_call_log_id", logId);
                    values.put("net_quality", request.quality);
                    values.put("codec", request.codec);
                    values.put("account_id", request.accountId);
                    resolver.insert(CallStatisticsTable.CONTENT_URI, values);

                    NetworkStatistics localNetworkStats = new NetworkStatistics();
                    localNetworkStats.copyFrom(request.direction);

                    RemoteNetworkStatistics remoteNetworkStats = new RemoteNetworkStatistics();
                    remoteNetworkStats.copyFrom(request.status);

                    // Both statistics rows point back to the new call log row.
                    localNetworkStats.setLocalCallLogId(logId);
                    remoteNetworkStats.setLocalCallLogId(logId);

                    ValnorelDatabase.getInstance().insertNetworkStatistic(localNetworkStats);
                    ValnorelDatabase.getInstance().insertRemoteNetworkStatistic(remoteNetworkStats);

                } catch (Exception e) {
                    // ignored
                }
            }
        }

        /**
         * insert the call log line for the request parameter.
         *
         * @param resolver: the content resolver
         * @param request   : record to insert
         */
        private int insertCallRecord(ContentResolver resolver, CallRecord request) {
            // Add a call log entry.
            final ContentValues values = new ContentValues();
            values.put("number", request.number);
            values.put("date", request.timestamp);
            values.put("duration", request.durationSeconds);
            values.put("type", request.callType);
            values.put("caller_id", request.remoteName);

            // The cached name and label columns are filled only when the record has an account.
            if (request.account != null) {
                values.put("cached_name", request.account.name);
                values.put("cached_number_type", request.account.labelType);
                values.put("cached_number_label", request.account.label);
            }

            Uri result = resolver.insert(CallLogTable.CONTENT_URI, values);

            // Runs after the insert, so the new row already holds the new caller id and is left
            // unchanged by the update.
            updateCallerIdForNumber(resolver, request);

            // The new row id is parsed from the last path segment of the returned URI.
            return Integer.valueOf(result != null ? result.getLastPathSegment() : null);
        }
    }

    /**
     * Sets the caller id of the request on all other call log entries
     * with the same number and a different caller id.
     *
     * @param resolver: the content resolver
     * @param request   : record to insert
     */
    private void updateCallerIdForNumber(ContentResolver resolver, CallRecord request) {
        final ContentValues cv = new ContentValues();
        cv.put("caller_id", request.remoteName);
        // Binds the number and the new caller id to the two placeholders, in that order.
        final String[] params = new String[]{request.number, request.remoteName};
        resolver.update(CallLogTable.CONTENT_URI, cv,
                "number = ? AND caller_id <> ?"
                , params);
    }
}
