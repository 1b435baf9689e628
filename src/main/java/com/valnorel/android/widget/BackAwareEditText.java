/*
 * An edit text that tells an optional listener when Back is released while an input method is
 * showing, before the input method handles the key.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.valnorel.android.util.themeframework.customviews.CustomEditText;

public class BackAwareEditText extends CustomEditText {

    public interface OnImeBackListener {

        public void onImeBack(BackAwareEditText imeBackEditText);

    }

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnImeBackListener imeBackListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers the listener, so one press of Back gives one callback rather
        // than one for down and one for up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (imeBackListener != null) {
                imeBackListener.onImeBack(this);
            }
        }

        // The event always goes on to normal handling, so the listener is notified but cannot
        // consume the key.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressedListener(OnImeBackListener listener) {
        imeBackListener = listener;
    }
}
