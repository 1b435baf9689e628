/*
 * Stores each pinned contact's list position in the contact_pinned table, one row per contact id.
 * It reads and writes through DatabaseAccessor's database and maps between rows and PinnedContact
 * through toContentValues and the column order in getList. PinnedContact calls into this class for
 * its update, delete, listing and clear operations.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

class ContactPinnedPersister extends DatabaseAccessor<PinnedContact> {
  public void addOrUpdate(PinnedContact newObject) {
    try {
      String[] columns = {"contact_id"};
      String selection = "contact_id = " + newObject.getContactId();
      Cursor cursor = getDatabase().query("contact_pinned",
          columns, selection, null, null, null, null
      );
      // An existing row for this contact id is updated in place instead of inserting a second one,
      // so each contact keeps a single row.
      if (cursor.getCount() > 0) {
        ContentValues cv = toContentValues(newObject);
        getDatabase().update("contact_pinned",
            cv, selection, null);
      } else {
        ContentValues cv = toContentValues(newObject);
        getDatabase().insertOrThrow("contact_pinned", null,
            cv);
      }
      cursor.close();
    } catch (SQLException e) {
      DebugLog.log("ContactPinnedPersister", "Failed to add new contact pinned position " + e);
    }
  }

  public void remove(PinnedContact object) {
    String selection = "contact_id = " + object.getContactId();
    getDatabase().delete(
        "contact_pinned",
        selection,
        null
    );
  }

  public List<PinnedContact> getList() {
    List<PinnedContact> list = new ArrayList<PinnedContact>();
    try {
      String[] columns = {"contact_id", "position"};
      Cursor cu = getDatabase().query("contact_pinned",
          columns, null, null, null, null, null
      );
      if (cu.getCount() > 0) {
        // Values are read by index in the order of the columns array: index 0 is contact_id and
        // index 1 is position.
        while (cu.moveToNext()) {
          long contactId = cu.getLong(0);
          int position = cu.getInt(1);
          PinnedContact pinnedEntry = new PinnedContact(contactId, position);
          list.add(pinnedEntry);
        }
      }
      cu.close();
    } catch (SQLException e) {
      DebugLog.log("ContactPinnedPersister", "Failed to get contact pinned list " + e);
    }
    // A database error is logged, and the list is returned holding whatever rows were read before
    // it, possibly none.
    return list;
  }

  public void clear() {
    // A null where clause deletes every row in the table.
    getDatabase().delete(
        "contact_pinned",
        null,
        null
    );
  }

  private static ContentValues toContentValues(PinnedContact object) {
    ContentValues cv = new ContentValues();
    cv.put("contact_id", object.getContactId());
    cv.put("position", object.getPosition());
    return cv;
  }
}
