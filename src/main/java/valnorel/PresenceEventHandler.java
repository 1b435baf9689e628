/*
 * Callbacks for account connectivity and presence subscription events, carrying integer account,
 * contact and batch ids; PresenceWatcher implements them to update its cached records and notify
 * listeners.
 */
package valnorel;

@SuppressWarnings("javadoc")
public interface PresenceEventHandler{
	public void onAccountOnline(int accountId);
	public void onAccountOffline(int accountId);
	public void onAccountLost(int accountId);
	public void onSubscribeRequest(final int accountOwnerId, final int contactId,
			final String name, final String email, final String message);
	public void onUnsubscribed(int accountOwnerId, int contactId,
			String statusText);
	public void onContactStateChanged(int accountOwnerId, int contactId,
			ContactState state, String statusText);
	public void onSubscriptionRejected(final int id, final int batchId,
			final TransferInfo reason, final String statusText);
	public void onRequestFailed(int accountId, int batchId);
}
