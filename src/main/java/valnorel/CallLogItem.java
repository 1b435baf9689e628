package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valnorel.android.calllog.CallDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An action of a call log row, stored as the tag of the view that triggers it. Calls, video calls
 * and messages build local broadcasts for ActionReceiver; details and contact actions build
 * activity intents.
 */
public abstract class CallLogItem {

    /**
     * The number the action is about; null for the details action.
     */
    public final String number;

    private CallLogItem(String number) {
        this.number = number;
    }

    public abstract Intent buildIntent(Context context);

    /**
     * Calls need RECORD_AUDIO before the broadcast is sent.
     */
    public boolean requiresRecordAudio() {
        return false;
    }

    public static CallLogItem forCall(String number) {
        return new CallLogItem(number) {
            @Override
            public Intent buildIntent(Context context) {
                return ActionReceiver.getCallIntent(context, this.number, "A Dial Event", "A Dial from Call Log");
            }

            @Override
            public boolean requiresRecordAudio() {
                return true;
            }
        };
    }

    public static CallLogItem forVideo(String number) {
        return new CallLogItem(number) {
            @Override
            public Intent buildIntent(Context context) {
                return ActionReceiver.getVideoCallIntent(context, this.number, "A Dial Event", "A Dial from Call Log");
            }

            @Override
            public boolean requiresRecordAudio() {
                return true;
            }
        };
    }

    public static CallLogItem forMessage(String number) {
        return new CallLogItem(number) {
            @Override
            public Intent buildIntent(Context context) {
                return ActionReceiver.getSendMessageIntent(context, this.number);
            }
        };
    }

    /**
     * Opens CallDetailActivity for the given call log rows.
     */
    public static CallLogItem forDetails(final Uri[] callLogUris) {
        return new CallLogItem(null) {
            @Override
            public Intent buildIntent(Context context) {
                Intent intent = new Intent(context, CallDetailActivity.class);
                ArrayList<Uri> uris = new ArrayList<>();
                if (callLogUris != null) {
                    uris.addAll(Arrays.asList(callLogUris));
                }
                intent.putParcelableArrayListExtra("EXTRA_CALL_LOG_URIS", uris);
                return intent;
            }
        };
    }

    /**
     * With create set, a new contact is started with the number (a SIP address goes to the SIP
     * field) and the name, or the caller id when there is no name; otherwise the number is added
     * to a contact the user picks.
     */
    public static CallLogItem forContact(final Uri lookupUri, final String name, String number,
                                         final int type, final boolean create, final String typeLabel) {
        return new CallLogItem(number) {
            @Override
            public Intent buildIntent(Context context) {
                Intent intent;
                if (create) {
                    intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    String displayName = TextUtils.isEmpty(name) ? typeLabel : name;
                    if (!TextUtils.isEmpty(displayName)) {
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                }
                if (PhoneNumberHelper.isUriNumber(this.number)) {
                    ContentValues sipAddress = new ContentValues();
                    sipAddress.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE);
                    sipAddress.put(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, this.number);
                    ArrayList<ContentValues> data = new ArrayList<>();
                    data.add(sipAddress);
                    intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                } else {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, this.number);
                    if (type > 0) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, type);
                    }
                }
                return intent;
            }
        };
    }
}
