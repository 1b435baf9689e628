/*
 * Writes a timestamp under key "6" and a session value under key "7", both as strings. The given
 * values are used only when both are positive. If either is zero or negative, as with (0, 5), the
 * current time and the app start time are written instead.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

class TimeValue implements ReportValue {
    private final long sessionId;
    private final long timestamp;

    TimeValue(long sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    @Override
    public void collect(JSONObject reportJson) throws JSONException {
        if (this.timestamp > 0L && this.sessionId > 0L) {
            reportJson.put(String.valueOf(6), String.valueOf(this.timestamp));
            reportJson.put(String.valueOf(7), String.valueOf(this.sessionId));
        } else {
            reportJson.put(String.valueOf(6), String.valueOf(System.currentTimeMillis()));
            reportJson.put(String.valueOf(7), String.valueOf(ValnorelApp.getInstance().getStartTime()));
        }
    }
}
