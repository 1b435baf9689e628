/*
 * Caches the contacts sort order and display order, which are stored as string preferences and
 * parsed to int, with defaults taken from the config store. The value -1 marks a cache as
 * unloaded, and each getter fills its cache lazily on first use. setChangeCallback resets both
 * caches and starts listening to preference changes; clearChangeCallback stops listening. Each
 * change is reposted to a Handler, so the reload and the callback run on the thread that built the
 * watcher.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

final class ContactsPrefsWatcher
        implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    private int displayOrderCache;
    private ChangeCallback changeCallback;
    private int sortOrderCache;
    private Handler handler;
    private final String sortOrderKey;
    private final String displayOrderKey;
    private final SharedPreferences prefs;

    public interface ChangeCallback {
        void onChange();
    }

    {
        displayOrderCache = -1;
        changeCallback = null;
        sortOrderCache = -1;
        // A no-argument Handler binds to the constructing thread's Looper, so the watcher must be
        // created on a thread that has one.
        handler = new Handler();
        // Instance initializers run before the constructor body, so prefs and the caches are ready
        // before the keys are resolved.
        prefs = ValnorelApp.getInstance().getPreferences();
    }

    public ContactsPrefsWatcher(Context context) {
        sortOrderKey = context.getString(R.string.pref_key_contacts_sort_order);
        displayOrderKey = context.getString(R.string.pref_key_contacts_display_order);
    }

    public int getSortOrder() {
        if (sortOrderCache == -1) {
            sortOrderCache = loadSortOrder();
        }

        return sortOrderCache;
    }

    public int getDisplayOrder() {
        if (displayOrderCache == -1) {
            displayOrderCache = loadDisplayOrder();
        }

        return displayOrderCache;
    }

    public void setChangeCallback(ChangeCallback changeCallback) {
        // The listener is unregistered before it is registered again below, so swapping callbacks
        // leaves a single registration.
        if (this.changeCallback != null) {
            clearChangeCallback();
        }

        this.changeCallback = changeCallback;
        // The caches are dropped because changes made while nothing was listening were never seen;
        // the next get reloads them.
        displayOrderCache = -1;
        sortOrderCache = -1;
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void clearChangeCallback() {
        if (changeCallback != null) {
            changeCallback = null;
        }
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Any other key, including null, leaves both caches alone but still invokes the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (displayOrderKey.equals(key)) {
                    displayOrderCache = loadDisplayOrder();
                } else if (sortOrderKey.equals(key)) {
                    sortOrderCache = loadSortOrder();
                }
                // The callback is read when the posted task runs, so clearing it between post and
                // run suppresses the call.
                if (changeCallback != null) {
                    changeCallback.onChange();
                }
            }
        });
    }

    private int loadSortOrder() {
        // The config-store default applies only when the key is absent; a stored value is parsed
        // as is.
        return Integer.parseInt(prefs.getString(sortOrderKey, defaultSortOrder()));
    }

    private String defaultSortOrder() {
        return ConfigProvider.getConfigStore().getString(1201);
    }

    private int loadDisplayOrder() {
        return Integer.parseInt(prefs.getString(displayOrderKey, defaultDisplayOrder()));
    }

    private String defaultDisplayOrder() {
        return ConfigProvider.getConfigStore().getString(1202);
    }
}
