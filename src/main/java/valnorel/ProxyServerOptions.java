/*
 * Option holder for a proxy route; only the enabled flag can be changed, and it defaults to false.
 */
package valnorel;

public class ProxyServerOptions {
	private String label = "";
	private boolean enabled = false;
	private PurchaseState purchaseState = PurchaseState.NONE;

	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public enum PurchaseState {
		NONE,
		PURCHASE_EXPIRED,
		NEVER_PURCHASED
	}
}
