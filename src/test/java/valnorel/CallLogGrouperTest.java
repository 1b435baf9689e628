package valnorel;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call log's rows: consecutive calls of one number form a group (SIP addresses compare their
 * domain ignoring case), and each group takes the day of its first row: today, yesterday or older.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogGrouperTest {

    @Test
    public void consecutiveCallsOfOneNumberAreGroupedUnderTheirFirstRowsDay() {
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "number", "date"});
        rows.addRow(new Object[]{1, "5550001", now});
        rows.addRow(new Object[]{2, "555-0001", now - day});
        rows.addRow(new Object[]{3, "5550002", now - day});
        rows.addRow(new Object[]{4, "ann@pbx.example.net", now - 3 * day});
        rows.addRow(new Object[]{5, "ann@PBX.example.net", now - 3 * day});
        rows.addRow(new Object[]{6, "Ann@pbx.example.net", now - 3 * day});

        List<String> seen = new ArrayList<>();
        new CallLogGrouper(new CallLogGrouper.GroupListener() {
            public void onGroupingStarted() {
            }

            public void onRowGrouped(Uri uri, int dayGroup) {
                seen.add(uri.getLastPathSegment() + ":" + dayGroup);
            }

            public void onGroupUpdated(int start, int count, boolean expand) {
                seen.add("group " + start + "+" + count);
            }
        }).groupCursor(rows);

        assertEquals("[1:0, 2:0, group 0+2, 3:1, 4:2, 5:2, group 3+2, 6:2]", seen.toString());
    }
}
