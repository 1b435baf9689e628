package valnorel;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * What is known about the caller of one call: first what the call itself says, then, once
 * queryComplete is set, what the contacts provider added.
 */
public class ContactRequest {
    public String number;
    /** Contact name, or the caller's display name until the lookup finds a contact. */
    public String name;
    /** Phone number label of a matched contact, with labelType the Phone.TYPE_* value. */
    public String label;
    public int labelType;
    public long contactId;
    public String lookupKey;
    public Uri photoUri;
    /** Set instead of photoUri when the photo is a fixed resource. */
    public int photoResId;
    /** When set, photoDrawable (or the placeholder when it is null) is the photo. */
    public boolean usePhotoDrawable;
    public Drawable photoDrawable;
    /** The contact's own ringtone, null when it has none. */
    public Uri customRingtone;
    public boolean queryComplete;
}
