/*
 * Walks a call log cursor once and groups consecutive rows that share a number, reporting each row
 * and each multi-row run to a GroupListener. Every row gets a day group based on its date relative
 * to now. groupCursor calls onGroupingStarted, then onRowGrouped for each row in cursor order, and
 * onGroupUpdated for each run of two or more rows, always with expand false. Column 1 is read as
 * the number and column 2 as the date.
 */
package valnorel;

import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.Date;
import java.util.GregorianCalendar;

class CallLogGrouper {
    /**
     * Scratch objects shared by all instances; computeDayGroup overwrites them on each call.
     */
    private static final Date lastDate = new Date();
    private static final Date currentDate = new Date();
    private static final GregorianCalendar calendar = new GregorianCalendar();

    private final GroupListener listener;

    public CallLogGrouper(GroupListener listener) {
        this.listener = listener;
    }

    public void groupCursor(Cursor cursor) {
        final int count = cursor.getCount();
        // An empty cursor produces no listener calls at all, not even onGroupingStarted.
        if (count == 0) {
            // don't bother if the cursor is empty
            return;
        }

        listener.onGroupingStarted();

        final long now = System.currentTimeMillis();
        cursor.moveToFirst();

        // read the first (current call log group prototype) row
        String number = cursor.getString(1);
        long date = cursor.getLong(2);
        Uri uri = CallLogUriHelper.getCallLogUri(cursor);

        // The day group comes from the first row of each run and is reused for the rest of that
        // run.
        int dayGroup = computeDayGroup(date, now);
        listener.onRowGrouped(uri, dayGroup);

        int currentLength = 1;
        while (cursor.moveToNext()) {
            final String nextNumber = cursor.getString(1);
            final boolean sameNumber = isSameNumber(number, nextNumber);

            final Uri nextUri = CallLogUriHelper.getCallLogUri(cursor);
            final long nextDate = cursor.getLong(2);
            if (sameNumber) {
                ++currentLength;
            } else {
                dayGroup = computeDayGroup(nextDate, now);

                // report group size to previous group only if we can merge them
                // and start a new group
                if (currentLength > 1) {
                    // The new run starts at the current position, so the finished run began
                    // currentLength rows earlier. Example: rows A, A, A, B reach B at position 3
                    // with length 3, which reports start 0 and length 3.
                    reportGroup(cursor.getPosition() - currentLength, currentLength);
                }

                // update our reference group (current call log group prototype)
                number = nextNumber;
                currentLength = 1;
            }

            listener.onRowGrouped(nextUri, dayGroup);
        }

        if (currentLength > 1) {
            // A run still open at the end is reported from count - currentLength; rows A, B, B
            // give start 1 and length 2.
            reportGroup(count - currentLength, currentLength);
        }
    }

    /**
     * Maps the day count between time and now to 0 or 1, and to 2 for any other count.
     */
    private int computeDayGroup(long time, long now) {
        lastDate.setTime(time);
        currentDate.setTime(now);

        int millisInDay = CalendarUtils.countDaysBetween(calendar, lastDate, currentDate);
        switch (millisInDay) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    private boolean isSameNumber(String number1, String number2) {
        // Numbers in URI form are compared as text; the others use PhoneNumberUtils.compare, which
        // can match phone numbers written in different formats.
        if (PhoneNumberHelper.isUriNumber(number1) || PhoneNumberHelper.isUriNumber(number2)) {
            return isSameNumberIgnoringDomain(number1, number2);
        } else {
            return PhoneNumberUtils.compare(number1, number2);
        }
    }

    /**
     * Compares the part before @ exactly and the part from @ onward without regard to case, so
     * user@Host and user@host match. Two nulls count as equal, but a single null does not.
     */
    private boolean isSameNumberIgnoringDomain(String number1, String number2) {
        boolean result = true;
        if (number1 != null && number2 != null) {
            String domain1 = "";
            String domain2 = "";

            int atIndex1 = number1.indexOf("@");
            if (atIndex1 != -1) {
                domain1 = number1.substring(atIndex1);
                number1 = number1.substring(0, atIndex1);
            }

            int atIndex2 = number2.indexOf("@");
            if (atIndex2 != -1) {
                domain2 = number2.substring(atIndex2);
                number2 = number2.substring(0, atIndex2);
            }

            result = number1.equals(number2) && domain1.equalsIgnoreCase(domain2);
        } else if (number1 != number2) {
            result = false;
        }

        return result;
    }

    private void reportGroup(int start, int length) {
        listener.onGroupUpdated(start, length, false);
    }

    public interface GroupListener {
        void onGroupingStarted();

        void onRowGrouped(Uri uri, int dayGroup);

        void onGroupUpdated(int start, int count, boolean expand);
    }
}
