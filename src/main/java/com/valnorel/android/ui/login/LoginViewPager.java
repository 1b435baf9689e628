package com.valnorel.android.ui.login;

import android.content.Context;
import android.util.AttributeSet;

import valnorel.SwipeViewPager;

/**
 * Extension of the ViewPager for disabling switching fragments on swipe action.
 */
public class LoginViewPager extends SwipeViewPager {

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public LoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swiping is off, so pages change only through setCurrentItem calls from the login flow
        // and back navigation.
        setSwipeEnabled(false);
    }
}
