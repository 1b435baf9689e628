/*
 * Preference category with its own layout. On every bind it tints the background of the bottom
 * divider in that layout.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

import valnorel.BackgroundTinter;

public class PreferenceCategoryWrapper extends PreferenceCategory
{
    public PreferenceCategoryWrapper(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public PreferenceCategoryWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public PreferenceCategoryWrapper(Context context)
    {
        super(context);
        initialize();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        // The layout from initialize must contain this id, because the result is used without a
        // null check. Tinting happens before the base binding, which then runs on the already
        // tinted divider.
        View bottom_category_divider = holder.findViewById(R.id.bottom_category_divider);
        Drawable divider = bottom_category_divider.getBackground();
        BackgroundTinter.tintBackground(divider, R.drawable.preference_list_divider);

        super.onBindViewHolder(holder);
    }

    private void initialize()
    {
        // Called from every constructor, so all instances use this layout, whose bottom divider
        // onBindViewHolder expects.
        setLayoutResource(R.layout.preference_category_wrapper);
    }
}
