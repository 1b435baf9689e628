/*
 * Sends the wrapped MultiCursor back to its first row whenever the observed data changes or
 * becomes invalid.
 */
package valnorel;

import android.database.DataSetObserver;

class MultiCursorResetObserver extends DataSetObserver {
    MultiCursor multiCursor;

    MultiCursorResetObserver(MultiCursor multiCursor) {
        this.multiCursor = multiCursor;
    }

    @Override
    public void onChanged() {
        this.multiCursor.moveToFirst();
    }

    @Override
    public void onInvalidated() {
        this.multiCursor.moveToFirst();
    }
}
