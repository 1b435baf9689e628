/*
 * Fetches the products the user owns from the purchase service and accepts the reply only if it
 * echoes a nonce NonceManager still knows. It then unlocks each product and stores two flags and a
 * pipe-joined SKU list in the app preferences. The static readers isChecked, isOwnedV2 and
 * getOwnedProducts later read those stored values without any network call. They therefore reflect
 * only the last accepted response. The request parameters are built in this class.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Request for the list of owned product purchased by the user.
 */
public class OwnedProductsRequest extends PurchaseTask {
    @Inject
    PurchaseService restApi;

    public OwnedProductsRequest() {
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public void execute(final Callback2 callback) {
        // A new nonce goes into these params on every execute, and the reply must echo that nonce.
        Map<String, String> params = buildParams();
        Call<OwnedProductsResponse> request = restApi.verifyPurchase(params);
        request.enqueue(new RetryCallback<OwnedProductsResponse>(30, 60000) {
            @Override
            public void onResponse(Call<OwnedProductsResponse> call, Response<OwnedProductsResponse> response) {
                if (response.isSuccessful()) {
                    OwnedProductsResponse data = response.body();
                    if (data != null) {
                        handleResponse(data, callback);
                    }
                } else {
                    callback.onError("Connection error");
                }
            }

            @Override
            public void onAttemptFailed(Call<OwnedProductsResponse> call, Throwable t) {
                    callback.onError("Connection error");
                }
        });
    }

    private void handleResponse(OwnedProductsResponse data, Callback2 callback) {
        // The echoed nonce must parse as a long. After a match it is removed from NonceManager, so
        // the same response cannot be accepted twice.
        long nonce = Long.valueOf(data.getNonce());
        if (NonceManager.isNonceKnown(nonce)) {
            // Products are unlocked and the SKU list saved before onSuccess. The checked and owned
            // flags are written after onSuccess returns, so a callback that reads isChecked right
            // away still sees the earlier value.
            unlockProducts(data.getProducts());
            saveProductList(data.getProducts());
            callback.onSuccess("OK");
            setCheckedV2Flag();
            // The checked flag is set even for an empty or missing list. The owned flag is set
            // only when at least one product came back.
            if (data.getProducts() != null && data.getProducts().size() > 0) {
                setOwnedV2Flag();
            }
            NonceManager.removeNonce(nonce);
        } else {
            // An unknown nonce leaves the stored flags, the SKU list and NonceManager's nonces
            // unchanged.
            callback.onError("Wrong nonce");
        }
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        // google_account is the comma-joined list of account names from DeviceInfo.
        params.put("google_account", DeviceInfo.getGoogleAccount());
        params.put("device_id_new", DeviceInfo.getDeviceId());
        params.put("manufacturer", DeviceInfo.getManufacturer());
        params.put("model", DeviceInfo.getModel());
        params.put("version_name", DeviceInfo.getVersionName());
        params.put("version_code", DeviceInfo.getVersionCode());
        params.put("v3", "true");
        params.put("nonce", DeviceInfo.getNonce());
        params.put("package_name", DeviceInfo.getPackageName());
        params.put("owned_v2_products", "true");
        return params;
    }

    private void unlockProducts(List<V2Product> products) {
        if (products == null)
            return;
        for (V2Product p : products) {
            // A SKU that ProductFactory rejects with IllegalArgumentException is logged and
            // skipped, so the remaining products still unlock.
            try {
                Product product = ProductFactory.fromSku(p.getSku());
                product.getStatus().unlock();

            } catch (IllegalArgumentException e) {
                DebugLog.log("OemV2OwnedProducts", e.getMessage());
            }
        }
    }

    /**
     * Stores SKUs joined by a pipe under "v2pl", so SKUs A, B and C give "A|B|C". A null or empty
     * list keeps the previously stored value.
     */
    private void saveProductList(List<V2Product> products) {
        if (products == null)
            return;
        if (products.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (V2Product p : products) {
            builder.append(p.getSku());
            // The index i keeps a separator from being added after the last SKU.
            if (i != products.size() - 1) {
                builder.append("|");
            }
            i++;
        }

        // This can be empty only for a single product with an empty SKU, because two or more
        // products always add a pipe.
        if (builder.length() == 0) {
            return;
        }

        try {
            // If the preference wrapper throws CryptoException, the error is logged and the list
            // is not stored.
            StringPreference productListPreference = new StringPreference(ValnorelApp.getInstance().getPreferences(), "v2pl");
            productListPreference.setValue(builder.toString());
        } catch (CryptoException e) {
            DebugLog.log("OemV2OwnedProducts", e.getMessage());
        }
    }

    private void setOwnedV2Flag() {
        try {
            // "ov2" lives in the same preferences as "v2pl". A write failure is only logged.
            BooleanSharedPreference ownedV2Preference = new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(), "ov2");
            ownedV2Preference.setValue(true);
        } catch (CryptoException e) {
            DebugLog.log("OemV2OwnedProducts", e.getMessage());
        }
    }

    private void setCheckedV2Flag() {
        try {
            // "iscv2" records that an accepted owned-products response arrived, whether or not it
            // listed any products. A write failure is only logged.
            BooleanSharedPreference ownedV2Preference = new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(), "iscv2");
            ownedV2Preference.setValue(true);
        } catch (CryptoException e) {
            DebugLog.log("OemV2OwnedProducts", e.getMessage());
        }
    }

    public static boolean isChecked() {
        boolean value = false;
        try {
            BooleanSharedPreference ownedV2Preference = new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(), "iscv2");
            // Returns false when the flag is unset or when reading it throws CryptoException.
            value = (boolean) ownedV2Preference.getValue(false);
        } catch (CryptoException e) {
            // falls back to false
        }
        return value;
    }

    public static boolean isOwnedV2() {
        boolean value = false;
        try {
            BooleanSharedPreference ownedV2Preference = new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(), "ov2");
            // Returns false when the flag is unset or unreadable, and true only after a response
            // that listed at least one product.
            value = (boolean) ownedV2Preference.getValue(false);
        } catch (CryptoException e) {
            // falls back to false
        }
        return value;
    }

    /**
     * Rebuilds products from "v2pl". StringTokenizer skips empty tokens, so "" gives an empty
     * list. Only CryptoException is caught; an IllegalArgumentException from
     * ProductFactory propagates to the caller.
     */
    public static List<Product> getOwnedProducts() {
        List<Product> products = new ArrayList<>();
        try {
            StringPreference productListPreference = new StringPreference(ValnorelApp.getInstance().getPreferences(), "v2pl");
            String plistStr = (String) productListPreference.getValue("");
            StringTokenizer tokenizer = new StringTokenizer(plistStr, "|");
            while (tokenizer.hasMoreTokens()) {
                // Each token becomes one Product, in stored order, so "A|B" gives products for A
                // and then B.
                products.add(ProductFactory.fromSku(tokenizer.nextToken()));
            }

        } catch (CryptoException e) {
            DebugLog.log("OemV2OwnedProducts", e.getMessage());
        }
        return products;
    }
}
