/*
 * A SwipeViewPager for the what's-new pages, with swiping switched on as soon as it is inflated
 * from XML.
 */
package com.valnorel.android.ui.whatsnew;

import android.content.Context;
import android.util.AttributeSet;

import valnorel.SwipeViewPager;

public class WhatsNewViewPager extends SwipeViewPager {
    public WhatsNewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeEnabled(true);
    }
}
