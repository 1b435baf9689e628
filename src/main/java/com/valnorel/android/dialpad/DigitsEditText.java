/*
 * An EditText for dialed digits that keeps the soft keyboard out of the way. The constructor adds
 * the no-suggestions input flag, turns off showing the keyboard on focus from API 21 and sets a
 * Roboto typeface from FontCache. Focus changes and touches then hide any keyboard the input
 * method has open for this field.
 */
package com.valnorel.android.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.valnorel.android.util.themeframework.customviews.CustomEditText;
import valnorel.FontCache;

public class DigitsEditText extends CustomEditText {
    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int inputType = getInputType();
        // 0x80000 is InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, OR-ed in so the existing class and
        // flags stay.
        setInputType(0x80000 | inputType);
        if (Build.VERSION.SDK_INT >= 21) {
            setShowSoftInputOnFocus(false);
        }
        applyFont();
    }

    private void applyFont() {
        String fontPath = "fonts/Roboto-Regular.ttf";
        setTypeface(FontCache.getTypeface(getContext(), fontPath));
    }

    // The soft keyboard is kept hidden; digits come from the dialpad
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            IBinder windowToken = getApplicationWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs after the superclass has handled the touch, closing any keyboard that handling
        // opened; the superclass's result is returned either way.
        if (imm != null && imm.isActive(this)) {
            IBinder windowToken = getApplicationWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
            return result;
        }
        return result;
    }
}
