/*
 * Gives subclasses the database taken from the ValnorelDatabase singleton when each instance is
 * constructed.
 */
package valnorel;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseAccessor<E> {
    private SQLiteDatabase mSettingsDatabase = ValnorelDatabase.getInstance().getDatabase();

    protected SQLiteDatabase getDatabase() {
        return this.mSettingsDatabase;
    }
}
