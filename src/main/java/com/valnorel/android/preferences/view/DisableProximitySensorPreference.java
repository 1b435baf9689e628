/*
 * A checkbox whose click, after the base handling, asks the running PollEventsService to update.
 * When no service instance exists, the click only changes the checkbox.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public class DisableProximitySensorPreference extends CheckBoxPreferenceWrapper {

    public DisableProximitySensorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisableProximitySensorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableProximitySensorPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick();
        // The guard ensures getInstance is called only when an instance exists.
        if (PollEventsService.hasInstance()) {
            PollEventsService.getInstance().update();
        }
    }
}
