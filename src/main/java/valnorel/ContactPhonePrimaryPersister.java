/*
 * Checks whether the contact_phone_primary table holds a row that pairs the given contact's
 * contact id with its phone id, by querying the database supplied by DatabaseAccessor and counting
 * the matching rows.
 */
package valnorel;

import android.database.Cursor;
import android.database.SQLException;

class ContactPhonePrimaryPersister extends DatabaseAccessor<ContactDataEntry> {
  public boolean exists(ContactDataEntry contact) {
    try {
      String[] columns = { "contact_id" };
      String selection = "contact_id = " + contact.getContactId()
          + " AND phone_id = " + contact.getPhoneId();
      Cursor cursor = getDatabase().query("contact_phone_primary",
          columns, selection, null, null, null, null
      );
      int numberOfRows = cursor.getCount();
      cursor.close();
      if (numberOfRows > 0) {
        return true;
      }
    } catch (SQLException e) {
      DebugLog.log("ContactPhonePrimaryPers", "Failed to check " + e);
    }
    // A database error is logged and reported as false, the same answer as when no row matches.
    return false;
  }
}
