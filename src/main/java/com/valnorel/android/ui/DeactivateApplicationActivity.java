/*
 * Screen shown when prepaid licenses are used up: on creation it unregisters the current account
 * from the native engine, and it exits the app when its button is pressed, back is pressed or it
 * is destroyed. The static deactivated flag stops launchDeactivationScreen from starting a second
 * copy while one is open, and each exit path resets it.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.AccountUser;
import valnorel.Account2;
import valnorel.ActionHolder;
import valnorel.ConfigProvider;
import valnorel.ConfigStore2;
import valnorel.PhoneUtils;

public class DeactivateApplicationActivity extends Activity {

    private ValnorelApp app = ValnorelApp.getInstance();
    private ConfigStore2 stringProvider = ConfigProvider.getConfigStore();

    /**
     * Process-wide flag, set when the screen is launched and cleared on every exit path.
     */
    private static boolean deactivated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deactivate_application_activity_layout);

        ((TextView)findViewById(R.id.deactivation_msg))
                .setText(getString(R.string.depleted_prepaid_licenses, stringProvider.getString(1006)));

        // Each link of the chain is checked for null, so with no current account nothing is
        // unregistered.
        ActionHolder action = app.accountSettings.getCurrent();
        if (action != null) {
            AccountUser accountSession = action.getHandler();

            if (accountSession != null) {
                Account2 account = (Account2) accountSession.getAccount();

                if (account != null) {
                    app.nativeEngine.unregisterAccount(account, true, false, false);
                }
            }
        }

        ((Button)findViewById(R.id.deactivation_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.exitApp();
                deactivated = false;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exiting here too covers the screen closing without the button or the back key.
        PhoneUtils.exitApp();
        deactivated = false;
    }

    @Override
    public void onBackPressed() {
        PhoneUtils.exitApp();
        deactivated = false;
        finish();
    }

    public static boolean isDeactivated() {
        return deactivated;
    }

    public static void setDeactivated(boolean deactivated) {
        DeactivateApplicationActivity.deactivated = deactivated;
    }

    public static void launchDeactivationScreen(Context context) {
        if (!isDeactivated()) {
            Intent startIntent = new Intent(context, DeactivateApplicationActivity.class);
            // NEW_TASK lets the screen start from a context that is not an activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
            // Set after startActivity, so repeated calls before the screen closes start nothing.
            setDeactivated(true);

        }
    }
}
