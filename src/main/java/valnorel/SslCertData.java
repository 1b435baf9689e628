/*
 * Per-domain record of whether an SSL certificate was accepted and whether it had an error, stored
 * in ssl_cert_data_table through ContentValues. toContentValues writes the three data columns and
 * leaves id out, so an insert gets a generated key. fromCursor reads the same columns back from
 * the cursor's current row.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class SslCertData {
    private String domainName;
    private boolean isAccepted;
    private boolean isError;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("domain_name", domainName);
        values.put("is_accepted", isAccepted);
        values.put("is_error", isError);
        return values;
    }

    public void fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);

        String domainName = values.getAsString("domain_name");
        if (domainName != null) {
            setDomainName(domainName);
        }

        Integer isServiceAccepted = values.getAsInteger("is_accepted");
        if (isServiceAccepted != null) {
            // Only the value 1 means true; 0 or any other integer sets false, and a null or absent
            // column leaves the field unchanged.
            setAccepted(isServiceAccepted == 1);
        }

        Integer isSslError = values.getAsInteger("is_error");
        if (isSslError != null) {
            setError(isSslError == 1);
        }
    }

    public static void createTable(SQLiteDatabase db) {
        // domain_name is required, while both flags default to 0, read back as false, when an
        // insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS ssl_cert_data_table ( "
                + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "domain_name VARCHAR(1024) NOT NULL,"
                + "is_accepted INTEGER NOT NULL DEFAULT 0,"
                + "is_error INTEGER NOT NULL DEFAULT 0"
                + " );");
    }

    public static final String[] PROJECTION = new String[]{
            "id",
            "domain_name",
            "is_accepted",
            "is_error"
    };

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public boolean getAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        this.isAccepted = accepted;
    }

    public void setError(boolean isError) { this.isError = isError;}
}
