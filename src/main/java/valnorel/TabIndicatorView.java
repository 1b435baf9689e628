package valnorel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.we.kall.R;

/**
 * The row of tabs in the tab strip, with an underline below the selected tab that follows the
 * pager while it scrolls between two tabs.
 */
public class TabIndicatorView extends LinearLayout {

    private final Paint underlinePaint = new Paint();
    private final int underlineHeight;
    private int selectedPosition;
    private float selectionOffset;

    public TabIndicatorView(Context context) {
        super(context);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        underlineHeight = getResources().getDimensionPixelSize(R.dimen.tab_selected_underline_height);
        underlinePaint.setColor(ThemeColorPalette.getInstance().getColor(R.color.tab_selected_underline_color));
    }

    /**
     * position is the tab on the left of the scroll, offset how far (0 to 1) the pager has moved
     * towards the next tab.
     */
    public void setScrollPosition(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = left + selectionOffset * (next.getLeft() - left);
            right = right + selectionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(left, height - underlineHeight, right, height, underlinePaint);
    }
}
