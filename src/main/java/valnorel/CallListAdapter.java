/*
 * Backs a ListView of calls. setCalls merges a call collection into an ordered list of entries,
 * and each entry pairs a call with contact details from ContactCache. getView binds one row per
 * entry through the subclass's createView layout. Each row asks ContactCache for contact info
 * until an answer arrives; the answer comes back through a weakly held listener, updates the
 * matching entry and rebinds only that row if it is on screen. The list and the id map must stay
 * in step, because lookups go through the map and display order comes from the list.
 */
package valnorel;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.we.kall.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CallListAdapter extends BaseAdapter {
    private final ListView listView;
    /**
     * Index of entries keyed by call id. It holds the same objects as entries, so an update found
     * here shows up in the displayed row.
     */
    private final HashMap<String, CallEntry> entriesById = new HashMap();
    /**
     * Display order of the rows. It is reordered by name only when syncEntries adds a new call.
     */
    private List<CallEntry> entries = new ArrayList();
    protected final Context context;
    private final LayoutInflater layoutInflater;
    private final ImageManager photoLoader;
    protected CallCommandHandler contactProvider = new MainThreadExecutor();

    protected abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    /**
     * Holds the adapter through a WeakReference, so a pending contact lookup does not keep the
     * adapter, its ListView or its Context reachable. If the adapter has already been collected,
     * the callback is dropped.
     */
    static class WeakContactInfoListener implements ContactCache.ContactListener {
        private final WeakReference<CallListAdapter> adapterRef;

        WeakContactInfoListener(CallListAdapter callListAdapter) {
            this.adapterRef = new WeakReference<>(callListAdapter);
        }

        @Override
        public void onContactUpdated(String str, ContactCache.ContactEntry contactEntry) {
            notifyAdapter(str, contactEntry);
        }

        @Override
        public void onPhotoLoaded(String str, ContactCache.ContactEntry contactEntry) {
            notifyAdapter(str, contactEntry);
        }

        private void notifyAdapter(String str, ContactCache.ContactEntry contactEntry) {
            CallListAdapter callListAdapter = this.adapterRef.get();
            if (callListAdapter != null) {
                callListAdapter.updateContactInfo(str, contactEntry);
            }
        }
    }

    /**
     * Pairs a call with its contact details. Equality and hash use only the call id, so
     * List.remove in syncEntries finds an entry by id even when its Call2 object was replaced.
     */
    class CallEntry {
        private Call2 call;
        private ContactCache.ContactEntry contactInfo;
        /**
         * Stays false until updateContactInfo receives a result, so every getView for the row
         * until then starts another lookup.
         */
        private boolean infoRequested = false;

        CallEntry(Call2 call, ContactCache.ContactEntry contactEntry) {
            this.call = call;
            this.contactInfo = contactEntry;
        }

        public int hashCode() {
            return this.call.getId().hashCode();
        }

        public boolean equals(Object obj) {
            if (obj instanceof CallEntry) {
                return ((CallEntry) obj).getCall().getId().equals(this.call.getId());
            }
            return false;
        }

        public Call2 getCall() {
            return this.call;
        }

        public void setCall(Call2 call) {
            this.call = call;
        }

        ContactCache.ContactEntry getContactInfo() {
            return this.contactInfo;
        }

        void setContactInfo(ContactCache.ContactEntry contactEntry) {
            this.contactInfo = contactEntry;
        }

        boolean isInfoRequested() {
            return this.infoRequested;
        }

        void setInfoRequested(boolean z) {
            this.infoRequested = z;
        }
    }

    /**
     * Uses the row position as the id, so ids shift when entries are added, removed or sorted.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    CallListAdapter(ListView listView, Context context, LayoutInflater layoutInflater, ImageManager imageManager) {
        this.listView = listView;
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.photoLoader = imageManager;
    }

    public void setCalls(Collection<Call2> collection) {
        syncEntries(collection);
    }

    public int getCount() {
        return this.entries.size();
    }

    public Object getItem(int i) {
        return this.entries.get(i);
    }

    /**
     * Reuses a recycled row view when one is given. The contact info shown is whatever the entry
     * holds now: either a cache hit or the entry that ContactCache.createEntry built from the
     * call. A later lookup result replaces it through updateContactInfo.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = createView(this.layoutInflater, viewGroup);
        }
        CallEntry callEntry = this.entries.get(i);
        Call2 call = callEntry.getCall();
        ContactCache.ContactEntry contactInfo = callEntry.getContactInfo();
        ContactCache instance = ContactCache.getInstance(this.context);
        if (!callEntry.isInfoRequested()) {
            instance.loadContact(callEntry.getCall(), new WeakContactInfoListener(this));
        }
        bindView(view, contactInfo.name, contactInfo.number, contactInfo.label, contactInfo.lookupKey, contactInfo.photoUri, call.getDisplayName());
        // The row's tag is the call. refreshRow matches rows by this tag's id, and getCallFromView
        // reads it back.
        view.setTag(call);
        return view;
    }

    /**
     * Ignores ids no longer in the list, such as a call removed by syncEntries before its lookup
     * finished. Marking the entry as requested stops getView from starting further lookups for it.
     */
    private void updateContactInfo(String str, ContactCache.ContactEntry contactEntry) {
        if (this.entriesById.containsKey(str)) {
            CallEntry callEntry = this.entriesById.get(str);
            callEntry.setContactInfo(contactEntry);
            callEntry.setInfoRequested(true);
            refreshRow(str);
        }
    }

    /**
     * Entries for known ids get their Call2 and contact info replaced in place, new ids are
     * appended, and any id absent from the collection is then dropped from both structures.
     * Contact info comes from the cache or, on a miss, from ContactCache.createEntry. An empty
     * collection empties the list. notifyDataSetChanged runs in every case, so changed details are
     * redrawn.
     */
    private void syncEntries(Collection<Call2> collection) {
        ContactCache instance = ContactCache.getInstance(this.context);
        // Holds the ids present in this update; it is used afterwards to find entries to drop.
        HashSet hashSet = new HashSet(collection.size());
        boolean z = false;
        for (Call2 call : collection) {
            String id = call.getId();
            hashSet.add(id);
            ContactCache.ContactEntry entry = instance.getEntry(id);
            if (entry == null) {
                entry = ContactCache.createEntry(this.context, call);
            }
            if (this.entriesById.containsKey(id)) {
                CallEntry callEntry = this.entriesById.get(id);
                callEntry.setCall(call);
                callEntry.setContactInfo(entry);
            } else {
                CallEntry callEntry2 = new CallEntry(call, entry);
                this.entries.add(callEntry2);
                this.entriesById.put(call.getId(), callEntry2);
                z = true;
            }
        }
        // Removal goes through the iterator so the map can be changed while it is being walked.
        Iterator<Map.Entry<String, CallEntry>> it = this.entriesById.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CallEntry> next = it.next();
            if (!hashSet.contains((String) next.getKey())) {
                CallEntry callEntry3 = next.getValue();
                this.entries.remove(callEntry3);
                it.remove();
            }
        }
        if (z) {
            sortEntries();
        }
        notifyDataSetChanged();
    }

    /**
     * Orders by contact name, ignoring case, and treats a null name as empty so it sorts first.
     * Collections.sort is stable, so entries with equal names keep their current order.
     */
    private void sortEntries() {
        Collections.sort(this.entries, new Comparator() {
            public int compare(Object obj, Object obj2) {
                return compareEntries((CallEntry) obj, (CallEntry) obj2);
            }

            public int compareEntries(CallEntry callEntry, CallEntry callEntry2) {
                String str = callEntry.getContactInfo().name;
                String str2 = "";
                if (str == null) {
                    str = str2;
                }
                ContactCache.ContactEntry contactInfo = callEntry2.getContactInfo();
                if (contactInfo.name != null) {
                    str2 = contactInfo.name;
                }
                return str.compareToIgnoreCase(str2);
            }
        });
    }

    /**
     * The arguments are the contact name, number, label, lookup key, photo URI and the call's
     * display name.
     */
    private void bindView(View view, String str, String str2, String str3, String str4, Uri uri, String str5) {
        ImageView imageView = (ImageView) view.findViewById(R.id.callerPhoto);
        TextView textView = (TextView) view.findViewById(R.id.caller_name_id);
        TextView textView2 = (TextView) view.findViewById(R.id.caller_number_id);
        TextView textView3 = (TextView) view.findViewById(R.id.caller_number_type_id);
        // With a photo URI the loader gets no options; without one it gets options built from the
        // name and lookup key.
        ImageManager.ImageOptions imageOptions = uri != null ? null : new ImageManager.ImageOptions(str, str4, true);
        this.photoLoader.load(imageView, uri, true, imageOptions);
        // With no contact name, the name line shows the display name joined with the number by
        // DeviceUtils.joinWithParens, and the number and label lines are hidden (8 is View.GONE).
        if (TextUtils.isEmpty(str)) {
            textView.setText(DeviceUtils.joinWithParens(str5, str2));
            textView2.setVisibility(8);
            textView3.setVisibility(8);
            return;
        }
        textView.setText(str);
        if (TextUtils.isEmpty(str2)) {
            textView2.setVisibility(8);
            textView3.setVisibility(8);
            return;
        }
        textView2.setVisibility(0);
        CharSequence number = str2;
        // From API 23 the number is wrapped as left-to-right text, so it reads correctly in
        // right-to-left layouts, and it is marked as a telephone number for text-to-speech.
        if (Build.VERSION.SDK_INT >= 23) {
            number = PhoneNumberUtils.createTtsSpannable(BidiFormatter.getInstance().unicodeWrap(str2, TextDirectionHeuristics.LTR));
        }
        textView2.setText(number);
        textView3.setVisibility(0);
        textView3.setText(str3);
    }

    /**
     * Walks only the on-screen children; child index i corresponds to adapter position i +
     * firstVisiblePosition. Example: with first visible 10 and last visible 14, children 0 to 4
     * are checked, and a match at child 2 rebinds position 12. If the call is not visible, nothing
     * happens; the row is bound when it scrolls into view.
     */
    private void refreshRow(String str) {
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        int lastVisiblePosition = this.listView.getLastVisiblePosition();
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View childAt = this.listView.getChildAt(i);
            if (((Call2) childAt.getTag()).getId().equals(str)) {
                getView(i + firstVisiblePosition, childAt, this.listView);
                return;
            }
        }
    }

    /**
     * Below API 21 the call is read from the parent view's tag instead of the given view's tag.
     */
    static Call2 getCallFromView(View view) {
        return Build.VERSION.SDK_INT >= 21 ? (Call2) view.getTag() : (Call2) ((View) view.getParent()).getTag();
    }
}
