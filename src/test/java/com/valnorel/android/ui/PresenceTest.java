package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valnorel.AccountUser;
import valnorel.CallLogTable;
import valnorel.ConfigProvider;
import valnorel.ContactState;
import valnorel.PresenceIconCache;
import valnorel.PresenceWatcher;
import valnorel.TabFactory;
import valnorel.VoipContext;

/**
 * Presence stays hidden while its feature flag (2812) is off, as shipped. With the flag on,
 * as a branding sets it, a subscription request is accepted, the accounts screen sets the own
 * status, and a contact's status from the engine shows as its icon in the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends RegisteredAccountTest {

    @Test
    public void ownStatusIsSetAndContactStatusShowsItsIcon() throws Exception {
        AccountUser user = startRegistered("carol");
        ActivityController<AccountsActivity> accounts = Robolectric.buildActivity(AccountsActivity.class).setup();
        assertEquals(View.GONE, accounts.get().findViewById(R.id.set_presence).getVisibility());

        ConfigProvider.getConfigStore().setString(2812, "true");
        accounts.pause().resume();
        // Dan asks to watch the own status: the request is accepted, so he is told of changes.
        VoipContext.getInstance().onStringTriple(user.getUserId(), 55, "400", "Dan", "");
        assertEquals(55, PresenceWatcher.getInstance().getOrCreateRecord("400", user.getAccountId(), true, true).contactId);
        accounts.get().findViewById(R.id.set_presence).performClick();
        Intent set = shadowOf(accounts.get()).getNextStartedActivity();
        ActivityController<SetUserPresenceActivity> presence = Robolectric.buildActivity(
                SetUserPresenceActivity.class, set).setup();
        ListView statuses = presence.get().findViewById(R.id.set_user_presence_list);
        View away = (View) find(statuses, "Away").getParent();
        statuses.performItemClick(away, statuses.indexOfChild(away), 0);
        run(1);
        assertEquals(3, PresenceWatcher.getInstance().getOwnRecord().status);
        ImageView icon = accounts.get().findViewById(R.id.set_presence_icon);
        assertEquals(R.drawable.presence_away_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A logged call from 300 in the call-log tab subscribes to its status; the engine reports busy.
        ContentValues row = new ContentValues();
        row.put("number", "300");
        row.put("date", System.currentTimeMillis());
        row.put("duration", 0);
        row.put("type", 1);
        app.getContentResolver().insert(CallLogTable.CONTENT_URI, row);
        launcher.pause().resume();
        ((ViewPager) launcher.get().findViewById(R.id.tab_pager)).setCurrentItem(TabFactory.getTabPosition(102));
        ImageView contact = null;
        for (int i = 0; i < 50 && (contact = launcher.get().findViewById(R.id.presence_icon_id)) == null; i++) {
            run(1);
        }
        assertNotNull(contact);
        int watcher = PresenceWatcher.getInstance().getOrCreateRecord("300", user.getAccountId(), true, true).watcherId;
        VoipContext.getInstance().onContact(user.getUserId(), watcher, ContactState.CONTACT_STATE_ONLINE, "Busy");
        run(1);
        assertSame(PresenceIconCache.getInstance().getIconForStatus(7), contact.getDrawable());
    }
}
