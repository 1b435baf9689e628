/*
 * Reads and writes the contact_call table, one row per contact id holding a call count. addCall
 * and getList catch SQLException and log it. removeCall and deleteAll do not catch it.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

class ContactCallPersister extends DatabaseAccessor<ContactCall> {
    /**
     * Does a read, then a write. An existing row is updated to its count plus one (4 becomes 5). A
     * missing row is inserted with only contact_id set.
     */
    public void addCall(ContactCall call) {
        try {
            String[] columns = {"call_count"};
            String where = "contact_id = " + call.getContactId();
            Cursor sqlCursor = getDatabase().query("contact_call", columns, where, null, null, null, null);

            if (sqlCursor.getCount() > 0) {
                sqlCursor.moveToFirst();
                int currentCallCount = sqlCursor.getInt(0);

                ContentValues updateValues = new ContentValues();
                updateValues.put("contact_id", call.getContactId());
                updateValues.put("call_count", currentCallCount + 1);

                getDatabase().update("contact_call", updateValues, where, null);
            } else {
                ContentValues insertValues = new ContentValues();
                insertValues.put("contact_id", call.getContactId());
                getDatabase().insertOrThrow("contact_call", null, insertValues);
            }
            sqlCursor.close();
        } catch (SQLException e) {
            // A failure is only logged, so callers never learn that the count was not saved.
            DebugLog.log("ContactCallPersister", "Failed to add new contact call" + e);
        }
    }

    public void removeCall(ContactCall call) {
        String where = "contact_id = " + call.getContactId();
        getDatabase().delete("contact_call", where, null);
    }

    public List<ContactCall> getList() {
        List<ContactCall> callList = new ArrayList<>();

        try {
            String[] columns = {"contact_id", "call_count"};
            Cursor sqlCursor = getDatabase().query("contact_call", columns, null, null, null, null, null);

            if (sqlCursor.getCount() > 0) {
                // A new cursor starts before the first row, so moveToNext visits every row. An
                // empty table gives an empty list.
                while (sqlCursor.moveToNext()) {
                    ContactCall contactCall = new ContactCall(sqlCursor.getLong(0), sqlCursor.getInt(1));
                    callList.add(contactCall);
                }
            }

            sqlCursor.close();
        } catch (SQLException e) {
            DebugLog.log("ContactCallPersister", "Failed to get call list" + e);
        }
        return callList;
    }

    public void deleteAll() {
        getDatabase().delete("contact_call", null, null);
    }
}
