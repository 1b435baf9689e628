/*
 * Fetches provisioning XML from the request URL. The constructor injects WebApi through the app
 * settings component, and execute enqueues fetchProvisioning, whose Callback2 forwards the result
 * or error to the listener.
 */
package valnorel;

import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

public class ProvisioningRequest extends valnorel.ResponseListener<ProvisioningXml> {

    @Inject
    WebApi restApi;

    public ProvisioningRequest(String url, valnorel.ResponseListener.Listener<ProvisioningXml> listener) {
        super(url, listener);
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public void execute() {
        restApi.fetchProvisioning(getUrl()).enqueue(new Callback2());
    }
}
