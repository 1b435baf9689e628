package valnorel;

import android.content.Context;

/**
 * Tells the contact search that a contact's call count changed, so its results are ordered anew.
 */
public final class CallLogNotifier {

    private CallLogNotifier() {
    }

    public static void refresh(Context context) {
        context.getContentResolver().notifyChange(ContactSearcher.CONTENT_URI, null);
    }
}
