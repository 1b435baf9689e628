/*
 * Writes push-proxy settings into an account: apply reads the push route from the account's
 * default settings, sets the transport from PushUtils, sets the outbound proxy to the route's
 * current host unless config flag 410 is on, and sets registration expiry to
 * REGISTRATION_TTL_SECONDS as the string "2592000".
 */
package valnorel;

public class ProxyConfigurator {

	private AccountBase account;

	public ProxyConfigurator(AccountBase account) {
		this.account = account;
	}

	public void apply() {
		ProxyRegistry proxyRegistry = account.newDefaultSettings();

		ProxyRoute proxyRoute = proxyRegistry.getProxy(ProxyRegistry.ProxyType.PUSH_NOTIFICATIONS);
		applyProxy(proxyRoute);
		account.setRegistrationExpiryTime(String.valueOf(
				PushRegistrationValidator.REGISTRATION_TTL_SECONDS));
	}

	private void applyProxy(ProxyRoute proxyRoute) {
		ProxyEndpoint currentProxy = proxyRoute.getCurrentEndpoint();
		String currentTransport = PushUtils.getPushTransportFromPrefs(account);

		account.setTransportType(currentTransport);
		if (!ConfigProvider.getConfigStore().getBoolean(410)) {
			this.account.setOutboundProxy(currentProxy.getHostname());
		}
	}

	public static boolean isSipAccount(AccountBase account) {
		return (account instanceof Account2 &&
				account.isEnablePushNotification() &&
				account.getAccountType().equals(Protocol.PROTO_SIP));
	}

}
