package valnorel;

import android.content.res.Resources;
import android.provider.CallLog;

import com.we.kall.R;

/**
 * Text of a call type for the call detail screen.
 */
public class CallTypeFormatter {

    private final Resources resources;

    public CallTypeFormatter(Resources resources) {
        this.resources = resources;
    }

    /**
     * Incoming, outgoing or missed; any other type reads as missed, as CallTypeIconsView draws it.
     */
    public CharSequence getCallTypeText(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return resources.getString(R.string.call_log_type_incoming);
            case CallLog.Calls.OUTGOING_TYPE:
                return resources.getString(R.string.call_log_type_ougoing);
            default:
                return resources.getString(R.string.call_log_type_missed);
        }
    }

    /**
     * Only answered incoming and outgoing calls have a duration worth showing.
     */
    public static boolean hasNoDuration(int callType) {
        return callType != CallLog.Calls.INCOMING_TYPE && callType != CallLog.Calls.OUTGOING_TYPE;
    }
}
