package valnorel;

/**
 * Callback side of ContactQuery.
 */
public final class ContactLookup {

    private ContactLookup() {
    }

    /**
     * Receives the finished lookup on the main thread; cookie is the call it was started for.
     */
    public interface LookupCallback {
        void onQueryComplete(int token, Object cookie, ContactRequest request);
    }
}
