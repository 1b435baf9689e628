/*
 * Hosts the account list screen: a ViewPager of per-protocol account-list pages from
 * ProtocolPagerAdapter with tabs, a floating add button and an optional presence button. Account
 * editors are launched for a result, and onActivityResult reads the saved account back from
 * ValnorelDatabase and passes it to the native engine to register, apply, re-register or update.
 * The accountEditing flag blocks a second editor launch until onResume clears it. While the screen
 * is resumed, a weakly held Handler registered for message code 101 refreshes all pages, and a
 * presence listener keeps the presence icon current.
 */
package com.valnorel.android.ui.accounts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.SetUserPresenceActivity;

import java.lang.ref.WeakReference;

import valnorel.AccountException3;
import valnorel.AccountListAdapter;
import valnorel.AccountListFragment;
import valnorel.AccountListFragment2;
import valnorel.AccountLimits;
import valnorel.AccountRegistry;
import valnorel.Account2;
import valnorel.AccountUser;
import valnorel.ActivityHandlerFactory;
import valnorel.BaseActivity;
import valnorel.CodecFilter;
import valnorel.DebugLog;
import valnorel.HandlerRegistry;
import valnorel.PhoneUtils;
import valnorel.PresenceFeature;
import valnorel.PresenceIconCache;
import valnorel.PresenceListener;
import valnorel.PresenceRecord;
import valnorel.PresenceWatcher;
import valnorel.ProtocolPagerAdapter;
import valnorel.SdkVersion;
import valnorel.SipStatus;
import valnorel.ThemeUtils;
import valnorel.ValnorelDatabase;

public class AccountsActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, PresenceListener, AccountListAdapter.OnDefaultChangedListener, AccountListFragment.ListCallback {

