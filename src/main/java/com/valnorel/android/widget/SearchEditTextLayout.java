package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.we.kall.R;

import valnorel.AnimationHelper;

/**
 * The search box of the main toolbar. Collapsed it shows only the tappable bar
 * (R.id.action_bar_top_collapsed_id); expanded it shows the search field (R.id.search_view_id)
 * and its back button (R.id.backButton). The whole box can also be faded out of view.
 */
public class SearchEditTextLayout extends FrameLayout {

    /**
     * Told when the back button of the expanded box is tapped.
     */
    public interface OnBackButtonClickedListener {
        void onBackButtonClicked();
    }

    private static final int ANIMATION_DURATION = 200;

    private View collapsedView;
    private View searchView;
    private View backButton;
    private boolean expanded;
    private boolean fadedOut;
    private OnBackButtonClickedListener backListener;

    public SearchEditTextLayout(Context context) {
        super(context);
    }

    public SearchEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collapsedView = findViewById(R.id.action_bar_top_collapsed_id);
        searchView = findViewById(R.id.search_view_id);
        backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(view -> {
                if (backListener != null) {
                    backListener.onBackButtonClicked();
                }
            });
        }
        showExpanded(false);
    }

    public void setOnBackButtonClickedListener(OnBackButtonClickedListener listener) {
        backListener = listener;
    }

    /**
     * Shows the search field; with requestFocus it gets the focus and the keyboard.
     */
    public void expand(boolean animate, boolean requestFocus) {
        showExpanded(true);
        if (animate && searchView != null) {
            AnimationHelper.fadeIn(searchView, ANIMATION_DURATION);
        }
        expanded = true;
        if (requestFocus && searchView != null) {
            searchView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void collapse(boolean animate) {
        showExpanded(false);
        if (animate && collapsedView != null) {
            AnimationHelper.fadeIn(collapsedView, ANIMATION_DURATION);
        }
        expanded = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isFadedOut() {
        return fadedOut;
    }

    public void fadeIn() {
        AnimationHelper.fadeIn(this, ANIMATION_DURATION);
        fadedOut = false;
    }

    /**
     * Shows or hides the box at once, without fading.
     */
    public void setVisible(boolean visible) {
        animate().cancel();
        setAlpha(visible ? 1f : 0f);
        setVisibility(visible ? VISIBLE : GONE);
        fadedOut = !visible;
    }

    /**
     * Fades the whole box out; the callback hears when it is gone. A null callback is allowed.
     */
    public void fadeOut(AnimationHelper.AnimationCallback callback) {
        AnimationHelper.fadeOutAnimated(this, ANIMATION_DURATION, callback);
        fadedOut = true;
    }

    private void showExpanded(boolean show) {
        if (collapsedView != null) {
            collapsedView.setVisibility(show ? GONE : VISIBLE);
        }
        if (searchView != null) {
            searchView.setVisibility(show ? VISIBLE : GONE);
        }
        if (backButton != null) {
            backButton.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
