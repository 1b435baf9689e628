/*
 * Handles a received push by making sure the poll-events service exists, then registering or
 * refreshing each active SIP account. Returns false without touching accounts when the service had
 * to be started first, and true otherwise.
 */
package valnorel;

import com.valnorel.android.phone.PollEventsService;

import java.util.Collection;

final class PushReceivedHandler {
	private AccountManager2 pushStore;
	private AccountRegistry2 accountManager;
	private VoipContext registrationManager;

	PushReceivedHandler(AccountManager2 pushStore, AccountRegistry2 accountManager, VoipContext registrationManager) {
		this.pushStore = pushStore;
		this.accountManager = accountManager;
		this.registrationManager = registrationManager;
	}

	public boolean processPendingPushes() {
		if (!PollEventsService.hasInstance()) {
			PhoneUtils.startPollEventsService();
			return false;
		}
		// When the quit service is started, the phone service is stopped and polling restarted;
		// pushStore.start runs only if polling then reports running.
		if (QuitValnorelStopService.getInstance().isStarted()) {
			PhoneUtils.stopPhoneService();
			PhoneUtils.startPollEventsService();
			if (PollEventsService.isRunning()) {
				pushStore.start();
			}
		}

		Collection<Account2> pendingAccounts = pushStore.getActiveSipAccounts();

		for (Account2 account : pendingAccounts) {
			AccountUser accountSession = accountManager.findAccountByAccountId(account.getAccountId());
			// An account with no session is registered instead of refreshed; failures of either
			// call are logged only while SIP is available and never stop the loop.
			if (accountSession == null) {
				try {
					pushStore.registerAccount(account);
				} catch (AccountException3 accountException3) {
					if (SipStatus.isSipAvailable()) {
						DebugLog.log("PushReceivedUtils", accountException3.getMessage());
					}
				}
				continue;
			}
			try {
				registrationManager.refreshRegistration(accountSession.getUserId());
			} catch (AccountException3 accountException) {
				if (SipStatus.isSipAvailable()) {
					DebugLog.log("PushReceivedUtils", accountException.getMessage());
				}
			}
		}

		return true;
	}
}
