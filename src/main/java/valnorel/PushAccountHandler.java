/*
 * Prepares a push-enabled SIP account for registration: it clears the X-Push stop header, adds
 * push binding parameters through the app's push manager, then builds the X-Push and X-RTP-Relay
 * headers and passes each to VoipContext for the user id. Accounts without push or not using SIP
 * are left untouched.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

public class PushAccountHandler {
	private AccountBase account;

	public PushAccountHandler(AccountBase account) {
		this.account = account;
	}

	public void registerPushAccount(int userId) {
		if (account.isEnablePushNotification() && account.getAccountType()
													.equals(Protocol.PROTO_SIP)) {
			ValnorelApp.getInstance().getPushManager().clearXPushStopHeader(userId);
			addPushTokenAndType(userId);
			addPushHeaders(userId);
		}
	}

	private void addPushTokenAndType(int userId) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("PushAccountHandler", "addPushTokenAndPNType - userId - " + userId);
		}
		ValnorelApp.getInstance().getPushManager().addUserBindingParams(userId);
	}

	private void addPushHeaders(int userId) {
		VoipContext registrationManager = VoipContext.getInstance();
		Map<String, String> pushHeaders = buildPushHeaders();

		// The try wraps the whole loop, so the first AccountException3 skips the remaining headers
		// and is only logged.
		try {
			for (String header : pushHeaders.keySet()) {
				registrationManager.l8(userId, header);
				registrationManager
						.y8(userId, header, pushHeaders.get(header), 8);
			}
		} catch (AccountException3 accountException3) {
			PhoneUtils.logException("PushAccountHandler", accountException3);
		}
	}

	private String buildPushHeaderValue() {
		String gatewayHost;
		String outboundProxy = account.getOutboundProxy();

		if (outboundProxy == null || outboundProxy.equals("")) {
			gatewayHost = account.getHost();
		} else {
			gatewayHost = outboundProxy;
		}

		// e.g. transport "T", an empty outbound proxy and host "h.example" give "T:h.example"; a
		// non-empty proxy takes the host's place.
		return account.getTransportType() + ":" + gatewayHost;
	}

	private Map<String, String> buildPushHeaders() {
		Map<String, String> headers = new HashMap<>();
		// With config flag 410 on, the map stays empty and no headers are sent.
		if (!ConfigProvider.getConfigStore().getBoolean(410)) {
			headers.put("X-Push", buildPushHeaderValue());
			headers.put("X-RTP-Relay", toYesNo(account.isEnableSrtp()));
		}

		return headers;
	}

	private String toYesNo(boolean value) {
		return value ? "yes" : "no";
	}
}
