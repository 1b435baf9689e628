package valnorel;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects push binding parameters: pn-type is fixed to "android", pn-cid comes from the
 * constructor and pn-uri from setToken.
 */
public class PushBindingParams {
	private static final String PNP_TYPE = "android";
	private static final String PN_TYPE_KEY = "pn-type";
	private static final String PN_CID_KEY = "pn-cid";
	private static final String PN_UIR_KEY = "pn-uri";
	private static final String NO_TOKEN_VALUE = "no-token";

	private Map<String, String> params = new HashMap<>();

	PushBindingParams(String pnCid) {
		params.put(PN_TYPE_KEY, PNP_TYPE);
		params.put(PN_CID_KEY, pnCid);
	}

	Map<String, String> getParams() {
		// A read-only view over the live map, so values set by later setToken calls show through
		// it.
		return Collections.unmodifiableMap(params);
	}

	public void setToken(String token) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("PushBindingParams", "setToken - " + (TextUtils.isEmpty(token) ? "empty" : "present"));
		}
		// A null or empty token is stored as "no-token", so pn-uri is never empty once set; the
		// log line records only whether a token was present.
		String tokenValue = TextUtils.isEmpty(token) ? NO_TOKEN_VALUE : token;
		params.put(PN_UIR_KEY, tokenValue);
	}
}
