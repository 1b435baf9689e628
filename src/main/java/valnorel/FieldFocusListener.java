package valnorel;

/**
 * Told when a login field dialog (empty username, empty password) is confirmed or dismissed, so
 * the page can continue or put the focus back on the field. tag names the dialog.
 */
public interface FieldFocusListener {

    void onDialogConfirmed(String tag);

    void onDialogDismissed(String tag);
}
