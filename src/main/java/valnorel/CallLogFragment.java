/*
 * Shows call log entries in a list, with expandable rows, a long-press number menu and an optional
 * footer that opens CallLogActivity. onCreate builds the adapter and CallLogLoader, and
 * onCreateView then uses the loader to start the first load. The loader hands its cursor back
 * through onCallLogLoaded, which copies it into the adapter and toggles the empty view. Two
 * ContentObservers and a permission receiver only raise the shared dirty flag, and refreshList,
 * run from onResume or when contacts access arrives, reloads the calls when that flag is set. Row
 * expansion runs in two steps: onViewExpanded measures the row before and after its layout change,
 * then animateRow tweens its height, elevation and the list scroll.
 */
package valnorel;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.calllog.CallLogActivity;
import com.valnorel.android.util.EmptyContentView;

/**
 * Displays the list of call log entries.
 */
public class CallLogFragment extends ListFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        CallLogAdapter.Listener,
        CallLogAdapter.ExpandedViewHost,
        CallLogAdapter.LongClickListener,
        CallLogAdapter.ActionListener,
        CallLogLoader.ContactQueryListener {
    /**
     * Both observers are CallLogObserver instances, so a change to either the call log or the
     * contacts only marks the list dirty. They are separate objects so onDestroy can unregister
     * each one on its own.
     */
    private final ContentObserver callObserver = new CallLogObserver();
    private final ContentObserver contactsObserver = new CallLogObserver();
    /**
     * Created on the thread that constructs the fragment. The observers deliver onChange through
     * it, and onCallLogLoaded posts the smooth scroll onto it.
     */
    private final Handler handler = new Handler();

    private EmptyContentView emptyListView;
    private View footerView;
    /**
     * Elevation in pixels that a row's card reaches when fully expanded; animateRow scales it by
     * the animation fraction.
     */
    private float expandedTranslationZ;

    private CallLogAdapter adapter;
    private CallLogLoader loader;
    private PermissionHelper callPermissionChecker;
    private PermissionHelper contactsPermissionChecker;
    private ContactsChangeReceiver contactsPermissionReceiver;
    private NumberActionListener listener;
    /**
     * Item waiting for the microphone grant. onRequestPermissionsResult sends it, and
     * sendItemBroadcast clears it.
     */
    private CallLogItem pendingAction;

    /**
     * stopLoaderIfReady destroys loader 0 only when both flags are true. loaderStarted is set in
     * onStart, and loaderFinished is set whenever a cursor is delivered.
     */
    private boolean loaderFinished;
    private boolean loaderStarted;
    /**
     * Set by the observers and by the contacts receiver; refreshList reloads the calls and clears
     * it.
     */
    private boolean dirty;
    private boolean scrollToTopPending;

    /**
     * In updateEmptyView, -1 picks the all-calls empty text and 3 picks the missed-calls text; any
     * other value makes updateEmptyView throw.
     */
    private int filterType;
    private long dateLimit;
    private int logLimit;

    private boolean showFooter;
    private boolean footerAdded;
    private int expandCollapseDuration;
    private int fadeInDuration;
    private int fadeOutDuration;
    private int fadeStartDelay;

    /**
     * These defaults match CallLogFragmentFactory's; onCreate replaces them with the arguments and
     * the saved state.
     */
    public CallLogFragment() {
        filterType = -1;
        dateLimit = 0;
        showFooter = false;
        footerAdded = false;
        logLimit = -1;
        dirty = false;
    }

    /**
     * Returns false without touching the cursor when the activity is gone or finishing, which
     * leaves the cursor with the caller. Otherwise it takes ownership of the cursor and returns
     * true.
     */
    @Override
    public boolean onCallLogLoaded(Cursor cursor) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // The adapter gets a copy so the loader's cursor can be closed at once. The adapter keeps
        // the copy until the next changeCursor or onDestroy.
        Cursor consolidatedCursor = CursorUtils.copyCursor(cursor);
        CursorUtils.closeCursorSafely(cursor);

        adapter.setLoading(false);
        adapter.changeCursor(consolidatedCursor);

        // A null copy counts as empty, just like one with zero rows.
        setEmptyVisible(consolidatedCursor == null || consolidatedCursor.getCount() <= 0);
        invalidateOptionsMenu();

        if (scrollToTopPending) {
            final ListView listView = getListView();
            // Jumping to row 5 first keeps the smooth scroll short. For example, from row 40 the
            // list snaps to row 5 and then animates only five rows up.
            if (listView.getFirstVisiblePosition() > 5) {
                listView.setSelection(5);
            }

            final CallLogFragment fragment = this;
            // Posted so the scroll runs after the list has laid out the new cursor. scrollToTop
            // checks the activity again because it may finish before the post runs.
            handler.post(() -> fragment.scrollToTop(listView));

            scrollToTopPending = false;
        }

        loaderFinished = true;
        // Once a cursor has arrived after onStart started the loader, the loader is destroyed;
        // later reloads go through loader.load.
        stopLoaderIfReady();
        return true;
    }

    private void scrollToTop(ListView listView) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onCursorReset(Cursor cursor) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayoutCompat listView = (LinearLayoutCompat) inflater.inflate(R.layout.call_log_fragment, viewGroup, false);
        listView.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_END);
        // Needs the loader built in onCreate. The load starts before the list view exists, and its
        // result lands in the adapter that onViewCreated attaches.
        loadCalls(filterType, dateLimit);
        emptyListView = listView.findViewById(R.id.empty_list_view);
        emptyListView.setImage(R.drawable.empty_call_log);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        ListView listView = getListView();
        // Nested scrolling is turned on only for API 21 and later.
        if (SdkVersion.isApi21OrLater()) {
            enableNestedScrolling(listView);
        }

        listView.setEmptyView(view.findViewById(R.id.empty_list_view));
        listView.setItemsCanFocus(true);

        // A new view means a new ListView, so the footer state is cleared and rebuilt before the
        // adapter is set.
        footerAdded = false;
        footerView = null;
        updateFooter();
        setListAdapter(adapter);
        // Throws for any filterType other than -1 or 3.
        updateEmptyView(filterType);
    }

    /**
     * Takes effect at once only when the view exists; otherwise updateFooter runs again from
     * onViewCreated and onResume.
     */
    public void setShowFooter(boolean value) {
        this.showFooter = value;
        updateFooter();
    }

    /**
     * Called while the row's height is still the old size. The pre-draw listener runs after the
     * new content is laid out, so the two heights give the animation range.
     */
    @Override
    public void onViewExpanded(View view) {
        final int collapsedHeight = view.getHeight();
        final CallLogViewHolder tag = (CallLogViewHolder) view.getTag();

        final ViewTreeObserver observer = getListView().getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // One-shot listener: it removes itself first so later frames don't restart the
                // animation.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                int newHeight = view.getHeight();
                int heightDiff = Math.abs(newHeight - collapsedHeight);
                // Example: an old height of 100 and a new height of 250 give heightDiff 150 and
                // minHeight 100 with expanding true. The reverse change gives the same numbers
                // with expanding false.
                int minHeight = Math.min(newHeight, collapsedHeight);
                boolean expanding = false;

                if (newHeight > collapsedHeight) {
                    expanding = true;
                }

                // Pins the row back to its old height so the first frame matches what was on
                // screen; animateRow grows or shrinks it from there.
                view.getLayoutParams().height = collapsedHeight;
                // When collapsing, the actions view is made visible again so it can fade out while
                // the row shrinks; animateRow hides it at the end.
                if (!expanding) {
                    tag.actionsView.setVisibility(View.VISIBLE);
                }

                if (expanding) {
                    tag.actionsView.setAlpha(0);
                    tag.actionsView.animate()
                            .setStartDelay(fadeStartDelay)
                            .alpha(1)
                            .setDuration(fadeInDuration)
                            .start();
                } else {
                    tag.actionsView.setAlpha(1);
                    tag.actionsView.animate()
                            .alpha(0)
                            .setDuration(fadeOutDuration)
                            .start();
                }

                view.requestLayout();

                animateRow(view, tag.cardView, tag.actionsView, heightDiff, minHeight, expanding);
                // Returning false cancels this frame, so the row is never drawn at its new height
                // before the animation begins.
                return false;
            }
        });
    }

    /**
     * Searches only the rows on screen. Child index 0 is the first visible row, so max - min + 1
     * children are checked. A match needs holder.rowUri to be the same object as uri, and null is
     * returned when no visible row matches.
     */
    @Override
    public View findViewByUri(Uri uri) {
        ListView listView = getListView();

        int min = listView.getFirstVisiblePosition();
        int max = listView.getLastVisiblePosition();
        for (int i = 0; i <= max - min; i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
                if (holder != null && holder.rowUri == uri) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Only the footer registers this fragment as its click listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.call_log_listview_footer_id) {
            openCallLogActivity();
        }
    }

    @Override
    public void onCreateContact(CallLogItem item) {
        launchItemIntent(item);
    }

    /**
     * Items that don't require record audio, or that arrive while the microphone permission is
     * granted, are broadcast at once. Otherwise, if a rationale should be shown, the checker
     * requests the permission and the item is not kept. If not, the item waits in pendingAction
     * and the fragment requests the permission with code 302.
     */
    @Override
    public void onAddToExisting(CallLogItem item) {
        if (item.requiresRecordAudio() && !callPermissionChecker.arePermissionsGranted(getActivity())) {
            if (callPermissionChecker.shouldShowRationale(getActivity())) {
                callPermissionChecker.requestPermission(getActivity());
            } else {
                pendingAction = item;
                requestCallPermission();
            }
        } else {
            sendItemBroadcast(item);
        }
    }

    public void refreshList() {
        // if the call log or the contacts changed, reload the calls
        if (dirty) {
            adapter.invalidateCache();
            reloadCalls();
            onPauseHook();
            // dirty is cleared only after the reload has started; a change that arrives later sets
            // it again for the next refresh.
            dirty = false;
        } else {
            // With no change, the rows are only redrawn from the current cursor.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The long-clicked view sits three levels below the row view whose tag is the
     * CallLogViewHolder, so this depends on how the row layout is nested. The popup is anchored to
     * fake_view inside the clicked view.
     */
    @Override
    public void onItemLongClick(View view) {
        View parent = (View) view.getParent().getParent().getParent();
        CallLogViewHolder holder = (CallLogViewHolder) parent.getTag();
        showNumberPopup(view.findViewById(R.id.fake_view), holder.number);
    }

    /**
     * Item ids match those given in showNumberPopup, and every click is reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // number to be called, not interactive
                break;

            case 1: {
                // copy number action
                Intent intent = item.getIntent();
                // The number travels in the extra_number extra that showNumberPopup puts on the
                // shared intent.
                String number = intent.getStringExtra("extra_number");
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("label", number);
                    clipboard.setPrimaryClip(clip);
                }
                break;
            }

            case 2:
                // edit number before call action
                Intent intent = item.getIntent();
                String number = intent.getStringExtra("extra_number");
                // Needs a host activity that implements NumberActionListener, since listener is
                // set only in onAttach.
                listener.onNumberSelected(number);
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }

        // 302 is the code that requestCallPermission uses; only the first permission and its
        // result are checked.
        switch (requestCode) {
            case 302:
                if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (pendingAction != null) {
                            sendItemBroadcast(pendingAction);
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * The host becomes the listener only when it implements NumberActionListener.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof NumberActionListener) {
            listener = (NumberActionListener) activity;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof NumberActionListener) {
            listener = (NumberActionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        callPermissionChecker = PermissionHelperFactory.microphoneHelper();
        contactsPermissionChecker = PermissionHelperFactory.contactsHelper();

        // Saved state is read first, then readArguments overwrites filter type, log limit and date
        // limit whenever arguments exist. In that case only show_footer survives from the saved
        // bundle.
        if (bundle != null) {
            filterType = bundle.getInt("filter_type");
            logLimit = bundle.getInt("log_limit");
            dateLimit = bundle.getLong("date_limit");
            showFooter = bundle.getBoolean("show_footer");
        }

        readArguments();

        Activity activity = getActivity();
        ContentResolver contentResolver = activity.getContentResolver();
        Resources resources = getResources();

        String region = CountryCodeProvider.getCountryCode(activity);
        // The fragment itself fills the adapter's listener, expanded-view host, long-click and
        // action roles.
        adapter = CallLogAdapter.create(activity, this, new ContactSource(activity, region), this, this, this);
        adapter.setLogLimit(logLimit);
        // Built here, before onCreateView calls loadCalls with it.
        loader = new CallLogLoader(activity, this);

        // The call log observer also watches descendant URIs. The contacts observer is registered
        // only if READ_CONTACTS is already granted; otherwise ContactsChangeReceiver registers it
        // later.
        contentResolver.registerContentObserver(CallLogTable.CONTENT_URI, true, callObserver);
        registerContactsObserver(activity, contentResolver);
        setHasOptionsMenu(true);

        expandedTranslationZ = resources.getDimension(R.dimen.call_log_expanded_translation_z);
        fadeInDuration = resources.getInteger(R.integer.call_log_actions_fade_in_duration);
        fadeOutDuration = resources.getInteger(R.integer.call_log_actions_fade_out_duration);
        fadeStartDelay = resources.getInteger(R.integer.call_log_actions_fade_start);
        expandCollapseDuration = resources.getInteger(R.integer.call_log_expand_collapse_duration);
    }

    @Override
    public void onStart() {
        // Loader 0 stays alive until onCallLogLoaded reports a result and stopLoaderIfReady
        // destroys it.
        getLoaderManager().initLoader(0, null, new CallLogLoaderFactory.Callbacks(getActivity()));
        loaderStarted = true;

        // if contacts access is not granted yet, wait for it to be granted
        if (!contactsPermissionChecker.arePermissionsGranted(getActivity())) {
            // The receiver object is reused across starts, and onStop unregisters it.
            if (contactsPermissionReceiver == null) {
                contactsPermissionReceiver = new ContactsChangeReceiver();
            }

            BroadcastHelper.register(getActivity(), contactsPermissionReceiver,
                    Manifest.permission.READ_CONTACTS);
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's query thread runs only between onResume and onPause.
        adapter.startQueryThread();
        // Picks up any call log or contact change that was noted while paused.
        refreshList();
        updateFooter();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("filter_type", filterType);
        bundle.putInt("log_limit", logLimit);
        bundle.putLong("date_limit", dateLimit);
        bundle.putBoolean("show_footer", showFooter);
    }

    @Override
    public void onPause() {
        super.onPause();

        adapter.stopQueryThread();
        adapter.setPendingExpand(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        onPauseHook();

        if (contactsPermissionReceiver != null) {
            BroadcastHelper.unregister(getActivity(), contactsPermissionReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter.stopQueryThread();
        // Detaches the copied cursor from the adapter before the fragment goes away.
        adapter.changeCursor(null);

        ContentResolver contentResolver = getActivity().getContentResolver();
        // Undoes onCreate's registration of the call log observer and, where it was made, of the
        // contacts observer.
        contentResolver.unregisterContentObserver(callObserver);
        contentResolver.unregisterContentObserver(contactsObserver);
    }

    private void onPauseHook() {
        // no-op
    }

    /**
     * pendingAction is cleared before the intent is built, and null items or null intents are
     * dropped. The broadcast goes through LocalBroadcastManager, so only receivers inside this app
     * process get it.
     */
    private void sendItemBroadcast(CallLogItem item) {
        if (item != null) {
            pendingAction = null;
            Intent i = item.buildIntent(getActivity());
            if (i != null) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
            }
        }
    }

    /**
     * Unlike sendItemBroadcast, this starts the item's intent as an activity and leaves
     * pendingAction untouched; DeviceUtils deals with a start that fails.
     */
    private void launchItemIntent(CallLogItem item) {
        if (item != null) {
            Intent i = item.buildIntent(getActivity());
            if (i != null) {
                DeviceUtils.startActivityOrShowError(getActivity(), i);
            }
        }
    }

    public CallLogAdapter getAdapter() {
        return adapter;
    }

    /**
     * onChange arrives on the handler's thread and only sets dirty; the reload waits until
     * refreshList runs.
     */
    class CallLogObserver extends ContentObserver {
        CallLogObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            dirty = true;
        }
    }

    /**
     * Registered in onStart only while READ_CONTACTS is missing. When it receives a broadcast, it
     * registers the contacts observer, clears the adapter's cancelled-query flag and reloads at
     * once.
     */
    class ContactsChangeReceiver extends BroadcastReceiver {
        private ContactsChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            dirty = true;
            registerContactsObserver(getActivity(), getActivity().getContentResolver());
            adapter.setQueryCancelled(false);
            refreshList();
        }
    }

    /**
     * Does nothing without contacts permission, so calling it again once access is granted is what
     * attaches the observer.
     */
    private void registerContactsObserver(Activity activity, ContentResolver resolver) {
        if (contactsPermissionChecker.arePermissionsGranted(activity)) {
            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        }
    }

    private void setEmptyVisible(boolean empty) {
        if (emptyListView != null) {
            emptyListView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Runs after every load, but after each onStart only the first load finds loaderStarted true,
     * so the loader is destroyed once per start.
     */
    private void stopLoaderIfReady() {
        if (loaderFinished && loaderStarted) {
            loaderStarted = false;
            getLoaderManager().destroyLoader(0);
        }
    }

    private void enableNestedScrolling(ListView list) {
        list.setNestedScrollingEnabled(true);
    }

    private void updateFooter() {
        if (showFooter && getView() != null) {
            // footerAdded ensures the footer is added only once per list view. The view is
            // inflated once per list view and reused.
            if (!footerAdded) {
                footerAdded = true;

                if (footerView == null) {
                    footerView = getActivity().getLayoutInflater()
                            .inflate(R.layout.call_log_listview_footer, getListView(), false);
                    footerView.setOnClickListener(this);
                }

                ListView list = getListView();
                // Removing first keeps a reused footerView from being attached twice to the same
                // list.
                list.removeFooterView(footerView);
                list.addFooterView(footerView);

                RippleHelper.applyStyle(list, getResources());
            }
        }
    }

    private void updateEmptyView(int filterType) {
        int description = 0;

        switch (filterType) {
            case -1:
                description = R.string.call_log_calls_empty;
                break;
            case 3:
                description = R.string.call_log_missed_empty;
                break;
            default:
                // Any filter other than -1 or 3 fails here, when the view is created.
                throw new IllegalArgumentException("Unexpected filter type in CallLogFragment: " + filterType);
        }

        emptyListView.setDescription(description);
        emptyListView.setActionLabel(0);
    }

    private void loadCalls(int filterType, long dateLimit) {
        loader.load(filterType, dateLimit);
    }

    /**
     * Drives the row's height, card elevation and list scroll from one fraction that runs 0 to 1
     * when expanding and 1 to 0 when collapsing, so a collapse plays the expand frames in reverse.
     */
    private void animateRow(final View view, final View card, final View actions, final int heightDiff, final int minHeight, final boolean expanding) {
        ValueAnimator valueAnimator = expanding ?
                ValueAnimator.ofFloat(0f, 1f) :
                ValueAnimator.ofFloat(1f, 0f);

        Rect r = new Rect();
        view.getLocalVisibleRect(r);

        // If the row's top is clipped, the list scrolls up by the hidden top part; otherwise it
        // scrolls down by the part hidden below. Example: a measured height of 250 with 180
        // visible and top 0 gives 70, which brings the expanded row fully into view.
        final int scrollOffset = r.top > 0 ? -r.top : view.getMeasuredHeight() - r.height();
        final ListView listView = getListView();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int scrolled = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                Float poz = (Float) valueAnimator.getAnimatedValue();
                // Height tweens between minHeight and minHeight + heightDiff. With 100 and 150, a
                // fraction of 0.5 gives 175.
                view.getLayoutParams().height = (int) (heightDiff * poz + minHeight);

                float z = expandedTranslationZ * poz;
                ViewCompat.setTranslationZ(card, z);

                card.requestLayout();

                // Scrolls only when expanding. Each frame scrolls by how much the target moved
                // since the last frame, so the total ends at scrollOffset. Example: with an offset
                // of 70, fractions 0.25 and then 0.5 scroll 17 and then 18.
                if (expanding && listView != null) {
                    int delta = ((int) (scrollOffset * poz)) - scrolled;
                    listView.smoothScrollBy(delta, 0);
                    scrolled += delta;
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Goes back to WRAP_CONTENT so the row sizes itself again once the animation
                // stops.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (!expanding) {
                    actions.setVisibility(View.GONE);
                } else {
                    actions.setAlpha(1);
                }
            }
        });

        valueAnimator.setDuration(expandCollapseDuration);
        valueAnimator.start();
    }

    private void openCallLogActivity() {
        Intent intent = new Intent(getActivity(), CallLogActivity.class);
        startActivity(intent);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            filterType = args.getInt("filter_type");
            logLimit = args.getInt("log_limit");
            dateLimit = args.getLong("date_limit");
        }
    }

    private void reloadCalls() {
        adapter.setLoading(true);
        loader.load(filterType, dateLimit);
    }

    /**
     * Item 0 shows the number and is disabled. Items 1 and 2 share one intent carrying the number
     * in extra_number, which onMenuItemClick reads back.
     */
    private void showNumberPopup(View anchor, String number) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.InCallPopupMenuStyle);
        final PopupMenu popup = new PopupMenu(ctw, anchor);
        popup.setOnMenuItemClickListener(this);

        Menu menu = popup.getMenu();

        MenuItem item = menu.add(0, 0, 0, number);
        item.setCheckable(false);
        item.setEnabled(false);

        Intent intent = new Intent();
        intent.putExtra("extra_number", number);

        menu.add(0, 1, 1, R.string.call_log_popup_copy_number)
                .setIntent(intent);

        menu.add(0, 2, 2, R.string.call_log_popup_edit_number_before_call)
                .setIntent(intent);

        popup.show();
    }

    /**
     * Marks the permission as requested after asking; the result comes back to
     * onRequestPermissionsResult with code 302.
     */
    private void requestCallPermission() {
        requestPermissions(callPermissionChecker.getPermissions(),
                302);
        callPermissionChecker.markRequested();
    }

    /**
     * Implemented by the host activity; it receives the number chosen from the popup's second
     * action.
     */
    public interface NumberActionListener {
        void onNumberSelected(String number);
    }
}
