package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class provide application info to the {@link ReportCollector}
 *
 * Puts an empty ABI value and the encoded, space separated account names.
 */
class AbiInfoProvider implements ReportValue {

  /**
   * Key "13" is always empty. Key "17" holds each account lowercased with Locale.US, encoded and
   * joined by single spaces, e.g. two accounts give "e1 e2" and no accounts give "". Locale.US
   * keeps casing independent of the device language.
   */
  @Override public void collect(JSONObject json) throws JSONException {
    String[] emailAccounts = DeviceUtils.getEmailAccounts(ValnorelApp.getContext());
    final StringBuilder emailFingerprints = new StringBuilder();

    for (int accountIndex = 0; accountIndex < emailAccounts.length; accountIndex++) {
      if (accountIndex == 0) {
        emailFingerprints.append(encodeLowerCase(emailAccounts[accountIndex]));
      } else {
        emailFingerprints.append(" ").append(encodeLowerCase(emailAccounts[accountIndex]));
      }
    }

    json.put(String.valueOf(13), "");

    json.put(String.valueOf(17), emailFingerprints.toString());
  }

  private String encodeLowerCase(String str) {
    return StringUtils.encode(str.toLowerCase(Locale.US));
  }
}
