package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * This class, an extension of BaseAdapter, allows for the addition of more than
 * one cursor to be added to a single ListAdapter.
 * <p/>
 * Each of these inserted cursors can be set with a Title Header as well as the
 * ability to toggle them as being unselectable.
 * <p/>
 * Cursors can also be toggled in the event of no values inside of them being
 * present.
 */
public abstract class PartitionedCursorAdapter extends BaseAdapter {

   /**
    * System context in which this Adapter is running.
    */
   private final Context context;

   /**
    * Guards count and every Partition.count. Any change to partitions, cursors or flags must call
    * invalidate(), so the next computeCounts() rebuilds them.
    */
   private boolean countsValid = true;
   private int count = 0;
   private boolean notificationsEnabled = true;

   /**
    * A flag when to know if the there is pending notification to be performed from this adapter.
    */
   private boolean dataSetChangedPending;

   // Container of all partitions currently assigned to this adapter.
   private ArrayList<Partition> partitions;

   /**
    * Constructor, used to create the PartitionedCursorAdapter Map for further partition insertion.
    *
    * @param context the system level context under which this adapter is defined.
    */
   public PartitionedCursorAdapter(Context context, int capacity) {
      this.context = context;

      partitions = new ArrayList<>();
   }

   /**
    * Constructor, used to create the PartitionedCursorAdapter Map for further partition insertion.
    *
    * @param context the system level context under which this adapter is defined.
    */
   public PartitionedCursorAdapter(Context context) {
      this(context, 2);
   }

   public Context getContext() {
      return context;
   }

   /**
    * Adds a new partition to this Cursor Adapter.
    *
    * @param partition the Partition to be inserted.
    */
   public void addPartition(Partition partition) {
      partitions.add(partition);
      invalidate();
      notifyDataSetChanged();
   }

   /**
    * While notifications are disabled, the change is only remembered in dataSetChangedPending.
    */
   @Override
   public void notifyDataSetChanged() {
      // Check if notifications are enabled or not.
      if (notificationsEnabled) {
         dataSetChangedPending = false;
         super.notifyDataSetChanged();
      } else {
         dataSetChangedPending = true;
      }
   }

   @Override
   public boolean areAllItemsEnabled() {
      // Any partition with a header row makes this false, because header rows are never enabled.
      for (Partition part : partitions) {
         if (part.unselectable) {
            return false;
         }
      }
      return true;
   }

