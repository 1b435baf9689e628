package com.valnorel.android.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws partition headers pinned to its top or bottom edge while their partition is
 * scrolled past. The adapter decides where each header goes in configurePinnedHeaders.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Adapter side: the header views and where they are pinned.
     */
    public interface PinnedHeaderAdapter {
        int getPinnedHeaderCount();

        View getPinnedHeaderView(int viewIndex, View convertView, ViewGroup parent);

        /**
         * Places the headers through setHeaderPinnedAtTop, setHeaderPinnedAtBottom and
         * setHeaderInvisible.
         */
        void configurePinnedHeaders(PinnedHeaderListView listView);

        int getHeaderViewType(int viewIndex);
    }

    private static final class PinnedHeader {
        View view;
        boolean visible;
        int y;
        int height;
    }

    private PinnedHeaderAdapter adapter;
    private PinnedHeader[] headers = new PinnedHeader[0];
    private OnScrollListener scrollListener;
    private boolean scrollToSectionOnHeaderTouch;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        adapter = listAdapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) listAdapter : null;
        super.setAdapter(listAdapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * A touch on a pinned header scrolls the list to the start of that header's partition.
     */
    public void setScrollToSectionOnHeaderTouch(boolean enabled) {
        scrollToSectionOnHeaderTouch = enabled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeaders();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeaders();
    }

    private void updateHeaders() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getPinnedHeaderCount();
        if (count != headers.length) {
            PinnedHeader[] resized = new PinnedHeader[count];
            for (int i = 0; i < count; i++) {
                resized[i] = i < headers.length ? headers[i] : new PinnedHeader();
            }
            headers = resized;
        }
        for (int i = 0; i < count; i++) {
            PinnedHeader header = headers[i];
            header.view = adapter.getPinnedHeaderView(i, header.view, this);
            header.visible = false;
        }
        adapter.configurePinnedHeaders(this);
        invalidate();
    }

    public void setHeaderPinnedAtTop(int viewIndex, int y, boolean animate) {
        PinnedHeader header = headers[viewIndex];
        header.visible = true;
        header.y = y;
    }

    public void setHeaderPinnedAtBottom(int viewIndex, int y, boolean animate) {
        PinnedHeader header = headers[viewIndex];
        header.visible = true;
        header.y = y;
    }

    public void setHeaderInvisible(int viewIndex, boolean animate) {
        if (viewIndex < headers.length) {
            headers[viewIndex].visible = false;
        }
    }

    /**
     * The measured height of the header, 0 when it has no view.
     */
    public int getPinnedHeaderHeight(int viewIndex) {
        PinnedHeader header = headers[viewIndex];
        if (header.view == null) {
            return 0;
        }
        measureHeader(header);
        return header.height;
    }

    /**
     * The list position shown at height y, counting the list's own header views; the last
     * visible position when y is below the rows.
     */
    public int getPositionAt(int y) {
        int position = pointToPosition(getPaddingLeft() + 1, y);
        if (position != INVALID_POSITION) {
            return position;
        }
        return y <= 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
    }

    private void measureHeader(PinnedHeader header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.view.measure(widthSpec, heightSpec);
        header.height = header.view.getMeasuredHeight();
        header.view.layout(0, 0, header.view.getMeasuredWidth(), header.height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (PinnedHeader header : headers) {
            if (header.visible && header.view != null) {
                measureHeader(header);
                int saveCount = canvas.save();
                canvas.translate(getPaddingLeft(), header.y);
                header.view.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollToSectionOnHeaderTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < headers.length; i++) {
                PinnedHeader header = headers[i];
                if (header.visible && event.getY() >= header.y && event.getY() <= header.y + header.height) {
                    scrollToPartition(i);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private void scrollToPartition(int partition) {
        if (adapter instanceof valnorel.PartitionedCursorAdapter) {
            int position = ((valnorel.PartitionedCursorAdapter) adapter).getPartitionOffset(partition);
            setSelectionFromTop(position + getHeaderViewsCount(), 0);
        }
    }
}
