package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public class AutoStartAction implements ConfigListener2 {

    @Override
    public void onConfigure(ConfigStore2 store, Context ctx) {
        AutoStartSetting asm = new AutoStartSetting();

        // Only switches the SIP helper on; a disabled setting leaves its current state untouched.
        if (asm.isEnabled()) {
            ValnorelApp.getInstance().sipHelper.setEnabled(true);
        }
    }
}
