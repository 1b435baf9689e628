/*
 * Edit-text preference whose summary shows the stored text masked with asterisks, using the
 * formatter inherited from EditTextPreferenceWrapper.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import valnorel.TooltipText;

public class PasswordPreference extends EditTextPreferenceWrapper
{
    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public PasswordPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PasswordPreference(Context context)
    {
        super(context);
    }


    @Override
    public void onAction()
    {
        // This override already runs from the superclass constructor through setupPreference. It
        // relies only on the formatter, which is assigned before that call.
        TooltipText summaryFormatter = getSummaryFormatter();

        String value = getText();
        // A null text, as before anything is stored, leaves the summary unset. "secret" becomes
        // "******".
        if (value != null)
        {
            // Mask every character of the password in the summary
            value = value.replaceAll(".","*");
            summaryFormatter.setPrimaryText(value);
            setSummary(summaryFormatter.toString());
        }
    }
}
