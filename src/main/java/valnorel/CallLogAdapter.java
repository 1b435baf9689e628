/*
 * Binds call-log cursor rows to list item views, with section headers titled today, yesterday or
 * other, and lets one row at a time expand to show an action panel. The cursor is first passed to
 * a CallLogGrouper, which calls back onGroupingStarted and onRowGrouped to fill sectionIndexByUri;
 * bindRow reads that map to decide where headers go. Each bind checks a bounded cache of contact
 * lookups keyed by number and normalized number, and queues a lookup when the entry is missing,
 * expired or disagrees with the cursor. A background QueryThread drains that queue, writes results
 * into the cache and posts to a weakly held handler, which calls notifyDataSetChanged so the next
 * bind shows the resolved contact. Expansion state lives in expandedUri and previousExpandedUri,
 * and clicks become CallLogItem tags routed to the ActionListener.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.widget.PresenceIconView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Instances come only from create(). Row binding, lookup queueing, the worker thread and expansion
 * all share the fields below, so they must be changed together.
 */
public class CallLogAdapter extends CursorAdapterBase implements CallLogGrouper.GroupListener {
    /**
     * toggleExpanded uses this host to find the view now showing a row URI and to report views
     * whose expanded state changed. If findViewByUri returns null, the previously expanded row is
     * simply not collapsed.
     */
    interface ExpandedViewHost {
        View findViewByUri(Uri uri);

        void onViewExpanded(View view);
    }

    interface Listener {
    }

    /**
     * notifyAction sends call-back clicks to onAddToExisting and every other click to
     * onCreateContact. Both receive the CallLogItem that was stored as the clicked view's tag.
     */
    public interface ActionListener {
        void onCreateContact(CallLogItem item);

        void onAddToExisting(CallLogItem item);
    }

    /**
     * Marks "nothing expanded". toggleExpanded compares previousExpandedUri to it by reference,
     * which works because every clear assigns this same instance.
     */
    private static final Uri emptyUri = Uri.EMPTY;
    /**
     * This field is static, so the two-second window is shared by every adapter instance. It
     * starts at 0, so the first call-back click is accepted.
     */
    private static long lastClickTime;
    private final AccessibilityDelegateCompat accessibilityDelegate;
    private final int backgroundColor;
    private final Context context;
    private final CallLogGrouper actionBinder;
    private final ContactSource contactCache;
    private final float expandedElevation;
    private final ExpandedViewHost expandedViewHost;
    private final Handler handler;
    private final Listener listener;
    private final ImageManager imageLoader;
    private final DisplayNameResolver nameFormatter;
    private final int photoSize;
    /**
     * Lookup queue shared with the worker thread. Every access synchronizes on the list itself,
     * which is also the monitor the worker waits on and queueLookup notifies.
     */
    private final LinkedList<PendingQuery> pendingQueries;
    /**
     * Holds at most 100 entries. ContactInfo.EMPTY is stored as a placeholder for "lookup queued
     * but unresolved", so a key with no entry can be told apart from one still waiting.
     */
    private final ResultCache<LookupKey, ContactInfo> resultCache;
    private final int rippleColor;
    private final CallLogRowBinder viewBinder;
    /**
     * Maps each row URI to the section index the grouper reported for it. bindRow uses it to
     * compare a row's section with the previous row's.
     */
    private final HashMap<Uri, Integer> sectionIndexByUri;
    private final View.OnClickListener onExpandClickListener;
    private ActionListener actionListener;
    private Uri expandedUri;
    /**
     * While true, tapping a row toggles its expansion instead of reporting a row action.
     * setExpandedState updates it only for selectedView.
     */
    private boolean expanded;
    private boolean loading;
    private LongClickListener longClickListener;
    private final int expandedBackgroundColor;
    private Uri previousExpandedUri;
    /**
     * Set from outside. When it is true and the selected view is already expanded, the next
     * setExpandedState keeps that view open and adopts its URI as expandedUri.
     */
    private boolean pendingExpand;
    private QueryThread queryThread;
    /**
     * Root view of the row last tapped to expand. setExpandedState applies its expanded-flag rules
     * only when the bound view equals this view.
     */
    private View selectedView;
    /**
     * Volatile, because startQueryThread reads it under the adapter lock while setQueryCancelled
     * writes it without that lock.
     */
    private volatile boolean queryCancelled;
    private boolean showSectionHeaders;

    /**
     * Reports the tag of the tapped view to onCreateContact. A row whose number is not displayable
     * has a null tag.
     */
    private final View.OnClickListener onRowClickListener = view -> CallLogAdapter.this.onRowClick(view);

    private void onRowClick(View view) {
        notifyAction((CallLogItem) view.getTag(), false);
    }

    private final View.OnClickListener onCallBackClickListener = view -> CallLogAdapter.this.onCallBackClick(view);

    /**
     * Ignores repeated taps inside the debounce window, so one call-back, message or video action
     * is reported once.
     */
    private void onCallBackClick(View view) {

        if (isDoubleClick() == false) {
            notifyAction((CallLogItem) view.getTag(), true);
        }
    }

