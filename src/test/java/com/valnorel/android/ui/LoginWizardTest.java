package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.AppFlowTest;
import com.valnorel.android.ui.login.LoginActivity;
import com.we.kall.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valnorel.Account2;
import valnorel.OptionalParametersFragment;
import valnorel.PhoneUtils;
import valnorel.ThemeColorPalette;
import valnorel.ValnorelDatabase;

/**
 * A manual SIP account through the login wizard: credentials, hostname, optional parameters
 * ticked and unticked again, transport detection by the engine's probe, Finish; the account is
 * stored and the wizard ends with 701.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWizardTest extends AppFlowTest {

    private ViewPager pager;

    @Test
    public void manualSipAccountIsDetectedAndStored() throws Exception {
        // The wizard is opened from the main screen, which has started the registration service;
        // its poll loop hands the engine's probe answers on.
        PhoneUtils.startPollEventsService();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        pager = activity.findViewById(R.id.view_pager_login_id);

        View login = page(0);
        ((EditText) login.findViewById(R.id.edittext_username_id)).setText("dave@localhost");
        ((EditText) login.findViewById(R.id.edittext_password_id)).setText("secret");
        login.findViewById(R.id.button_login_id).performClick();
        run(() -> fragment(1).getUserVisibleHint());

        // The hostname comes from the username's domain; Next lights up once it resolves.
        View hostname = page(1);
        assertEquals("localhost", ((EditText) hostname.findViewById(R.id.edittext_hostname_id))
                .getText().toString());
        TextView next = hostname.findViewById(R.id.textview_next_id);
        int enabled = ThemeColorPalette.getInstance().getColor(R.color.hostname_next_enabled);
        run(() -> next.getCurrentTextColor() == enabled);
        next.performClick();
        run(() -> fragment(2).getUserVisibleHint());

        // The optional parameters are ticked and typed while the wizard goes to the background,
        // then unticked and Skip taken: the detection step does not read them as in use.
        View optional = page(2);
        CheckBox use = optional.findViewById(R.id.checkbox_use_id);
        use.setChecked(true);
        ((EditText) optional.findViewById(R.id.edittext_outbound_proxy_id)).setText("proxy.example.net");
        controller.pause().saveInstanceState(new Bundle()).resume();
        use.setChecked(false);
        controller.pause().saveInstanceState(new Bundle()).resume();
        assertFalse(OptionalParametersFragment.isSavedOptionalChecked());
        optional.findViewById(R.id.textview_next_id).performClick();
        run(() -> fragment(3).getUserVisibleHint());

        View detection = page(3);
        View finish = detection.findViewById(R.id.textview_finish_id);
        run(() -> finish.getVisibility() == View.VISIBLE);
        finish.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(701, shadowOf(activity).getResultCode());
        List<Account2>[] stored = new List[1];
        run(() -> !(stored[0] = ValnorelDatabase.getInstance().getAccounts(null)).isEmpty());
        assertEquals(1, stored[0].size());
        assertEquals("dave", stored[0].get(0).getUsername());
        assertEquals("localhost", stored[0].get(0).getHost());
    }

    private Fragment fragment(int index) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    private View page(int index) {
        return fragment(index).getView();
    }
}
