/*
 * Shows the details of the call log records passed in the launching intent under
 * "EXTRA_CALL_LOG_URIS", and lets the user call back or delete them. On each resume,
 * CallDetailLoadTask re-reads every record through loadCallDetail, joins it with its call
 * statistics row, and fills the header from the first entry and the list from all of them. Picking
 * a list row asks uriHandler for statistics, and onLoaded shows them in one StatisticsDialog that
 * is reused until onPause drops it. The call-back button stores pendingNumber and sends a local
 * broadcast, asking for RECORD_AUDIO first when needed; onRequestPermissionsResult sends it after
 * a grant.
 */
package com.valnorel.android.calllog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import valnorel.AccountCache;
import valnorel.Account2;
import valnorel.BackgroundTinter;
import valnorel.BaseActivity;
import valnorel.CallDetailAdapter;
import valnorel.CallLogEntry2;
import valnorel.CallLogItem;
import valnorel.CallLogUriHelper;
import valnorel.CallNumberUtils;
import valnorel.CallStatisticsLoaderImpl;
import valnorel.CallStatisticsTable;
import valnorel.CallTypeFormatter;
import valnorel.ContactInfo;
import valnorel.ContactSource;
import valnorel.CountryCodeProvider;
import valnorel.DisplayNameResolver;
import valnorel.ImageManager;
import valnorel.MainThreadExecutors;
import valnorel.PermissionHelper;
import valnorel.PermissionHelperFactory;
import valnorel.StatisticsDialog;
import valnorel.StatisticsLoadListener;
import valnorel.StatisticsLoader;
import valnorel.TaskSubmitter;
import valnorel.ThemeUtils;
import valnorel.WidgetUpdater;
import valnorel.CallStatistics;
import valnorel.SdkVersion;

