/*
 * Checks subscription status with the OEM server, sending only the common OemRequest fields:
 * package name, account names and nonce.
 */
package valnorel;

import java.util.Map;

public final class SubscriptionCheckRequest extends OemRequest {
    public SubscriptionCheckRequest(Listener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/check_subscription.php";
    }

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        return params;
    }
}
