package valnorel;

import android.app.Activity;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Enables the network callback feature on API 21 and above.
 */
class Api21FeatureTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) {
        ValnorelApp app = ValnorelApp.getInstance();
        // Below API 21 the flag is left as it was, not set to false.
        if (Build.VERSION.SDK_INT >= 21) {
            app.setNetworkCallbackEnabled(true);
        }
    }
}
