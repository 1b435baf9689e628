/*
 * List preference whose summary is the label of the selected entry. A fixed explanatory string
 * from resources follows on a second line, in place of the TooltipText summary used by
 * ListPreferenceWrapper.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;

import com.we.kall.R;

public class ListPreferenceWithOther extends ListPreferenceWrapper
{
    private Context context;

    public ListPreferenceWithOther(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Must be set before onAction, which uses it for getString.
        this.context = context;
        onAction();
    }

    public ListPreferenceWithOther(Context context)
    {
        super(context);
        this.context = context;
        onAction();
    }

    @Override
    public void onAction()
    {
        CharSequence[] usedEntries = getEntries();

        // This override also runs on every bind, because ListPreferenceWrapper.onBindViewHolder
        // calls onAction. A value not found in the entry values gives -1 and leaves the summary
        // unchanged.
        int index = findIndexOfValue(getValue());
        if (index >= 0)
        {
            CharSequence selectedLanguage = usedEntries[findIndexOfValue(getValue())];
            setSummary(selectedLanguage.toString() + "\n" + context.getString(R.string.pref_label_number_rewriting_countries_list_summary));
        }
    }

    /**
     * Rebuilds the summary once setEntries and setEntryValues have replaced the lists.
     */
    public void refreshEntries()
    {
        onAction();
    }
}
