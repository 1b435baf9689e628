/*
 * Queues a call-info log, a time value and the media helper's library log, which are collected
 * after the shared device values.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Queue;

public class LogReportCollector extends ReportCollector {
    @Override
    public void addCollectors(Context context, Queue<ReportValue> values) {
        values.add(new LogValue(AppServices.getInstance().getCallInfo()));
        // Zero ids make TimeValue fall back to the current time and the app start time.
        values.add(new TimeValue(0L, 0L));
        values.add(new LibraryLogValue(ValnorelApp.getInstance().getMediaHelper()));
    }
}
