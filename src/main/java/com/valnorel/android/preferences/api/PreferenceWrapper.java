/*
 * Plain preference whose summary is passed through TooltipText, with the shared ripple and
 * pressed-state styling on bind. The bound row is kept so rebindView can repeat the handler's
 * bindView. Clicks reach a GoldPreferenceHandler after the base click, and each notifyChanged also
 * calls dismiss on the change listener. setupPreference is protected, so a subclass that overrides
 * it without calling super skips all of that setup.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.Dismissible;
import valnorel.DismissibleAdapter;
import valnorel.GoldPreferenceHandler;
import valnorel.PremiumPreferenceHandler;
import valnorel.PreferenceStyler;
import valnorel.RippleHelper;
import valnorel.TooltipText;

public class PreferenceWrapper extends Preference implements TooltipText.Callback2
{
    private Dismissible changeListener;
    private TooltipText summaryFormatter;
    private PremiumPreferenceHandler clickHandler;
    private View view;

    public PreferenceWrapper(Context context)
    {
        super(context);
        summaryFormatter = new TooltipText();
        setupPreference();
    }

    public PreferenceWrapper(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        summaryFormatter = new TooltipText(context, attrs);
        setupPreference();
    }

    public PreferenceWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        summaryFormatter = new TooltipText(context, attrs);
        setupPreference();
    }

    @Override
    public void onAction()
    {
        // A null summary keeps the formatter's current primary text, and setSummary is still
        // called with the formatter's output.
        CharSequence currentSummary = getSummary();
        if (currentSummary != null)
        {
            summaryFormatter.setPrimaryText(currentSummary.toString());
        }

        setSummary(summaryFormatter.toString());
    }

    public void rebindView()
    {
        if (view != null)
        {
            clickHandler.bindView(view, this);
        }
    }

    /**
     * Called from every constructor. onAction runs here before clickHandler is assigned, so an
     * override of onAction must not use the handler.
     */
    protected void setupPreference()
    {
        setChangeListener(new DismissibleAdapter(this));
        // The listener is already set at this point. If setSummary changes the text, the base
        // class calls notifyChanged, so dismiss can run during construction.
        onAction();

        clickHandler = new GoldPreferenceHandler();
    }

    protected void setChangeListener(Dismissible listener)
    {
        this.changeListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        View itemView = holder.itemView;
        RippleHelper.applyRipple(holder);
        PreferenceStyler.applyTextStyle(itemView, getContext().getResources());

        itemView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        BackgroundTinter.tintBackground(itemView.getBackground(), R.drawable.background_preference_with_pressed_state);
        // Kept for rebindView, which does nothing while this is still null.
        view = itemView;

        clickHandler.bindView(itemView, this);
    }

    @Override
    public void onClick()
    {
        super.onClick();
        clickHandler.onPreferenceClick(getContext(), this);
    }

    @Override
    public void notifyChanged()
    {
        // The base class also calls notifyChanged after its own changes, such as a new summary, so
        // dismiss follows those too.
        super.notifyChanged();
        if (changeListener != null)
        {
            changeListener.dismiss();
        }
    }

    protected TooltipText getSummaryFormatter()
    {
        return summaryFormatter;
    }
}
