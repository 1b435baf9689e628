/*
 * Fetches a push-enabled account user's registration time from VoipContext and tests it against a
 * 600-second threshold. REGISTRATION_TTL_SECONDS is 720 hours, 2592000 seconds, the expiry
 * ProxyConfigurator writes into accounts.
 */
package valnorel;

import java.util.concurrent.TimeUnit;

public final class PushRegistrationValidator {
	public final static int REGISTRATION_TTL_SECONDS = (int) TimeUnit.HOURS
			.toSeconds(720); // 30 days
	private static final int EXPIRY_THRESHOLD_SECONDS = (int) TimeUnit.MINUTES
			.toSeconds(10);

	private VoipContext registrationManager;

	private int userId;
	private AccountBase account;

	public PushRegistrationValidator(int userId, AccountBase account) {
		registrationManager = VoipContext.getInstance();
		this.userId = userId;
		this.account = account;
	}

	public void validate() {
		if (!account.isEnablePushNotification()) {
			return;
		}
		int registrationAge = getRegistrationAge(userId);

		isExpired(registrationAge);
	}

	private int getRegistrationAge(int userId) {
		try {
			return getRegistrationTime(userId);
		} catch (AccountException3 accountException) {
			return 0;
		}
	}

	private boolean isExpired(int userRegistrationTime) {
		if (userRegistrationTime <= 0) {
			// A failed lookup yields 0, which counts as expired like any non-positive time; e.g.
			// 601 is expired and 600 is not.
			return true;
		}
		return userRegistrationTime > EXPIRY_THRESHOLD_SECONDS;
	}

	private int getRegistrationTime(int userId) throws AccountException3 {
		return registrationManager.getUserRegistrationTime(userId);
	}
}
