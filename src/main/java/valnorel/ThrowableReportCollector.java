/*
 * Report collector for a Java throwable. It queues the exception value, a time value built from
 * two zeros, the app's call-info log and the media helper's library log, in that order.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Queue;

/**
 * Collects report values for a Java throwable
 */
public class ThrowableReportCollector extends ReportCollector {

  private final Throwable throwable;

  public ThrowableReportCollector(final Throwable throwable) {
    super();
    this.throwable = throwable;
  }

  @Override public void addCollectors(Context context, Queue<ReportValue> collectors) {
    collectors.add(new ExceptionValue(throwable));
    collectors.add(new TimeValue(0L, 0L));
    collectors.add(new LogValue(AppServices.getInstance().getCallInfo()));
    collectors.add(new LibraryLogValue(ValnorelApp.getInstance().getMediaHelper()));
  }
}
