/*
 * Presents several cursors as one list by interleaving their rows on a shared numeric sort column,
 * taking the largest value first. onMove does the merge: from a known point it walks forward, and
 * at each step it takes the row with the largest sort value among the cursors not yet past their
 * end. It records where every cursor stood in a 64-slot cache keyed by merged row position.
 * Getters read from whichever cursor supplied the current row, while count, close and observer
 * calls go to every non-null cursor.
 */
package valnorel;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;

import java.util.Arrays;

public class MultiCursor extends AbstractCursor {
    /**
     * Index of the sort column inside each cursor, by cursor slot; stays 0 for null cursors.
     */
    private int[] sortColumnIndices;
    /**
     * For each cache slot, the index of the cursor that supplied the row cached there.
     */
    private int[] cachedCursorIndices;
    /**
     * For each cache slot, the position of every cursor just after that row was chosen, so the
     * whole merge state can be restored at once.
     */
    private int[][] cachedPositions;
    /**
     * For each cache slot, the merged row it holds, or -1 when empty; a slot serves row p only if
     * it holds exactly p.
     */
    private int[] cachedRowPositions;
    /**
     * Cursor that supplies the current merged row; every value getter reads from it.
     */
    private Cursor currentCursor;
    private Cursor[] cursors;
    /**
     * Slot of the last cache hit in onMove, or -1; a later miss uses it to put every cursor back
     * where that hit's state left them.
     */
    private int lastCacheIndex;

    /**
     * Merges the given cursors by their sortColumn; null entries are skipped.
     */
    public MultiCursor(Cursor[] cursors, String sortColumn) {
        // The array is kept, not copied, so later changes to its elements show through.
        this.cursors = cursors;
        int len = cursors.length;
        this.sortColumnIndices = new int[len];
        for (int i = 0; i < len; i++) {
            if (cursors[i] != null) {
                // getColumnIndexOrThrow raises IllegalArgumentException when a non-null cursor
                // lacks the sort column, so construction fails at once.
                this.sortColumnIndices[i] = cursors[i].getColumnIndexOrThrow(sortColumn);
            }
        }
        // Row p uses slot p % 64, so rows 3 and 67 share slot 3 and evict each other.
        this.cachedCursorIndices = new int[64];
        this.cachedPositions = new int[64][len];
        this.cachedRowPositions = new int[64];
        // No row is cached yet, so no slot may match row 0.
        Arrays.fill(this.cachedRowPositions, -1);
        this.lastCacheIndex = -1;
    }

    @Override
    public int getCount() {
        // Adds only open, non-null cursors: counts 3 and 5 with a null between give 8, and a
        // closed cursor adds nothing.
        int cursorCount = 0;
        int len = this.cursors.length;
        for (int i = 0; i < len; i++) {
            if (!(this.cursors[i] == null || this.cursors[i].isClosed())) {
                cursorCount += this.cursors[i].getCount();
            }
        }
        return cursorCount;
    }

    @Override
    public String[] getColumnNames() {
        // Names come from the cursor with the most columns; on a tie the earlier cursor wins
        // because the test is strictly greater. With no non-null cursor the result is an empty
        // array.
        int maxCols = 0;
        String[] columns = null;
        int len = this.cursors.length;
        for (int i = 0; i < len; i++) {
            if (this.cursors[i] != null && this.cursors[i].getColumnCount() > maxCols) {
                maxCols = this.cursors[i].getColumnCount();
                columns = this.cursors[i].getColumnNames();
            }
        }
        if (columns == null) {
            return new String[0];
        }
        return columns;
    }

