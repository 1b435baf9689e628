/*
 * Supplies the SQL for a contact_pinned table that pairs a contact id with a required position
 * value.
 */
package valnorel;

public class ContactPinnedTable {

    public interface ContactPinnedColumns extends TableColumns {
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS contact_pinned(" + "contact_id INTEGER NOT NULL," + "position INTEGER NOT NULL );";
    }
}
