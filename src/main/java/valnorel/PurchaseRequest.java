/*
 * Base for purchase state change requests. execute asks the subclass for its Retrofit call and
 * queues it. On reply, it checks that the echoed nonce was issued by NonceManager before passing
 * the server's message on. Subclasses supply getExtraParams and createCall, and both subclasses
 * here build their call from buildParams. The messages "OK" and "lock" reach onSuccess. Any other
 * message, an HTTP error or a failed attempt reaches onError.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Abstract class for all purchase-related requests
 */
public abstract class PurchaseRequest extends PurchaseTask {
    protected PurchaseInfo purchaseData;

    public PurchaseRequest(PurchaseInfo purchaseData) {
        this.purchaseData = purchaseData;
    }

    @Override
    public void execute(final Callback2 callback) {
        // This map is used only for the debug log below. The map sent to the server comes from
        // createCall.
        Map<String, String> params = buildParams();
        if (SipStatus.isSipAvailable()) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                DebugLog.log("OemPurchase", "request: " + e.getKey() + "=>" + e.getValue());
            }
        }
        Call<PurchaseResponse> callStateChanged = createCall();
        callStateChanged.enqueue(new RetryCallback<PurchaseResponse>(30, 60000) {

            @Override
            public void onResponse(Call<PurchaseResponse> call, Response<PurchaseResponse> response) {
                if (response.isSuccessful()) {
                    PurchaseResponse data = response.body();
                    if (data != null) {
                        handleResponse(data, callback);
                    }
                } else {
                    callback.onError("Connection error");
                }
            }

            @Override
            public void onAttemptFailed(Call<PurchaseResponse> call, Throwable t) {
                    callback.onError("Connection error");
                }
        });
    }


    private void handleResponse(PurchaseResponse data, Callback2 callback) {
        String nonce = data.getNonce();
        // The nonce must parse as a long and be known to NonceManager. It is removed after a
        // match, so a second identical response gets "Wrong nonce".
        long longNonce = Long.valueOf(nonce);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("OemPurchase", "onResponse: nonce" + nonce);
        }
        if (NonceManager.isNonceKnown(longNonce)) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("OemPurchase", "onResponse: known");
            }
            String message = data.getMessage();
            // For example, "lock" leads to onSuccess("lock"), while any other text such as
            // "invalid" leads to onError("invalid").
            if (message.equals("OK") || message.equals("lock")) {
                callback.onSuccess(message);
            } else {
                callback.onError(message);
            }
            NonceManager.removeNonce(longNonce);
        } else {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("OemPurchase", "onResponse: not known");
            }
            callback.onError("Wrong nonce");
        }
    }

    /**
     * Returns the Retrofit call for the subclass's endpoint. execute calls it once per run.
     */
    protected abstract Call<PurchaseResponse> createCall();

    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("google_account", DeviceInfo.getGoogleAccount());
        params.put("device_id_new", DeviceInfo.getDeviceId());
        params.put("manufacturer", DeviceInfo.getManufacturer());
        params.put("model", DeviceInfo.getModel());
        params.put("version_name", DeviceInfo.getVersionName());
        params.put("version_code", DeviceInfo.getVersionCode());
        params.put("v3", "true");
        params.put("nonce", DeviceInfo.getNonce());

        // putAll runs last, so an extra that reuses a shared key such as nonce replaces the shared
        // value.
        params.putAll(getExtraParams());

        return params;
    }

    /**
     * Keys specific to the subclass that are merged into the buildParams result.
     */
    public abstract Map<String, String> getExtraParams();
}
