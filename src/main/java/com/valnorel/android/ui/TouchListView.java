/*
 * Turns a ListView into a list whose rows can be dragged to reorder them. A press on a row's drag
 * handle in onInterceptTouchEvent copies the row into a bitmap, shows it in a floating window and
 * records the drag state: start position, touch offsets and scroll bounds. Later events in
 * onTouchEvent move that image, work out the hovered position, resize rows to open a gap, and
 * scroll the list when the finger nears the top or bottom. On release, the row is either removed,
 * when a remove mode is set and the finger ends near one edge, or handed to the drop listener, and
 * then the row heights are restored.
 */
package com.valnorel.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.we.kall.R;

import valnorel.DropListener;
import valnorel.OnItemMovedListener;
import valnorel.OnItemRemovedListener;
import valnorel.PreferenceStyler;
import valnorel.StyleableIds;
import valnorel.SwipeFlingListener;

/**
 * ListView subclass that mediates drag and drop re-sorting of items.
 */
public class TouchListView extends ListView {

    /**
     * Floating image of the dragged row. onTouchEvent only takes over touches while this is
     * non-null, which is from startDrag until stopDrag.
     */
    private ImageView dragView;
    private WindowManager windowManager;
    /**
     * Window parameters for the floating image. Its y is rewritten on every move, and its alpha
     * changes in remove modes 1 and 2.
     */
    private WindowManager.LayoutParams dragLayoutParams;
    /**
     * Bitmap shown by dragView; stopDrag recycles it.
     */
    private Bitmap dragBitmap;
    private final int touchSlop;
    /**
     * Adapter position where the drag started.
     */
    private int dragPosition;
    /**
     * Adapter position the drag currently hovers over; it is passed to the drop listener on
     * release.
     */
    private int hoverPosition;
    /**
     * Distance from the touch point down to the top of the grabbed row, so the floating image
     * keeps the same grip on the row.
     */
    private int touchOffsetY;
    /**
     * Screen y minus list y at press time, added to list coordinates to place the floating window
     * on screen.
     */
    private int rawYOffset;

    private GestureDetector gestureDetector;

    /**
     * Height restored to each draggable row after a drag; it stays -1 when the view is built
     * without attributes.
     */
    private int itemHeight = -1;
    /**
     * Height given to the row that opens the gap under the hovered position.
     */
    private int spacerHeight = -1;
    /**
     * List height, captured when a drag starts.
     */
    private int height;
    /**
     * Auto-scroll runs while the touch y is above scrollUpBound or below scrollDownBound.
     */
    private int scrollUpBound;
    private int scrollDownBound;

    /**
     * Id of the child view that marks a row as draggable. Only rows that contain it are resized or
     * hidden.
     */
    private int dragHandleId = -1;
    private int dragBackgroundColor;

    private OnItemRemovedListener removeListener;
    private OnItemMovedListener dragListener;
    private DropListener dropListener;

    // 1 removes on a drop near the right edge, 2 near the left edge; 0 enables the gesture detector.
    private int removeMode = -1;

    // Temp calculation variable.
    private Rect tempRect = new Rect();

    // Static accessors for helper classes outside this package.
    public static ImageView getDragView(TouchListView view) {
        // Returns null when no drag is active.
        return view.dragView;
    }

    /**
     * With force set, the adapter is rebound so that removed rows disappear.
     */
    public static void restoreItemsOf(TouchListView view, boolean force) {
        view.restoreItems(force);
    }

    public static Rect getTempRect(TouchListView view) {
        return view.tempRect;
    }

    public static void stopDragOf(TouchListView view) {
        view.stopDrag();
    }

    public static int getDragPosition(TouchListView view) {
        return view.dragPosition;
    }

    public static OnItemRemovedListener getRemoveListener(TouchListView view) {
        return view.removeListener;
    }

    public TouchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        // The scaled touch slop widens the scroll bounds at the start of a drag, so a press near
        // an edge does not start scrolling at once.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int defaultColor = context.getResources().getColor(R.color.touch_listview_dragndrop_background);

