package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit text preference for a phone number; its settings screen opens it in a
 * DigitsDialogFragment that accepts dialer characters.
 */
public class PhoneEditTextPreference extends EditTextPreferenceWrapper
{
    public PhoneEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public PhoneEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PhoneEditTextPreference(Context context)
    {
        super(context);
    }
}
