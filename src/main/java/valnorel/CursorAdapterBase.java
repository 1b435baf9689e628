package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter over a cursor whose consecutive rows may be folded into groups. Subclasses report
 * the groups from bindCursor through onGroupUpdated; a group takes one list row, bound with its
 * size, followed by one child row per member when it was reported expanded. Every other cursor
 * row stands alone.
 */
public abstract class CursorAdapterBase extends BaseAdapter {

    private final Context context;
    private Cursor cursor;
    /**
     * Cursor start position and row count of each group of two or more rows, in cursor order.
     */
    private int[] groupStarts = new int[16];
    private int[] groupSizes = new int[16];
    private boolean[] groupExpanded = new boolean[16];
    private int groupCount;
    private int hiddenRows;
    /**
     * At most this many list rows are shown; -1 shows all.
     */
    private int logLimit = -1;

    protected CursorAdapterBase(Context context) {
        this.context = context;
    }

    /**
     * Called with each new cursor; reports the groups through onGroupUpdated.
     */
    protected abstract void bindCursor(Cursor cursor);

    protected abstract View createView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, Cursor cursor);

    protected abstract View createItemView(Context context, ViewGroup parent);

    protected abstract void bindViewWithCount(View view, Context context, Cursor cursor, int count, boolean expanded);

    protected abstract View createDropDownView(Context context, ViewGroup parent);

    /**
     * Binds one member row of an expanded group.
     */
    protected abstract void bindDropDownView(View view, Context context, Cursor cursor);

    /**
     * Records a group of size rows starting at cursor position start. Groups are reported in
     * cursor order.
     */
    public void onGroupUpdated(int start, int size, boolean expanded) {
        if (size < 2) {
            return;
        }
        if (groupCount == groupStarts.length) {
            int[] starts = new int[groupCount * 2];
            int[] sizes = new int[groupCount * 2];
            boolean[] expandedFlags = new boolean[groupCount * 2];
            System.arraycopy(groupStarts, 0, starts, 0, groupCount);
            System.arraycopy(groupSizes, 0, sizes, 0, groupCount);
            System.arraycopy(groupExpanded, 0, expandedFlags, 0, groupCount);
            groupStarts = starts;
            groupSizes = sizes;
            groupExpanded = expandedFlags;
        }
        groupStarts[groupCount] = start;
        groupSizes[groupCount] = size;
        groupExpanded[groupCount] = expanded;
        groupCount++;
        // A collapsed group hides all but one of its rows; an expanded one adds its header row.
        hiddenRows += expanded ? -1 : size - 1;
    }

    /**
     * Closes the previous cursor. A null cursor empties the list.
     */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        groupCount = 0;
        hiddenRows = 0;
        if (cursor != null) {
            bindCursor(cursor);
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setLogLimit(int logLimit) {
        this.logLimit = logLimit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        int count = cursor.getCount() - hiddenRows;
        if (logLimit > 0 && count > logLimit) {
            count = logLimit;
        }
        return count;
    }

    /**
     * Cursor position of list row position. size[0] receives the group size for a group row, 1 for
     * a row that stands alone and 0 for a member row of an expanded group; size[1] is 1 for the
     * row of an expanded group.
     */
    private int toCursorPosition(int position, int[] size) {
        int hidden = 0;
        for (int i = 0; i < groupCount; i++) {
            int listPosition = groupStarts[i] - hidden;
            if (position < listPosition) {
                break;
            }
            if (position == listPosition) {
                size[0] = groupSizes[i];
                size[1] = groupExpanded[i] ? 1 : 0;
                return groupStarts[i];
            }
            if (groupExpanded[i]) {
                if (position <= listPosition + groupSizes[i]) {
                    size[0] = 0;
                    return groupStarts[i] + position - listPosition - 1;
                }
                hidden--;
            } else {
                hidden += groupSizes[i] - 1;
            }
        }
        size[0] = 1;
        return position + hidden;
    }

    @Override
    public Object getItem(int position) {
        if (cursor == null) {
            return null;
        }
        int[] size = new int[2];
        return cursor.moveToPosition(toCursorPosition(position, size)) ? cursor : null;
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        if (item == null) {
            return 0;
        }
        int idColumn = cursor.getColumnIndex("_id");
        return idColumn < 0 ? 0 : cursor.getLong(idColumn);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 0 a row that stands alone, 1 a group row, 2 a member row of an expanded group.
     */
    @Override
    public int getItemViewType(int position) {
        int[] size = new int[2];
        toCursorPosition(position, size);
        return size[0] > 1 ? 1 : (size[0] == 0 ? 2 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] size = new int[2];
        int cursorPosition = toCursorPosition(position, size);
        cursor.moveToPosition(cursorPosition);
        View view = convertView;
        if (size[0] > 1) {
            if (view == null) {
                view = createItemView(context, parent);
            }
            bindViewWithCount(view, context, cursor, size[0], size[1] == 1);
        } else if (size[0] == 0) {
            if (view == null) {
                view = createDropDownView(context, parent);
            }
            bindDropDownView(view, context, cursor);
        } else {
            if (view == null) {
                view = createView(context, parent);
            }
            bindView(view, context, cursor);
        }
        return view;
    }
}