        // Without attributes, the item height, spacer height, handle id and remove mode keep their
        // field defaults, and the background color stays 0.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.TouchListView, 0, 0);
            itemHeight = array.getDimensionPixelSize(3, 0);
            // The spacer height falls back to the item height that was read just above.
            spacerHeight = array.getDimensionPixelSize(1, itemHeight);
            dragHandleId = array.getResourceId(2, -1);
            dragBackgroundColor = array.getColor(0, defaultColor);
            removeMode = array.getInt(4, -1);
            // The TypedArray goes back to its pool here and must not be read after this.
            array.recycle();
        }

        PreferenceStyler.applyListStyle(context, this);
    }

    @Override
    public final void addHeaderView(View v, Object data, boolean isSelectable) {
        throw new RuntimeException("Headers are not supported with TouchListView");
    }

    @Override
    public final void addHeaderView(View v) {
        throw new RuntimeException("Headers are not supported with TouchListView");
    }

    @Override
    public final void addFooterView(View v, Object data, boolean isSelectable) {
        // Footers are refused only in remove modes 1 and 2; in every other mode they pass through
        // to ListView.
        if (removeMode == 2 || removeMode == 1) {
            throw new RuntimeException("Footers are not supported with TouchListView in conjunction with remove_mode");
        }
        super.addFooterView(v, data, isSelectable);
    }

    @Override
    public final void addFooterView(View v) {
        if (removeMode == 2 || removeMode == 1) {
            throw new RuntimeException("Footers are not supported with TouchListView in conjunction with remove_mode");
        }
        super.addFooterView(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swipe gesture detector sees every event first, even during a drag. It exists only
        // after onInterceptTouchEvent has created it in remove mode 0.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        // Drag handling applies only when a move or drop listener is set and a drag has started;
        // otherwise the normal ListView handling runs.
        if ((dragListener != null || dropListener != null) && dragView != null) {
            int action = ev.getAction();

            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The image bounds are read before stopDrag, because stopDrag clears dragView.
                    Rect r = tempRect;
                    dragView.getDrawingRect(r);
                    stopDrag();

                    if (removeMode == 1) {
                        // Remove mode 1 removes the row when it is released past three quarters of
                        // the image width. For example, with left 0 and width 400, a release at x
                        // greater than 300 removes it.
                        if (ev.getX() > r.left + r.width() * 3 / 4) {
                            if (removeListener != null) {
                                removeListener.remove(dragPosition);
                            }
                            // A forced restore rebinds the adapter so the removed row disappears,
                            // while the scroll position is kept.
                            restoreItems(true);
                            return true;
                        }
                    } else if (removeMode == 2) {
                        // Remove mode 2 mirrors this on the left edge. With width 400, a release
                        // at x less than 100 removes the row.
                        if (ev.getX() < r.left + r.width() / 4) {
                            if (removeListener != null) {
                                removeListener.remove(dragPosition);
                            }
                            restoreItems(true);
                            return true;
                        }
                    }
                    // getDropPosition can return one past the last child, so the drop is reported
                    // only for positions inside the adapter's range.
                    if (dropListener != null && hoverPosition >= 0 && hoverPosition < getCount()) {
                        dropListener.drop(dragPosition, hoverPosition);
                    }
                    // A plain restore resets row heights and visibility without rebinding the
                    // adapter.
                    restoreItems(false);
                    return true;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    updateDragView(x, y);

                    int position = getDropPosition(y);
                    if (position >= 0) {
                        // On a down event the layout is refreshed even if the position is
                        // unchanged. onItemMoved receives the old and the new hover position.
                        if (action == MotionEvent.ACTION_DOWN || position != hoverPosition) {
                            if (dragListener != null) {
                                dragListener.onItemMoved(hoverPosition, position);
                            }
                            hoverPosition = position;
                            updateItemLayout();
                        }

                        // Once the finger has left the band around the first press, the scroll
                        // bounds snap back to the thirds of the list height.
                        updateScrollBounds(y);

                        int speed = 0;
                        // Below the lower bound the list scrolls 4 px per event, or 16 px past the
                        // midpoint between the bound and the bottom. For example, with height 900
                        // and bound 600 the midpoint is 750, so y 650 gives 4 and y 800 gives 16.
                        if (y > scrollDownBound) {
                            speed = y > (height + scrollDownBound) / 2 ? 16 : 4;

                        } else if (y < scrollUpBound) {
                            // Above the upper bound it scrolls the same way upward. With a bound
                            // of 300, y 200 gives -4 and y 100 gives -16.
                            speed = y < scrollUpBound / 2 ? -16 : -4;
                        }
                        if (speed != 0) {
                            // The reference row is the one at the list's vertical middle. If that
                            // point falls on a divider, a point lower by the divider height plus
                            // 64 px is probed instead.
                            int ref = pointToPosition(0, height / 2);
                            if (ref == AdapterView.INVALID_POSITION) {
                                ref = pointToPosition(0, height / 2 + getDividerHeight() + 64);
                            }
                            View view = getChildAt(ref - getFirstVisiblePosition());
                            if (view != null) {
                                int pos = view.getTop();
                                // Moving the reference row's top up by speed scrolls the content
                                // up for a positive speed and down for a negative one.
                                setSelectionFromTop(ref, pos - speed);
                            }
                        }
                    }
                    // While a drag is active, every event is consumed.
                    return true;
                default:
                    return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The swipe detector is created lazily, on the first intercept that sees a remove listener
        // while the mode is 0.
        if (removeListener != null && gestureDetector == null) {
            if (removeMode == 0) {
                gestureDetector = new GestureDetector(getContext(), new SwipeFlingListener(this));
            }
        }

        if (dragListener != null || dropListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int itemnum = pointToPosition(x, y);

                    if (itemnum == AdapterView.INVALID_POSITION) {
                        break;
                    }

                    View item = getChildAt(itemnum - getFirstVisiblePosition());

                    // Only rows that contain the handle view can start a drag.
                    if (hasDragHandle(item)) {
                        touchOffsetY = y - item.getTop();
                        rawYOffset = (int) event.getRawY() - y;
                        // The handle's left and right are in its parent's coordinates, and they
                        // are compared directly with the touch x in list coordinates. Only
                        // horizontal containment is tested.
                        View dragHandle = item.findViewById(dragHandleId);
                        Rect r = tempRect;
                        r.left = dragHandle.getLeft();
                        r.right = dragHandle.getRight();
                        r.top = dragHandle.getTop();
                        r.bottom = dragHandle.getBottom();

                        if (r.left < x && x < r.right) {
                            // The background is set before the copy is made, so the floating image
                            // carries the drag color. Bitmap.createBitmap makes a separate copy,
                            // which lets the cache be disabled right away.
                            item.setDrawingCacheEnabled(true);
                            // Draw the dragged item from a copy of its drawing cache
                            item.setBackgroundColor(dragBackgroundColor);
                            Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

                            item.setDrawingCacheEnabled(false);
                            Rect listBounds = new Rect();
                            // The list's on-screen left edge becomes the x of the floating window.
                            getGlobalVisibleRect(listBounds, null);

                            // startDrag places the window using touchOffsetY and rawYOffset, so
                            // both must be assigned above first.
                            startDrag(bitmap, listBounds.left, y);
                            hoverPosition = itemnum;
                            dragPosition = hoverPosition;
                            height = getHeight();
                            int touchSlop = this.touchSlop;
                            // Each bound starts at a third of the height but is pushed away from
                            // the press by the touch slop. For example, with height 900, slop 24
                            // and y 100, the up bound is min(76, 300), which is 76.
                            scrollUpBound = Math.min(y - touchSlop, height / 3);
                            scrollDownBound = Math.max(y + touchSlop, height * 2 / 3);
                            return false;
                        }
                        // A press on a handle row but outside the handle leaves dragView cleared.
                        dragView = null;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setDragListener(OnItemMovedListener l) {
        dragListener = l;
    }

    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public void setRemoveListener(OnItemRemovedListener l) {
        removeListener = l;
    }

    protected boolean hasDragHandle(View listItem) {
        // Rows without the handle view are never resized or hidden by the drag.
        return listItem.findViewById(dragHandleId) != null;
    }

    /**
     * Walks the children by index. When it runs out, it optionally rebinds the adapter at the same
     * first position and top offset, lays out once more, and stops only if there is still no child
     * at that index.
     */
    private void restoreItems(boolean force) {
        int pos = 0;
        while (true) {
            View item = getChildAt(pos);
            if (item == null) {
                if (force) {
                    int firstPos = getFirstVisiblePosition();
                    View child = getChildAt(0);
                    int offset = child != null ? child.getTop() : 0;
                    setAdapter(getAdapter());
                    setSelectionFromTop(firstPos, offset);
                }
                layoutChildren();
                item = getChildAt(pos);
                if (item == null) {
                    break;
                }
            }
            if (hasDragHandle(item)) {
                ViewGroup.LayoutParams params = item.getLayoutParams();
                // Undoes the 1 px collapse, the spacer height and the INVISIBLE state set by
                // updateItemLayout.
                params.height = itemHeight;
                item.setLayoutParams(params);
                item.setVisibility(View.VISIBLE);
            }
            pos++;
        }
    }

    private void startDrag(Bitmap bitmap, int x, int y) {
        // Any earlier floating view and its bitmap are released first.
        stopDrag();

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x;
        // Converts the row top to screen y. For example, a touch at 250 on a row whose top is 200
        // gives an offset of 50, and with a raw offset of 300 the window y is 500.
        dragLayoutParams.y = y - touchOffsetY + rawYOffset;
        dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches keep reaching the list under the floating
        // image.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        ImageView v = new ImageView(getContext());
        v.setImageBitmap(bitmap);
        dragBitmap = bitmap;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, dragLayoutParams);
        // dragView is assigned only after addView succeeds.
        dragView = v;
    }

    private void stopDrag() {
        if (dragView != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragView);
            // The drawable is cleared before the bitmap is recycled, so the removed view no longer
            // refers to it. Each step checks for null, so repeated calls do nothing.
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    private int getDropPosition(int y) {
        // The probe point is the vertical center of the dragged image. Rows at or above the start
        // position gain 1, because the dragged row collapses above them. For example, with
        // itemHeight 100, offset 30, y 380 and dragPosition 4, the probe is 300; if it hits
        // position 2, the result is 3. A probe above every row gives 0; one below every row gives
        // -1.
        int adjusted = y - touchOffsetY - (itemHeight / 2);
        int pos = getPositionAt(0, adjusted);

        if (pos >= 0) {
            if (pos <= dragPosition) {
                pos++;
            }
        } else if (adjusted < 0) {
            pos = 0;
        }
        return pos;
    }

    private int getPositionAt(int x, int y) {
        Rect etempRect = tempRect;
        // Scans the children from last to first in list coordinates and returns the adapter
        // position of the first hit, or -1 if none is hit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).getHitRect(etempRect);
            if (etempRect.contains(x, y)) {
                return getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    private void updateScrollBounds(int y) {
        // Each bound relaxes separately once the finger crosses its third of the height.
        if (y >= height / 3) {
            scrollUpBound = height / 3;
        }
        if (y <= height * 2 / 3) {
            scrollDownBound = height * 2 / 3;
        }
    }

    private void updateItemLayout() {
        // pos is the child index that becomes the gap. When hovering below the start row, it moves
        // down by one because the collapsed dragged row still sits above it.
        int pos = hoverPosition - getFirstVisiblePosition();
        if (hoverPosition > dragPosition) {
            pos++;
        }

        View dragged = getChildAt(dragPosition - getFirstVisiblePosition());
        // At or past the last position no gap is opened.
        boolean overflow = hoverPosition >= getCount() - 1;
        int i = 0;
        while (true) {
            View item = getChildAt(i);
            if (item == null) {
                break;
            }
            int height = itemHeight;
            int visibility = VISIBLE;
            if (item.equals(dragged)) {
                // The dragged row is hidden while it is over its own slot, and collapsed to 1 px
                // elsewhere.
                if (hoverPosition == dragPosition) {
                    visibility = INVISIBLE;
                } else {
                    height = 1;
                }
            } else {
                if (i == pos && !overflow) {
                    height = spacerHeight;
                }
            }
            if (hasDragHandle(item)) {
                ViewGroup.LayoutParams params = item.getLayoutParams();
                params.height = height;
                item.setLayoutParams(params);
                item.setVisibility(visibility);
            }
            i++;
        }
        // Applies the new heights at once instead of waiting for the next layout pass.
        layoutChildren();
    }

    private void updateDragView(int x, int y) {
        int width = dragView.getWidth();

        // In mode 1 the alpha falls from 1 at the midpoint to 0 at the right edge; with width 400,
        // x 300 gives 100/200, which is 0.5. Mode 2 mirrors this on the left; x 50 gives 0.25.
        if (removeMode == 1) {
            int midPoint = width / 2;
            float alpha = 1.0f;
            if (x > midPoint) {
                alpha = (float)(width - x) / (float) (midPoint);
            }
            dragLayoutParams.alpha = alpha;
        } else if (removeMode == 2) {
            int midPoint = width / 2;
            float alpha = 1.0f;
            if (x < midPoint) {
                alpha = (float) x / (float) (midPoint);
            }
            dragLayoutParams.alpha = alpha;
        }
        // Only y follows the finger; x stays at the list's left edge.
        dragLayoutParams.y = y - touchOffsetY + rawYOffset;
        windowManager.updateViewLayout(dragView, dragLayoutParams);
    }
}
