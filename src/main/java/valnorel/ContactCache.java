/*
 * Caches caller details per call id and lets every listener asking about the same call share one
 * contact lookup. loadContact answers from the cache at once, or else records the listener as
 * pending and starts a ContactQuery. The finished query rebuilds the entry and asks
 * ContactImageLoader for the photo. Listeners stay pending until the photo arrives or there is
 * none to fetch. Access goes through the single instance from getInstance.
 */
package valnorel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContactCache implements ContactImageLoader.ImageCallback {
  private final Map<String, ContactEntry> entries = new HashMap<>();
  /**
   * A key here marks a lookup or photo load in progress, so a second loadContact for that id joins
   * it instead of querying again.
   */
  private final Map<String, Set<ContactListener>> pendingListeners = new HashMap<>();
  private static ContactCache instance;
  private final Context context;
  private Drawable placeholderDrawable;

  class ContactLookupCallback implements ContactLookup.LookupCallback {
    private ContactLookupCallback() {
    }

    @Override
    public void onQueryComplete(int callId,Object cookie, ContactRequest request) {
      // The cookie is cast back to the call; passing true lets this completed lookup go on to
      // fetch the photo.
      updateEntry((Call2) cookie, request,true);
    }
  }

  public interface ContactListener {
    void onContactUpdated(String id, ContactEntry entry);
    void onPhotoLoaded(String id, ContactEntry entry);
  }

  public static class ContactEntry {
    public Uri photoUri;
    public Uri thumbnailUri;
    public long contactId;
    public Uri lookupUri;
    public String name;
    public String number;
    public String label;
    public int labelType;
    public Drawable photo;
    public String lookupKey;
  }

  private ContactCache(Context context) {
    this.context = context;
  }

  public void clearCache() {
    this.entries.clear();
    this.pendingListeners.clear();
  }

  public void loadContact(Call2 call, ContactListener listener) {
    String id = call.getId();
    ContactEntry entry = this.entries.get(id);
    Set<ContactListener> listeners = this.pendingListeners.get(id);
    // A cached entry is reported at once; when a lookup is still running the listener is also
    // added below, so it gets the later update and photo too.
    if (entry != null) {
      listener.onContactUpdated(id, entry);
      if (listeners == null) {
        return;
      }
    }
    if (listeners != null) {
      listeners.add(listener);
    } else {
      Set<ContactListener> newListeners = new HashSet<>();
      newListeners.add(listener);
      this.pendingListeners.put(id, newListeners);
      ContactLookupCallback callback = new ContactLookupCallback();
      ContactRequest request = ContactQuery.startQuery(this.context, call,callback);
      // Fills the cache from the request as returned before the query finishes, without a photo
      // fetch, so listeners see a number or name right away.
      updateEntry(call, request,false);
    }
  }

  public Drawable getPlaceholderDrawable() {
    if (this.placeholderDrawable == null) {
      this.placeholderDrawable = ContextCompat.getDrawable(this.context, R.drawable.img_no_image_automirrored);
    }
    return this.placeholderDrawable;
  }

  public ContactEntry getEntry(String id) {
    return this.entries.get(id);
  }

  private void updateEntry(Call2 call, ContactRequest request, boolean loadImage) {
    String id = call.getId();
    ContactEntry entry = entries.get(id);
    // The entry is rebuilt when it is missing, has no name yet, or the query has finished;
    // otherwise the existing entry is kept and sent again.
    if (entry == null || (TextUtils.isEmpty(entry.name) || request.queryComplete)) {
      entry = buildEntry(context, request);
      entries.put(id, entry);
    }
    notifyContactUpdated(id, entry);
    if (!loadImage) {
      return;
    }
    if (entry.photoUri != null) {
      ContactImageLoader.requestImage(0, context, entry.photoUri, this, id);
      return;
    }
    // With no photo uri there is nothing more to wait for, so the pending listeners are released
    // now.
    removePending(id);
  }

  private ContactEntry buildEntry(Context context,ContactRequest request) {
    ContactEntry entry = new ContactEntry();
    fillEntry(context,request, entry);
    Drawable drawable = null;
    // Photo precedence: a resource id, then a supplied drawable (placeholder if null), then the
    // placeholder when there is no uri; only a uri leaves photo null for the loader to fill.
    if (request.photoResId != 0) {
      drawable = ContextCompat.getDrawable(context, request.photoResId);
    } else if (request.usePhotoDrawable) {
      drawable = request.photoDrawable != null ? request.photoDrawable : getPlaceholderDrawable();
    } else if (request.photoUri == null) {
      drawable = getPlaceholderDrawable();
    } else {
      // The photo is loaded later from this uri.
      entry.photoUri = request.photoUri;
    }
    Uri lookupUri = null;
    if (request.lookupKey != null && request.contactId != 0L) {
      lookupUri = ContactsContract.Contacts.getLookupUri(request.contactId, request.lookupKey);
    }
    entry.lookupUri = lookupUri;
    entry.photo = drawable;
    entry.lookupKey = request.lookupKey;
    entry.contactId = request.contactId;
    return entry;
  }

  private void notifyContactUpdated(String id, ContactEntry entry) {
    Set<ContactListener> listeners = this.pendingListeners.get(id);
    if (listeners != null) {
      for (ContactListener listener : listeners) {
        listener.onContactUpdated(id, entry);
      }
    }
  }

  private void removePending(String id) {
    this.pendingListeners.remove(id);
  }

  @Override
  public void onImageLoaded(int callId, Drawable result, Bitmap bitmap,Object cookie) {
    String id = (String) cookie;
    ContactEntry entry = this.entries.get(id);
    // The cache may have been cleared while the image loaded; then only the pending set is
    // dropped.
    if (entry == null) {
      removePending(id);
      return;
    }
    if (result != null) {
      entry.photo = result;
    } else if (bitmap != null) {
      entry.photo = new BitmapDrawable(this.context.getResources(), bitmap);
    } else {
      entry.photo = null;
    }
    notifyImageLoaded(id, entry);
    removePending(id);
  }

  private void notifyImageLoaded(String id, ContactEntry entry) {
    Set<ContactListener> listeners = this.pendingListeners.get(id);
    // Listeners hear about the photo only when one was produced; onImageLoaded drops them either
    // way.
    if (listeners != null && entry.photo != null) {
      for (ContactListener listener : listeners) {
        listener.onPhotoLoaded(id, entry);
      }
    }
  }

  public static void fillEntry(Context context,ContactRequest request, ContactEntry entry) {
    // name starts out holding the number. E.g. name "Ann", number "555" gives name Ann, number 555
    // plus the label; no name with "555" gives name null, number 555; neither gives the unknown
    // string as name and no number.
    String name = request.number;
    String number = null;
    String label = null;
    if (TextUtils.isEmpty(request.name)) {
      // Without a contact name only the number is shown, or "unknown" if that is empty too.
      if (!TextUtils.isEmpty(name)) {
        number = request.number;
        name = null;
      } else {
        name = getUnknownName(context);
      }
    } else {
      label = request.label;
      number = name;
      name = request.name;
    }
    entry.name = name;
    entry.number = number;
    entry.label = label;
    entry.labelType = request.labelType;
  }

  public static synchronized ContactCache getInstance(Context context) {
    ContactCache sInstance;
    synchronized (ContactCache.class) {
      if (instance == null) {
        // Storing the application context keeps the singleton from holding on to the caller's
        // context.
        instance = new ContactCache(context.getApplicationContext());
      }
      sInstance = instance;
    }
    return sInstance;
  }

  public static ContactEntry createEntry(Context context, Call2 call) {
    // Builds details synchronously from the call, with no query, no photo and no change to the
    // cache.
    ContactEntry entry = new ContactEntry();
    ContactRequest request = ContactQuery.buildRequest(call);
    fillEntry(context, request, entry);
    return entry;
  }

  private static String getUnknownName(Context context) {
    return context.getString(R.string.unknown);
  }
}
