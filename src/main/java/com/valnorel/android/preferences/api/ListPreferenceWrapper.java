/*
 * List preference whose selected entry label is formatted by TooltipText. The label is shown as
 * the summary and also written into a custom summary view when the row has one. Each bind restyles
 * the row, reruns onAction, passes the row to a handler from PremiumHandlerFactory and keeps it
 * for rebindView. Clicks open the base list dialog and then go to that handler. setValue calls
 * dismiss on the change listener.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.Dismissible;
import valnorel.DismissibleAdapter;
import valnorel.PremiumHandlerFactory;
import valnorel.PremiumPreferenceHandler;
import valnorel.PreferenceStyler;
import valnorel.RippleHelper;
import valnorel.StyleableIds;
import valnorel.TooltipText;

public class ListPreferenceWrapper extends ListPreference implements TooltipText.Callback2
{
    private TooltipText summaryFormatter;
    private PremiumPreferenceHandler clickHandler;
    private Dismissible changeListener;

    private View view;
    private TextView summaryView;
    private CharSequence[] entries;

    public ListPreferenceWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        summaryFormatter = new TooltipText(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ListPreferenceWrapper(Context context)
    {
        super(context);
        summaryFormatter = new TooltipText();
        initFromAttributes(context, null);
    }

    @Override
    public void onAction()
    {
        CharSequence[] usedEntries = getEntries();

        // findIndexOfValue returns -1 for a null or unknown value. In that case the summary is not
        // set again.
        int index = findIndexOfValue(getValue());
        if (index >= 0)
        {
            CharSequence selectedLanguage = usedEntries[index];
            summaryFormatter.setPrimaryText(selectedLanguage.toString());
            setSummary(summaryFormatter.toString());
        }

        // summaryView is found only during bind, so before the first bind only setSummary is
        // updated. When index is -1, this writes whatever text the formatter last held.
        if (summaryView != null)
        {
            summaryView.setText(summaryFormatter.toString());
        }
    }

    @Override
    public void onClick()
    {
        // DialogPreference's onClick asks the preference manager to show the list dialog, and the
        // handler is told about the click afterwards.
        super.onClick();
        clickHandler.onPreferenceClick(getContext(), this);
    }

    @Override
    public void setValue(String value)
    {
        // dismiss follows every stored value, including one restored by the framework as the
        // initial value.
        super.setValue(value);
        if (changeListener != null)
        {
            changeListener.dismiss();
        }
    }

    public void rebindView()
    {
        if (view != null)
        {
            clickHandler.bindView(view, this);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        View itemView = holder.itemView;
        RippleHelper.applyRipple(holder);
        Resources resources = getContext().getResources();

        // Looked up before onAction so the call below can write the formatted label into it. It
        // stays null if the layout lacks this id.
        summaryView = (TextView) itemView.findViewById(R.id.custom_preference_layout_summary);
        PreferenceStyler.applyTextStyle(itemView, resources);
        onAction();

        itemView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        BackgroundTinter.tintBackground(itemView.getBackground(), R.drawable.background_preference_with_pressed_state);

        view = itemView;
        clickHandler.bindView(itemView, this);

        // A separate lookup of the standard summary view, framework id first and app id second. If
        // neither exists, the line limit is not set.
        TextView summary = (TextView) itemView.findViewById(android.R.id.summary);
        if (summary == null)
        {
            summary = (TextView) itemView.findViewById(R.id.summary);
        }
        if (summary != null)
        {
            summary.setMaxLines(8);
        }
    }

    private void setChangeListener(Dismissible listener)
    {
        this.changeListener = listener;
    }

    /**
     * Runs from both constructors. With null attrs, from the one-argument constructor,
     * obtainStyledAttributes falls back to theme and default values. The TypedArray is recycled
     * once its first attribute has been read.
     */
    private void initFromAttributes(Context context, AttributeSet attrs)
    {
        setChangeListener(new DismissibleAdapter(this));

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                StyleableIds.ListPreferenceWrapper);
        entries = styledAttributes.getTextArray(0);
        clickHandler = PremiumHandlerFactory.create(this);
        styledAttributes.recycle();
    }
}
