/*
 * Checkbox preference that restyles its row on each bind: an accent-tinted checkbox, the shared
 * pressed-state background, a themed summary colour, and the whole row as click target. A tap goes
 * through onClick(View). That method runs the base toggle, recolours the summary, passes the
 * preference to a handler made by PremiumHandlerFactory, and calls notifyChanged, which also calls
 * dismiss on the change listener. The bound row is kept so rebindView can repeat the handler's
 * bindView later. summaryView is assigned only while binding, so applyTextColor needs a prior
 * bind.
 */
package com.valnorel.android.preferences.api;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;

import valnorel.AdvertiseHelper;
import valnorel.Dismissible;
import valnorel.DismissibleAdapter;
import valnorel.DebugLog;
import valnorel.PremiumHandlerFactory;
import valnorel.PremiumPreferenceHandler;
import valnorel.PreferenceStyler;
import valnorel.RippleHelper;
import valnorel.BackgroundTinter;
import valnorel.SipStatus;
import valnorel.ThemeColorPalette;
import valnorel.ThemeColors;
import valnorel.TooltipText;

public class CheckBoxPreferenceWrapper extends CheckBoxPreference
        implements
            View.OnClickListener, TooltipText.Callback2
{
    private TooltipText summaryFormatter;
    private PremiumPreferenceHandler clickHandler;
    private Dismissible changeListener;

    /**
     * Assigned in onBindViewHolder. applyTextColor uses it without a check, so that method must
     * not run before the first bind.
     */
    private TextView summaryView;
    AdvertiseHelper viewBinder;
    /**
     * Holds the last bound row for rebindView, and is null until the first bind.
     */
    private View view;
    private CheckedChangeListener checkedChangeListener = new CheckedChangeListener();

    public CheckBoxPreferenceWrapper(Context context)
    {
        super(context);
        summaryFormatter = new TooltipText();
        setupPreference();
    }

    public CheckBoxPreferenceWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        summaryFormatter = new TooltipText(context, attrs);
        setupPreference();
    }

    public CheckBoxPreferenceWrapper(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        summaryFormatter = new TooltipText(context, attrs);
        setupPreference();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick();

        applyTextColor();
        clickHandler.onPreferenceClick(getContext(), this);
        notifyChanged();
    }

    /**
     * Repeats the handler's binding on the last bound row. Before any bind, view is null and
     * nothing happens.
     */
    public void rebindView()
    {
        if (view != null)
        {
            clickHandler.bindView(view, this);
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

        View itemView = holder.itemView;
        Resources resources = getContext().getResources();
        RippleHelper.applyRipple(holder);

        // The framework checkbox id is tried first and the app's own id second, so both layout
        // kinds are handled.
        CheckBox check = (CheckBox) itemView.findViewById(android.R.id.checkbox);
        if (check == null)
        {
            check = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        // Checked and unchecked map to the same accent colour, so the tint does not change with
        // state. ColorStateList uses the first matching state set. The checked entry therefore
        // comes first, and the empty set, which matches anything, acts as the fallback.
        final int colorAccent = ThemeColorPalette.getInstance().getColor(R.color.accent);
        final int unchecked = colorAccent;
        final int checked = colorAccent;

        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        final int[] colors = new int[]{
                checked,
                unchecked
        };

        ColorStateList list = new ColorStateList(states, colors);

        if (SipStatus.isSipAvailable())
        {
            String logData = check == null ? "NULL" : check.toString();
            DebugLog.log("CheckBoxPreferenceWrapper", "onCreateView check=" + logData);
        }

        // Diagnostic path when neither id is found. It logs the key and the resource entry name of
        // each direct child, and the cast assumes the row is a ViewGroup.
        if (check == null)
        {
            DebugLog.log("CheckBoxPreferenceWrapper", "onCreateView: key=" + getKey());
            for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++)
            {
                View child = ((ViewGroup) itemView).getChildAt(i);
                String resourceName = "Resource not found";

                // A child with no id, or with an id that is not in resources, throws
                // NotFoundException. In that case the placeholder name is logged instead.
                try
                {
                    resourceName = resources.getResourceEntryName(child.getId());
                }
                catch (Resources.NotFoundException e)
                {
                }

                DebugLog.log("CheckBoxPreferenceWrapper",
                        DebugLog.format("onCreateView: \nchild index=%d\nchild name=%s", i, resourceName));
            }
        }
        else
        {
            CompoundButtonCompat.setButtonTintList(check, list);
            check.setOnCheckedChangeListener(checkedChangeListener);

            // On API 21 and lower, the checkbox drawables jump straight to their current state
            // rather than animating when the row is rebound.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            {
                check.jumpDrawablesToCurrentState();
            }
        }

        // The same two-id fallback as for the checkbox. The result feeds applyTextColor below.
        summaryView = (TextView) itemView.findViewById(android.R.id.summary);
        if (summaryView == null)
        {
            summaryView = (TextView) itemView.findViewById(R.id.summary);
        }
        PreferenceStyler.applyTextStyle(itemView, resources);

        // The row itself gets this listener, so a tap anywhere on it reaches onClick(View).
        itemView.setOnClickListener(this);
        itemView.setBackgroundResource(R.drawable.background_preference_with_pressed_state);
        BackgroundTinter.tintBackground(itemView.getBackground(), R.drawable.background_preference_with_pressed_state);
        applyTextColor();

        // Stored before bindView so rebindView can later repeat the same call on the same row.
        this.view = itemView;
        clickHandler.bindView(itemView, this);
        viewBinder.showAdvertiseIfNeeded(itemView, this);
    }

    @Override
    public void notifyChanged()
    {
        // Every change notification, including the one at the end of onClick, is followed by
        // dismiss on the change listener when one is set.
        super.notifyChanged();
        if (changeListener != null)
        {
            changeListener.dismiss();
        }
    }

    /**
     * Runs from each constructor after summaryFormatter is assigned. Here onAction is empty, so
     * calling it before clickHandler exists has no effect.
     */
    private void setupPreference()
    {
        setChangeListener(new DismissibleAdapter(this));
        onAction();

        clickHandler = PremiumHandlerFactory.create(this);
        viewBinder = new AdvertiseHelper();
    }

    private void applyTextColor()
    {
        ThemeColors themeColors = ThemeColorPalette.getInstance();
        summaryView.setTextColor(themeColors.getColorStateList(R.color.preference_texts));
    }

    @Override
    public void onAction()
    {
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
        }
    }
}
