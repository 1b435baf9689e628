package com.valnorel.android.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One key of the dialpad: a frame around the key's number and letters that reports each change of
 * its pressed state, so the dialpad can send the tone on press.
 */
public class DialpadKeyButton extends FrameLayout {

    /**
     * Told when the key is pressed and when it is released.
     */
    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }

    private OnPressedListener onPressedListener;

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(OnPressedListener onPressedListener) {
        this.onPressedListener = onPressedListener;
    }

    /**
     * Only real changes are reported; setting the same state again says nothing.
     */
    @Override
    public void setPressed(boolean pressed) {
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && onPressedListener != null) {
            onPressedListener.onPressed(this, pressed);
        }
    }
}
