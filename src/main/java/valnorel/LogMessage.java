/*
 * Log entry made of raw message bytes, a timestamp and a tag. It renders either as JSON with keys
 * "1", "2" and "3" or as a readable brace-delimited string. Both forms omit the message when it is
 * null.
 */
package valnorel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LogMessage {

    private byte[] message;
    private long timestamp;
    private MessageTag identifier;

    public String toJson() {
        JSONObject jsonLogMsg = new JSONObject();
        try {
            jsonLogMsg.put("1", timestamp);
            jsonLogMsg.put("2", identifier.toString());
            if (message != null) {
                // new String(byte[]) decodes with the platform default charset, and MessageTag
                // decodes its bytes the same way.
                jsonLogMsg.put("3", new String(message));
            }
        } catch (JSONException e) {
            Log.d("Message", "export: Cannot export single message");
        }

        return jsonLogMsg.toString();
    }

    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder();
        retval.append("{ ");
        retval.append("currentTime: ").append(timestamp).append(";")
                .append(" identifier: ").append(identifier.toString()).append(";");
        if (message != null) {
            retval.append(" message: ").append(new String(message)).append(";");
        }
        retval.append("}");

        return retval.toString();
    }

    static class MessageTag {
        private byte[] value;

        @Override
        public String toString() {
            return new String(value);
        }
    }
}