    // Treats a click within two seconds of the last accepted one as a repeat.
    private static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime > (lastClickTime + 2000)) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    @Override
    public void onGroupUpdated(int oldCount, int newCount, boolean grouping) {
        super.onGroupUpdated(oldCount, newCount, grouping);
    }

    /**
     * One queued lookup. Equality covers all three fields, so queueLookup can skip a request that
     * is already waiting.
     */
    static final class PendingQuery {

        final ContactInfo contactInfo;
        final String displayName;
        final String number;

        private PendingQuery(String number, String displayName, ContactInfo contactInfo) {
            this.number = number;
            this.displayName = displayName;
            this.contactInfo = contactInfo;
        }

        @Override
        public int hashCode() {
            int contactHash = this.contactInfo == null ? 0 : this.contactInfo.hashCode();
            int nameHash = this.displayName == null ? 0 : this.displayName.hashCode();
            int numberHash = this.number == null ? 0 : this.number.hashCode();
            // The fields combine with a factor of 31. For example, with all three fields null, (0
            // + 31 * 31) * 31 + 0 = 29791.
            return ((nameHash + ((contactHash + 31) * 31)) * 31) + numberHash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof PendingQuery) {
                PendingQuery pendingQuery = (PendingQuery) obj;
                return TextUtils.equals(this.number, pendingQuery.number)
                        && TextUtils.equals(this.displayName, pendingQuery.displayName)
                        && ObjectHelper.equal(this.contactInfo, pendingQuery.contactInfo);
            }
            return false;
        }
    }

    /**
     * Holds the adapter weakly so pending messages do not keep it alive; once the adapter is
     * collected, messages are dropped. It is built with the no-argument constructor, so messages
     * run on the looper of the thread that created the adapter. Message 1 refreshes the list and
     * message 2 starts the worker.
     */
    static class CallLogHandler extends Handler {

        private final WeakReference<CallLogAdapter> owner;

        public CallLogHandler(CallLogAdapter callLogAdapter) {
            this.owner = new WeakReference<>(callLogAdapter);
        }

        @Override
        public void handleMessage(Message message) {
            CallLogAdapter callLogAdapter = this.owner.get();
            if (callLogAdapter != null) {
                switch (message.what) {
                    case 1:
                        callLogAdapter.notifyDataSetChanged();
                        return;
                    case 2:
                        callLogAdapter.startQueryThread();
                        return;
                }
            }
        }
    }

    public interface LongClickListener {
        void onItemLongClick(View view);
    }

    /**
     * Cache key for resultCache. bindRow and fetchContactInfo build it from the number and the
     * normalized number, and the second value is stored in displayName.
     */
    static final class LookupKey {

        final String displayName;
        final String number;

        private LookupKey(String number, String displayName) {
            this.number = number;
            this.displayName = displayName;
        }

        @Override
        public int hashCode() {
            int hashCode = this.number == null ? 0 : this.number.hashCode();
            // The two string hashes are XORed. Equal strings cancel out: number "5" with
            // displayName "5" hashes to 0, although equals still tells such keys apart.
            return this.displayName != null ? hashCode ^ this.displayName.hashCode() : hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj == null) {
                return false;
            }
            if (obj instanceof LookupKey) {
                LookupKey lookupKey = (LookupKey) obj;
                if (TextUtils.equals(this.number, lookupKey.number) && TextUtils.equals(this.displayName, lookupKey.displayName)) {
                    result = true;
                }
            }
            return result;
        }
    }

    // Background worker that resolves queued contact lookups.
    class QueryThread implements Runnable {

        private final Thread thread;
        /**
         * Written by stop() on another thread and read by the loop, hence volatile.
         */
        private volatile boolean done = false;

        QueryThread() {
            this.thread = new Thread(this, "CallLogAdapter.QueryThread");
            // Priority 1 is Thread.MIN_PRIORITY, so lookups run at the lowest Java priority.
            this.thread.setPriority(1);
            this.thread.start();
        }

        @Override
        public void run() {
            // Collects whether any lookup in the current burst changed the cache, so only one
            // refresh is posted per burst.
            boolean hasChange = false;
            while (!this.done) {
                PendingQuery pendingQuery = null;
                // Takes one item under the lock but runs the lookup outside it, so queueLookup on
                // the UI thread is not blocked by a slow query.
                synchronized (CallLogAdapter.this.pendingQueries) {
                    if (!CallLogAdapter.this.pendingQueries.isEmpty()) {
                        pendingQuery = CallLogAdapter.this.pendingQueries.removeFirst();
                    }
                }
                if (pendingQuery != null) {
                    // Loops straight back after each item, so the whole queue is drained before
                    // any refresh is sent.
                    hasChange = (CallLogAdapter.this.fetchContactInfo(pendingQuery.number, pendingQuery.displayName, pendingQuery.contactInfo)) | hasChange;
                    continue;
                }
                if (hasChange) {
                    // Posts a single refresh once the queue is empty. For example, 20 lookups of
                    // which 3 change the cache cause one notifyDataSetChanged.
                    CallLogAdapter.this.handler.sendEmptyMessage(1);
                    hasChange = false;
                }
                try {
                    synchronized (CallLogAdapter.this.pendingQueries) {
                        // Sleeps up to one second. queueLookup's notifyAll wakes it early, and
                        // stop()'s interrupt lands in the ignored catch so the loop can recheck
                        // done.
                        CallLogAdapter.this.pendingQueries.wait(1000);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }

        void stop() {
            // done is set before the interrupt, so the woken loop sees it and exits instead of
            // waiting again.
            this.done = true;
            this.thread.interrupt();
        }
    }

    private CallLogAdapter(Context context, Listener listener, ContactSource contactSource, ExpandedViewHost expandedViewHost, LongClickListener longClickListener, ActionListener actionListener) {
        super(context);
        this.sectionIndexByUri = new HashMap<>();
        this.expandedUri = emptyUri;
        this.showSectionHeaders = true;
        this.pendingExpand = false;
        this.expanded = false;
        this.loading = true;

        this.previousExpandedUri = emptyUri;
        // When a row requests sending one particular event type, the row is expanded without
        // notifying the host. skipIfExpanded is true, so focusing a row that is already open never
        // collapses it.
        this.accessibilityDelegate = new AccessibilityDelegateCompat() {

            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
                if (accessibilityEvent.getEventType() == 32768) {
                    toggleExpanded(viewGroup, false, true);
                }
                return super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
            }
        };
        this.onExpandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SdkVersion.isApi21OrLater()) {
                    // The clicked view sits three levels below the row root. The root is kept as
                    // selectedView so setExpandedState treats it as the selected row.
                    selectedView = (View) view.getParent().getParent().getParent();
                } else {
                    selectedView = (View) view.getParent().getParent().getParent();
                }

                toggleExpanded(selectedView, true, false);
            }
        };
        this.queryCancelled = false;
        this.context = context;
        this.listener = listener;
        this.contactCache = contactSource;
        this.expandedViewHost = expandedViewHost;
        this.longClickListener = longClickListener;
        this.actionListener = actionListener;
        // Without contacts permission the query is marked cancelled, so startQueryThread never
        // starts the worker. Lookups are still queued and cached as placeholders.
        if (!PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
            setQueryCancelled(true);
        }
        this.resultCache = ResultCache.withMaxSize(100);
        this.pendingQueries = new LinkedList<>();
        // The handler is given this adapter, but CallLogHandler keeps only a weak reference to it.
        this.handler = new CallLogHandler(this);
        Resources resources = context.getResources();
        this.backgroundColor = ContextCompat.getColor(context, R.color.background_call_log_list_items);
        this.expandedBackgroundColor = ContextCompat.getColor(context, R.color.call_log_expanded_background_color);
        this.expandedElevation = resources.getDimension(R.dimen.call_log_expanded_translation_z);
        this.photoSize = resources.getDimensionPixelSize(R.dimen.call_log_contact_photo_size);
        this.rippleColor = ContextCompat.getColor(context, R.color.call_log_item_ripple_color);
        this.imageLoader = ImageManager.getInstance(context);
        this.nameFormatter = new DisplayNameResolver(resources);
        this.viewBinder = new CallLogRowBinder(new CallLogItemPresenter(resources), this.nameFormatter, resources);
        this.actionBinder = new CallLogGrouper(this);
    }


    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        // Binds a single row, so readUris and readTypes each collect exactly one entry.
        bindRow(view, cursor, 1);
    }

    @Override
    protected void bindCursor(Cursor cursor) {
        // Regrouping clears and refills sectionIndexByUri through the GroupListener callbacks.
        this.actionBinder.groupCursor(cursor);
    }

    @Override
    protected View createView(Context context, ViewGroup viewGroup) {
        return createItemView(context, viewGroup);
    }

    @Override
    protected void bindViewWithCount(View view, Context context, Cursor cursor, int count, boolean flag) {
        // count is the number of consecutive cursor rows in this group, starting at the current
        // position. readUris and readTypes read that many rows.
        bindRow(view, cursor, count);
    }

    @Override
    protected View createItemView(Context context, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.call_log_list_item, viewGroup, false);
        CallLogViewHolder createFromView = CallLogViewHolder.from(inflate);
        // The holder is stored as the root tag. bindRow, setExpandedState, inflateActions and
        // bindPresence all cast getTag() back to it.
        inflate.setTag(createFromView);
        if (SdkVersion.isApi21OrLater()) {
            // On API 21 and later, the name and date text views have elegant text height turned
            // off.
            disableElegantText(createFromView);
        }
        return inflate;
    }

    @Override
    protected void bindDropDownView(View view, Context context, Cursor cursor) {
        bindRow(view, cursor, 1);
    }

    @Override
    protected View createDropDownView(Context context, ViewGroup viewGroup) {
        return createItemView(context, viewGroup);
    }

    @Override
    public void onRowGrouped(Uri uri, int section) {
        // If the grouper reports the same URI more than once, the first section stays.
        if (!this.sectionIndexByUri.containsKey(uri)) {
            this.sectionIndexByUri.put(uri, section);
        }
    }

    @Override
    public void onGroupingStarted() {
        this.sectionIndexByUri.clear();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isEmpty() {
        // While loading, this always returns false, so an empty list is not reported as empty
        // before the data arrives.
        return !this.loading && super.isEmpty();
    }

    /**
     * Synchronized with stopQueryThread. Does nothing when queries are cancelled or a worker
     * already runs, so at most one worker exists per adapter.
     */
    synchronized void startQueryThread() {
        if (!this.queryCancelled && this.queryThread == null) {
            this.queryThread = new QueryThread();
        }
    }

    void invalidateCache() {
        // Once the cache is cleared, later binds find no entry, seed a placeholder again and
        // restart the worker through queueLookup.
        this.resultCache.clear();
        stopQueryThread();
    }

    synchronized void stopQueryThread() {
        // Removes any queued start message first, so an earlier message 2 cannot restart the
        // thread after this stop.
        this.handler.removeMessages(2);
        if (this.queryThread != null) {
            this.queryThread.stop();
            this.queryThread = null;
        }
    }

    void setPendingExpand(boolean pendingExpand) {
        this.pendingExpand = pendingExpand;
    }

    void setQueryCancelled(boolean queryCancelled) {
        this.queryCancelled = queryCancelled;
    }

    private void disableElegantText(CallLogViewHolder callLogViewHolder) {
        callLogViewHolder.nameView.setElegantTextHeight(false);
        callLogViewHolder.dateView.setElegantTextHeight(false);
    }

    /**
     * Fills one row: reads the cursor columns, decides the header, sets click routing, reconciles
     * cursor data with the lookup cache, applies expansion, binds text and photo, and optionally
     * adds presence. The cursor must be positioned on the row, and it is left there.
     */
    private void bindRow(View view, Cursor cursor, int count) {
        // The delegate is reattached on every bind so that recycled views also expand when they
        // gain accessibility focus.
        ViewCompat.setAccessibilityDelegate(view, this.accessibilityDelegate);
        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
        callLogViewHolder.rowView.setVisibility(0);
        String number = cursor.getString(1);
        String typeLabel = cursor.getString(15);
        int presentation = CallLogUriHelper.getNumberPresentation(cursor);
        long date = cursor.getLong(2);
        long duration;
        try {
            duration = cursor.getLong(3);
        } catch (NumberFormatException e) {
            String durationText = cursor.getString(3);
            NumberFormat instance = NumberFormat.getInstance();
            duration = 0;
            try {
                duration = instance.parse(durationText).longValue();
            } catch (ParseException ignored) {
            }
        }
        int callType = cursor.getInt(4);
        String normalizedNumber = CallLogUriHelper.getNormalizedNumber(cursor);
        Uri contactUri = CallLogUriHelper.getCallLogUri(cursor);
        callLogViewHolder.rowUri = contactUri;
        if (this.showSectionHeaders) {
            int sectionIndex = getSectionIndex(contactUri);
            // A header is shown when this row's section differs from the row above. For sections
            // 0, 0, 1, the first and third rows get headers. The first row is compared against -1,
            // so it gets a header unless its own URI is also unknown.
            if (sectionIndex != getPreviousSectionIndex(cursor)) {
                callLogViewHolder.headerText.setVisibility(0);
                callLogViewHolder.headerText.setText(getSectionTitle(sectionIndex));
            } else {
                callLogViewHolder.headerText.setVisibility(8);
            }
        } else {
            callLogViewHolder.headerText.setVisibility(8);
        }
        callLogViewHolder.number = number;
        callLogViewHolder.numberPresentation = presentation;
        callLogViewHolder.callType = callType;
        callLogViewHolder.typeLabel = typeLabel;
        // Keeps every call URI of the group so the details action can open all of them.
        callLogViewHolder.dataUris = readUris(cursor, count);
        ContactInfo contactInfo = readContactInfo(cursor);
        // When no row is flagged expanded, a tap reports a call item for displayable numbers.
        // Otherwise the tap toggles expansion.
        if (!this.expanded) {
            callLogViewHolder.rowView.setOnClickListener(this.onRowClickListener);
            if (CallNumberUtils.isDisplayableNumber(number, presentation)) {
                callLogViewHolder.rowView.setTag(CallLogItem.forCall(number));
            } else {
                callLogViewHolder.rowView.setTag(null);
            }
        } else {
            callLogViewHolder.rowView.setOnClickListener(this.onExpandClickListener);
        }
        callLogViewHolder.rowView.setOnLongClickListener(v -> CallLogAdapter.this.onLongClick(v));
        LookupKey cacheKey = new LookupKey(number, normalizedNumber);
        ResultCache.Entry<ContactInfo> entry = this.resultCache.getEntry(cacheKey);
        ContactInfo cachedInfo;
        if (entry == null) {
            cachedInfo = null;
        } else {
            cachedInfo = entry.getValue();
        }
        // Rows whose number is not displayable never query contacts: their info is forced to EMPTY
        // and the call button is hidden with its tag cleared.
        if (!CallNumberUtils.isDisplayableNumber(number, presentation)) {
            contactInfo = ContactInfo.EMPTY;
            callLogViewHolder.callButton.setTag(null);
            callLogViewHolder.callButton.setVisibility(8);
        } else if (entry == null) {
            // Seeding EMPTY before queueing means later binds of the same number find an entry and
            // do not queue it again. Only this branch starts the worker.
            this.resultCache.put(cacheKey, ContactInfo.EMPTY);
            queueLookup(number, normalizedNumber, contactInfo, true);
            bindCallBackButton(callLogViewHolder.callButton, callLogViewHolder.number, callLogViewHolder.callDescription);
        } else {
            // An expired entry, or one whose name, type or label differs from the cursor, is
            // looked up again. These lookups do not start the worker, so they run only if it is
            // already alive.
            if (entry.isExpired()) {
                queueLookup(number, normalizedNumber, contactInfo, false);
            } else if (!sameContactInfo(contactInfo, cachedInfo)) {
                queueLookup(number, normalizedNumber, contactInfo, false);
            }
            // The EMPTY placeholder means no lookup has finished, so the cursor's own contact data
            // is kept.
            if (cachedInfo != ContactInfo.EMPTY) {
                contactInfo = cachedInfo;
            }
            bindCallBackButton(callLogViewHolder.callButton, callLogViewHolder.number, callLogViewHolder.callDescription);
        }
        callLogViewHolder.contactInfo = contactInfo;
        Uri lookupUri = contactInfo.lookupUri;
        String name = contactInfo.name;
        int type = contactInfo.type;
        String label = contactInfo.label;
        long photoId = contactInfo.photoId;
        Uri photoUri = contactInfo.photoUri;
        // The formatted number from the contact info is what is passed as the formatted value into
        // CallLogEntry2.
        String contactLookupKey = contactInfo.formattedNumber;
        int[] types = readTypes(cursor, count);
        Uri[] uris = readUris(cursor, count);
        // Runs on every bind, so a recycled view shows or hides the action panel to match
        // expandedUri, not whatever row it showed before.
        setExpandedState(view, isExpandedUri(contactUri));
        CallLogEntry2 callDetails;
        // With no contact name, the shorter constructor is used; otherwise the contact's name,
        // type, label, lookup URI and photo URI are passed too.
        if (TextUtils.isEmpty(name)) {
            callDetails = new CallLogEntry2(number, presentation, contactLookupKey, normalizedNumber, uris, types, date, duration, typeLabel);
        } else {
            callDetails = new CallLogEntry2(number, presentation, contactLookupKey, normalizedNumber, uris, types, date, duration, typeLabel, name, type, label, lookupUri, photoUri, 0.0f, null, null);
        }
        this.viewBinder.bind(callLogViewHolder, callDetails);
        // Derived from the lookup URI and passed to the image loader with the display name.
        String accountType = lookupUri == null ? null : ContactSource.getPhotoKey(lookupUri);
        if (TextUtils.isEmpty(name)) {
            // Unnamed numbers get the resolver's display text (for example the number itself), so
            // the placeholder avatar has a name to work from.
            name = this.nameFormatter.resolveName(callDetails.name, callDetails.numberPresentation, callDetails.number).toString();
        }
        // The URI path is used only when there is no photo id but a photo URI exists. Cursor-built
        // info always has a null photo URI, so only cached lookup results can take this path.
        if (photoId == 0 && photoUri != null) {
            loadPhotoByUri(callLogViewHolder, photoUri, lookupUri, name, accountType, 0);
        } else {
            loadPhotoById(callLogViewHolder, photoId, lookupUri, name, accountType, 0);
        }
        if (new PresenceFeature().isEnabled()) {
            bindPresence(view);
        }
    }

    private boolean onLongClick(View view) {
        this.longClickListener.onItemLongClick(view);
        return true;
    }

    /**
     * Returns -1 for a URI the grouper never reported. getSectionTitle maps -1 to the "other"
     * header.
     */
    private int getSectionIndex(Uri uri) {
        return this.sectionIndexByUri.containsKey(uri) ? this.sectionIndexByUri.get(uri).intValue() : -1;
    }

    private int getPreviousSectionIndex(Cursor cursor) {
        int section;
        int position = cursor.getPosition();
        if (cursor.moveToPrevious()) {
            section = getSectionIndex(CallLogUriHelper.getCallLogUri(cursor));
        } else {
            section = -1;
        }
        // The cursor is moved back because bindRow keeps reading the current row after this call.
        cursor.moveToPosition(position);
        return section;
    }

    private CharSequence getSectionTitle(int section) {
        Resources resources = this.context.getResources();
        if (section == 0) {
            return resources.getString(R.string.call_log_header_today);
        }
        // Section 0 is titled today, 1 is yesterday, and every other value, including -1, gets the
        // "other" title.
        return section != 1 ? resources.getString(R.string.call_log_header_other) : resources.getString(R.string.call_log_header_yesterday);
    }


    /**
     * Collects the URIs of count rows starting at the current one, then restores the position. At
     * position 5 with count 3, rows 5, 6 and 7 are read.
     */
    private Uri[] readUris(Cursor cursor, int count) {
        int position = cursor.getPosition();
        Uri[] uriArr = new Uri[count];
        for (int index = 0; index < count; index++) {
            uriArr[index] = CallLogUriHelper.getCallLogUri(cursor);
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return uriArr;
    }

    /**
     * Works like readUris but collects the call type column, giving one type per grouped call.
     */
    private int[] readTypes(Cursor cursor, int count) {
        int position = cursor.getPosition();
        int[] typeArr = new int[count];
        for (int index = 0; index < count; index++) {
            typeArr[index] = cursor.getInt(4);
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return typeArr;
    }

    /**
     * Builds contact info from columns cached in the call log itself. The lookup URI, normalized
     * number, photo id and formatted number are read only on API 21 and later.
     */
    private ContactInfo readContactInfo(Cursor cursor) {
        ContactInfo contactInfo = new ContactInfo();
        if (SdkVersion.isApi21OrLater()) {
            contactInfo.lookupUri = SipAddressChecker.parse(cursor.getString(10));
        }
        contactInfo.name = cursor.getString(5);
        try {
            contactInfo.type = cursor.getInt(6);
        } catch (NumberFormatException e) {
            // A type column that cannot be read as an int defaults to 1.
            contactInfo.type = 1;
        }
        contactInfo.label = cursor.getString(7);
        if (SdkVersion.isApi21OrLater()) {
            String number = cursor.getString(11);
            // Prefers the normalized number column and falls back to the raw number when it is
            // null.
            contactInfo.number = number == null ? cursor.getString(1) : number;
        } else {
            contactInfo.number = cursor.getString(1);
        }
        if (SdkVersion.isApi21OrLater()) {
            contactInfo.normalizedNumber = cursor.getString(11);
            contactInfo.photoId = cursor.getLong(12);
            contactInfo.formattedNumber = cursor.getString(13);
        }
        contactInfo.photoUri = null;
        return contactInfo;
    }


    /**
     * Links the badge to the contact when the lookup URI is not empty, otherwise clears it. Then
     * the image loader loads the photo by id, using display name and account type for the default
     * image.
     */
    private void loadPhotoById(CallLogViewHolder callLogViewHolder, long photoId, Uri contactUri, String displayName, String accountType, int contactType) {
        if (!SipAddressChecker.isEmptyContactUri(contactUri)) {
            callLogViewHolder.contactBadge.assignContactUri(contactUri);
        } else {
            callLogViewHolder.contactBadge.assignContactUri(null);
        }
        if (SdkVersion.isApi21OrLater()) {
            WidgetUpdater.setBadgeOverlay(callLogViewHolder.contactBadge, null);
        }
        this.imageLoader.load(callLogViewHolder.contactBadge, photoId, true, new ImageManager.ImageOptions(displayName, accountType, contactType, true));
    }

    /**
     * Same as loadPhotoById, but loads from a photo URI at the configured photo size.
     */
    private void loadPhotoByUri(CallLogViewHolder callLogViewHolder, Uri photoUri, Uri contactUri, String displayName, String accountType, int contactType) {
        if (!SipAddressChecker.isEmptyContactUri(contactUri)) {
            callLogViewHolder.contactBadge.assignContactUri(contactUri);
        } else {
            callLogViewHolder.contactBadge.assignContactUri(null);
        }
        if (SdkVersion.isApi21OrLater()) {
            WidgetUpdater.setBadgeOverlay(callLogViewHolder.contactBadge, null);
        }
        this.imageLoader.load(callLogViewHolder.contactBadge, photoUri, this.photoSize, true, new ImageManager.ImageOptions(displayName, accountType, contactType, true));
    }

    private boolean isExpandedUri(Uri uri) {
        // Compares by value, so an equal but distinct Uri instance also matches.
        return ObjectHelper.equal(this.expandedUri, uri);
    }

    private void setExpandedState(View view, boolean expanded) {

        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();

        // For the selected view, the adapter-wide expanded flag follows the state being applied,
        // unless an expand is pending.
        if (view.equals(this.selectedView) && !this.pendingExpand) {
            this.expanded = expanded;
        }

        // With a pending expand and the flag already set, the selected view is forced open, the
        // pending flag is consumed and its row URI becomes expandedUri.
        if (view.equals(this.selectedView) && this.pendingExpand && this.expanded) {
            expanded = true;
            this.pendingExpand = false;
            this.expandedUri = callLogViewHolder.rowUri;
        }
        if (expanded) {
            // The action panel is inflated lazily on the first expand and reused after that.
            inflateActions(view);
            callLogViewHolder.actionsView.setVisibility(0);
            callLogViewHolder.actionsView.setAlpha(1.0f);
            callLogViewHolder.contentView.setBackgroundColor(this.expandedBackgroundColor);
            ViewCompat.setTranslationZ(callLogViewHolder.contentView, this.expandedElevation);
            ViewCompat.setTranslationZ(view, this.expandedElevation);
        } else {
            // actionsView is null until the row has been expanded once, so collapsing a row that
            // was never opened only resets background and elevation.
            if (callLogViewHolder.actionsView != null) {
                callLogViewHolder.actionsView.setVisibility(8);
            }
            callLogViewHolder.contentView.setBackgroundColor(this.backgroundColor);
            ViewCompat.setTranslationZ(callLogViewHolder.contentView, 0.0f);
            ViewCompat.setTranslationZ(view, 0.0f);
        }
    }

    /**
     * The stub exists only until its first inflate. After that, the holder keeps actionsView, and
     * each action view is looked up once and marked important for accessibility.
     */
    private void inflateActions(View view) {
        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.call_log_item_actions_stub_id);
        if (viewStub != null) {
            callLogViewHolder.actionsView = viewStub.inflate();
        }
        if (callLogViewHolder.sendMessageAction == null) {
            callLogViewHolder.sendMessageAction = (LinearLayout) callLogViewHolder.actionsView.findViewById(R.id.call_log_item_send_message_action_id);
            ViewCompat.setImportantForAccessibility(callLogViewHolder.sendMessageAction, 1);
        }
        if (callLogViewHolder.detailsAction == null) {
            callLogViewHolder.detailsAction = (LinearLayout) callLogViewHolder.actionsView.findViewById(R.id.call_log_item_details_action_id);
            ViewCompat.setImportantForAccessibility(callLogViewHolder.detailsAction, 1);
        }
        if (callLogViewHolder.videoCallAction == null) {
            callLogViewHolder.videoCallAction = (LinearLayout) callLogViewHolder.actionsView.findViewById(R.id.video_call_action);
            ViewCompat.setImportantForAccessibility(callLogViewHolder.videoCallAction, 1);
        }
        if (callLogViewHolder.addToExistingAction == null) {
            callLogViewHolder.addToExistingAction = (LinearLayout) callLogViewHolder.actionsView.findViewById(R.id.add_to_existing_contact_action);
            ViewCompat.setImportantForAccessibility(callLogViewHolder.addToExistingAction, 1);
        }
        if (callLogViewHolder.createContactAction == null) {
            callLogViewHolder.createContactAction = (LinearLayout) callLogViewHolder.actionsView.findViewById(R.id.create_new_contact_action);
            ViewCompat.setImportantForAccessibility(callLogViewHolder.createContactAction, 1);
        }
        bindActions(callLogViewHolder);
    }

    private void bindActions(CallLogViewHolder callLogViewHolder) {
        // Rebinds all action buttons on every expand, because the holder's number and contact info
        // change when views are recycled.
        boolean isDisplayableNumber = CallNumberUtils.isDisplayableNumber(callLogViewHolder.number, callLogViewHolder.numberPresentation);

        MessageFeature messageFeature = new MessageFeature();
        if (!messageFeature.isEnabled() || !isDisplayableNumber) {
            callLogViewHolder.sendMessageAction.setVisibility(8);
        } else {
            callLogViewHolder.sendMessageAction.setTag(CallLogItem.forMessage(callLogViewHolder.number));
            callLogViewHolder.sendMessageAction.setVisibility(0);
            // A blocked message feature gets a listener that only shows the prevent-use toast.
            // Otherwise the click goes through the debounced call-back path.
            if (messageFeature.shouldBlock()) {
                callLogViewHolder.sendMessageAction.setOnClickListener(view -> onMessageClick(view));
            } else {
                callLogViewHolder.sendMessageAction.setOnClickListener(this.onCallBackClickListener);
            }
        }

        callLogViewHolder.detailsAction.setOnClickListener(this.onRowClickListener);
        callLogViewHolder.detailsAction.setTag(CallLogItem.forDetails(callLogViewHolder.dataUris));
        FeatureFlags videoFeature = new FeatureFlags();
        // The video action is hidden when the feature is disabled or asks for a warning. A blocked
        // feature shows the toast instead of reporting the click.
        if (!videoFeature.isEnabled() || videoFeature.shouldShowWarning()) {
            callLogViewHolder.videoCallAction.setVisibility(8);
        } else {
            if (videoFeature.shouldBlock()) {
                callLogViewHolder.videoCallAction.setOnClickListener(view -> onVideoClick(view));
            } else {
                callLogViewHolder.videoCallAction.setOnClickListener(this.onCallBackClickListener);
            }
            callLogViewHolder.videoCallAction.setTag(CallLogItem.forVideo(callLogViewHolder.number));
        }
        // Create-contact and add-to-existing are shown only when contact info exists and its
        // lookup URI is empty, meaning the number has no linked contact.
        if (!(callLogViewHolder.contactInfo == null || !SipAddressChecker.isEmptyContactUri(callLogViewHolder.contactInfo.lookupUri))) {
            callLogViewHolder.createContactAction.setOnClickListener(this.onRowClickListener);
            callLogViewHolder.createContactAction.setTag(CallLogItem.forContact(callLogViewHolder.contactInfo.lookupUri, callLogViewHolder.contactInfo.name, callLogViewHolder.number, callLogViewHolder.contactInfo.type, true, callLogViewHolder.typeLabel));
            callLogViewHolder.createContactAction.setVisibility(0);
            callLogViewHolder.addToExistingAction.setOnClickListener(this.onRowClickListener);
            // Add-to-existing carries the contact info's number, while create-contact carries the
            // holder's raw number. They also differ in the boolean flag passed to forContact.
            callLogViewHolder.addToExistingAction.setTag(CallLogItem.forContact(callLogViewHolder.contactInfo.lookupUri, callLogViewHolder.contactInfo.name, callLogViewHolder.contactInfo.number, callLogViewHolder.contactInfo.type, false, callLogViewHolder.typeLabel));
            callLogViewHolder.addToExistingAction.setVisibility(0);
        } else {
            callLogViewHolder.createContactAction.setVisibility(8);
            callLogViewHolder.addToExistingAction.setVisibility(8);
        }
        this.viewBinder.bindExtras(callLogViewHolder);
    }

    private static void onMessageClick(View view) {
        PreventUseToast.showPreventUseMessage();
    }

    private static void onVideoClick(View view) {
        PreventUseToast.showPreventUseMessage();
    }


    private void bindPresence(View view) {
        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.call_log_item_presence_stub_id);
        // The stub exists only until its first inflate. Later binds reuse the holder's icon.
        if (viewStub != null) {
            callLogViewHolder.presenceIcon = (PresenceIconView) viewStub.inflate().findViewById(R.id.presence_icon_id);
        }
        // The icon is removed as a listener first, so a recycled row stops following the record of
        // the number it showed before.
        PresenceWatcher.getInstance().start();
        PresenceWatcher.getInstance().removeListener(callLogViewHolder.presenceIcon);
        PresenceRecord presenceRecord = null;
        try {
            // Any failure while getting the active account leaves the record null. The icon then
            // keeps its previous presence and gets no listener.
            ActionHolder accountSettings = ValnorelApp.getInstance().getActiveAccount();
            if (!(accountSettings == null || accountSettings.getHandler() == null)) {
                presenceRecord = PresenceWatcher.getInstance().getOrCreateRecord(callLogViewHolder.number, accountSettings.getHandler().getAccountId(), true, true);
            }
        } catch (Exception ignored) {
        }
        if (presenceRecord != null) {
            callLogViewHolder.presenceIcon.setPresence(presenceRecord);
            PresenceWatcher.getInstance().addListenerFor(presenceRecord, callLogViewHolder.presenceIcon);
        }
    }

    private void bindCallBackButton(ImageView imageView, String number, CharSequence description) {
        String spokenText;
        // The tag tells the call-back listener which number to report.
        imageView.setTag(CallLogItem.forCall(number));
        if (description != null) {
            spokenText = description.toString();
        } else {
            spokenText = number;
        }
        // The content description is filled from a template, using the call description when
        // present and the number otherwise.
        imageView.setContentDescription(TextUtils.expandTemplate(this.context.getString(R.string.description_call_back_action), spokenText));
        imageView.setImageResource(R.drawable.ic_call_24dp);
        imageView.setVisibility(0);
        imageView.setOnClickListener(this.onCallBackClickListener);
    }

    /**
     * Adds a lookup unless an equal one is already waiting, then wakes the worker. contains is a
     * linear scan, and the thread is started only when startThread is true.
     */
    private void queueLookup(String number, String normalizedNumber, ContactInfo contactInfo, boolean startThread) {
        PendingQuery pendingQuery = new PendingQuery(number, normalizedNumber, contactInfo);
        synchronized (this.pendingQueries) {
            if (!this.pendingQueries.contains(pendingQuery)) {
                this.pendingQueries.add(pendingQuery);
                this.pendingQueries.notifyAll();
            }
        }
        if (startThread) {
            startQueryThread();
        }
    }

    /**
     * Only name, type and label are compared. Differences in photo or numbers do not trigger a new
     * lookup.
     */
    private boolean sameContactInfo(ContactInfo first, ContactInfo second) {
        return TextUtils.equals(first.name, second.name) && first.type == second.type && TextUtils.equals(first.label, second.label);
    }

    private void notifyAction(CallLogItem callLogItem, boolean callBack) {
        if (callBack) {
            this.actionListener.onAddToExisting(callLogItem);
        } else {
            this.actionListener.onCreateContact(callLogItem);
        }
    }

    /**
     * Toggles the row's URI as the expanded one, applies the new state to the view, and collapses
     * the row that was expanded before, if the host can still find its view. The host is told
     * about each changed view only when notifyHost is true.
     */
    private void toggleExpanded(View view, boolean notifyHost, boolean skipIfExpanded) {

        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
        // With skipIfExpanded set, a row that is already expanded is left untouched.
        if (!skipIfExpanded || !isExpandedUri(callLogViewHolder.rowUri)) {
            setExpandedState(view, toggleExpandedUri(callLogViewHolder.rowUri));
            if (this.expandedViewHost != null) {
                if (notifyHost) {
                    this.expandedViewHost.onViewExpanded(view);
                }
                // previousExpandedUri is not emptyUri only after a different row was expanded. It
                // is reset here so the old row is collapsed once.
                if (this.previousExpandedUri != emptyUri) {
                    View findViewByUri = this.expandedViewHost.findViewByUri(this.previousExpandedUri);
                    if (findViewByUri != null) {
                        setExpandedState(findViewByUri, false);
                        if (notifyHost) {
                            this.expandedViewHost.onViewExpanded(findViewByUri);
                        }
                    }
                    this.previousExpandedUri = emptyUri;
                }
            }
        }
    }

    /**
     * Tapping the expanded row A clears both URIs and returns false. Tapping row B while A is
     * expanded stores A as previous, makes B current and returns true.
     */
    private boolean toggleExpandedUri(Uri uri) {
        if (isExpandedUri(uri)) {
            Uri cleared = emptyUri;
            this.expandedUri = cleared;
            this.previousExpandedUri = cleared;
            return false;
        }
        this.previousExpandedUri = this.expandedUri;
        this.expandedUri = uri;
        return true;
    }

    /**
     * Runs on the worker thread. It returns false when the source finds nothing, leaving the
     * placeholder in place. Otherwise it stores the result in both caches and returns true only
     * when it differs from what the cache held, which makes the worker post a refresh.
     */
    private boolean fetchContactInfo(String number, String normalizedNumber, ContactInfo contactInfo) {
        ContactInfo found = this.contactCache.lookup(number, normalizedNumber);
        if (found == null) {
            return false;
        }
        LookupKey lookupKey = new LookupKey(number, normalizedNumber);
        boolean equals = found.equals(this.resultCache.get(lookupKey));
        this.resultCache.put(lookupKey, found);
        // The cursor's original info is passed along with the lookup result so the contact source
        // can compare the two.
        this.contactCache.store(number, normalizedNumber, found, contactInfo);
        return !equals;
    }

    /**
     * The only way to build the adapter, since the constructor is private.
     */
    public static CallLogAdapter create(Context context, Listener listener, ContactSource contactSource, ExpandedViewHost expandedViewHost, LongClickListener longClickListener, ActionListener actionListener) {
        CallLogAdapter callLogAdapter = new CallLogAdapter(context, listener, contactSource, expandedViewHost, longClickListener, actionListener);
        return callLogAdapter;
    }
}
