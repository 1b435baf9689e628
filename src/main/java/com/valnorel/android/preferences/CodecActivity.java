/*
 * Shows the audio or video codec list chosen by the "codec_type" extra and lets the user reorder
 * codecs by dragging and switch them on or off. The list comes from an edited list carried in the
 * intent, from one account's codecs, or from the general codecs, in that order of preference.
 * Every toggle or drop goes through saveOrFinish, which uses hasChanges to decide whether anything
 * needs keeping. General codecs are written to the database and the codecs are reloaded. Account
 * codecs are instead packed into a ParcelEntry and returned as the activity result. Locked entries
 * show a lock and open an offer dialog; shouldRefresh then reloads the list on the next onResume.
 */
package com.valnorel.android.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.we.kall.R;
import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.ui.TouchListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import valnorel.AccountAudioCodec;
import valnorel.AccountCodec;
import valnorel.AccountCodecs;
import valnorel.AccountException;
import valnorel.BaseActivity;
import valnorel.CodecColumns;
import valnorel.ConfigItemsHelper;
import valnorel.DebugLog;
import valnorel.DropListener;
import valnorel.OrderedItem;
import valnorel.PhoneUtils;
import valnorel.SipStatus;
import valnorel.ThemeUtils;
import valnorel.UiHelper;
import valnorel.ExtraFeatureTwo;
import valnorel.VoipContext;
import valnorel.ValnorelDatabase;

public class CodecActivity extends BaseActivity {
    private static final String TAG = "CodecActivity";
    /**
     * Intent extra key for the edited codec list. saveOrFinish writes it back into this activity's
     * own intent, so a later reload in onResume reads the edited list first.
     */
    private static final String CODEC_ENTRY_LIST = "com.we.kall.ui.CodecActivity.CodecEntryList";

    private CodecListAdapter codecAdapter;
    private ValnorelDatabase codecManager;
    /**
     * Set by a checkbox or name click; it counts as a change only together with an unlocked active
     * codec (see hasChanges).
     */
    private boolean itemClicked = false;
    private boolean itemMoved = false;
    /**
     * Set when a lock dialog is opened from a list row, so the list is rebuilt once when the
     * activity resumes.
     */
    private boolean shouldRefresh = false;
    /**
     * Addresses of locked codecs whose name click opens the gold offer dialog.
     */
    private static List<String> audioCodecNames = new ArrayList<String>() {{
        add("CODEC_OPUS_WIDE");
        add("CODEC_G722");
        add("CODEC_G726");
        add("CODEC_SPEEX_WIDE");
        add("CODEC_SPEEX_ULTRA");
        add("CODEC_OPUS_NARROW");
        add("CODEC_OPUS_SUPER");
        add("CODEC_OPUS_FULL");
    }};
    /**
     * Addresses of locked codecs whose name click opens the individual-feature dialog instead.
     */
    private static List<String> videoCodecNames = new ArrayList<String>() {{
        add("CODEC_G729");
        add("CODEC_H264");
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codec_list);

        codecManager = ValnorelDatabase.getInstance();
        TouchListView codecListView = findViewById(R.id.codec_list);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ThemeUtils.applyUpIndicator(actionBar, this);
        }

        String codecType = null;
        if (intent != null) {
            codecType = intent.getStringExtra("codec_type");
        }

        if (codecType == null) {
            finish();
            return;
        }
        // A codec_type other than these two values gets no title and no adapter, and codecAdapter
        // stays null.
        if (codecType.equals("audio_codec")) {
            setTitle(getString(R.string.pref_title_audio_codec_settings));
        } else if (codecType.equals("video_codec")) {
            setTitle(getString(R.string.pref_title_video_codec_settings));
        }

        List<OrderedItem> codecList;
        if (codecType.equals("audio_codec")) {
            codecList = getAudioCodecs(intent);

            codecAdapter = new CodecListAdapter(getApplicationContext(),
                    R.layout.codec_list_item, R.id.codecItemNameId, codecList);
            codecListView.setAdapter(codecAdapter);
        }

        if (codecType.equals("video_codec")) {
            codecList = getVideoCodecs(intent);

            codecAdapter = new CodecListAdapter(getApplicationContext(),
                    R.layout.codec_list_item, R.id.codecItemNameId, codecList);
            codecListView.setAdapter(codecAdapter);
        }

