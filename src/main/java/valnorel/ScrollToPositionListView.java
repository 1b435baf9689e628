/*
 * After each layout pass, handles a pending position held in pendingScrollPosition, where -1 means
 * none. The request is cleared first, so it is handled once.
 */
package valnorel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollToPositionListView extends ListView {
    private int pendingScrollPosition = -1;
    private boolean smoothScrollEnabled;

    public ScrollToPositionListView(Context context) {
        super(context);
    }

    public ScrollToPositionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollToPositionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();

        if (pendingScrollPosition == -1) {
            return;
        }

        int requestedPosition = pendingScrollPosition;
        pendingScrollPosition = -1;
        // Adding 1 treats the first visible row as not fully visible. A request for that row
        // therefore still scrolls.
        int min = getFirstVisiblePosition() + 1;
        int max = getLastVisiblePosition();

        if (requestedPosition >= min && requestedPosition <= max) {
            return;
        }

        // The target row is placed about a third of the view's height below the top.
        int topPositionOffset = (int) (getHeight() * 0.33f);

        if (!smoothScrollEnabled) {
            setSelectionFromTop(requestedPosition, topPositionOffset);
            super.layoutChildren();
        } else {
            // Smooth scrolling jumps near the target first so the animation stays short. Example:
            // rows 10 to 20 visible, so min is 11 and max is 20, giving 18. A request for 50
            // estimates 32, which is past max, so the list jumps to 32 and then animates to 50.
            int widthCompensation = 2 * (max - min);

            if (requestedPosition < min) {
                int estimatedFirstItem = requestedPosition + widthCompensation;

                if (estimatedFirstItem >= getCount()) {
                    estimatedFirstItem = getCount() - 1;
                }

                // The jump happens only when the estimate is still above the visible range;
                // otherwise the smooth scroll runs from the current position.
                if (estimatedFirstItem < min) {
                    setSelection(estimatedFirstItem);
                    super.layoutChildren();
                }
            } else {
                int estimatedFirstItem = requestedPosition - widthCompensation;

                if (estimatedFirstItem < 0) {
                    estimatedFirstItem = 0;
                }

                if (estimatedFirstItem > max) {
                    setSelection(estimatedFirstItem);
                    super.layoutChildren();
                }
            }
            smoothScrollToPositionFromTop(requestedPosition, topPositionOffset);
        }
    }
}
