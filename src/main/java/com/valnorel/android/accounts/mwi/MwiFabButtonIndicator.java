/*
 * A text view that shows the number of new messages as a badge, driven by changes to the total and
 * by tab switches. Both onChange and onTabSelected store their input and then run the same check:
 * the count is shown only when the current tab is 0 or 1, a total has been received and its new
 * count is above zero. Otherwise the view is hidden with GONE.
 */
package com.valnorel.android.accounts.mwi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valnorel.android.util.themeframework.customviews.CustomTextView;

public class MwiFabButtonIndicator extends CustomTextView
    implements MwiAllMessagesInfoListener {

    private MwiAllMessagesInfo info;
    private int currentTab;

    public MwiFabButtonIndicator(Context context) {
        super(context);
        currentTab = 0;
    }

    public MwiFabButtonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentTab = 0;
    }

    public MwiFabButtonIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentTab = 0;
    }

    public MwiFabButtonIndicator(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        currentTab = 0;
    }

    @Override
    public void onChange(MwiAllMessagesInfo info) {
        // A null total is ignored, and the last total received stays in effect.
        if (info == null) {
            return;
        }

        this.info = info;
        valuesChanged();
    }

    public void onTabSelected(int currentTab) {
        this.currentTab = currentTab;
        valuesChanged();
    }

    private void valuesChanged() {
        if (shouldShowIndicator()) {
            showIndicator();
        } else {
            setVisibility(View.GONE);
        }
    }

    private boolean isIndicatedTab() {
        return currentTab == 0 || currentTab == 1;
    }

    private boolean shouldShowIndicator() {
        // Example: tab 1 with 4 new messages shows "4", while tab 2, or zero new messages, hides
        // the view.
        return isIndicatedTab() && info != null && info.getNewMsg() > 0;
    }

    private void showIndicator() {
        setText(String.valueOf(info.getNewMsg()));
        setVisibility(View.VISIBLE);
    }
}
