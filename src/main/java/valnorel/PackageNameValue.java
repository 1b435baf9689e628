/*
 * Reads the package name once at construction and writes it under key "3" on every collect call.
 */
package valnorel;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class PackageNameValue implements ReportValue {
    private String packageName;

    PackageNameValue(Context context) {
        this.packageName = context.getPackageName();
    }

    @Override
    public void collect(JSONObject report) throws JSONException {
        report.put(String.valueOf(3), this.packageName);
    }
}
