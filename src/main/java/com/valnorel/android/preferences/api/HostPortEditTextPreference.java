package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit text preference for a host with an optional port; its settings screen opens it in a
 * HostPortDialogFragment.
 */
public class HostPortEditTextPreference extends EditTextPreferenceWrapper
{
    public HostPortEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public HostPortEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HostPortEditTextPreference(Context context)
    {
        super(context);
    }
}