public class CallDetailActivity extends BaseActivity
        implements CallDetailAdapter.OnUriSelectedListener, StatisticsLoadListener {

    /**
     * Microphone permission helper: checked before each call-back and told through markRequested
     * when the system request is made.
     */
    private PermissionHelper permissionChecker;
    private CallTypeFormatter displayHelper;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Builds the display string for a number from its presentation, both for records with no
     * matching contact and for the header text.
     */
    private DisplayNameResolver callTypeFormatter;
    private QuickContactBadge contactBadge;
    private ImageManager contactPhotoLoader;
    private TextView callerNameView;
    private TextView callerNumberView;
    private View callBackButton;
    private TaskSubmitter executor;
    private ContactSource contactLookup;
    /**
     * Device country code, used as the fallback for records whose own country column is empty.
     */
    private String countryIso;
    /**
     * Loads statistics for a URI picked in the list and reports back through onLoaded on this
     * activity.
     */
    private StatisticsLoader uriHandler;
    /**
     * The statistics dialog currently in use, or null; onPause dismisses it and resets this to
     * null, so the next onLoaded builds a new one.
     */
    private StatisticsDialog dialog;
    /**
     * This value is handed to CallLogItem.forCall. onCallBackClicked sets it before a permission
     * request, so the broadcast can still be sent after the grant arrives.
     */
    private String pendingNumber;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_details_options, menu);
        Drawable drawable = menu.findItem(R.id.menu_remove_from_call_log).getIcon();
        BackgroundTinter.tint(drawable, R.drawable.ic_call_log_delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen, but the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes every URI from the intent; DeleteCallLogTask finishes the activity when it is done,
     * so no reload follows.
     */
    public void onMenuRemoveFromCallLog(MenuItem item) {
        executor.submit(new DeleteCallLogTask(this), getCallLogUris());
    }

    /**
     * Only wires views and helpers here; data is loaded in onResume, so the screen refreshes each
     * time it comes back to the front.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_detail);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        resources = getResources();

        LinearLayout callDetailElevation = findViewById(R.id.caller_information_id);
        ViewCompat.setTranslationZ(callDetailElevation,
                resources.getDimension(R.dimen.call_detail_translation_z));
        executor = MainThreadExecutors.mainThreadSubmitter();
        displayHelper = new CallTypeFormatter(resources);
        callTypeFormatter = new DisplayNameResolver(resources);
        contactBadge = findViewById(R.id.call_detail_quick_contact_photo_id);

        // On API 21 and later the badge overlay is cleared.
        if (SdkVersion.isApi21OrLater()) {
            WidgetUpdater.setBadgeOverlay(contactBadge, null);
        }

        // setPrioritizedMimeType exists on QuickContactBadge only from API 23, so the phone MIME
        // type is set only there.
        if (SdkVersion.isApi23OrLater()) {
            setBadgeMimeType(contactBadge, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        }

        callerNameView = findViewById(R.id.call_detail_caller_name_id);
        callerNumberView = findViewById(R.id.call_detail_caller_number_id);
        callBackButton = findViewById(R.id.call_back_id);
        countryIso = CountryCodeProvider.getCountryCode(this);
        contactPhotoLoader = ImageManager.getInstance(this);
        contactLookup = new ContactSource(this, countryIso);

        setSupportActionBar(findViewById(R.id.call_detail_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ThemeUtils.applyUpIndicator(actionBar, this);
        }

        // RECORD_AUDIO guards the call-back, while statistics for list rows come from
        // CallStatisticsLoaderImpl.
        permissionChecker = PermissionHelperFactory.microphoneHelper();
        uriHandler = new CallStatisticsLoaderImpl();
    }

    private void setBadgeMimeType(QuickContactBadge badge, String mimeType) {
        badge.setPrioritizedMimeType(mimeType);
    }

    private void loadCallDetails(Uri... uris) {
        this.executor.submit(new CallDetailLoadTask(), uris);
    }

    /**
     * With no extra an empty array is returned. Loading then yields zero entries, and
     * onPostExecute shows the error toast and finishes; deleting does nothing and finishes.
     */
    private Uri[] getCallLogUris() {
        Intent intent = getIntent();
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra("EXTRA_CALL_LOG_URIS");
        if (uris != null) {
            return uris.toArray(new Uri[0]);
        }
        return new Uri[0];
    }

    /**
     * Dismissing here keeps the dialog from outliving the visible screen; the null makes onLoaded
     * create a fresh dialog later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, so edits made while the user was away show up when they
        // return.
        loadCallDetails(getCallLogUris());
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        // Code 10 matches requestRecordPermission. Only the first result is checked because only
        // RECORD_AUDIO is requested; on denial nothing is sent.
        if (requestCode == 10 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendCallBroadcast();
        }
    }

    @Override
    public void onSelect(Uri uri) {
        // The statistics arrive later in onLoaded.
        uriHandler.loadCallStatistics(uri, getContentResolver(), this);
    }

    @Override
    public void onLoaded(CallStatistics callStatistics) {
        // An existing dialog is hidden, refilled and shown again instead of a second dialog being
        // stacked on top.
        if (this.dialog != null) {
            this.dialog.hide();
            this.dialog.updateFromCall(this, callStatistics);
            this.dialog.show();
        } else {
            this.dialog = new StatisticsDialog(this);
            this.dialog.updateFromCall(this, callStatistics);
            this.dialog.show();
        }
    }

    /**
     * When the helper says a rationale should be shown, it handles the request itself; otherwise
     * the system dialog is requested directly.
     */
    private void startCallOrRequestPermission() {
        if (permissionChecker.shouldShowRationale(this)) {
            permissionChecker.requestPermission(this);
        } else {
            requestRecordPermission();
        }
    }

    private void requestRecordPermission() {
        String[] permissions = new String[] { Manifest.permission.RECORD_AUDIO };
        ActivityCompat.requestPermissions(this, permissions, 10);
        // Records that the system request was made, which the helper can use in later rationale
        // decisions.
        permissionChecker.markRequested();
    }

    private void sendCallBroadcast() {
        // pendingNumber must already be set; onCallBackClicked stores it before either sending
        // directly or asking for permission.
        Intent intent = CallLogItem.forCall(this.pendingNumber).buildIntent(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void bindContact(Uri contactUri, Uri photoUri, String name, String photoKey) {
        // The image type passed to ImageOptions is 2 when hasFragmentTwo accepts the photo URI,
        // else 1.
        boolean isContact = ImageManager.hasFragmentTwo(photoUri);
        int contactType = isContact ? 2 : 1;
        ImageManager.ImageOptions options = new ImageManager.ImageOptions(
                name, photoKey, contactType, true);
        contactBadge.assignContactUri(contactUri);
        contactBadge.setContentDescription(
                resources.getString(R.string.description_contact_details, name));
        contactPhotoLoader.load(contactBadge, photoUri, true, options);
    }

    /**
     * Reads one call record by fixed column indexes of CallLogUriHelper.PROJECTION and combines it
     * with contact data and the first call statistics row. An IllegalArgumentException is thrown
     * when the query returns no cursor or no rows, and doInBackground turns that into a failed
     * load. The record cursor is closed in the finally block even on that throw.
     */
    private CallLogEntry2 loadCallDetail(Uri uri) {
        ContentResolver resolver = getContentResolver();
        String[] projection = CallLogUriHelper.PROJECTION;
        Cursor cursor = resolver.query(uri, projection, null, null, null);

        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalArgumentException("Cannot find content: " + uri);
            }

            Uri recordUri = CallLogUriHelper.getCallLogUri(cursor);
            String number = cursor.getString(1);
            int presentation = CallLogUriHelper.getNumberPresentation(cursor);
            long created = cursor.getLong(2);
            long duration = cursor.getLong(3);
            int type = cursor.getInt(4);
            String countryIso = CallLogUriHelper.getCountryIso(cursor);
            String accountId = cursor.getString(15);

            // An empty or null country column falls back to the device country, so the contact
            // lookup below always gets a country.
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = this.countryIso;
            }

            ContactInfo entry = null;
            PermissionHelper contactsPermission = PermissionHelperFactory.contactsHelper();

            // The contact lookup runs only when contacts permission is granted and the number can
            // be displayed for its presentation; otherwise entry stays null and the number is
            // formatted by the resolver without a contact.
            if (contactsPermission.arePermissionsGranted(this)) {
                if (CallNumberUtils.isDisplayableNumber(number, presentation)) {
                    entry = this.contactLookup.lookupContact(number, countryIso);
                }
            }

            Uri photoUri = null;
            Uri contactUri = null;
            String customLabel = "";
            String name = "";
            CharSequence formatted = null;
            int labelType = 0;

            // With no contact, name and customLabel stay "", labelType stays 0 and both URIs stay
            // null.
            if (entry == null) {
                formatted = callTypeFormatter.resolveName(number, presentation, null);
            } else {
                formatted = entry.formattedNumber;
                name = entry.name;
                labelType = entry.type;
                customLabel = entry.label;
                contactUri = entry.contactUri;
                photoUri = entry.photoUri;
            }

            Uri[] recordUris = new Uri[]{recordUri};
            int[] callTypes = new int[]{type};

            String uriLastPathSegment = recordUri.getLastPathSegment();
            // Statistics rows are matched by the last path segment of the record URI; for example,
            // a record URI ending in 42 gives "local_call_log_id = 42".
            String callStatsWhere = "local_call_log_id = " + uriLastPathSegment;
            // These defaults are kept when no statistics row exists: quality 0, call id null and
            // account name null.
            String accountName = null;
            float callQuality = 0;
            String callId = null;

            Cursor callStatsCursor = resolver.query(
                    CallStatisticsTable.CONTENT_URI,
                    CallStatisticsTable.PROJECTION,
                    callStatsWhere,
                    null,
                    null
            );

            if (callStatsCursor != null) {
                if (callStatsCursor.getCount() > 0) {
                    if (callStatsCursor.moveToFirst()) {
                        try {
                            callQuality = callStatsCursor.getLong(1);
                            callId = callStatsCursor.getString(2);
                            // The row stores an account database id, which is resolved through
                            // AccountCache; accountName stays null when the cache has no such
                            // account.
                            int accountDbId = callStatsCursor.getInt(3);
                            Account2 account = AccountCache.getInstance().getAccount(accountDbId);
                            if (account != null) {
                                accountName = account.getName();
                            }
                        } finally {
                            callStatsCursor.close();
                        }
                    }
                }
            }

            return new CallLogEntry2(
                    number,
                    presentation,
                    formatted,
                    countryIso,
                    recordUris,
                    callTypes,
                    created,
                    duration,
                    accountId,
                    name,
                    labelType,
                    customLabel,
                    contactUri,
                    photoUri,
                    callQuality,
                    callId,
                    accountName
            );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes the context so the inner load task can pass this activity; the screen closes after the
     * toast.
     */
    private void showLoadError(Context context) {
        Toast.makeText(context, R.string.toast_call_detail_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Static, and it holds the activity only weakly, so a running delete does not keep a closed
     * activity in memory. If the activity is already gone, nothing is deleted and nothing is
     * finished.
     */
    static class DeleteCallLogTask
            extends AsyncTask<Uri, Void, Void> {

        private final WeakReference<Activity> activityRef;

        DeleteCallLogTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Uri... uris) {
            Context context = activityRef.get();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                for (Uri uri : uris) {
                    String authority = uri.getAuthority();
                    // Only URIs under this exact provider authority are deleted; any other URI in
                    // the list is skipped silently.
                    if (authority.equals("com.we.kall.provider")) {
                        resolver.delete(uri, null, null);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Inner class, because it reads the activity's views, helpers and loadCallDetail directly.
     */
    class CallDetailLoadTask
            extends AsyncTask<Uri, Void, CallLogEntry2[]> {

        /**
         * Returns the Phone type label for numberType and numberLabel only when customLabel is
         * non-empty; otherwise it returns "", which makes the header hide or skip the label.
         */
        private CharSequence getPhoneTypeLabel(CallLogEntry2 entry) {
            if (!TextUtils.isEmpty(entry.customLabel)) {
                return ContactsContract.CommonDataKinds.Phone
                        .getTypeLabel(resources, entry.numberType, entry.numberLabel);
            } else {
                return "";
            }
        }

        @Override
        protected CallLogEntry2[] doInBackground(Uri... uris) {
            CallLogEntry2[] entries = new CallLogEntry2[uris.length];

            for (int i = 0; i < uris.length; i++) {
                try {
                    entries[i] = loadCallDetail(uris[i]);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }

            return entries;
        }

        @Override
        protected void onPostExecute(CallLogEntry2[] entries) {
            if (entries != null && entries.length != 0) {
                // The header always describes the first entry; the other entries only appear in
                // the list.
                CallLogEntry2 entry = entries[0];
                Uri photoUri = entry.photoUri;
                Uri contactUri = entry.contactUri;
                CharSequence phoneLabel = getPhoneTypeLabel(entry);

                CharSequence displayNumber = CallDetailActivity.this.callTypeFormatter
                        .resolveName(entry.name, entry.numberPresentation, entry.number);

                String number = entry.typeLabel;
                // The display string is treated as left-to-right and wrapped with directional
                // marks when needed, so numbers keep their order inside right-to-left text.
                String numberLabel = BidiFormatter.getInstance()
                        .unicodeWrap(displayNumber.toString(), TextDirectionHeuristicsCompat.LTR);

                // There are three header layouts. A non-empty customLabel puts that label first
                // and the phone label plus number second. Otherwise a typeLabel that differs from
                // the number goes first. Failing both, the number goes first: with no customLabel,
                // phoneLabel is "", so the second line is hidden.
                if (!TextUtils.isEmpty(entry.customLabel)) {
                    CallDetailActivity.this.callerNameView.setText(entry.customLabel);
                    numberLabel = phoneLabel + " " + numberLabel;
                    CallDetailActivity.this.callerNumberView.setText(numberLabel);
                } else if (!TextUtils.isEmpty(number) && !number.equals(numberLabel)) {
                    CallDetailActivity.this.callerNameView.setText(number);
                    CallDetailActivity.this.callerNumberView.setText(numberLabel);
                } else {
                    CallDetailActivity.this.callerNameView.setText(numberLabel);
                    if (TextUtils.isEmpty(phoneLabel)) {
                        CallDetailActivity.this.callerNumberView.setVisibility(View.GONE);
                    } else {
                        CallDetailActivity.this.callerNumberView.setText(phoneLabel);
                        CallDetailActivity.this.callerNumberView.setVisibility(View.VISIBLE);
                    }
                }

                // The listener captures this entry, and each reload replaces it, so a call-back
                // always uses the most recently loaded data.
                CallDetailActivity.this.callBackButton
                        .setOnClickListener(view -> onCallBackClicked(entry, view));

                ListView groupedListView =
                        findViewById(R.id.call_detail_call_log_list_id);

                if (groupedListView != null) {
                    // The adapter gets every entry and this activity as its selection listener, so
                    // tapping a row reaches onSelect.
                    ListAdapter adapter = new CallDetailAdapter(
                            getApplicationContext(),
                            CallDetailActivity.this.inflater,
                            CallDetailActivity.this.displayHelper,
                            entries, CallDetailActivity.this
                    );
                    groupedListView.setAdapter(adapter);
                }

                String photoKey;
                // No photo URI means no photo key, and the loader then works from the name and
                // options alone.
                if (photoUri == null) {
                    photoKey = null;
                } else {
                    photoKey = ContactSource.getPhotoKey(photoUri);
                }

                String contactName;
                // The badge description and image use customLabel when present, else the contact
                // name.
                if (TextUtils.isEmpty(entry.customLabel)) {
                    contactName = entry.name.toString();
                } else {
                    contactName = entry.customLabel.toString();
                }
                CallDetailActivity.this.bindContact(
                        photoUri, contactUri, contactName, photoKey);
            } else {
                // Reached for a failed lookup (null) and for an intent with no URIs (empty array).
                CallDetailActivity.this.showLoadError(CallDetailActivity.this);
            }
        }

        private void onCallBackClicked(CallLogEntry2 entry, View view) {
            // The number is stored before the permission check because after a grant the broadcast
            // is sent from onRequestPermissionsResult, which has no access to this entry.
            CallDetailActivity.this.pendingNumber = entry.name.toString();

            // Start a call by sending broadcast
            if (CallDetailActivity.this.permissionChecker.arePermissionsGranted(getApplicationContext())) {
                CallDetailActivity.this.sendCallBroadcast();
            } else {
                CallDetailActivity.this.startCallOrRequestPermission();
            }
        }
    }
}
