/*
 * A text input layout that clears its error as soon as the user edits the text, and can show a
 * helper line under its EditText. The helper container is built only when styled attribute 0 (the
 * helper text) is set. When an EditText is added, its focus changes are routed through this view's
 * listener list. One registered listener fades the helper in on focus and out on focus loss.
 * Setting an error re-adds the helper as the last child, and clearing it turns error display off.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.valnorel.android.util.themeframework.customviews.CustomTextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnorel.DebugLog;
import valnorel.SipStatus;
import valnorel.StyleableIds;

public class TextInputLayoutHelper extends CustomTextInputLayout implements View.OnFocusChangeListener {
    /**
     * Null when no helper text attribute was given; setHelperVisible and setCustomHelperText
     * require it to exist.
     */
    private LinearLayout helperContainer;
    private TextView helperText;
    /**
     * Receives every focus change of the added EditText via onFocusChange, in the order the
     * listeners were added.
     */
    private List<OnFocusChangeListener> listeners = new ArrayList<>();

    public TextInputLayoutHelper(Context context) {
        this(context, null);
    }

    public TextInputLayoutHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 holds the helper text, 1 the background colour and 2 the text size, as the reads
        // below use them.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TextInputLayoutHelper);
        String text = a.getString(0);
        float textSize = a.getDimension(2, 0.0F);
        int backgroundColor = a.getColor(1, 0);
        a.recycle();
        if (text != null) {
            this.helperContainer = new LinearLayout(context);
            // Orientation 0 is horizontal, and visibility 4 is INVISIBLE until the EditText gains
            // focus.
            this.helperContainer.setOrientation(0);
            this.helperContainer.setVisibility(4);
            if (backgroundColor != 0) {
                this.helperContainer.setBackgroundColor(backgroundColor);
            }

            this.helperText = new TextView(context);
            this.helperText.setText(text);
            // A size of 0 means none was given, so the TextView default stays. Unit 0 is pixels,
            // matching what getDimension returns.
            if (textSize != 0.0F) {
                this.helperText.setTextSize(0, textSize);
            }

            // Uses the theme's secondary text colour, or keeps the TextView's own colour if the
            // theme lacks one.
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColorSecondary});
            this.helperText.setTextColor(a.getColor(0, this.helperText.getCurrentTextColor()));
            a.recycle();
            // Width -1 matches the parent and height -2 wraps the content.
            this.helperContainer.addView(this.helperText, -1, -2);
            this.setPadding(this.helperText);
        }

    }

    /**
     * Runs for each child added, but only EditText children get the error-clearing watcher and the
     * focus wiring.
     */
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable editable) {
                    // Any edit clears a shown error, so the error disappears as soon as the user
                    // starts correcting the text.
                    if (TextInputLayoutHelper.this.getError() != null) {
                        TextInputLayoutHelper.this.setError(null);
                    }

                }
            });
            if (this.helperContainer != null) {
                // Replaces any focus listener already on the EditText, so other code must use
                // addFocusChangeListener to hear its focus changes.
                editText.setOnFocusChangeListener(this);
                // Each call creates a new anonymous listener, which equals only itself, so adding
                // a second EditText adds a second show/hide listener.
                this.addFocusChangeListener(new OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        TextInputLayoutHelper.this.setHelperVisible(hasFocus);
                    }
                });
                // Aligns the helper with the EditText's start and end padding and copies its
                // bottom padding.
                ViewCompat.setPaddingRelative(this.helperContainer, ViewCompat.getPaddingStart(editText), 0, ViewCompat.getPaddingEnd(editText), editText.getPaddingBottom());
            }
        }
    }

    public void setError(CharSequence errorText) {
        super.setError(errorText);
        if (this.helperContainer != null) {
            if (errorText == null) {
                // Clearing the error also turns error display off.
                this.setErrorEnabled(false);
            } else {
                // Removing and re-adding makes the helper container the layout's last child.
                this.removeView(this.helperContainer);
                this.addView(this.helperContainer, -1, -2);
            }
        }

    }

    public void addFocusChangeListener(OnFocusChangeListener listener) {
        // Walks the list and returns on the first listener that equals the new one. The new
        // listener is added only when the walk ends without a match, so duplicates are skipped.
        Iterator iterator = this.listeners.iterator();

        OnFocusChangeListener currentListener;
        do {
            if (!iterator.hasNext()) {
                this.listeners.add(listener);
                return;
            }

            currentListener = (OnFocusChangeListener) iterator.next();
        } while (!currentListener.equals(listener));

    }

    public void setCustomHelperText(CharSequence helperText) {
        this.helperText.setText(helperText);
    }

    private void setPadding(View v) {
        float DENSITY = this.getResources().getDisplayMetrics().density;
        // 4 dp on every side; for example, a density of 2.0 gives 8 pixels.
        int padding = (int) (DENSITY * 4.0F);
        v.setPadding(padding, padding, padding, padding);
    }

    private void setHelperVisible(boolean visible) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TextInputLayoutHelper.class.getSimpleName(), DebugLog.format("helperContainer.getVisibility() = %d, show = %s", this.helperContainer.getVisibility(), visible));
        }

        // True only when the requested state differs from the current one. For example, focus
        // gained while INVISIBLE (4) gives false != true, so the helper is shown, and focus gained
        // while VISIBLE (0) does nothing.
        if (!visible != (this.helperContainer.getVisibility() != 0)) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TextInputLayoutHelper.class.getSimpleName(), "Helper container will show/hide");
            }

            if (visible) {
                // The hide path removes the container, so it is re-added as the last child before
                // it fades in.
                this.removeView(this.helperContainer);
                this.addView(this.helperContainer, -1, -2);
                ViewCompat.animate(this.helperContainer).alpha(1.0F).setDuration(200L).setListener(new ViewPropertyAnimatorListenerAdapter() {
                    public void onAnimationStart(View view) {
                        // Made visible when the animation starts so the fade to full opacity can
                        // be seen.
                        view.setVisibility(0);
                    }
                }).start();
            } else {
                ViewCompat.animate(this.helperContainer).alpha(0.0F).setDuration(200L).setListener(new ViewPropertyAnimatorListenerAdapter() {
                    public void onAnimationEnd(View view) {
                        // After fading out, the container is INVISIBLE and removed, so it takes no
                        // space until focus returns.
                        view.setVisibility(4);
                        TextInputLayoutHelper.this.removeView(TextInputLayoutHelper.this.helperContainer);
                    }
                }).start();
            }

        }
    }

    /**
     * Forwards each focus change of the EditText to every registered listener, including the one
     * that shows and hides the helper.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            OnFocusChangeListener listener = (OnFocusChangeListener) iterator.next();
            listener.onFocusChange(v, hasFocus);
        }

    }
}
