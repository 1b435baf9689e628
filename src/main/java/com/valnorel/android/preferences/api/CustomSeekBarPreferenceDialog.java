/*
 * Abstract base for seek-bar dialog preferences. On each bind it applies the shared ripple, text
 * style and tinted pressed-state background to the row. readInt lets subclasses fetch an int from
 * the app's default shared preferences, and subclasses pick the key, the default and the dialog
 * layout.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.PreferenceStyler;
import valnorel.RippleHelper;

public abstract class CustomSeekBarPreferenceDialog extends DialogPreference
{
    public CustomSeekBarPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSeekBarPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBarPreferenceDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomSeekBarPreferenceDialog(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        // The base binding runs first, so the background and styling set below override whatever
        // it applied.
        super.onBindViewHolder(holder);

        RippleHelper.applyRipple(holder);
        View itemView = holder.itemView;
        PreferenceStyler.applyTextStyle(itemView, getContext().getResources());

        itemView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        BackgroundTinter.tintBackground(itemView.getBackground(), R.drawable.background_preference_with_pressed_state);
    }

    /**
     * Returns defValue when the key is absent from the context's default shared preferences.
     * SharedPreferences.getInt throws ClassCastException if the key holds a non-int value.
     */
    protected int readInt(String key, int defValue)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getInt(key, defValue);
    }
}
