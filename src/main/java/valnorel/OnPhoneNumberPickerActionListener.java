package valnorel;

import android.net.Uri;

/**
 * Actions chosen in a contact list: pick one number of a contact, or call a typed number.
 */
public interface OnPhoneNumberPickerActionListener {
    /**
     * A contact was chosen; one of its numbers is to be picked and called.
     */
    void onPickPhoneNumberAction(Uri contactUri);

    void onCallNumberDirectly(String number);
}
