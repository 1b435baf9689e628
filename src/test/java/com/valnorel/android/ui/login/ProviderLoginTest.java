package com.valnorel.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.AppFlowTest;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.we.kall.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.Account2;
import valnorel.ConfigProvider;
import valnorel.ValnorelDatabase;

/**
 * "create account": the wizard opened from the accounts screen lists the stand-in's countries;
 * Germany expands to its providers; a provider's page offers its sign-up page, and its "get
 * configuration" provisions the provider's account through its QR id (2507). Offline, the wizard
 * only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest extends AppFlowTest {

    private ViewPager pager;

    @Test
    public void providerOfGermanyProvisionsItsAccount() throws Exception {
        ConfigProvider.getConfigStore().setString(2507, server.url("qr/{{QR_ID}}"));
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        accounts.findViewById(R.id.fab).performClick();
        Intent wizard = shadowOf(accounts).getNextStartedActivityForResult().intent;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, wizard).setup().get();
        pager = activity.findViewById(R.id.view_pager_login_id);

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PagerAdapter hostnameFlow = pager.getAdapter();
        page(0).findViewById(R.id.button_create_account_id).performClick();
        run(() -> activity.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialogFragment") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialogFragment"));
        assertSame(hostnameFlow, pager.getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        page(0).findViewById(R.id.button_create_account_id).performClick();
        run(() -> fragment(1).getUserVisibleHint());
        page(1).findViewById(R.id.account_info_text_next_id).performClick();
        RecyclerView countries = page(2).findViewById(R.id.country_list);
        // The device's country (US) expands by itself; its answer comes first, else it would fill
        // Germany's list too, as both rows share one provider adapter.
        run(() -> countries.getChildCount() == 3 && countries.getChildAt(2)
                .findViewById(R.id.country_providers_list).getVisibility() == View.VISIBLE);
        View germany = countries.getChildAt(1);
        assertEquals("Germany", name(germany, R.id.country_name_id));
        assertEquals("2", name(germany, R.id.providers_count_id));
        germany.performClick();
        RecyclerView providers = germany.findViewById(R.id.country_providers_list);
        run(() -> providers.getVisibility() == View.VISIBLE && providers.getChildCount() == 2);
        assertEquals("Elbe Voice", name(providers.getChildAt(1), R.id.provider_display_name));
        providers.getChildAt(0).performClick();
        run(() -> fragment(3).getUserVisibleHint());
        assertEquals("Nordwind Telefonie", name(page(3), R.id.header_provider_name));

        page(3).findViewById(R.id.button_signup).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals(server.url("signup/101"), signUp.getDataString());

        page(3).findViewById(R.id.button_get_configuration).performClick();
        List<Account2>[] stored = new List[1];
        run(() -> !(stored[0] = ValnorelDatabase.getInstance().getAccounts(null)).isEmpty());
        assertEquals(1, stored[0].size());
        assertEquals("nordwind", stored[0].get(0).getUsername());
        assertEquals("sip.nordwind.example", stored[0].get(0).getHost());
        assertTrue(activity.isFinishing());
    }

    private static String name(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Fragment fragment(int index) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    private View page(int index) {
        return fragment(index).getView();
    }
}
