/*
 * Reports the screen coordinates of each ACTION_DOWN that passes through this layout to the
 * DisplayHelper singleton, truncated to int. It never intercepts, so the children still get every
 * touch event.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;

import valnorel.DisplayHelper;

public class ActivityTouchLinearLayout extends CustomLinearLayout {

    public ActivityTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            DisplayHelper.getInstance().onTouchDown((int) ev.getRawX(), (int) ev.getRawY());
        }

        return false;
    }
}
