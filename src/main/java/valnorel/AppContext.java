package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * The running application, set by ValnorelApp.onCreate before anything else uses it.
 */
public final class AppContext {
    public static ValnorelApp app;

    private AppContext() {
    }
}
