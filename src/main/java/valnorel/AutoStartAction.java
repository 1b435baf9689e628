package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public class AutoStartAction implements ConfigListener2 {

    @Override
    public void onConfigure(ConfigStore2 store, Context ctx) {
        AutoStartSetting asm = new AutoStartSetting();

        // Only marks the app running (the database's running flag); a disabled setting leaves it
        // untouched.
        if (asm.isEnabled()) {
            ValnorelApp.getInstance().setServiceRunning(true);
        }
    }
}
