/*
 * Supplies the SQL for a contact_phone_primary table that pairs a contact id with a phone id, both
 * required.
 */
package valnorel;

public class ContactPrimaryPhoneTable {

    public interface ContactPrimaryPhoneColumns extends TableColumns {
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS contact_phone_primary(" + "contact_id INTEGER NOT NULL," + "phone_id INTEGER NOT NULL );";
    }
}
