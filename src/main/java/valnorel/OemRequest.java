/*
 * Base class for form POST requests to an OEM server whose replies are checked against a locally
 * generated nonce. The constructor injects the PurchaseService through the app's injector. send
 * builds the fields (package name, joined Google account names, a fresh nonce, then the subclass
 * fields), posts them and parses the JSON reply. A reply counts only if NonceManager knows its
 * nonce, and that nonce is removed at once. The reply code then chooses the listener callback,
 * while transport errors, HTTP failures, JSON errors and unknown nonces all report failure.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OemRequest {
    @Inject
    PurchaseService restApi;

    /**
     * At most one callback fires per send. A successful reply with a null body, or a code other
     * than the three known ones, fires none.
     */
    public interface Listener {
        void onValid(JSONObject response);
        void onFailed();
        void onNotValid();
    }

    private final Listener listener;

    OemRequest(final Listener listener) {
        this.listener = listener;
        // Injection has to happen here, before send, or restApi stays null when send uses it.
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    protected abstract String getUrl();

    protected abstract Map<String, String> addRequestParams(Map<String, String> params);

    private long newNonce() {
        return NonceManager.generateNonce();
    }

    public void send() {
        // enqueue runs the call asynchronously, so send returns at once and the result arrives
        // only through the Callback.
        restApi.postForm(getUrl(), buildParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,
                                   Response<String> response) {

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("OemRequest", getUrl());
                    DebugLog.log("OemRequest", response.toString());
                }

                if (response.isSuccessful()) {
                    String body = response.body();
                    if (body != null) {
                        handleResponse(body);
                    } else {
                        if (SipStatus.isSipAvailable()) {
                            DebugLog.log("OemRequest", "Oem request response body is null");
                        }
                    }
                } else {
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("OemRequest", "Oem request response not successful");
                    }
                    notifyFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("OemRequest", getUrl());
                    DebugLog.log("OemRequest", "onFailure " + t.getMessage());
                }
                notifyFailed();
            }
        });
    }

    private String joinAccounts() {
        String accountsString = "";
        final Context context = ValnorelApp.getInstance().getApplicationContext();
        String[] accounts = DeviceUtils.getGoogleAccountNames(context);

        // With no accounts, the accounts field is sent as an empty string rather than left out.
        if (accounts.length > 0) {
            String joined = StringUtils.join(accounts, ",");
            if (joined != null) accountsString = joined;
        }

        return accountsString;
    }

    protected Map<String, String> buildParams() {
        final Context context = ValnorelApp.getInstance().getApplicationContext();

        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("accounts", joinAccounts());
        // Each request carries a fresh nonce, which handleResponse later expects to find echoed in
        // the reply.
        params.put("nonce", String.valueOf(newNonce()));
        // Subclass fields are added after the base fields, so a subclass key with the same name
        // replaces the base value.
        params.putAll(addRequestParams(params));
        return params;
    }

    private void handleResponse(String responseString) {
        try {
            JSONObject responseJson = new JSONObject(responseString);

            if (SipStatus.isSipAvailable()) {
                DebugLog.log("OemRequest", "handleResponse: " + responseJson.toString());
            }

            // A missing nonce key makes getString throw JSONException, which ends in onFailed.
            String nonceString = responseJson.getString("nonce");
            long responseNonce = Long.parseLong(nonceString);

            if (NonceManager.isNonceKnown(responseNonce)) {
                // The nonce is removed before dispatch, so a second reply carrying the same nonce
                // falls to the else branch and fails.
                NonceManager.removeNonce(responseNonce);

                final String code = responseJson.getString("code");
                switch (code) {
                    case "valid":
                        notifyValid(responseJson);
                        break;
                    case "failed":
                        notifyFailed();
                        break;
                    case "not_valid":
                        notifyNotValid();
                        break;
                    // An unrecognised code is ignored and no listener callback fires.
                    default:
                        break;
                }
            } else {
                notifyFailed();
            }
        } catch (JSONException e) {
            notifyFailed();
        }
    }

    /**
     * A null listener is allowed; in that case every notify method does nothing.
     */
    private void notifyNotValid() {
        if (listener != null) listener.onNotValid();
    }

    private void notifyValid(JSONObject responseJson) {
        if (listener != null) listener.onValid(responseJson);
    }

    private void notifyFailed() {
        if (listener != null) listener.onFailed();
    }
}
