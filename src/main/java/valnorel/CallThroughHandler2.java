/*
 * Requests a call-through dial number from a web endpoint. sendRequest posts the account username
 * and host, the credentials' pin and mobile number, and the device key to a URL read from
 * configuration, and the asynchronous Retrofit callback answers through CallThroughListener. A
 * body containing an <error> tag yields onError with the text after that tag, and any other body
 * yields onNumber with the text inside the number_to_dial tags. A failed call, a non-2xx status or
 * an empty body yields onUnavailable. restApi must already be filled by the injection in the
 * constructor when sendRequest runs.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallThroughHandler2 {
    @Inject
    WebApi restApi;

    private AccountBase account;
    private String deviceKey;
    private CallThroughTable credentials;
    private CallThroughListener listener;

    public CallThroughHandler2(AccountBase account, String deviceKey, CallThroughTable credentials, CallThroughListener listener) {
        this.account = account;
        this.deviceKey = deviceKey;
        this.credentials = credentials;
        this.listener = listener;
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    public void sendRequest() {
        restApi.postUrl(
                getUrl(),
                buildParams()
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (SipStatus.isSipAvailable())
                    DebugLog.log("CallThroughHandler", "response: " + response);
                if (response.isSuccessful()) {
                    String responseXml = response.body();
                    if (responseXml != null)
                        handleResponse(responseXml);
                    else
                        listener.onUnavailable();
                } else
                    listener.onUnavailable();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (SipStatus.isSipAvailable())
                    DebugLog.log("CallThroughHandler","onFailure " + t.getMessage());
                listener.onUnavailable();
            }
        });
    }

    private void handleResponse(String responseXml) {
        if (responseXml == null) {
            listener.onUnavailable();
            return;
        }

        if (responseXml.contains("<error>")) {
            listener.onError(extractError(responseXml));
        } else
            listener.onNumber(extractDialNumber(responseXml));
    }

    private String extractDialNumber(String source) {
        // Adding 16, the length of the opening number_to_dial tag, moves the index to the number's
        // first character, so "<r><number_to_dial>123</number_to_dial></r>" returns "123".
        int index = source.indexOf("<number_to_dial>") + 16;
        return source.substring(index, source.indexOf("</number_to_dial>", index));
    }

    private String extractError(String source) {
        // Adding 7, the length of "<error>", skips the tag, and the message runs up to the next
        // "<", so "<error>Bad PIN</error>" yields "Bad PIN".
        int index = source.indexOf("<error>") + 7;
        return source.substring(index, source.indexOf("<", index));
    }

    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();

        params.put("u", account.getUsername());
        params.put("pin", credentials.getPin());
        params.put("mnumber", credentials.getMobileNumber());
        params.put("d", deviceKey);
        params.put("h", account.getHost());
        return params;
    }

    private String getUrl() {
        return ConfigProvider.getConfigStore().getString(1410);
    }

    public interface CallThroughListener {

        void onNumber(String number);

        void onUnavailable();

        void onError(String message);

    }
}
