/*
 * Writes the device's secondary hash under report key "12", using an empty string when none is
 * available.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

class DevicePhoneProvider implements ReportValue {

  @Override public void collect(final JSONObject json) throws JSONException {
    final DeviceIdentifier deviceIdentifier = new DeviceIdentifier(ValnorelApp.getContext());
    String deviceId = deviceIdentifier.getSecondaryHash();
    if (deviceId == null) {
      deviceId = "";
    }
    json.put(String.valueOf(12), deviceId);
  }
}
