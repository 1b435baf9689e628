package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit text preference for numbers; its settings screens open it in a DigitsDialogFragment.
 */
public class DigitsEditTextPreference extends EditTextPreferenceWrapper
{
    public DigitsEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public DigitsEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DigitsEditTextPreference(Context context)
    {
        super(context);
    }
}
