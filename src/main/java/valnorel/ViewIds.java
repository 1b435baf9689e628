package valnorel;

import com.we.kall.R;

/**
 * View ids of a recorded call row (layout recorded_calls_item), as RecordedCallsAdapter reads
 * them.
 */
public final class ViewIds {
    public static final int recordingsListItemCheckBox = R.id.recordingsListItemCheckBox;
    public static final int recordingsListItemName = R.id.recordingsListItemName;
    public static final int recordingsListItemDivider = R.id.recordingsListItemDivider;
}
