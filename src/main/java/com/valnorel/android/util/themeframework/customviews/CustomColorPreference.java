/*
 * A color picker preference whose row is restyled each time it is bound. After the default binding
 * it applies a ripple and a text style, then sets a pressed-state background and tints it. The
 * tint must come after setBackgroundResource because it acts on the view's current background.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.rarepebble.colorpicker.ColorPreference;
import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.PreferenceStyler;
import valnorel.RippleHelper;

public class CustomColorPreference extends ColorPreference {
    public CustomColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        RippleHelper.apply(holder);
        PreferenceStyler.applyTextStyle(view, getContext().getResources());
        view.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        BackgroundTinter.tint(view.getBackground(), R.drawable.background_preference_with_pressed_state);
    }
}
