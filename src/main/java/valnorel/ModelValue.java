/*
 * Records the device model from Build.MODEL under report key "0".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class ModelValue implements ReportValue {
    @Override
    public void collect(JSONObject report) throws JSONException {
        report.put(String.valueOf(0), Build.MODEL);
    }
}
