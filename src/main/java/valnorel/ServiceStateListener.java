package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public class ServiceStateListener implements ConfigListener2 {

    @Override
    public void onConfigure(ConfigStore2 config, Context context) {
        EnabledCheck check = new EnabledCheck();

        // Only ever passes true; when the check fails, the running flag is left untouched.
        if (check.isEnabled()) {
            ValnorelApp.getInstance().setServiceRunning(true);
        }
    }
}
