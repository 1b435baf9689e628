/*
 * Supplies pinned section headers to a PinnedHeaderListView, one per partition, when sections are
 * enabled. Partitions that are not pinnable (sections off, selectable, or empty) get an invisible
 * header. configurePinnedHeaders then makes three passes. First it stacks headers at the top for
 * partitions scrolled to or past the top edge. Then it stacks headers at the bottom for later
 * partitions still below the viewport. Finally it calls setHeaderInvisible, with their emptiness,
 * for the pinnable partitions between the two stacks.
 */
package valnorel;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.valnorel.android.contacts.PinnedHeaderListView;

public abstract class SectionHeaderAdapter
        extends PartitionedCursorAdapter
        implements PinnedHeaderListView.PinnedHeaderAdapter {
    private boolean[] pinnedItems;
    private boolean sectionsEnabled;

    SectionHeaderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getPinnedHeaderCount() {
        // With sections off the list is told there are no pinned headers at all.
        if (sectionsEnabled) {
            return getPartitionCount();
        }
        return 0;
    }

    @Override
    public View getPinnedHeaderView(int position, View view, ViewGroup parent) {
        // Only partitions for which isUnselectable is true get a pinned header view; all others
        // get null.
        if (isUnselectable(position)) {
            Integer numberPrimitive = view == null ? null : (Integer) view.getTag();
            // A tag of 0 marks views built here, so a recycled view without that tag is discarded
            // and a fresh one is built.
            if (numberPrimitive == null || numberPrimitive != 0) {
                view = null;
            }
            if (view == null) {
                view = newHeaderView(getContext(), position, null, parent);
                if (view != null) {
                    view.setTag(0);
                    view.setFocusable(false);
                    // The header takes no focus and is disabled, so it is not treated as a
                    // selectable row.
                    view.setEnabled(false);
                }
            }
            bindHeaderView(view, position, getCursor(position));
            if (Build.VERSION.SDK_INT >= 17) {
                if (view != null) {
                    // Layout direction exists from API 17, and copying the parent's keeps the
                    // header's orientation in step with the list.
                    view.setLayoutDirection(parent.getLayoutDirection());
                }
            }
            return view;
        }
        return null;
    }

    @Override
    public void configurePinnedHeaders(PinnedHeaderListView listView) {
        if (!isSectionsEnabled()) {
            return;
        }
        int partitionCount = getPartitionCount();
        // The flag array is reallocated only when the number of partitions changes.
        if (pinnedItems == null || pinnedItems.length != partitionCount) {
            pinnedItems = new boolean[partitionCount];
        }

        for (int i = 0; i < partitionCount; i++) {
            pinnedItems[i] = isPinnedItem(i);
            if (!pinnedItems[i]) {
                // Non-pinnable headers are hidden right away, and the passes below skip them.
                listView.setHeaderInvisible(i, true);
            }
        }

        int headersCount = listView.getHeaderViewsCount();
        int headerPosition = 0;
        int currentPartition = -1;

        // Find headers pinned at top of screen
        for (int i = 0; i < partitionCount; i++) {
            if (!pinnedItems[i]) {
                continue;
            }

            // headerPosition is the y just below the headers already pinned. Example with 40 px
            // headers: partition 0 pins at y 0. At y 40 the row is in partition 1, so partition 1
            // pins at y 40. At y 80 the row is still in partition 1, so partition 2 stops the loop
            // and currentPartition becomes 1.
            int partition = getPartitionForPosition(listView.getPositionAt(headerPosition) - headersCount);
            if (i > partition) {
                break;
            }

            listView.setHeaderPinnedAtTop(i, headerPosition, false);
            headerPosition += listView.getPinnedHeaderHeight(i);
            currentPartition = i;
        }

        int height = listView.getHeight();
        int headerLocation = height;
        int nextPartition = partitionCount;

        // Find headers pinned at bottom of screen
        for (int i = partitionCount; --i > currentPartition; ) {
            if (!pinnedItems[i]) {
                continue;
            }

            int position = listView.getPositionAt(headerLocation) - headersCount;
            // A negative value means the point falls on the list's own header views or on no row,
            // and that ends the bottom pass.
            if (position < 0) {
                break;
            }

            // position - 1 is the row just above the bottom stack. If that row is already in
            // partition i or later, section i is on screen and cannot be pinned at the bottom.
            int partition = getPartitionForPosition(position - 1);
            if (partition == -1 || i <= partition) {
                break;
            }

            headerLocation -= listView.getPinnedHeaderHeight(i);
            listView.setHeaderPinnedAtBottom(i, headerLocation, false);
            nextPartition = i;
        }

        // Hide headers between pinned headers
        for (int i = currentPartition + 1; i < nextPartition; i++) {
            if (pinnedItems[i]) {
                // isPinnedItem requires a non-empty partition, so this normally passes false for
                // the headers left between the two stacks.
                listView.setHeaderInvisible(i, isPartitionEmpty(i));
            }
        }
    }

    @Override
    public int getHeaderViewType(int position) {
        return getPartitionOffset(position);
    }

    boolean isSectionsEnabled() {
        return sectionsEnabled;
    }

    void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
    }

    private boolean isPinnedItem(int partition) {
        // A partition is pinnable only when sections are on, isUnselectable is true for it, and it
        // has rows.
        if (isSectionsEnabled()
                && isUnselectable(partition)
                && !isPartitionEmpty(partition)) {
            return true;
        }
        return false;
    }
}
