/*
 * Writes the device brand from Build under report key "11".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceBrandProvider implements ReportValue {

  @Override public void collect(final JSONObject json) throws JSONException {
    json.put(String.valueOf(11), Build.BRAND);
  }
}
