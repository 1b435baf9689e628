/*
 * Turns a contact URI or contact-data URI into that contact's phone and SIP numbers, then dials
 * one of them. queryContacts starts a CursorLoader whose result reaches handleCursor through
 * onLoadComplete. handleCursor builds PhoneItem objects from the rows. It then dials the primary
 * number, dials the only number, or shows PhoneListDialog so the user can choose. Every dial goes
 * through dispatchDial, which sends a local broadcast built by ActionReceiver. dispatchDial also
 * drops any dial within one second of the last one sent, using a static time shared by all
 * instances and by the dialog.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.ActionReceiver;
import valnorel.ContactDataEntry;
import valnorel.PhoneTypeLabels;
import valnorel.StateTrackingActivity;

public class PhoneNumberInteraction implements Loader.OnLoadCompleteListener<Cursor> {

    private Activity activity;
    private CursorLoader cursorLoader;

    /**
     * May be null, as the static starters pass it. When set, it is called with a null dialog each
     * time the interaction ends without a picker.
     */
    private final DialogInterface.OnDismissListener dismissListener;

    /**
     * When true, a number marked primary is dialed straight away instead of offering a choice.
     */
    private boolean autoDialPrimary;

    /**
     * Time in milliseconds of the last dial actually sent; static, so repeat taps from any
     * instance or from the picker are collapsed.
     */
    private static long lastDialTime;

    private final int selectedIndex = -1;
    /**
     * -1 until a cursor row supplies the contact id. Once set it is reused for every later row and
     * later load of this instance.
     */
    private long contactId = -1;

    PhoneNumberInteraction(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
    }

    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor means nothing was loaded, so the caller is told the interaction is over.
        if (cursor == null) {
            onDismiss();
            return;
        }

        try {
            ArrayList<PhoneItem> items = new ArrayList<>();
            // Checked inside try so that the cursor is still closed when no UI can be shown.
            if (!canShowUi()) {
                onDismiss();
                return;
            }

            String primaryNumber = null;

            while (cursor.moveToNext()) {
                if (contactId == -1) {
                    contactId = cursor.getLong(4);
                }
                PhoneItem item = new PhoneItem();
                // Column indexes follow PHONE_PROJECTION: 0 id, 1 number, 2 type, 3 label, 4
                // contact id.
                item.id = cursor.getLong(0);
                long dataId = item.id;
                ContactDataEntry contactDataEntry = new ContactDataEntry(contactId, dataId);
                // Primary status is looked up for each row from the contact id and that row's data
                // id.
                boolean isPrimary = contactDataEntry.isPrimary();

                if (autoDialPrimary && isPrimary) {
                    // If several rows are primary, the last one read wins.
                    primaryNumber = cursor.getString(1);
                }

                item.number = cursor.getString(1);
                item.type = cursor.getInt(2);
                item.label = cursor.getString(3);
                item.contactId = contactId;
                items.add(item);
            }

            // The primary check comes before counting rows. So a contact with three numbers, one
            // of them primary, is dialed without a picker.
            if (autoDialPrimary && primaryNumber != null) {
                dialNumber(primaryNumber);
                onDismiss();
                return;
            }

            switch (items.size()) {
                case 0:
                    onDismiss();
                    break;
                case 1:
                    // A single number is dialed directly. Here the listener is told before the
                    // dial; in the primary branch it is told after.
                    int defaultIndex = 0;
                    PhoneItem curItem = items.get(defaultIndex);
                    onDismiss();
                    dialNumber(curItem.number);
                    break;
                default:
                    showPickerDialog(items);
            }
        } finally {
            // Runs on every return above, so the cursor is closed on all paths.
            cursor.close();
        }
    }


    void queryContacts(Uri contactUri, boolean autoDialPrimary) {
        // Resetting the earlier loader stops a previous query from delivering into this instance
        // again.
        if (cursorLoader != null) {
            cursorLoader.reset();
        }
        this.autoDialPrimary = autoDialPrimary;
        Uri dataUri;

        String contactUriStr = contactUri.toString();

        if (contactUriStr.startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
            if (!contactUriStr.endsWith("data")) {
                dataUri = Uri.withAppendedPath(contactUri, "data");
            } else {
                dataUri = contactUri;
            }
        } else if (contactUriStr.startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
            dataUri = contactUri;
        } else {
            throw new UnsupportedOperationException(
                    "Input Uri must be contact Uri or data Uri (input: \""
                            + contactUri + "\")");
        }

        String[] PHONE_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        };

        // Only phone-number and SIP-address rows with a non-null data1 are loaded, with no
        // selection arguments and no sort order.
        cursorLoader = new CursorLoader(
                activity, dataUri, PHONE_PROJECTION,
                "mimetype IN ('vnd.android.cursor.item/phone_v2', 'vnd.android.cursor.item/sip_address')" +
                        " AND data1" +
                        " NOT NULL",
                null, null);

        // Registered with id 0; the loaded cursor arrives in onLoadComplete.
        cursorLoader.registerListener(0, this);
        cursorLoader.startLoading();
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
        handleCursor(loader, data);
    }

    private void dialNumber(String number) {
        dispatchDial(activity, number);
    }

    private boolean canShowUi() {
        // Any ordinary activity may show UI. A StateTrackingActivity must also report
        // isStateSaveable().
        return !(activity instanceof StateTrackingActivity)
                || ((StateTrackingActivity) activity).isStateSaveable();
    }

    private void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    private void showPickerDialog(ArrayList<PhoneItem> phoneList) {
        if (activity == null)  {
            return;
        }

        boolean isFinishing;

        // isDestroyed exists only from API 17, so older versions skip the check and always show
        // the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFinishing = activity.isFinishing() || activity.isDestroyed();
        } else {
            isFinishing = false;
        }

        if (isFinishing) {
            return;
        }

        PhoneListDialog.showPicker(activity.getFragmentManager(), phoneList);

    }

    public static void startPicker(StateTrackingActivity ab, Uri uri) {
        // No dismiss listener is attached, and autoDialPrimary is fixed to true.
        PhoneNumberInteraction phoneNumberInteraction = new PhoneNumberInteraction(ab, null);
        phoneNumberInteraction.queryContacts(uri, true);
    }

    public static void startPickerWithPrimary(StateTrackingActivity ab,
                                              Uri uri, boolean autoDialPrimary) {
        PhoneNumberInteraction phoneNumberInteraction = new PhoneNumberInteraction(ab, null);
        phoneNumberInteraction.queryContacts(uri, autoDialPrimary);
    }

    private static void dispatchDial(Context context, String number) {
        // The duplicate check runs before the intent is built, so a dropped tap sends nothing.
        if (!isDuplicateDial()) {
            Intent callIntent = ActionReceiver.getCallIntent(
                    context, number, "A Dial Event",
                    "A Dial from Contacts");
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    callIntent);
        }
    }

    private static boolean isDuplicateDial() {
        long now = System.currentTimeMillis();
        // Example: a dial at 5000 ms is sent and stored. One at 5800 ms fails 5800 > 6000 and is
        // dropped without updating the time, and one at 6001 ms is sent. The stored time starts at
        // 0.
        if (now > lastDialTime + 1000) {
            lastDialTime = now;
            return false;
        }
        return true;
    }

    /** Simple data structure class that holds information about each phone number. */
    static class PhoneItem implements Parcelable {

        long id;
        String number;
        /**
         * Held as long although the cursor reads it with getInt; the adapter casts it back to int.
         */
        long type;
        String label;
        long contactId;

        public PhoneItem() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, so the two must be changed
         * together.
         */
        private PhoneItem(Parcel in) {
            id = in.readLong();
            number = in.readString();
            type = in.readLong();
            label = in.readString();
            contactId = in.readLong();
        }

        public static final Creator<PhoneItem> CREATOR = new Creator<PhoneItem>() {
            public PhoneItem createFromParcel(Parcel in) {
                return new PhoneItem(in);
            }

            public PhoneItem[] newArray(int size) {
                return new PhoneItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.number);
            dest.writeLong(this.type);
            dest.writeString(this.label);
            dest.writeLong(this.contactId);
        }

        @Override
        public String toString() {
            // ArrayAdapter puts toString into the text2 view, which is how each row shows its
            // number.
            return number;
        }
    }

    /** Simple dialog which is used to show the phone numbers to dial. */
    public static class PhoneListDialog extends DialogFragment implements
            DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        private ListAdapter adapter;
        private List<PhoneItem> phoneItems;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();

            // The list is read from the arguments set by showPicker, so it is still there if the
            // fragment is recreated.
            this.phoneItems = getArguments().getParcelableArrayList("phoneList");
            this.adapter = new PhoneItemAdapter(activity, this.phoneItems);

            View titleView = View.inflate(activity, R.layout.phone_picker_title, null);

            return new AlertDialog.Builder(activity).setAdapter(this.adapter, this).setCustomTitle(titleView).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // An index outside the list closes the dialog without dialing.
            if (phoneItems.size() <= which || which < 0 ) {
                dialog.dismiss();
                return;
            }

            PhoneItem item = phoneItems.get(which);
            // Taps in the picker go through the same one-second duplicate guard as automatic
            // dials.
            dispatchDial(activity, item.number);

        }

        public static void showPicker(FragmentManager fm, ArrayList<PhoneItem> phoneList) {
            PhoneListDialog fragment = new PhoneListDialog();
            Bundle extras = new Bundle();
            extras.putParcelableArrayList("phoneList", phoneList);
            fragment.setArguments(extras);
            fragment.show(fm, "PDDF");
        }

    }

    /** Adapter for the list view. */
    static class PhoneItemAdapter extends ArrayAdapter<PhoneItem> {

        public PhoneItemAdapter(Context context, List<PhoneItem> mList) {
            // The base adapter fills text2 with the number; getView adds the type label to text1.
            super(context, R.layout.phone_disambig_item, android.R.id.text2, mList);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            PhoneItem item = getItem(position);
            TextView typeTv = (TextView) view.findViewById(android.R.id.text1);
            typeTv.setText(PhoneTypeLabels.getTypeLabel(Integer.valueOf((int) item.type), item.label, getContext()));
            return view;
        }
    }
}
