/*
 * Asks the purchase service for a developer payload and passes the payload string to the caller's
 * callback. An HTTP error response and a failed attempt both report "Connection error". The app's
 * injector sets restApi inside the constructor.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class FetchTokenRequest extends PurchaseTask {
    @Inject
    PurchaseService restApi;

    public FetchTokenRequest() {
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public void execute(final Callback2 callback) {
        // The call is queued asynchronously, so execute returns at once and the callback runs
        // later from RetryCallback.
        Call<DeveloperPayload> payloadCall = restApi.getDeveloperPayload();
        payloadCall.enqueue(new RetryCallback<DeveloperPayload>(30, 60000) {
            @Override
            public void onResponse(Call<DeveloperPayload> call, Response<DeveloperPayload> response) {
                if (response.isSuccessful()) {
                    DeveloperPayload data = response.body();
                    if (data != null) {
                        String payload = data.getPayload();
                        callback.onSuccess(payload);
                    }
                } else {
                    callback.onError("Connection error");
                }
            }

            @Override
            public void onAttemptFailed(Call<DeveloperPayload> call, Throwable t) {
                callback.onError("Connection error");
            }
        });

    }
}
