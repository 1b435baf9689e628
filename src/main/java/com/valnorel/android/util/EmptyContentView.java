/*
 * A vertical layout that shows an optional image, message and action label for an empty list. Each
 * setter takes a resource id and hides its view when the id is 0. hasVisibleContent reports
 * whether any of the three views is showing. Taps on the action label are forwarded to one
 * optional listener.
 */
package com.valnorel.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;

public class EmptyContentView extends CustomLinearLayout implements View.OnClickListener {
    private OnActionClickedListener actionClickedListener;
    private ImageView imageView;
    private TextView messageView;
    private TextView actionView;

    public interface OnActionClickedListener {
        void onEmptyViewActionButtonClicked();
    }

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1 is vertical, so the inflated children stack from top to bottom.
        setOrientation(1);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        // The layout is inflated with this view as its root, so its views become children here and
        // the findViewById calls below can find them.
        layoutInflater.inflate(R.layout.empty_content_view, this);
        // A clickable view consumes touches, so they do not reach views beneath it.
        setClickable(true);
        this.imageView = (ImageView) findViewById(R.id.empty_list_view_image_id);
        this.messageView = (TextView) findViewById(R.id.empty_list_view_message_id);
        this.actionView = (TextView) findViewById(R.id.empty_list_view_action_id);
        this.actionView.setOnClickListener(this);
    }

    public void setDescription(int resId) {
        // A resource id of 0 means none: the text is cleared and the view set to GONE (8);
        // otherwise the text is set and the view made VISIBLE (0).
        if (resId == 0) {
            this.messageView.setText((CharSequence) null);
            this.messageView.setVisibility(8);
            return;
        }
        this.messageView.setText(resId);
        this.messageView.setVisibility(0);
    }

    public void setImage(int resId) {
        // Resource 0 clears the image before the view is hidden.
        this.imageView.setImageResource(resId);
        if (resId == 0) {
            this.imageView.setVisibility(8);
        } else {
            this.imageView.setVisibility(0);
        }
    }

    public void setActionLabel(int resId) {
        if (resId == 0) {
            this.actionView.setText((CharSequence) null);
            this.actionView.setVisibility(8);
            return;
        }
        this.actionView.setText(resId);
        this.actionView.setVisibility(0);
    }

    public boolean hasVisibleContent() {
        // True if any one of the three views is VISIBLE; INVISIBLE and GONE both count as hidden.
        return this.imageView.getVisibility() == 0 || this.messageView.getVisibility() == 0 || this.actionView.getVisibility() == 0;
    }

    public void setActionClickedListener(OnActionClickedListener listener) {
        this.actionClickedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click with no listener set is ignored.
        if (this.actionClickedListener != null) {
            this.actionClickedListener.onEmptyViewActionButtonClicked();
        }
    }
}
