package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.RegistrationState;

/**
 * A home-screen widget configured for the account (WidgetAccountSelectionActivity) shows it;
 * a tap on it unregisters the account, the next tap registers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends RegisteredAccountTest {

    @Test
    public void widgetTapUnregistersThenRegisters() throws Exception {
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        AccountUser user = startRegistered("jack");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widget = shadowOf(widgets).createWidget(ValnorelWidgetProvider.class, R.layout.valnorel_wedget_layout);
        Activity configure = Robolectric.buildActivity(WidgetAccountSelectionActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        View view = shadowOf(widgets).getViewFor(widget);
        assertEquals(user.getAccount().getName(), ((TextView) view.findViewById(R.id.account_widget_name)).getText().toString());

        tap(widgets, widget, user, RegistrationState.NOT_REGISTERED);
        assertEquals(RegistrationState.NOT_REGISTERED, user.getRegistrationState());
        tap(widgets, widget, user, RegistrationState.READY);
        assertEquals(RegistrationState.READY, user.getRegistrationState());
    }

    private void tap(AppWidgetManager widgets, int widget, AccountUser user, RegistrationState awaited) throws Exception {
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.account_widget_icon).performClick();
        for (int i = 0; i < 50 && user.getRegistrationState() != awaited; i++) {
            run(1);
        }
        run(2);
    }
}
