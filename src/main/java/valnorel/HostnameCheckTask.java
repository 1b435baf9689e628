/*
 * Checks off the main thread whether the first given hostname is a private address, using a
 * PrivateIpValidator built on the app's push client. The Boolean result is then handed on the main
 * thread to a weakly held ResolveCallback, unless the task was cancelled first.
 */
package valnorel;

import android.os.AsyncTask;

import com.valnorel.android.phone.ValnorelApp;

import java.lang.ref.WeakReference;

public class HostnameCheckTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Held weakly so a pending task does not keep the listener alive; if the listener has been
     * collected, the result is dropped.
     */
    private WeakReference<ResolveCallback> listenerRef;

    public HostnameCheckTask(final ResolveCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        return resolveDomain(params);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        deliverResult(result);
    }

    protected Boolean resolveDomain(final String... hostnames) {
        final PrivateIpValidator ipValidator =
            new PrivateIpValidator(ValnorelApp.getInstance().getPushManager().getPushClient());
        // Only the first argument is checked, so execute must be given at least one hostname or
        // this line throws.
        return ipValidator.isPrivateAddress(hostnames[0]);
    }

    protected void deliverResult(final Boolean result) {
        if (isCancelled()) {
            return;
        }

        if (listenerRef.get() != null) {
            listenerRef.get().onResolveResult(result);
        }
    }

    public interface ResolveCallback {

        /**
         * Used to notify when the check completes.
         *
         * @param result of the check
         */
        void onResolveResult(boolean result);
    }
}