    @Override
    public String getString(int column) {
        // A column past the current cursor's width reads as null here and as 0, true or null in
        // the other getters, so rows from narrower cursors can still be read by an index taken
        // from the widest one.
        if (column >= this.currentCursor.getColumnCount()) {
            return null;
        }
        return this.currentCursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return 0;
        }
        return this.currentCursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return 0;
        }
        return this.currentCursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return 0;
        }
        return this.currentCursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return 0.0f;
        }
        return this.currentCursor.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return 0.0d;
        }
        return this.currentCursor.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return true;
        }
        return this.currentCursor.isNull(column);
    }

    @Override
    public int getType(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return 0;
        }
        return this.currentCursor.getType(column);
    }

    @Override
    public byte[] getBlob(int column) {
        if (column >= this.currentCursor.getColumnCount()) {
            return null;
        }
        return this.currentCursor.getBlob(column);
    }

    @Override
    public void close() {
        // Closes each non-null source, after which getCount skips them as closed.
        for (int i = 0; i < this.cursors.length; i++) {
            if (this.cursors[i] != null) {
                this.cursors[i].close();
            }
        }
    }

    /*
     * Merges the cursors by picking, at each step, the cursor with the largest value
     * in its sort column. Positions are cached in 64 slots keyed by the row position.
     */
    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        if (oldPosition == newPosition) {
            return true;
        }
        // Row 70 maps to slot 6, which is a hit only if it last stored row 70.
        int cacheIndex = newPosition % 64;
        if (this.cachedRowPositions[cacheIndex] == newPosition) {
            int cursorIndex = this.cachedCursorIndices[cacheIndex];
            this.currentCursor = this.cursors[cursorIndex];
            if (this.currentCursor == null) {
                return false;
            }
            this.currentCursor.moveToPosition(this.cachedPositions[cacheIndex][cursorIndex]);
            // Only the supplying cursor moved, so this slot is remembered to restore the others on
            // the next miss.
            this.lastCacheIndex = cacheIndex;
            return true;
        }
        // Miss: the merge is rebuilt by walking forward row by row.
        this.currentCursor = null;
        int len = this.cursors.length;
        // After a hit the other cursors may stand anywhere, so all are put back to the positions
        // saved with that hit, which brings them in line with oldPosition again.
        if (this.lastCacheIndex >= 0) {
            for (int i = 0; i < len; i++) {
                if (this.cursors[i] != null) {
                    this.cursors[i].moveToPosition(this.cachedPositions[this.lastCacheIndex][i]);
                }
            }
        }
        // Moving backwards, or starting before the first row, cannot reuse the current state, so
        // every cursor restarts at its first row and the walk begins at merged row 0.
        if (newPosition < oldPosition || oldPosition == -1) {
            for (int i2 = 0; i2 < len; i2++) {
                if (this.cursors[i2] != null) {
                    this.cursors[i2].moveToFirst();
                }
            }
            oldPosition = 0;
        }
        // Any other negative start is treated as row 0 without resetting the cursors.
        if (oldPosition < 0) {
            oldPosition = 0;
        }
        int maxIndex = -1;
        // Each pass finds the live cursor with the largest sort value, stops on the pass for
        // newPosition, and otherwise advances that cursor by one. For example, with A=[9,5] and
        // B=[7], row 0 takes A (9), row 1 takes B (7), and row 2 takes A (5).
        while (oldPosition <= newPosition) {
            long max = 0;
            maxIndex = -1;
            for (int i3 = 0; i3 < len; i3++) {
                if (!(this.cursors[i3] == null || this.cursors[i3].isAfterLast())) {
                    long v = this.cursors[i3].getLong(this.sortColumnIndices[i3]);
                    // maxIndex < 0 accepts the first candidate whatever its value, so negative
                    // values work; on equal values the earlier cursor wins because the test is
                    // strictly greater.
                    if (maxIndex < 0 || v > max) {
                        maxIndex = i3;
                        max = v;
                    }
                }
            }
            if (oldPosition == newPosition) {
                break;
            }
            if (this.cursors[maxIndex] != null) {
                this.cursors[maxIndex].moveToNext();
            }
            oldPosition++;
        }
        // Every cursor now stands at the chosen row, so their positions are saved into this slot
        // for later hits, overwriting whatever row the slot held.
        this.currentCursor = this.cursors[maxIndex];
        this.cachedRowPositions[cacheIndex] = newPosition;
        this.cachedCursorIndices[cacheIndex] = maxIndex;
        for (int i4 = 0; i4 < len; i4++) {
            if (this.cursors[i4] != null) {
                this.cachedPositions[cacheIndex][i4] = this.cursors[i4].getPosition();
            }
        }
        // Cleared because the cursors already match the state just stored, so the next miss walks
        // on from here without restoring.
        this.lastCacheIndex = -1;
        return true;
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Returns the index from the first cursor that has the column, or -1. Indices belong to
        // that cursor, so the result fits other cursors only where they share its column layout.
        int len = this.cursors.length;
        int index = -1;
        int i = 0;
        while (i < len) {
            index = this.cursors[i].getColumnIndex(columnName);
            if (index != -1) {
                break;
            }
            i++;
        }
        return index;
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // Each non-null source gets the observer, so a change in any of them reaches it; the
        // unregister and data set methods below follow the same pattern.
        for (int i = 0; i < this.cursors.length; i++) {
            if (this.cursors[i] != null) {
                this.cursors[i].registerContentObserver(observer);
            }
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        for (int i = 0; i < this.cursors.length; i++) {
            if (this.cursors[i] != null) {
                this.cursors[i].unregisterContentObserver(observer);
            }
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        for (int i = 0; i < this.cursors.length; i++) {
            if (this.cursors[i] != null) {
                this.cursors[i].registerDataSetObserver(observer);
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        for (int i = 0; i < this.cursors.length; i++) {
            if (this.cursors[i] != null) {
                this.cursors[i].unregisterDataSetObserver(observer);
            }
        }
    }
}
