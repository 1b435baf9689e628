/*
 * Supplies the SQL for a contact_call table that pairs a contact id with a call_count defaulting
 * to 1.
 */
package valnorel;

public class ContactCallTable {

    public interface ContactCallColumns extends TableColumns {
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS contact_call(" + "contact_id INTEGER NOT NULL," + "call_count INTEGER NOT NULL DEFAULT 1 );";
    }
}
