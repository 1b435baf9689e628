/*
 * Fetches rate XML from the request URL. The constructor injects WebApi through the app settings
 * component, and execute enqueues fetchRate with Callback2 reporting to the listener.
 */
package valnorel;

import com.valnorel.android.accounts.RateXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class RateRequest extends valnorel.ResponseListener<RateXml> {

    @Inject
    WebApi restApi;

    public RateRequest(String url, valnorel.ResponseListener.Listener<RateXml> listener) {
        super(url, listener);
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public void execute() {
        restApi.fetchRate(getUrl()).enqueue(new Callback2());
    }
}
