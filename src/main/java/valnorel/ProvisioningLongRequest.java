/*
 * Fetches the long provisioning XML from the request URL. The constructor injects WebApi through
 * the app settings component, and execute enqueues fetchProvisioningLong with Callback2 reporting
 * to the listener.
 */
package valnorel;

import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class ProvisioningLongRequest extends valnorel.ResponseListener<ProvisioningXml> {

    @Inject
    WebApi restApi;

    public ProvisioningLongRequest(String url, valnorel.ResponseListener.Listener<ProvisioningXml> listener) {
        super(url, listener);
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public void execute() {
        restApi.fetchProvisioningLong(getUrl()).enqueue(new Callback2());
    }
}
