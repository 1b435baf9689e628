/*
 * Sends and listens for one app-local broadcast action that signals a product status change.
 * broadcastUpdate posts it through LocalBroadcastManager. register creates a receiver for the same
 * action string, and that receiver forwards each delivery to an UpdateListener. The listener is
 * held only through a WeakReference, so the receiver does not keep it alive. Callers keep the
 * returned receiver and pass it to unregisterReceiver when they are done.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;

import java.lang.ref.WeakReference;

public class ProductUpdateReceiver extends BroadcastReceiver {
    private WeakReference<ProductUpdateReceiver.UpdateListener> listenerRef;

    public ProductUpdateReceiver(ProductUpdateReceiver.UpdateListener updateListener) {
        listenerRef = new WeakReference<>(updateListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listenerRef.get() != null) {
            listenerRef.get().onUpdated();
        }
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // A null receiver, as when register was never called, is ignored.
        if (broadcastReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(ValnorelApp.getContext()).
                unregisterReceiver(broadcastReceiver);
    }

    public static BroadcastReceiver register(
            Context context,
            UpdateListener updateListener) {
        ProductUpdateReceiver updateReceiver = new ProductUpdateReceiver(updateListener);

        // This must match the action string built in broadcastUpdate, or the receiver never fires.
        IntentFilter intentFilter = new IntentFilter("com.valnorel.android.billing." +
                "v3.product.ProductUpdatedReceiver");

        LocalBroadcastManager.getInstance(context).
                registerReceiver(updateReceiver, intentFilter);
        return updateReceiver;
    }

    public static void broadcastUpdate() {
        LocalBroadcastManager.getInstance(ValnorelApp.getContext()).
                sendBroadcast(new Intent("com.valnorel.android.billing.v3.product." +
                        "ProductUpdatedReceiver"));
    }

    /**
     * Listener notified when a product update is broadcast.
     */
    public interface UpdateListener {
        void onUpdated();
    }
}
