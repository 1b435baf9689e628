package com.valnorel.android.msg.transaction;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import valnorel.DebugLog;
import valnorel.MessagingContract;
import valnorel.NotificationCanceller;
import valnorel.SipStatus;

/**
 * Intent service that updates the status of sent SIP messages.
 */

public class SipMessageStatusService extends IntentService {
    private static final String TAG = "SipMessageStatusService";

    public SipMessageStatusService() {
        super(SipMessageStatusService.class.getName());
        // With redelivery, an intent interrupted by process death is delivered again. The update
        // can then run twice for one message; the second run overwrites the same columns.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Uri msgUri = intent.getData();
        if (msgUri == null) {
            return;
        }

        // A missing status defaults to 32, which is not below 32 and so raises no failure
        // notification.
        final int status = intent.getIntExtra("SipMessageStatusService.EXTRA_SIP_MESSAGE_STATUS",
                32);
        // The error text is inserted first so its row ID can be stored in error_code; empty or
        // null text gives 0.
        int errorId = insertErrorMessage(this,
                intent.getStringExtra("SipMessageStatusService.EXTRA_SIP_MESSAGE_ERROR_MESSAGE"));
        updateMessageStatus(this, msgUri, status, errorId);

        // Update failed notification if needed.
        if (status < 32) {
            NotificationCanceller.updateNotification(this, -2L, true);
        }
    }

    /**
     * Insert error message into error table from the
     * message sent status encountered.
     * @param context - context
     * @param errorMessage - error message
     * @return the id of the inserted error, or 0 if there is no error message
     */
    private int insertErrorMessage(Context context, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return 0;
        }

        final ContentValues values = new ContentValues(1);
        values.put("error_message", errorMessage);
        final ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MessagingContract.ErrorTable.CONTENT_URI, values);
        // parseId reads the last path segment of the returned URI as the new row ID, which is
        // narrowed to int here.
        return (int) ContentUris.parseId(uri);
    }

    /**
     * Update the status of the message.
     *
     * @param context - context
     * @param msgUri - the message Uri
     * @param status - the new status
     * @param errorId - the id of the error associated with this message
     */
    private void updateMessageStatus(Context context, Uri msgUri, int status, int errorId) {
        final ContentValues values = new ContentValues(3);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "updateMessageStatus: msgUrl=" + msgUri + ", status=" + status);
        }
        values.put("status", status);
        // date_sent is overwritten with the time of this status update.
        values.put("date_sent", System.currentTimeMillis());
        values.put("error_code", errorId);

        final ContentResolver resolver = context.getContentResolver();
        resolver.update(msgUri, values, null, null);
    }
}
