package valnorel;

import android.app.Dialog;

import com.valnorel.android.phone.ValnorelApp;

public class AppDialog extends Dialog {
    /**
     * Read by the AppDialog$1 and $2 click handlers. When true, they exit the app after
     * dismissing.
     */
    boolean shouldRefresh;
    ValnorelApp app;

    protected AppDialog() {
        super(null);
    }
}