    private final ValnorelApp app = ValnorelApp.getInstance();
    /**
     * Used in onActivityResult to look up an account's registration state by id.
     */
    public AccountRegistry registrations = AccountRegistry.getInstance();

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Starts true so selections before the first onResume are ignored; onAccountSelected sets it
     * and onResume clears it.
     */
    private boolean accountEditing = true;
    private View presenceButton;
    /**
     * Assigned only in updatePresenceButton when presence is enabled, which is also the only place
     * this activity adds itself as a presence listener.
     */
    private ImageView presenceIcon;
    private PresenceIconCache presenceIcons = PresenceIconCache.getInstance();
    private FloatingActionButton fab;
    private ValnorelDatabase accountStore;
    /**
     * Ties the handler to message code 101; registered in onResume and unregistered in onPause.
     */
    private HandlerRegistry.Registration eventSubscription;
    private ImageView addAccountLockIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log calls are made only when SipStatus reports SIP as available.
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AccountsActivity", "onCreate start");
        }
        setContentView(R.layout.account_list);
        setTitle(R.string.config_label_accounts);

        accountStore = ValnorelDatabase.getInstance();

        AccountsActivityHandler eventHandler = new AccountsActivityHandler(this);
        eventSubscription = new HandlerRegistry.Registration(101, eventHandler);

        presenceButton = findViewById(R.id.set_presence);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new ProtocolPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.accounts_sliding_tabs);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // With a single page the tab strip is hidden; with more pages the selected-tab
            // underline height comes from a dimension resource.
            if (pagerAdapter.getCount() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                int tabUnderlineHeight = getResources().getDimensionPixelSize(R.dimen.tab_selected_underline_height);
                tabLayout.setSelectedTabIndicatorHeight(tabUnderlineHeight);
            }
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(this);
        }

        if (SdkVersion.isApi21OrLater()) {
            float fabElevation = getResources().getDimension(R.dimen.view_elevation);
            fab.setCompatElevation(fabElevation);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ThemeUtils.applyUpIndicator(getSupportActionBar(), this);

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AccountsActivity", "onCreate finish");
        }
        addAccountLockIcon = findViewById(R.id.add_account_lock);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // The add button delegates to whatever handler ActivityHandlerFactory creates,
                // passing this activity.
                ActivityHandlerFactory.createHandler().handle(this);
                break;
            case R.id.set_presence:
                Intent i = new Intent(this, SetUserPresenceActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 handles a newly added account, and request code 2 handles an edit started
        // by onAccountSelected.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The database sequence named "account" is read and used as the id of the
                    // newly saved account.
                    long savedAccountId = accountStore.getSequence("account");

                    Account2 account = accountStore.getAccount(savedAccountId);
                    if (account != null) {
                        try {
                            // Accounts flagged to enable on start are registered; the rest are
                            // only applied to the engine.
                            if (account.isEnableOnStart()) {
                                app.nativeEngine.registerAccount(account);
                            } else {
                                app.nativeEngine.applyAccount(account);
                            }
                        } catch (AccountException3 e) {
                            String tag = "AccountsActivity";
                            PhoneUtils.logException(tag, e);
                        }
                    }

                    // Pages are refreshed on RESULT_OK even if the account could not be loaded.
                    refreshAllPages();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // An id of -1 means the editor returned no account id, for example when
                    // onAccountSelected did not add EXTRA_UID.
                    int accountId = data.getIntExtra(Intent.EXTRA_UID, -1);
                    if (accountId != -1) {
                        // get modified account.
                        Account2 account = accountStore.getAccount(accountId);
                        // get old account
                        AccountUser oldAccount = registrations.findAccountByAccountId(accountId);
                        // An account with no entry in the registry gets no engine update at all.
                        if (oldAccount == null) {
                            return;
                        }

                        // The old entry's keep-alive flag decides the path: keep-alive accounts
                        // are unregistered and registered again with the edited settings, while
                        // others get their stored codec list attached and their settings updated
                        // in place.
                        if (oldAccount.isKeepAlive()) {
                            if (account != null) {
                                try {
                                    app.nativeEngine.unregisterAccount(account, true, true, false);
                                    app.nativeEngine.registerAccount(account);
                                } catch (AccountException3 e) {
                                    String tag = "AccountsActivity";
                                    PhoneUtils.logException(tag, e);
                                }
                            }
                        } else {
                            if (account != null) {
                                try {
                                    account.setCodecList(accountStore.getAccountCodecs(accountId));
                                    app.nativeEngine.updateAccountSettings(account);
                                } catch (AccountException3 e) {
                                    String tag = "AccountsActivity";
                                    PhoneUtils.logException(tag, e);
                                }
                            }
                        }
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops events and presence callbacks while the screen is not in the foreground.
        HandlerRegistry.getInstance().unregister(eventSubscription);
        PresenceWatcher.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        HandlerRegistry.getInstance().register(eventSubscription);

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AccountsActivity", "onResume");
        }

        updatePresenceButton();

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A true "login_paused" preference sends the user to the login flow through
        // AccountLimits.openLogin with true.
        boolean suspended = defaultPrefs.getBoolean("login_paused", false);
        if (suspended) {
            AccountLimits.openLogin(this, true);
        }

        // Clearing the flag here lets a new selection open the editor once this screen is back in
        // front.
        accountEditing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AccountsActivity", "onDestroy");
        }
    }

    @Override
    public void onAccountSelected(Account2 account, int fragmentTag) {

        // Ignores taps while an editor launched from here has not yet returned, which stops
        // duplicate editor screens.
        if (accountEditing) {
            return;
        }

        accountEditing = true;

        Intent i = new Intent(this, ValnorelPreferenceActivityContainer.class);
        i.putExtra("PreferenceFragmentTag", fragmentTag);
        i.putExtra("com.we.kall.ui.preferences.accountpreferences.extra.action", "com.we.kall.ui.preferences.accountpreferences.action.edit");
        // Accounts with id -1 get no EXTRA_UID, so the result for request code 2 reads -1 and is
        // skipped.
        if (account.getAccountId() != -1) {
            i.putExtra(Intent.EXTRA_UID, account.getAccountId());
        }

        startActivityForResult(i, 2);
    }

    @Override
    public void onDefaultChanged() {
        refreshAllPages();
    }

    /**
     * Refreshes every page in index order; each pager item must be an AccountListFragment2 or the
     * cast fails.
     */
    private void refreshAllPages() {
        int pageCount = pagerAdapter.getCount();
        for (int i = 0; i < pageCount; i++) {
            AccountListFragment2 currentPage = (AccountListFragment2) pagerAdapter.getItem(i);
            currentPage.refreshList();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes every page the adapter holds, not only the selected one.
        ProtocolPagerAdapter protocolAdapter = (ProtocolPagerAdapter) pagerAdapter;
        Fragment[] allPages = protocolAdapter.getFragments();
        for (Fragment page : allPages) {
            ((AccountListFragment2) page).refreshList();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDataChanged() {
        // When the last account is gone, the login flow opens through AccountLimits.openLogin with
        // false.
        if (accountStore.countAccounts() == 0) {
            AccountLimits.openLogin(this, false);
        }
    }

    @Override
    public void onListRefreshed() {
        updateFabVisibility();
    }

    private void updateFabVisibility() {
        if (CodecFilter.isAddAccountDisabled()) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPresenceChanged(PresenceRecord ownRecord) {
        // Takes the status from PresenceWatcher's current own record and maps it to a selector
        // drawable through PresenceIconCache.
        presenceIcon.setImageResource(presenceIcons.getSelectorResId(PresenceWatcher.getInstance().getOwnRecord().status));
    }

    private void updatePresenceButton() {
        // A new PresenceFeature is checked on each resume. When enabled, this activity is added as
        // a listener each time, and onPause removes it.
        if (new PresenceFeature().isEnabled()) {
            PresenceWatcher watcher = PresenceWatcher.getInstance();
            watcher.addListener(this);

            presenceIcon = (ImageView) findViewById(R.id.set_presence_icon);
            presenceIcon.setImageResource(presenceIcons.getSelectorResId(watcher.getOwnRecord().status));

            if (presenceButton != null) {
                presenceButton.setOnClickListener(this);
                presenceButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (presenceButton != null) {
                presenceButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handler for async events.
     */
    static class AccountsActivityHandler extends Handler {

        /** Reference to the accounts activity. */
        private WeakReference<AccountsActivity> activityRef;

        /** Constructor. */
        AccountsActivityHandler(AccountsActivity parent) {
            activityRef = new WeakReference<AccountsActivity>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is reached through a weak reference, so a pending message does not keep
            // it alive.
            AccountsActivity accountsActivity = activityRef.get();
            switch (msg.what) {
                case 101:
                    accountsActivity.refreshAllPages();
                    break;
                default:
                    break;
            }
        }
    }

}
