/*
 * Writes the Android OS release string under report key "1" in the JSON.
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class AndroidVersionProvider implements ReportValue {

  @Override public void collect(final JSONObject json) throws JSONException {
    json.put(String.valueOf(1), Build.VERSION.RELEASE);
  }
}