        // Every drop reorders the adapter and then calls saveOrFinish(false) straight away.
        codecListView.setDropListener(dropListener);

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onCreate");
        }

        // Restores the change flags so hasChanges gives the same answer after recreation.
        if (savedInstanceState != null) {
            itemMoved = savedInstanceState.getBoolean("is_item_moved");
            itemClicked = savedInstanceState.getBoolean("is_item_clicked");
        }
    }

    @Override
    public void onBackPressed() {
        // Saves or returns pending changes first; saveOrFinish(true) also ends the activity when
        // nothing changed.
        saveOrFinish(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onResume");
            DebugLog.log(TAG, "Should update the view: " + shouldRefresh);
        }

        // The list is reloaded only after a lock dialog was shown from a row. The adapter's
        // contents are replaced in place, so the list view keeps the same adapter.
        if (shouldRefresh) {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("codec_type")) {
                String codecType = intent.getStringExtra("codec_type");
                List<OrderedItem> codecList = null;

                if (codecType.equals("audio_codec")) {
                    codecList = getAudioCodecs(intent);
                }

                if (codecType.equals("video_codec")) {
                    codecList = getVideoCodecs(intent);
                }

                if (codecList != null) {
                    codecAdapter.clear();
                    codecAdapter.addAll(codecList);
                    codecAdapter.notifyDataSetChanged();
                }
            }
            shouldRefresh = false;
        }
    }

    /**
     * Positions are stored 1-based, so the codec shown first gets order 1. The codecs are then
     * reloaded and the accounts initialised. finish() sits in finally, so the activity ends even
     * when an AccountException is thrown.
     */
    public void save() {
        int codecListItemCount = codecAdapter.getCount();

        for (int codecItemIndex = 0; codecItemIndex < codecListItemCount; codecItemIndex++) {
            OrderedItem codec = codecAdapter.getItem(codecItemIndex);
            if (codec != null) {
                codec.order = codecItemIndex + 1;
                // Each row is written separately. A failed update is only logged, and the loop
                // carries on with the next row.
                boolean updated = codecManager.updateCodec((AccountCodec) codec, "general_codec", "codec_id");
                if (!updated) {
                    DebugLog.log(TAG, "Cannot update codec!");
                }
            }
        }

        VoipContext voipContext = VoipContext.getInstance();
        try {
            voipContext.reloadCodecs();
            voipContext.initAccounts();
        } catch (AccountException e) {
            PhoneUtils.logException(TAG, e);
        } finally {
            finish();
        }
    }

    /**
     * & binds tighter than |, so the result is (itemClicked && canActive) || itemMoved. For
     * example, a click with no codec both active and hidden gives false, while any drop gives
     * true.
     */
    public boolean hasChanges() {
        int codecListItemCount = codecAdapter.getCount();
        boolean canActive = false;
        for (int codecItemIndex = 0; codecItemIndex < codecListItemCount; codecItemIndex++) {
            OrderedItem codec = codecAdapter.getItem(codecItemIndex);
            if (codec != null) {
                // canActive becomes true as soon as one codec is both active and not locked
                // (hidden true).
                canActive |= (codec.isActive && codec.hidden);
            }
        }

        return itemClicked & canActive | itemMoved;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up button acts like Back. It returns false after handling the click.
        if (id == android.R.id.home) {
            saveOrFinish(true);
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    public DropListener dropListener = new DropListener() {
        @Override
        public void drop(int from, int to) {
            // The item is removed and then inserted at the target index of the shortened list. For
            // example, with rows A, B, C, a drop from 0 to 2 gives B, C, A.
            AccountCodec item = (AccountCodec) codecAdapter.getItem(from);

            codecAdapter.remove(item);
            codecAdapter.insert(item, to);
            itemMoved = true;
            // No finish is requested, but in the general (no account_id) case save() still ends
            // the activity.
            saveOrFinish(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onDestroy");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_item_clicked", itemClicked);
        outState.putBoolean("is_item_moved", itemMoved);

        super.onSaveInstanceState(outState);
    }

    /**
     * Priority is an intent-carried list, then the account's codecs, then the general codecs. The
     * cast assumes that the ParcelEntry holds OrderedItem instances.
     */
    private List<OrderedItem> getAudioCodecs(Intent intent) {
        List<OrderedItem> codecList;

        if (intent.hasExtra(CODEC_ENTRY_LIST)) {
            ParcelEntry parcelEntry = intent.getParcelableExtra(CODEC_ENTRY_LIST);
            codecList = (List<OrderedItem>) parcelEntry.getList();
        } else if (intent.hasExtra("account_id")) {
            int accountId = intent.getIntExtra("account_id", -1);
            codecList = codecManager.getAudioCodecsForAccount(accountId);
        } else {
            codecList = codecManager.getGeneralAudioCodecs();
        }
        return codecList;
    }

    private List<OrderedItem> getVideoCodecs(Intent intent) {
        List<OrderedItem> codecList;

        if (intent.hasExtra(CODEC_ENTRY_LIST)) {
            ParcelEntry parcelEntry = intent.getParcelableExtra(CODEC_ENTRY_LIST);
            codecList = (List<OrderedItem>) parcelEntry.getList();
        } else if (intent.hasExtra("account_id")) {
            int accountId = intent.getIntExtra("account_id", -1);
            codecList = codecManager.getVideoCodecsForAccount(accountId);
        } else {
            codecList = codecManager.getGeneralVideoCodecs();
        }

        // H.264 is left out of the list when the video feature is not enabled
        ExtraFeatureTwo videoFeatureController = new ExtraFeatureTwo();
        if (!videoFeatureController.isEnabled()) {
            // The iterator's remove is used so that entries can be deleted during the walk.
            // Matching is case-insensitive.
            final Iterator<OrderedItem> videoCodecsIterator = codecList.iterator();
            while (videoCodecsIterator.hasNext()) {
                OrderedItem next = videoCodecsIterator.next();
                if (next.address.equalsIgnoreCase("CODEC_H264")) {
                    videoCodecsIterator.remove();
                }
            }
        }
        return codecList;
    }

    private void saveOrFinish(boolean finishActivity) {
        // Nothing is stored or returned unless hasChanges reports a change; without one, the
        // activity only finishes when asked to.
        if (hasChanges()) {
            Intent intent = getIntent();
            // Account codecs are handed back to the caller instead of being saved here
            if (intent.hasExtra("account_id")) {
                // Each row is copied into a fresh entry of the type that matches codec_type, with
                // order set from its 1-based position in the list.
                ParcelEntry parcelEntry = new ParcelEntry();
                boolean audioCodecs = intent.getStringExtra("codec_type").equals("audio_codec");

                if (audioCodecs) {
                    int codecListItemCount = codecAdapter.getCount();
                    for (int codecItemIndex = 0; codecItemIndex < codecListItemCount; codecItemIndex++) {
                        OrderedItem codec = codecAdapter.getItem(codecItemIndex);
                        if (codec != null) {
                            AccountAudioCodec audioCodec = toCodecEntry(codec);
                            audioCodec.order = codecItemIndex + 1;
                            parcelEntry.addEntry(audioCodec);
                        }
                    }
                } else {
                    int codecListItemCount = codecAdapter.getCount();
                    for (int codecItemIndex = 0; codecItemIndex < codecListItemCount; codecItemIndex++) {
                        OrderedItem codec = codecAdapter.getItem(codecItemIndex);
                        if (codec != null) {
                            AccountCodecs.CodecEntry v = toInnerCodecEntry(codec);
                            v.order = codecItemIndex + 1;
                            parcelEntry.addEntry(v);
                        }
                    }
                }

                // The list is put into this activity's own intent, which also serves as the
                // result. A later onResume reload then shows the edited list rather than the
                // stored one.
                intent.putExtra(CODEC_ENTRY_LIST, parcelEntry);
                setResult(RESULT_OK, intent);
                if (finishActivity) {
                    finish();
                }
            } else {
                save();
            }
        } else if (finishActivity) {
            finish();
        }
    }

    /**
     * Copies every OrderedItem field into a new AccountAudioCodec. The caller then overwrites
     * order with the row position.
     */
    private AccountAudioCodec toCodecEntry(OrderedItem v) {
        AccountAudioCodec codec = new AccountAudioCodec(Objects.requireNonNull(new CodecColumns()));
        codec.accountId = v.accountId;
        codec.sequence = v.sequence;
        codec.displayName = v.displayName;
        codec.address = v.address;

        codec.isActive = v.isActive;
        codec.hidden = v.hidden;
        codec.name = v.name;
        codec.order = v.order;

        return codec;
    }

    /**
     * Same copy as toCodecEntry, but it builds an inner CodecEntry, which needs an AccountCodecs
     * instance to be created.
     */
    private AccountCodecs.CodecEntry toInnerCodecEntry(OrderedItem v) {
        AccountCodecs.CodecEntry audioCodecEntry = new AccountCodecs().new CodecEntry();
        audioCodecEntry.accountId = v.accountId;
        audioCodecEntry.sequence = v.sequence;
        audioCodecEntry.displayName = v.displayName;
        audioCodecEntry.address = v.address;

        audioCodecEntry.isActive = v.isActive;
        audioCodecEntry.hidden = v.hidden;
        audioCodecEntry.name = v.name;
        audioCodecEntry.order = v.order;

        return audioCodecEntry;
    }

    public class CodecListAdapter extends ArrayAdapter<OrderedItem> {

        public CodecListAdapter(Context context, int resource, int textViewResourceId, List<OrderedItem> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused. That way no
            // click listener from another position is left on the row.
            LayoutInflater mInflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View codecListItem = mInflater.inflate(R.layout.codec_list_item, parent, false);
            final AccountCodec codecEntry = (AccountCodec) getItem(position);
            final CheckBox checkBox = (CheckBox) codecListItem.findViewById(R.id.codecItemIsActiveId);
            final TextView textView = codecListItem.findViewById(R.id.codecItemNameId);
            final ImageView fakeView = codecListItem.findViewById(R.id.codec_lock);

            if (codecEntry != null) {
                if (codecEntry.isActive) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                textView.setText(codecEntry.name);
                checkBox.setOnClickListener((View view) -> {
                            codecEntry.isActive = checkBox.isChecked();
                            itemClicked = true;
                            saveOrFinish(false);
                        }
                );

                textView.setOnClickListener((View view) -> {
                            // The name click toggles the checkbox only for unlocked codecs (hidden
                            // true). Locked rows get their own name listener below.
                            if (!codecEntry.hidden) return;
                            boolean checked = checkBox.isChecked();
                            checkBox.setChecked(!checked);

                            codecEntry.isActive = checkBox.isChecked();
                            itemClicked = true;
                            saveOrFinish(false);
                        }
                );

                if (SipStatus.isSipActive()) {
                    DebugLog.log(TAG, "getView - entry = " + codecEntry + "; isEnabled = " + codecEntry.hidden + "; " + "isActive = " + codecEntry.isActive);
                }
                // hidden true means the codec is usable: the lock is hidden and the checkbox
                // stays. hidden false shows the lock, removes the checkbox, and replaces the name
                // click.
                if (codecEntry.hidden) {
                    fakeView.setVisibility(View.GONE);
                } else {
                    // Locked codec: show the lock and offer the upgrade instead of toggling
                    fakeView.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);

                    // Locked codecs whose address is in neither name list keep the earlier name
                    // listener, which returns at once because hidden is false.
                    if (ConfigItemsHelper.isAppFeatureEnabled()) {
                        if (audioCodecNames.contains(codecEntry.address)) {
                            textView.setOnClickListener((View view) -> {
                                        String feature_title = getString(R.string.get_valnorel_gold_dialog_title).toUpperCase();
                                        String feature_message = getString(R.string.get_valnorel_gold_dialog_message);
                                        UiHelper.showInfoDialog(CodecActivity.this, feature_title, feature_message);
                                        // After the dialog closes and the activity resumes, the
                                        // list is rebuilt, so any change made through the offer is
                                        // picked up.
                                        shouldRefresh = true;
                                    }
                            );
                        }
                        if (videoCodecNames.contains(codecEntry.address)) {
                            textView.setOnClickListener((View view) -> {
                                        String feature_title = getString(R.string.get_individual_feature_dialog_title).toUpperCase();
                                        String feature_message = getString(R.string.get_individual_feature_dialog_message);
                                        UiHelper.showInfoDialog(CodecActivity.this, feature_title, feature_message);
                                        shouldRefresh = true;
                                    }
                            );
                        }
                    } else {
                        textView.setOnClickListener((View view) -> {
                                    String feature_not_available = getString(R.string.feature_not_available);
                                    Toast.makeText(getContext(), feature_not_available, Toast.LENGTH_LONG).show();
                                }
                        );
                    }
                }
            }

            return codecListItem;
        }
    }
}
