/*
 * Fetches balance XML from the request URL. The constructor injects WebApi through the app
 * settings component, and execute enqueues the call with Callback2 reporting to the listener.
 */
package valnorel;

import com.valnorel.android.accounts.BalanceXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class BalanceRequest extends valnorel.ResponseListener<BalanceXml> {

    @Inject
    WebApi restApi;

    public BalanceRequest(String url, valnorel.ResponseListener.Listener<BalanceXml> listener) {
        super(url, listener);
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public void execute() {
        restApi.fetchBalance(getUrl()).enqueue(new Callback2());
    }
}
