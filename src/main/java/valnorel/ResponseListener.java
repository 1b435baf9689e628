/*
 * Base class for asynchronous requests that report to a Listener. verifyCertificate checks the
 * URL's host against stored certificate records, then runs the subclass's execute unless a record
 * rejects the request. execute enqueues a call with a Callback2, which turns the response into
 * onResponse or onError.
 */
package valnorel;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.net.URISyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseListener<T> {

    public interface Listener<T> {
        void onResponse(T t);

        void onError(ResponseListener request, String error);
    }

    private final String url;
    protected final Listener<T> listener;

    ResponseListener(String url, valnorel.ResponseListener.Listener<T> listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A stored entry rejects the request when its domain name contains the host and it is not
     * accepted. execute runs in finally, so it still runs after a URI syntax error.
     */
    public void verifyCertificate() {
        boolean rejected = false;
        try {
            String host = UriHosts.hostOf(getUrl());
            for (SslCertData data : ValnorelDatabase.getInstance().getAllSslCertData()) {
                if (data.getDomainName().contains(host) && !data.getAccepted()) {
                    listener.onError(this, ValnorelApp.getContext().getString(R.string.certificate_is_not_trusted));
                    rejected = true;
                    break;
                }
            }
        } catch (URISyntaxException e) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("SSLRequest", "URI syntax error: " + e.getMessage());
            }
        } finally {
            if (!rejected) {
                execute();
            }
        }
    }

    public abstract void execute();

    public class Callback2 implements Callback<T> {

        protected Callback2() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                // Provisioning errors end here without calling the listener at all.
                if (ProvisioningErrorChecker.isProvisioningError(response)) {
                    return;
                }
                T data = response.body();
                if (data != null) {
                    listener.onResponse(data);
                } else {
                    // A successful response with no body is reported as an error built from its
                    // code and reason, such as "204 No Content".
                    listener.onError(valnorel.ResponseListener.this, response.code() + " " + response.message());
                }
            } else {
                listener.onError(valnorel.ResponseListener.this, response.code() + " " + response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Network or conversion failures pass only the throwable's message, which may be null.
            listener.onError(valnorel.ResponseListener.this, t.getMessage());
        }
    }
}
