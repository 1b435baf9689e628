/*
 * Once configuration is applied, initializes app services with the store and context, sets up the
 * phone service, starts services, then broadcasts a request for activities to recreate themselves.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

public class ActivityRecreateAction implements ConfigListener2 {

    @Override
    public void onConfigure(ConfigStore2 store, Context ctx) {
        AppServices.getInstance().init(ctx, store);
        ValnorelApp.getInstance().initPhoneService();
        ValnorelApp.getInstance().startServices();

        // The broadcast goes last, so a recreated activity finds services already started.
        sendRecreateBroadcast(ctx);
    }

    private void sendRecreateBroadcast(Context ctx) {
        Intent recreate = new Intent("com.valnorel.android.config.loaderlisteners.ACTION_RECREATE_ACTIVITY");
        ctx.sendBroadcast(recreate);
    }
}