   @Override
   public boolean isEnabled(int position) {
      computeCounts();

      int size = partitions.size();
      // Positions are laid end to end across partitions. With counts 3 and 5, positions 0-2 belong
      // to partition 0 and 3-7 to partition 1, so position 4 has offset 1.
      for (int index = 0, partitionStart = 0; index < size; index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            int offset = position - partitionStart;
            if (partitions.get(index).unselectable && (offset == 0)) {
               return false;
            } else {
               return isItemEnabled(index, offset);
            }
         }
         partitionStart = partitionEnd;
      }
      return false;
   }

   @Override
   public int getItemViewType(int position) {
      computeCounts();

      int size = partitions.size();

      for (int index = 0, partitionStart = 0; index < size; index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            int offset = position - partitionStart;
            if (partitions.get(index).unselectable) {
               offset -= 1;
            }
            // Header rows report type -1, which ListView treats as a type that is never recycled.
            if (offset == -1) {
               return -1;
            } else {
               // Item types must stay below getViewTypeCount(), that is below
               // getBaseViewTypeCount() + 1. The default type 1 fits the default base count of 1.
               return getPartitionViewType(index, offset);
            }
         }
         partitionStart = partitionEnd;
      }
      // A position past the last partition throws.
      throw new ArrayIndexOutOfBoundsException(position);
   }

   @Override
   public int getViewTypeCount() {
      return getBaseViewTypeCount() + 1;
   }

   /**
    * Inserts Partition at specified index.
    *
    * @param index     the index (zero-based) where the partition shall be inserted.
    * @param partition the Partition to be inserted.
    */
   public void insertPartition(int index, Partition partition) {
      // Later partitions shift up by one. No cursor is closed.
      partitions.add(index, partition);
      invalidate();
      notifyDataSetChanged();
   }

   /**
    * Removes Partition from a specific index.
    *
    * @param index the specified index from which the Partition should be removed.
    */
   public void removePartition(int index) {
      // The adapter owns partition cursors, so removing a partition closes its cursor.
      Cursor cursor = partitions.get(index).cursor;
      if ((cursor != null) && !cursor.isClosed()) {
         cursor.close();
      }
      partitions.remove(index);
      invalidate();
      notifyDataSetChanged();
   }

   /**
    * Closes all Cursors that this Adapter contains.
    */
   public void closeAllCursors() {
      // Iterate through all partitions and close all cursors.
      for (Partition part : partitions) {
         // The partition stays in place with no cursor. Afterwards it shows a header only if
         // showHeaderWhenEmpty is set.
         if(part.cursor != null) {
            part.cursor.close();
            part.cursor = null;
         }
      }
      invalidate();
      notifyDataSetChanged();
   }

   /**
    * Makes a particular section of the Adapter's List unselectable.
    *
    * @param index       the index of the select
    * @param unselectabe the flag saying whether a particular section in the Adapter's list should be
    *                    unselectable.
    */
   public void setUnselectable(int index, boolean unselectabe) {
      // These setters only invalidate the counts. The list is not redrawn until
      // notifyDataSetChanged() is called.
      partitions.get(index).unselectable = unselectabe;
      invalidate();
   }

   /**
    * Sets the flag to be used when a particular section in this Adapter's List is Empty, the
    * precondition for this is that this method is only available if there is a header view.
    *
    * @param index                the index of the partition.
    * @param showHeaderWhenEmpty the specified flag.
    */
   public void setShowHeaderWhenEmpty(int index, boolean showHeaderWhenEmpty) {
      partitions.get(index).showHeaderWhenEmpty = showHeaderWhenEmpty;
      invalidate();
   }

   /**
    * Gets the specified Partition for the given index.
    *
    * @param index the index of the specified partition.
    * @return partition at the given index.
    */
   public Partition getPartition(int index) {
      return partitions.get(index);
   }

   /**
    * Gets the number of partitions in this Adapter.
    *
    * @return the number of partitions.
    */
   public int getPartitionCount() {
      return partitions.size();
   }

   /**
    * Gets the flag that will on whether a specified section is unselectable or not.
    *
    * @param index the index of the specified section.
    * @return the flag specifying whether the section is unselectable.
    */
   public boolean isUnselectable(int index) {
      return partitions.get(index).unselectable;
   }

   @Override
   public int getCount() {
      computeCounts();
      // The total includes header rows.
      return count;
   }

   @Override
   public Object getItem(int position) {
      // Returns the partition's shared cursor, moved to the row, not a copy. Header rows and
      // closed or missing cursors give null.
      computeCounts();

      for (int index = 0, partitionStart = 0; index < partitions.size(); index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            int offset = position - partitionStart;
            if (partitions.get(index).unselectable) {
               offset -= 1;
            }
            if (offset == -1) {
               return null;
            }
            Cursor cursor = partitions.get(index).cursor;
            if ((cursor == null) || cursor.isClosed() || !cursor.moveToPosition(offset)) {
               return null;
            }
            return partitions.get(index).cursor;
         }
         partitionStart = partitionEnd;
      }

      return null;
   }

   @Override
   public long getItemId(int position) {
      computeCounts();

      for (int index = 0, partitionStart = 0; index < partitions.size(); index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            int offset = position - partitionStart;
            if (partitions.get(index).unselectable) {
               offset -= 1;
            }

            if (offset == -1) {
               return 0;
            }
            // idColumnIndex stays 0 until changeCursor sets it from the "_id" column. It is -1
            // when that column is absent, which yields id 0.
            if (partitions.get(index).idColumnIndex == -1) {
               return 0;
            }
            Cursor cursor = partitions.get(index).cursor;
            if ((cursor == null) || cursor.isClosed() || !cursor.moveToPosition(offset)) {
               return 0;
            }
            return cursor.getLong(partitions.get(index).idColumnIndex);
         }
         partitionStart = partitionEnd;
      }

      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view;
      computeCounts();

      int size = partitions.size();

      for (int index = 0, partitionStart = 0; index < size; index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            int offset = position - partitionStart;
            if (partitions.get(index).unselectable) {
               offset -= 1;
            }
            if (offset == -1) {
               view = getHeaderView(index, partitions.get(index).cursor, convertView, parent);
            } else if (partitions.get(index).cursor.moveToPosition(offset)) {
               view = getItemView(index, partitions.get(index).cursor, offset, convertView, parent);
            } else {
               throw new IllegalStateException("Couldn't move cursor to position " + offset);
            }
            if (view == null) {
               // The default newHeaderView returns null. Partitions with headers therefore need an
               // override, or a recycled convertView.
               throw new NullPointerException("View should not be null, partition: " + index + " position: " + offset);
            }
            return view;
         }
         partitionStart = partitionEnd;
      }
      throw new ArrayIndexOutOfBoundsException(position);
   }

   /**
    * Gets the Cursor from a certain section within the Adapter's List.
    *
    * @param index the index of the section.
    * @return The cursor from the specified section.
    */
   public Cursor getCursor(int index) {
      return partitions.get(index).cursor;
   }

   /**
    * Changes the Cursor inside a particular section.
    *
    * @param index  the index of the section.
    * @param cursor the Cursor to be added.
    */
   public void changeCursor(int index, Cursor cursor) {
      Cursor oldcursor = partitions.get(index).cursor;
      // Passing the current cursor again does nothing. Otherwise the old cursor is closed and the
      // adapter takes ownership of the new one.
      if (oldcursor != cursor) {
         if ((oldcursor != null) && !oldcursor.isClosed()) {
            oldcursor.close();
         }
         partitions.get(index).cursor = cursor;

         // With a null or closed cursor, idColumnIndex keeps its previous value.
         if ((cursor != null) && !cursor.isClosed()) {
            partitions.get(index).idColumnIndex = cursor.getColumnIndex("_id");
         }
         invalidate();
         notifyDataSetChanged();
      }
   }

   /**
    * Checks if the Cursor in a particular section is empty.
    *
    * @param index the index of the section to check if it's cursor is empty.
    * @return true if the current Cursor is empty.
    */
   public boolean isPartitionEmpty(int index) {
      Cursor cursor = partitions.get(index).cursor;
      // Looks only at the cursor. Partition.isEmpty also counts the header row.
      return ((cursor == null) || cursor.isClosed() || (cursor.getCount() == 0));
   }

   /**
    * Gets the partition for the specified position.
    *
    * @param position the position of the partition
    */
   public int getPartitionForPosition(int position) {
      computeCounts();
      int size = partitions.size();
      for (int index = 0, partitionStart = 0; index < size; index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            return index;
         }
         partitionStart = partitionEnd;
      }
      return -1;
   }

   /**
    * Gets the offset position inside a partition.
    *
    * @param position the position of the partition.
    */
   public int getPositionInPartition(int position) {
      computeCounts();
      for (int index = 0, partitionStart = 0; index < partitions.size(); index++) {
         int partitionEnd = partitionStart + partitions.get(index).count;
         if ((position >= partitionStart) && (position < partitionEnd)) {
            int offset = position - partitionStart;
            if (partitions.get(index).unselectable) {
               offset -= 1;
            }
            // The header row gives -1, and data rows give their cursor position.
            return offset;
         }
         partitionStart = partitionEnd;
      }
      return -1;
   }

   /**
    * Gets the global position of the first occurrence of the partition.
    *
    * @param partition the partition inside this Adapter to get the first position from.
    */
   public int getPartitionOffset(int partition) {
      // Sums the counts, header rows included, of all partitions before the given one. With counts
      // 3 and 5, partition 1 starts at 3.
      int result = 0;

      computeCounts();
      for (int index = 0; index < partition; index++) {
         result += partitions.get(index).count;
      }
      return result;
   }

   protected void invalidate() {
      countsValid = false;
   }

   /**
    * A partition counts the rows of its open cursor, plus one header row when it has a header and
    * either has rows or showHeaderWhenEmpty is set. A header plus 4 rows gives 5, and an empty
    * partition without showHeaderWhenEmpty gives 0.
    */
   protected void computeCounts() {
      if (countsValid) {
         return;
      }

      count = 0;

      for (Partition part : partitions) {
         Cursor cursor = part.cursor;
         int listCount;
         if ((cursor != null) && !cursor.isClosed()) {
            listCount = cursor.getCount();
         } else {
            listCount = 0;
         }
         if (part.unselectable && ((listCount != 0) || part.showHeaderWhenEmpty)) {
            listCount += 1;
         }
         part.count = listCount;
         count += part.count;
      }
      countsValid = true;
   }

   protected View getHeaderView(int partition, Cursor cursor, View convertView, ViewGroup parent) {
      View view = convertView;
      if (view == null) {
         view = newHeaderView(context, partition, cursor, parent);
      }
      bindHeaderView(view, partition, cursor);

      return view;
   }

   protected abstract void bindItemView(View view, int partition, Cursor cursor, int position);

   protected View getItemView(int partition, Cursor cursor, int position, View convertView,
                              ViewGroup parent) {
      View view = convertView;
      if (view == null) {
         view = newItemView(context, partition, cursor, position, parent);
      }

      bindItemView(view, partition, cursor, position);

      return view;
   }

   public int getBaseViewTypeCount() {
      return 1;
   }

   protected boolean isItemEnabled(int partition, int position) {
      return true;
   }

   protected View newHeaderView(Context context, int partition, Cursor cursor, ViewGroup parent) {
      return null;
   }

   protected abstract View newItemView(Context context, int partition, Cursor cursor, int position,
                                       ViewGroup parent);

   protected void bindHeaderView(View view, int partition, Cursor cursor) {
   }

   protected int getPartitionViewType(int partition, int position) {
      return 1;
   }

   /**
    * unselectable is set from hasHeader and marks a header row at offset 0. count is cached by
    * computeCounts.
    */
   public static class Partition {

      Cursor cursor;
      boolean showHeaderWhenEmpty;
      int idColumnIndex;
      boolean unselectable;
      int count;

      /**
       * @param showHeaderWhenEmpty if set, then this partition will be shown even if it is empty.
       * @param hasHeader           if set, then the adapter will provide header views for this partition.
       */
      public Partition(boolean showHeaderWhenEmpty, boolean hasHeader) {
         this.showHeaderWhenEmpty = showHeaderWhenEmpty;
         unselectable = hasHeader;
      }

      public boolean isEmpty() {
         // Uses the cached count, which is stale until computeCounts runs.
         return count == 0;
      }
   }
}
