/*
 * Deferred work to be run against an Activity, such as SslErrorAction or
 * RemoveProvisioningFragmentAction.
 */
package valnorel;

import android.app.Activity;

interface ActivityAction {
    void execute(Activity activity);
}
