package valnorel;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * Intents of the device contacts app, and debug output of intents.
 */
public final class ContactsHelper {

    private ContactsHelper() {
    }

    /**
     * Opens the contacts app's editor for a new contact.
     */
    public static Intent getNewContactIntent() {
        return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
    }

    /**
     * Writes the action, data and extras of the intent to the debug log; a null intent is logged
     * as such.
     */
    public static void logIntent(Intent intent) {
        if (intent == null) {
            DebugLog.log("ContactsHelper", "intent: null");
            return;
        }
        StringBuilder text = new StringBuilder("intent: action=").append(intent.getAction())
                .append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        DebugLog.log("ContactsHelper", text.toString());
    }
}
