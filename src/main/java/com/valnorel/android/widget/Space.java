/*
 * A view that takes up layout space but draws nothing. It measures to its suggested minimum size
 * within the parent's limits.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class Space extends View {

    public Space(Context context) {
        this(context, null);
    }

    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only VISIBLE is changed, so GONE set in XML is kept and still removes the view from
        // layout.
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize2(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize2(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    /**
     * Unlike View.getDefaultSize, AT_MOST takes the smaller value instead of the spec size. For
     * example, a minimum of 50 gives 30 under AT_MOST 30, 30 under EXACTLY 30, and 50 under
     * UNSPECIFIED.
     */
    private static int getDefaultSize2(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
        }

        return result;
    }

    /**
     * Draws nothing at all, not even a background.
     */
    @Override
    public void draw(Canvas canvas) {

    }
}
