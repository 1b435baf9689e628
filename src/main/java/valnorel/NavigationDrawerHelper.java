package valnorel;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the navigation drawer list of the main screen, either with the menu entries or with the
 * accounts, one of which can be made the default.
 */
public final class NavigationDrawerHelper {

    private NavigationDrawerHelper() {
    }

    public static void showMenu(Activity activity, ListView navList) {
        navList.setAdapter(new ConfigListAdapter(activity, R.layout.config_list_item,
                ConfigItemsHelper.getConfigItems(activity)));
    }

    /**
     * The account list stops following account changes when the drawer closes.
     */
    public static void showAccounts(Activity activity, ListView navList, DrawerLayout drawerLayout) {
        List<Account2> accounts = ArrayUtils.toList(AccountCache.getInstance().getAccounts());
        AccountDrawerAdapter adapter = new AccountDrawerAdapter(activity, R.layout.nav_drawer_account_selection_row,
                accounts == null ? new ArrayList<Account2>() : new ArrayList<>(accounts));
        drawerLayout.addDrawerListener(adapter);
        navList.setAdapter(adapter);
    }

    /**
     * Rebuilds the menu entries, which depend on settings and warnings, while the menu is shown.
     */
    public static void refresh(ListView navList) {
        ListAdapter adapter = navList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof ConfigListAdapter) {
            ConfigListAdapter menu = (ConfigListAdapter) adapter;
            menu.setNotifyOnChange(false);
            menu.clear();
            menu.addAll(ConfigItemsHelper.getConfigItems(navList.getContext()));
            menu.notifyDataSetChanged();
        }
    }

    /**
     * The row below the account list that adds an account, or explains the account limit.
     */
    public static TextView createFooterView(final Activity activity) {
        Context context = activity;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        TextView footer = new TextView(context);
        footer.setText(R.string.nav_drawer_add_account_text);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setMinHeight((int) (48 * density));
        footer.setPadding(padding, 0, padding, 0);
        footer.setOnClickListener(view -> {
            if (AccountLimits.isAccountLimitReached()) {
                AccountLimits.showAddAccountsDialog(activity);
            } else {
                AccountLimits.openLogin(activity, true);
            }
        });
        return footer;
    }
}
