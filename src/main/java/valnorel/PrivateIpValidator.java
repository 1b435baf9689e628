/*
 * Decides whether an account may be used from whether its outbound proxy or host resolves to a
 * site-local address, a check that only runs while config flag 2111 is on. A name that cannot be
 * resolved counts as private and also records a pending check through PendingPrivateIpCheck.
 */
package valnorel;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PrivateIpValidator {

	private final PendingPrivateIpCheck pendingCheck;

	public PrivateIpValidator(PendingPrivateIpCheck pendingCheck) {
		this.pendingCheck = pendingCheck;
	}

	public boolean isAllowed(Account2 account) {
		boolean shouldValidate = ConfigProvider.getConfigStore().getBoolean(2111);
		if (!shouldValidate) {
			return true;
		}

		String accountDomain = account.getHost();
		String outboundProxy = account.getOutboundProxy();

		// a public outbound proxy is enough; otherwise the account domain has to be public
		if (!TextUtils.isEmpty(outboundProxy) && !isPrivateAddress(outboundProxy)) {
			return true;
		}
		if (TextUtils.isEmpty(accountDomain) || isPrivateAddress(accountDomain)) {
			return false;
		}
		return true;
	}

	public boolean isPrivateAddress(String address) {
		String ip = stripPort(address);
		InetAddress inetAddress;
		try {
			InetAddress resolvedAddress = InetAddress.getByName(ip);
			// Rebuilding from the raw bytes keeps only the numeric address for the site-local
			// test.
			inetAddress = InetAddress.getByAddress(resolvedAddress.getAddress());
		} catch (UnknownHostException e) {
			if (SipStatus.isSipAvailable()) {
				DebugLog.log("PrivateIpValidator", "UnknownHostException " + e.getMessage());
			}
			pendingCheck.markPending();
			return true;
		}
		return inetAddress.isSiteLocalAddress();
	}

	private static String stripPort(String address) {
		int portSeparatorIndex = address.indexOf(":");
		if (portSeparatorIndex == -1) {
			return address;
		}
		return address.substring(0, portSeparatorIndex);
	}
}
