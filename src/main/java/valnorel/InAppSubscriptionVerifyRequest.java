/*
 * Verifies one store subscription purchase with the OEM server. It adds the purchase's SKU and
 * token, the package name, and the device maker and model to the common OemRequest form fields.
 */
package valnorel;

import android.content.Context;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

public final class InAppSubscriptionVerifyRequest extends OemRequest {
    private final PurchaseInfo purchase;

    public InAppSubscriptionVerifyRequest(PurchaseInfo purchase, Listener listener) {
        super(listener);
        this.purchase = purchase;
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/in_app_subscription_verify.php";
    }

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        // The map passed in already holds the base fields from buildParams. Entries are added to
        // that same map, and the map is returned.
        final Context context = ValnorelApp.getInstance().getApplicationContext();

        params.put("subscription_id", purchase.getSku());
        params.put("token", purchase.getPurchaseToken());
        params.put("package_name", context.getPackageName());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        return params;
    }
}
