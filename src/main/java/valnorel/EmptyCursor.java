/*
 * Acts as a cursor with zero rows that still reports the column names it was built with. Code that
 * only reads column metadata therefore works on an empty result. Every value getter throws
 * CursorIndexOutOfBoundsException instead of returning data.
 */
package valnorel;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

public final class EmptyCursor extends AbstractCursor {
    /**
     * Kept as passed in, not copied, and a null array is returned as null.
     */
    private String[] columnNames;

    public EmptyCursor(String[] columnNames2) {
        this.columnNames = columnNames2;
    }

    @Override
    public int getCount() {
        // Because the count is zero, moveToFirst returns false, so callers stop before they reach
        // any getter.
        return 0;
    }

    @Override
    public String[] getColumnNames() {
        return this.columnNames;
    }

    @Override
    public String getString(int column) {
        throw createException();
    }

    @Override
    public short getShort(int column) {
        throw createException();
    }

    @Override
    public int getInt(int column) {
        throw createException();
    }

    @Override
    public long getLong(int column) {
        throw createException();
    }

    @Override
    public float getFloat(int column) {
        throw createException();
    }

    @Override
    public double getDouble(int column) {
        throw createException();
    }

    @Override
    public boolean isNull(int column) {
        throw createException();
    }

    private CursorIndexOutOfBoundsException createException() {
        return new CursorIndexOutOfBoundsException("Operation not permitted on an empty cursor.");
    }
}
