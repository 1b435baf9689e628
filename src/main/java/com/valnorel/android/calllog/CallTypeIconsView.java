/*
 * A view that draws a row of arrow icons, one for each call type added, left to right with a fixed
 * margin between them. add keeps a running total of the view's size, and onMeasure reports it
 * unchanged; clear resets the row. The three icons all come from one arrow drawable: incoming
 * tinted, outgoing rotated 180 degrees and tinted, missed a mutated, tinted copy. Any unknown type
 * is drawn with the missed icon.
 */
package com.valnorel.android.calllog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.CallLog.Calls;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.ImageUtils;

public class CallTypeIconsView extends View {
    /**
     * Call types in the order they were added, which is the order they are drawn.
     */
    private final List<Integer> callTypes = new ArrayList<>(3);
    private CallTypeIcons icons;
    /**
     * Running sums: width adds each icon's intrinsic width plus one margin, even after the last
     * icon, and height is the tallest icon. Two 24px icons with a 4px margin give width 28 after
     * the first add and 56 after the second.
     */
    private int width;
    private int height;

    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        icons =  new CallTypeIcons(context);
    }

    /**
     * Empties the row and its size so the view can be refilled for another entry.
     */
    public void clear() {
        callTypes.clear();
        width = 0;
        height = 0;
        invalidate();
    }

    public void add(int callType) {
        callTypes.add(callType);
        Drawable drawable = getIconForType(callType);
        width += drawable.getIntrinsicWidth() + icons.iconMargin;
        height = Math.max(height, drawable.getIntrinsicHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // offset advances by each icon's width plus the margin. Every icon is drawn from top 0, so
        // a shorter icon sits at the top of the row.
        int offset = 0;
        int size = callTypes.size();

        for (int i = 0; i < size; i++) {
            Drawable drawable = getIconForType(callTypes.get(i));
            int right = drawable.getIntrinsicWidth() + offset;
            drawable.setBounds(offset, 0, right, drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            offset = right + icons.iconMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always asks for exactly the size added up in
        // add.
        setMeasuredDimension(width, height);
    }

    private Drawable getIconForType(int type) {
        switch (type) {
            case Calls.INCOMING_TYPE :
                return icons.incomingIcon;

            case Calls.OUTGOING_TYPE :
                return icons.outgoingIcon;

            case Calls.MISSED_TYPE:
            // Missed and every unrecognised type share the missed icon.
            default:
                return icons.missedIcon;
        }
    }

    static class CallTypeIcons {
        public final Drawable incomingIcon;
        public final Drawable outgoingIcon;
        public final Drawable missedIcon;
        public final int iconMargin;

        public CallTypeIcons(Context context) {
            incomingIcon = ContextCompat.getDrawable(context,
                            R.drawable.ic_call_arrow);

            // The incoming tint is applied only when the drawable loads.
            if(incomingIcon != null) {
                incomingIcon.setColorFilter(ContextCompat.getColor(context,
                            R.color.call_log_incoming_call_icon),
                            PorterDuff.Mode.MULTIPLY);
            }

            // Outgoing is the same arrow loaded rotated by 180 degrees through ImageUtils.
            outgoingIcon = ImageUtils.loadRotatedDrawable(context.getResources(),
                            R.drawable.ic_call_arrow, 180f);

            outgoingIcon.setColorFilter(ContextCompat.getColor(context,
                        R.color.call_log_outgoing_call_icon),
                        PorterDuff.Mode.MULTIPLY);

            Drawable missedIconRes = ContextCompat.getDrawable(context,
                            R.drawable.ic_call_arrow);

            // A missing drawable ends construction with an exception rather than leaving
            // missedIcon null.
            if (missedIconRes == null) {
                throw new IllegalArgumentException("Missed call icon is not available");
            }

            // mutate gives this drawable its own state, so its color filter does not carry over to
            // other drawables loaded from the same resource.
            missedIcon = missedIconRes.mutate();
            missedIcon.setColorFilter(ContextCompat.getColor(context,
                        R.color.call_log_missed_call_icon),
                        PorterDuff.Mode.MULTIPLY);
            // The gap added after every icon, both when measuring and when drawing.
            iconMargin =  context.getResources()
                        .getDimensionPixelSize(R.dimen.call_log_icon_margin);
        }
    }
}
