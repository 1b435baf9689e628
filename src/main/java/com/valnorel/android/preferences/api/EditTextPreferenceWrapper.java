/*
 * Edit-text preference whose summary is the current text formatted by TooltipText. Rows get the
 * shared ripple and pressed-state styling, and the dialog uses a custom layout. Each setText calls
 * dismiss on the change listener that the constructor installs. Subclasses such as
 * PasswordPreference override onAction and reach the formatter through getSummaryFormatter.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.Dismissible;
import valnorel.DismissibleAdapter;
import valnorel.PreferenceStyler;
import valnorel.RippleHelper;
import valnorel.TooltipText;

public class EditTextPreferenceWrapper extends EditTextPreference implements TooltipText.Callback2
{
    private TooltipText summaryFormatter;
    private Dismissible changeListener;

    public EditTextPreferenceWrapper(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        summaryFormatter = new TooltipText(context, attrs);
        setupPreference();
    }

    public EditTextPreferenceWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        summaryFormatter = new TooltipText(context, attrs);
        setupPreference();
    }

    public EditTextPreferenceWrapper(Context context)
    {
        super(context);
        summaryFormatter = new TooltipText();
        setupPreference();
    }

    @Override
    public void onAction()
    {
        // Also runs from every constructor via setupPreference, when getText() may still be null.
        // setText does not call this method, so the summary is refreshed only when onAction is
        // called.
        summaryFormatter.setPrimaryText(getText());
        setSummary(summaryFormatter.toString());
    }

    @Override
    public void setText(String text)
    {
        super.setText(text);
        // changeListener is null until setupPreference assigns it, so the guard covers any call
        // made before then.
        if (changeListener != null)
        {
            changeListener.dismiss();
        }
    }

    protected void setChangeListener(Dismissible listener)
    {
        this.changeListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        RippleHelper.applyRipple(holder);
        View itemView = holder.itemView;
        PreferenceStyler.applyTextStyle(itemView, getContext().getResources());

        itemView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        BackgroundTinter.tintBackground(itemView.getBackground(), R.drawable.background_preference_with_pressed_state);
        // Title and button texts are cleared on every bind, before any dialog is opened. The
        // dialog is then built without the preference's title or buttons.
        setDialogTitle(null);
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }

    protected TooltipText getSummaryFormatter()
    {
        return summaryFormatter;
    }

    /**
     * Called by each constructor after summaryFormatter is set, because onAction, including
     * subclass overrides, reads the formatter.
     */
    private void setupPreference()
    {
        setChangeListener(new DismissibleAdapter(this));
        onAction();
        setDialogLayoutResource(R.layout.custom_edittext_pref);
    }
}
