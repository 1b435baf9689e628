/*
 * Records the platform API level, Build.VERSION.SDK_INT, as a decimal string under report key "2".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class SdkVersionValue implements ReportValue {
    @Override
    public void collect(JSONObject report) throws JSONException {
        report.put(String.valueOf(2), String.valueOf(Build.VERSION.SDK_INT));
    }
}
