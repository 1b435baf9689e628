/*
 * Builds user-facing details for a message from a cursor row: sender or recipient, sent, received
 * or delivered times, and error text looked up by error code. It also formats timestamps, shows a
 * discard confirmation dialog, collects URLs from spans and checks domain strings. All date text
 * goes through formatDateTime, which reuses two static Time objects, so concurrent calls would
 * overwrite each other's values.
 */
package valnorel;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.URLSpan;

import com.we.kall.R;

import java.util.ArrayList;

public class MessageInfo {
    private static Time sTime;             // a shared Time instance for efficient formatting
    private static Time sNow;

    private MessageInfo() { }

    public static String buildMessageDetails(Context context, Cursor cursor) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        // Columns are read by fixed index in MessageListAdapter.PROJECTION order (1 address, 3
        // date, 4 date_sent, 6 type, 7 status), and the cursor must already be on a row.
        int type = cursor.getInt(6);
        int status = cursor.getInt(7);

        if (MessagingContract.ConversationTable.isUndeliveredType(type)) {
            details.append(res.getString(R.string.to_address_label));
        } else {
            details.append(res.getString(R.string.from_label));
        }
        details.append(cursor.getString(1));

        // Sent time
        if (type == 1) {
            // For type 1 the date_sent column is shown as the sent time, but only when it is
            // positive.
            long date_sent = cursor.getLong(4);
            if (date_sent > 0) {
                details.append('\n');
                details.append(res.getString(R.string.sent_label));
                details.append(formatDateTime(context, date_sent, true));
            }
        }

        details.append('\n');
        // Date received/sent
        if (type == 1) {
            details.append(res.getString(R.string.received_label));
        } else {
            details.append(res.getString(R.string.sent_label));
        }
        // The date column is labelled as received for type 1 and as sent for every other type.
        long date = cursor.getLong(3);
        details.append(formatDateTime(context, date, true));

        // Delivered time
        if (type == 2 && status == 0) {
            // For type 2 with status 0, date_sent is reported as the delivered time.
            long date_sent = cursor.getLong(4);
            if (date_sent > 0) {
                details.append('\n');
                details.append(res.getString(R.string.delivered_label));
                details.append(formatDateTime(context, date_sent, true));
            }
        }

        // Error code
        int error_code = cursor.getInt(MessageListAdapter.PROJECTION.length - 1);
        // The error code comes from the last PROJECTION column (index 8). A nonzero code is looked
        // up by id in the error table, and if no row comes back error_text stays null and
        // StringBuilder appends the text "null".
        if (error_code != 0) {
            String error_text = null;
            Cursor errorCursor = context.getContentResolver().query(ContentUris.withAppendedId(MessagingContract.ErrorTable.CONTENT_URI, error_code), new String[]{"error_message"},
                    null, null, null);
            if (errorCursor != null) {
                if (errorCursor.getCount() > 0) {
                    errorCursor.moveToFirst();
                    error_text = errorCursor.getString(0);
                }
                errorCursor.close();
            }
            details.append('\n');
            details.append(res.getString(R.string.error_code_label));
            details.append(error_text);
        }

        return details.toString();
    }

    public static String formatTimestamp(Context context, long timestamp) {
        // Without fullFormat the output shows only what formatDateTime picks from the message's
        // age.
        return formatDateTime(context, timestamp, false);
    }

    /**
     * Only the positive button gets the listener; the negative button just dismisses the dialog.
     */
    public static void showDiscardDialog(Context context, DialogInterface.OnClickListener pl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.discard_message_reason);
        builder.setPositiveButton(R.string.yes, pl);
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    public static ArrayList<String> extractUrls(URLSpan[] spans) {
        ArrayList<String> urls = new ArrayList<String>();
        for (URLSpan span : spans) {
            urls.add(span.getURL());
        }
        return urls;
    }

    /**
     * Starts from abbreviated flags, and full format forces both time and date. Age then adds
     * more: a different year adds year and date, a different day of the same year adds date, and
     * the same day adds time. In short format a message from earlier today shows only its time,
     * and one from yesterday shows only its date.
     */
    private static String formatDateTime(Context context, long time, boolean fullFormat) {
        ensureTimesInitialized();
        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_CAP_AMPM;
        if (fullFormat) {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        }

        sTime.set(time);
        sNow.setToNow();
        if (sTime.year != sNow.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (sTime.yearDay != sNow.yearDay) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, time, formatFlags);
    }

    /**
     * The first character must be a letter and the rest letters, digits or dots, so "a1.b" passes,
     * while "1ab", "a-b", "" and null fail.
     */
    public static boolean isValidDomain(String option) {
        if (option == null) return false;
        int size = option.length();
        if (size == 0) return false;

        if (!Character.isLetter(option.charAt(0))) {
            return false;
        }

        for (int i = 1; i < size; ++i) {
            char ch = option.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '.') return false;
        }
        return true;
    }

    /**
     * Creates each shared Time only once, on first use.
     */
    private static void ensureTimesInitialized() {
        if (sTime == null) {
            sTime = new Time();
        }
        if (sNow == null) {
            sNow = new Time();
        }
    }
}
