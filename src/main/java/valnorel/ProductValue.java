/*
 * Records Build.PRODUCT under report key "10".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class ProductValue implements ReportValue {
    @Override
    public void collect(JSONObject report) throws JSONException {
        report.put(String.valueOf(10), Build.PRODUCT);
    }
}
