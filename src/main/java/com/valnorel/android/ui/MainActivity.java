/*
 * Main screen of the dialer: it hosts a tabbed lists fragment, a dialpad fragment, swappable
 * search fragments and a navigation drawer with an account header. Startup only proceeds when the
 * config store is already loaded. Then initAfterLoad starts the StartupViewModel, after a
 * one-second delay by default, and the view model's state picks the splash-to-main transition or a
 * login, privacy, what's-new or branding screen, each started for result with VALNOREL_FINISH.
 * Dialpad and search share the flags dialpadShown, inSearchMode, searchQuery and stateSaved.
 * showDialpad, hideDialpad, startSearch and hideSearch change these together and keep the FAB, the
 * list alpha and the search bar in step. Receivers for exit, theme, storage and account-update
 * messages feed back into the same methods.
 */
package com.valnorel.android.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.we.kall.R;
import com.valnorel.android.accounts.mwi.MwiAllMessagesInfoListener;
import com.valnorel.android.accounts.mwi.MwiFabButtonIndicator;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.brandingloginscreen.BrandingLoginScreenActivity;
import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;
import com.valnorel.android.context.database.model.AudioQualityDataParcel;
import com.valnorel.android.dialpad.DialpadFragment;
import com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.ui.whatsnew.WhatsNewActivity;
import com.valnorel.android.widget.BackAwareEditText;
import com.valnorel.android.widget.SearchEditTextLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import valnorel.GlobalFlags;
import valnorel.HandlerRegistry;
import valnorel.QuitValnorelStopService;
import valnorel.BadExpirationDialog;
import valnorel.PushUtils;
import valnorel.TabFactory;
import valnorel.BaseTab;
import valnorel.ExitIntents;
import valnorel.TwoStateListener;
import valnorel.DefaultStartupTriggers;
import valnorel.ListsFragment;
import valnorel.AccountManager2;
import valnorel.RegularSearchController;
import valnorel.StartupTriggers;
import valnorel.SearchController;
import valnorel.StateTrackingActivity;
import valnorel.AccountLimits;
import valnorel.AnimationHelper;
import valnorel.AnimationEndListener;
import valnorel.ArrayUtils;
import valnorel.BackgroundRunHelper;
import valnorel.UiUtils;
import valnorel.NavigationDrawerHelper;
import valnorel.FontCache;
import valnorel.ContactsHelper;
import valnorel.ErrorReporter;
import valnorel.CodecFilter;
import valnorel.PermissionHelper;
import valnorel.PermissionHelperFactory;
import valnorel.AccountCache;
import valnorel.SdkVersion;
import valnorel.SearchBarHelper;
import valnorel.FabController;
import valnorel.NotificationPolicyDialog;
import valnorel.InfoDialog;
import valnorel.Analytics;
import valnorel.DebugLog;
import valnorel.BroadcastHelper;
import valnorel.ThemeColorPalette;
import valnorel.PhoneUtils;
import valnorel.VoipContext;
import valnorel.ResultInfo;
import valnorel.AccountUser;
import valnorel.AccountException3;
import valnorel.CallLogFragment;
import valnorel.ConfigProvider;
import valnorel.ConfigStore2;
import valnorel.Account2;
import valnorel.ValnorelDatabase;
import valnorel.DeviceUtils;
import valnorel.ListFragment2;
import valnorel.ContactsPermissionFragment;
import valnorel.ContactsListFragment;
import valnorel.ContactSearcher;
import valnorel.SearchQuery;
import valnorel.FavoritesFragment;
import valnorel.SettingsNavigator;
import valnorel.ActionReceiver;
import valnorel.SipStatus;
import valnorel.StartupViewModel;
import valnorel.Contact;
import valnorel.MessageContract;
import valnorel.DraftCache;
import valnorel.DragDropController;
import valnorel.OnListFragmentScrolledListener;
import valnorel.OnPhoneNumberPickerActionListener;
import valnorel.OnDragDropListener;
import valnorel.DialpadSearchFragment;
import valnorel.SmartDialPage;

public class MainActivity extends StateTrackingActivity
        implements DrawerLayout.DrawerListener, ViewPager.OnPageChangeListener,
        DialpadFragment.HostInterface,
        DialpadFragment.OnDialpadQueryChangedListener,
        SearchBarHelper.SearchHost,
        CallLogFragment.NumberActionListener,
        OnListFragmentScrolledListener,
        OnPhoneNumberPickerActionListener,
        OnDragDropListener,
        ContactsListFragment.HostInterface,
        FavoritesFragment.HostInterface {

    private static final String TAG = "MainActivity";
    /**
     * Bundle keys written in onSaveInstanceState and read back in setupViews when the activity is
     * recreated. A key renamed on only one side silently drops that value on restore.
     */
    private static final String KEY_IS_IN_SEARCH_MODE = "is_in_search_mode";
    private static final String KEY_SEARCH_TYPE = "search_type";
    private static final String KEY_SEARCH_TYPE_TAG = "search_type_tag";
    private static final String KEY_IS_KEYBOARD_VISIBLE = "is_keyboard_visible";
    private static final String KEY_IS_DIALPAD_SHOWN = "is_dialpad_shown";
    private static final String KEY_SEARCH = "search_query";
    /**
     * Request code passed to every startup screen (login, privacy, what's new, branding).
     * onActivityResult only acts on results carrying it, and FinishReceiver passes it to
     * finishActivity to close whichever of those screens is open.
     */
    private static final int VALNOREL_FINISH = 700;
    /**
     * Static, so it is shared by all instances. When true, initAfterLoad defers
     * viewModel.startTasks through DelayedLoadTask; otherwise it starts them at once.
     * FinishReceiver sets it back to true as the activity finishes.
     */
    private static boolean sUseDelayedLoad = true;
    private final ValnorelApp app = ValnorelApp.getInstance();
    /**
     * Cleared in onResume and set at the end of onPause. refreshAccountHeader skips the balance
     * update while it is true, but it still updates the status text.
     */
    private boolean paused = false;
    /**
     * Snapshot taken in onCreate of whether the config store had loaded. When false, initAfterLoad
     * is skipped, and onStart and onResume return before doing any of their work for this
     * instance.
     */
    private boolean loaded = false;
    private boolean inSearchMode = false;
    private boolean keyboardVisible = false;
    /**
     * Set by onDrawerClosed after navigating to drawer selection 17. The next onResume then calls
     * recreate so the activity is rebuilt.
     */
    private boolean restartOnDrawerClose = false;
    /**
     * True while the accounts listener is registered.
     */
    private boolean accountsListening = false;
    private View splashView;
    /**
     * Together with drawerClosePending, defers navigation from a drawer item until the drawer has
     * finished closing. onNavigationItemClick stores the index, and onDrawerClosed acts on it and
     * clears the flag.
     */
    private int drawerSelection;
    private View fabContainer;
    private FabController fabAnimator;
    private ConfigStore2 configStore = ConfigProvider.getConfigStore();
    private TextView accountNameView;
    private TextView accountStatusView;
    private boolean drawerClosePending;
    private View navHeaderView;
    /**
     * Logical dialpad state. showDialpad sets it and hideDialpad clears it at the start of each
     * call, before any slide animation ends, so it can disagree briefly with whether the fragment
     * is actually hidden.
     */
    private boolean dialpadShown;
    /**
     * True only while a dialpad slide-in or slide-out animation runs (set by the two animation
     * listeners). onDialpadSpacerTouchWithEmptyQuery refuses to hide the dialpad while it is set.
     */
    private boolean animating = false;
    private Animation dialpadSlideIn;
    private Animation dialpadSlideOut;
    private int searchType;
    /**
     * Makes applyStartupScreen act at most once per activity instance. The first call clears it,
     * whatever screen key it found.
     */
    private boolean startupPending = true;

    @Override
    public boolean isDialpadShown() {
        return dialpadShown;
    }

    @Override
    public int getDialpadHeight() {
        // Returns 0 before any DialpadFragment exists or has been attached, so callers can ask
        // before the dialpad is first shown.
        return dialpadFragment != null ? dialpadFragment.getDialpadHeight() : 0;
    }

    @Override
    public void onListFragmentScrollStateChange(int scrollState) {
        // On scroll state 1 the dialpad is hidden with animation but its digits are kept
        // (clearSearch false), and the soft keyboard is closed.
        if (scrollState == 1) {
            hideDialpad(true, false);
            UiUtils.hideKeyboard(mainFrame);
        }
    }

    /**
     * Fills the drawer header from the default account: name in a light font, then status colour,
     * status text and balance visibility chosen by the registration state. With no default
     * account, or no AccountUser for it, showNoAccount shows the no-account label and blanks the
     * status. Called on account-update messages, on each drawer slide and after switching the
     * default account.
     */
    public void refreshAccountHeader() {
        Account2 account = AccountCache.getInstance().getDefaultAccount();
        if (account != null) {
            accountNameView.setText(DeviceUtils.truncate(account.getName()));
            Typeface tf = FontCache.getTypeface(this, "fonts/Roboto-Light.ttf");
            accountNameView.setTypeface(tf);
            AccountUser accountUser = app.accountSettings.getAccountUser(account.getAccountId());
            if (accountUser != null) {
                // Only READY shows the balance view, and it updates the balance only when the
                // activity is not paused. States not listed leave the colour, text and balance
                // from the previous call unchanged.
                switch (accountUser.getRegistrationState()) {
                    case READY:
                        accountStatusView
                                .setTextColor(ThemeColorPalette.getInstance().getColor(R.color.user_ready));
                        accountStatusView.setText(R.string.status_ready);
                        balanceView.setVisibility(View.VISIBLE);
                        if (!paused) {
                            balanceView.updateBalance(accountUser);
                        }
                        break;
                    case NOT_REGISTERED:
                        accountStatusView
                                .setTextColor(ContextCompat.getColor(this, R.color.user_not_registered));
                        accountStatusView.setText(R.string.dialer_label_not_registered);
                        balanceView.setVisibility(View.GONE);
                        break;
                    case DISCONNECTED:
                    case FAILED:
                        accountStatusView
                                .setTextColor(ContextCompat.getColor(this, R.color.user_failed));
                        ResultInfo q931Message = accountUser.getQ931Message();
                        // Appends the status code in brackets when a Q.931 result exists. For a
                        // status code of 403 the text becomes the failure string followed by "
                        // (403)". With no Q.931 message nothing is appended.
                        String q931reason = q931Message != null ? " (" + q931Message.getStatusCode() + ")" : "";
                        String message = getText(R.string.status_register_failed).toString() + q931reason;
                        accountStatusView.setText(message);
                        balanceView.setVisibility(View.GONE);
                        // When the phone service cannot run on the current network, the failure
                        // text is replaced by the wrong-network message, but the failure colour
                        // set above stays.
                        if (!app.phoneService.canRunOnCurrentNetwork()) {
                            accountStatusView.setText(R.string.wrong_wireless_network_type);
                        }
                        break;
                    case REGISTERING:
                        accountStatusView.setTextColor(ContextCompat.getColor(this, R.color.user_registering));
                        accountStatusView.setText(R.string.status_registering);
                        balanceView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Built from the status text set in the switch, so it must run after that text is
                // updated or screen readers would announce the previous status.
                navHeaderView.setContentDescription(
                        getString(R.string.content_description_nav_header, accountUser.getAccountName(), accountStatusView.getText()));
            } else {
                showNoAccount();
            }
        } else {
            showNoAccount();
        }
    }

    @Override
    public boolean isSearchActive() {
        return inSearchMode;
    }

    @Override
    public boolean isSearchPersistent() {
        // Search counts as persistent whenever the query text is non-empty, whether or not a
        // search fragment is currently shown.
        return !TextUtils.isEmpty(searchQuery);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean shouldShowToolbar() {
        return toolbar != null;
    }

    private void updateDrawerButtonDescription() {
        if (accountsMenuButton.isSelected()) {
            accountsMenuButton.setContentDescription(
                    getString(R.string.content_description_nav_drawer_show_accounts_button));
        } else {
            accountsMenuButton.setContentDescription(
                    getString(R.string.content_description_nav_drawer_hide_accounts_button));
        }
    }

    /**
     * Called from onAttachFragment when the ListsFragment attaches. This is where listsFragment is
     * first assigned, so calls that reach it before that attach would find it null.
     */
    private void setListsFragment(Fragment f) {
        listsFragment = (ListsFragment) f;
        listsFragment.setOnPageChangeListener(this);
    }


    private MwiAllMessagesInfoListener voicemailIndicator;
    /**
     * Runs on each storage-permission broadcast registered in registerStorageReceivers. It
     * recreates the app directories every time, and reloads VoIP storage only when config flag
     * 1303 is on. A failed reload is only logged.
     */
    private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceUtils.createAppDirectories();

            ConfigStore2 config = ConfigProvider.getConfigStore();
            if (config.getBoolean(1303)) {
                try {
                    VoipContext.getInstance().reloadStorage();
                } catch (AccountException3 ex) {
                    DebugLog.log(TAG, ex.getMessage());
                }
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drives the FAB scroll offset from the pager. Portrait left-to-right at position 0 with
        // offset 0.4 sets 0.4. Portrait right-to-left at position 1 with offset 0.4 sets 1 - 0.4 =
        // 0.6. Any other non-zero position sets 1. Position 0 in landscape, or in right-to-left,
        // changes nothing.
        boolean rtl = false;
        if (SdkVersion.isApi17OrLater()) {
            rtl = UiUtils.isRtl();
        }
        if (!rtl && position == 0 && !landscape) {
            fabAnimator.setScrollOffset(positionOffset);
        } else if (rtl && position == 1 && !landscape) {
            fabAnimator.setScrollOffset(1 - positionOffset);
        } else if (position != 0) {
            fabAnimator.setScrollOffset(1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Runs before currentTab is updated, so refreshCurrentTab tests the tab being left, not
        // the one just selected.
        refreshCurrentTab();

        // The field currentTab stores the tab type as an int. The local BaseTab declared next
        // shadows it only for the rest of this method.
        currentTab = listsFragment.getCurrentTabType();
        BaseTab currentTab = listsFragment.getCurrentTab();
        currentTab.setFabIcon(this, fabButton);
        currentTab.setFabContentDescription(this, fabButton);
        ((MwiFabButtonIndicator) voicemailIndicator).onTabSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDragStarted(int i, int j, PhoneFavoriteSquareTileView view) {
        // Shows the remove target while a favorite tile is dragged and hides it when the drag
        // ends. The other drag callbacks deliberately do nothing.
        listsFragment.showRemoveView(true);
    }

    @Override
    public void onDragFinished(int j, int i) {
        listsFragment.showRemoveView(false);
    }

    @Override
    public void onDragHovered(int j, int i, PhoneFavoriteSquareTileView view) {
    }

    @Override
    public void onListFragmentScroll(int j, int i, int state) {
    }

    @Override
    public void onDroppedOnRemove() {
    }

    @Override
    public void setDragDropController(DragDropController dragdrop) {
        // Hands the drag controller to the lists fragment's remove view, so a drop on that view
        // can be reported back to the controller.
        listsFragment.getRemoveView().setDragDropController(dragdrop);
    }

    @Override
    public void onPickPhoneNumberAction(Uri uri) {
        PhoneNumberInteraction.startPicker(this, uri);
    }

    @Override
    public void onCallNumberDirectly(String callNumber) {
        // A null number becomes the empty string, so the call intent always carries a non-null
        // number.
        if (callNumber == null) {
            callNumber = "";
        }

        // The call is not placed here. It is sent as a local broadcast with labelled event extras,
        // to be handled by a receiver registered with LocalBroadcastManager.
        Intent intent = ActionReceiver.getCallIntent(this, callNumber, "A Dial Event",
                "A Dial from Contacts");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean onDialpadSpacerTouchWithEmptyQuery() {
        // Only hides the dialpad, clearing its digits, when the current search is the dialpad
        // search, no permission request is showing, and no slide animation is running. Returns
        // true when it acted, false so the dialpad can handle the touch otherwise.
        if (searchFragment != null && searchFragment.getFragment() instanceof DialpadSearchFragment
                && !((DialpadSearchFragment) searchFragment.getFragment()).isShowingPermissionRequest()
                && !animating) {
            hideDialpad(true, true);
            return true;
        }
        return false;
    }

    @Override
    public void onDialpadQueryChanged(String digits) {
        if (searchFragment != null && searchFragment.getFragment() instanceof DialpadSearchFragment) {
            ((DialpadSearchFragment) searchFragment.getFragment()).setDialpadQuery(digits);
        }

        // Digits are normalized with the default dial map before being compared with the search
        // field. The field is only rewritten when the text differs and the dialpad is visible.
        // This avoids redundant setText calls, each of which would fire SearchTextWatcher again.
        String normalized = SearchQuery.normalizeNumber(digits, SearchQuery.DEFAULT_DIAL_MAP);
        if (!TextUtils.equals(searchEditText.getText(), normalized) && dialpadFragment != null &&
                dialpadFragment.isVisible()) {
            searchEditText.setText(normalized);
        }
    }


    public void showDialpadFab() {
        // Restores the dial icon and content description on the FAB, re-aligns it for the current
        // mode without animation, then scales it in over 300 ms.
        fabAnimator.changeIcon(
                ContextCompat.getDrawable(this, R.drawable.fab_ic_dial),
                getResources().getString(R.string.action_menu_dialpad_button));
        fabAnimator.align(getFabMode(), false);
        fabAnimator.scaleIn(300);
    }

    private TwoStateListener lifeCycleListener;

    public void setLifeCycleListener(TwoStateListener listener) {
        this.lifeCycleListener = listener;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Called for every slide step while the drawer is dragged, so the header shows the latest
        // registration state while the drawer opens.
        refreshAccountHeader();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The banner starts flipping only while the drawer is open. onDrawerClosed stops it.
        // bannerFlipper stays null unless initAfterLoad found the banner should be shown.
        if (bannerFlipper != null) {
            bannerFlipper.showNext();
            bannerFlipper.startFlipping();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Navigation chosen in onNavigationItemClick happens here, after the drawer has closed.
        // The pending flag is cleared so a later close without a selection does nothing.
        if (drawerClosePending) {
            SettingsNavigator.navigateTo(this, drawerSelection);
            if (drawerSelection == 17) {
                restartOnDrawerClose = true;
            }
            drawerClosePending = false;
        }
        if (bannerFlipper != null)
            bannerFlipper.stopFlipping();
        // Every close returns the drawer list to menu mode: the accounts toggle is deselected, the
        // menu items are restored and the accounts footer is removed.
        if (accountsMenuButton != null) {
            accountsMenuButton.setSelected(false);
            NavigationDrawerHelper.showMenu(this, navList);
            navList.removeFooterView(navFooterView);
        }
    }

    private String pendingDialNumber;
    private boolean pendingSearch;
    private boolean restoreDialpad;

    @Override
    public void onNumberSelected(String number) {
        // The number is held until showDialpad passes it to the dialpad fragment, and
        // pendingSearch forces SearchTextWatcher to start a fresh search on the first non-empty
        // query.
        pendingDialNumber = number;
        pendingSearch = true;
        showDialpad(true);
    }

    /**
     * Hides the dialpad fragment only when the slide-out animation ends, so the view stays on
     * screen while it animates. The animating flag covers the whole run.
     */
    private class DialpadHideAnimationListener extends AnimationEndListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideDialpadFragment();
            animating = false;
        }
    }

    /**
     * Current text of the toolbar search field, kept by SearchTextWatcher. It is saved across
     * recreation and is empty for a fresh activity.
     */
    private String searchQuery;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While true, showDialpad, startSearch,
     * hideSearch, hideDialpadFragment and onBackPressed do nothing, since committing fragment
     * transactions after state is saved throws IllegalStateException.
     */
    private boolean stateSaved;
    private SearchBarHelper searchController;
    private ThemeRecreateReceiver themeRecreateReceiver;
    private ThemeChangeReceiver themeChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onCreate start");
        }

        // Decided once here. If the config store loads later, this instance never runs
        // initAfterLoad.
        loaded = ConfigProvider.getConfigStore().isLoaded();

        setupViews(savedInstanceState);

        if (loaded) {
            initAfterLoad();
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onCreate finish");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onResume start");
        }

        // An instance created before the config loaded skips all resume work, including clearing
        // stateSaved and paused.
        if (!loaded) {
            return;
        }

        // recreate is requested but the rest of this method still runs on the current instance.
        if (restartOnDrawerClose) {
            recreate();
        }

        // Re-enables the fragment transactions blocked since onSaveInstanceState.
        stateSaved = false;

        paused = false;
        // StartupTriggers run on every resume, while DefaultStartupTriggers run only when the main
        // content first appears.
        StartupTriggers triggers = new StartupTriggers();
        triggers.trigger(MainActivity.this);

        // Preloads the contact searcher each resume so the first search does not pay the loading
        // cost.
        ContactSearcher.getInstance(ValnorelApp.getContext(), ValnorelDatabase.getInstance().getDatabase()).preload();

        fabAnimator.align(getFabMode(), false);

        // Set from a saved dialpad-shown state or from a show_dialpad intent extra. The dialpad
        // comes back without animation, so showDialpad restores the search at once instead of
        // waiting for the slide-in animation.
        if (restoreDialpad) {
            showDialpad(false);
            restoreDialpad = false;
        }

        if (lifeCycleListener != null) {
            lifeCycleListener.onActivated();
        }

        ConfigStore2 config = ConfigProvider.getConfigStore();
        // When config flag 2101 is off, a running QuitValnorelStopService is stopped on every
        // resume.
        if (!config.getBoolean(2101)) {
            if (QuitValnorelStopService.getInstance().isStarted()) {
                QuitValnorelStopService.getInstance().stop();
            }
        }

        // When the global flag is set, the drawer list is put back into menu mode and the flag is
        // cleared, so this happens once per setting.
        if (GlobalFlags.isActive()) {
            GlobalFlags.setActive(false);
            NavigationDrawerHelper.showMenu(this, navList);
            navList.removeFooterView(navFooterView);
        }
        // If the banner should no longer show (for example a license became valid) but its flipper
        // exists, it is hidden and the header shrinks to its base height. Otherwise an open drawer
        // resumes flipping.
        if (!shouldShowBanner() && bannerFlipper != null) {
            hideBanner();
            updateHeaderHeight(shouldShowBanner());
        } else {
            if (drawerLayout.isDrawerOpen(GravityCompat.START) && shouldShowBanner()) {
                if (bannerFlipper != null) {
                    bannerFlipper.showNext();
                    bannerFlipper.startFlipping();
                }
            }
        }

        ImageView actionBarQrIcon = (ImageView) findViewById(R.id.action_bar_qr_icon);
        if (actionBarQrIcon != null) {
            actionBarQrIcon.setOnClickListener(view -> onQrIconClick(view));
        }

        // A login paused earlier is resumed from where it began. From the account list,
        // AccountsActivity opens. From the drawer, LoginActivity opens when flag 1606 is on, else
        // the branding login when 1901 is on, else nothing. From neither place, LoginActivity
        // opens without back navigation.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean loginStopped = preferences.getBoolean("login_paused", false);
        if (loginStopped) {
            boolean startedFromAccountList =
                    preferences.getBoolean("login_started_from_accounts_list", false);
            if (startedFromAccountList) {
                final Intent accountIntent = new Intent(this, AccountsActivity.class);
                startActivity(accountIntent);
            }
            boolean startedFromDrawer =
                    preferences.getBoolean("login_started_from_navigation_drawer", false);
            if (startedFromDrawer) {
                if (configStore.getBoolean(1606)) {
                    startLoginActivity(true);
                } else if (configStore.getBoolean(1901)) {
                    startBrandingLogin(true);
                }
            }
            if (!startedFromDrawer && !startedFromAccountList) {
                startLoginActivity(false);
            }
        }

        // Undoes the cancellation set in onDestroy, so a pending delayed load can still start the
        // view model's tasks.
        if (delayedLoadTask != null) {
            delayedLoadTask.cancelled = false;
        }

        Intent intent = getIntent();
        // The extra is removed after switching tabs because onResume runs on every return to the
        // activity with the same intent, and the tab must not be forced again.
        if (intent != null && intent.hasExtra("show_conversation_list")) {
            int currentTab = TabFactory.getTabPosition(104);
            listsFragment.setCurrentTab(currentTab);
            intent.removeExtra("show_conversation_list");
        }

        if (intent != null) {
            handleShowTab(intent);
        }

        hideFooterIfNeeded();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onResume finish");
        }

        NavigationDrawerHelper.refresh(navList);
        // After recreation in search mode, the drawer indicator stays off and the lists stay faded
        // and marked not visible to the user, matching the restored search fragment.
        if (inSearchMode) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            animateListsAlpha(true);
            listsFragment.setUserVisibleHint(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            return;
        }

        // These caches are initialised on each start, and only when the config was loaded at
        // creation.
        Contact.init(this);
        DraftCache.init();
        MessageContract.init(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The search fragment tag is saved only in search mode, so setupViews restores a search
        // fragment only when one was active.
        outState.putString(KEY_SEARCH, searchQuery);
        outState.putInt(KEY_SEARCH_TYPE, searchType);
        outState.putBoolean(KEY_IS_IN_SEARCH_MODE, inSearchMode);
        if (inSearchMode && searchFragment != null) {
            outState.putString(KEY_SEARCH_TYPE_TAG, searchFragment.getTag());
        }
        outState.putBoolean(KEY_IS_KEYBOARD_VISIBLE, keyboardVisible);
        outState.putBoolean(KEY_IS_DIALPAD_SHOWN, dialpadShown);
        searchController.saveInstanceState(outState);
        // Set last, so the fragment-changing methods are blocked only after the state has been
        // written.
        stateSaved = true;
    }


    private ImageButton fabButton;

    /**
     * In landscape mode the dialpad is on the right of the screen.
     */
    private boolean landscape;

    private void applyStartupScreen() {
        if (!startupPending) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the first entry of the startup-screen values array when no preference is
        // stored. Keys compare case-insensitively, and tabs 0 to 3 map to favorites, call log, all
        // contacts and conversations. An unknown key does nothing, yet the pending flag is still
        // cleared.
        String startupKey = preferences.getString(
                getString(R.string.pref_key_startup_screen),
                getResources().getStringArray(R.array.pref_select_startup_screen_values)[0]);
        if (startupKey != null) {
            if (startupKey.equalsIgnoreCase("favorites")) {
                listsFragment.selectTab(0);
            }
            if (startupKey.equalsIgnoreCase("calllog")) {
                listsFragment.selectTab(1);
            }
            if (startupKey.equalsIgnoreCase("allcontacts")) {
                listsFragment.selectTab(2);
            }
            if (startupKey.equalsIgnoreCase("conversations")) {
                listsFragment.selectTab(3);
            }
            if (startupKey.equalsIgnoreCase("dialpad")) {
                showDialpad(true);
            }
            if (startupKey.equalsIgnoreCase("new_message")) {
                startActivity(ComposeMessageActivity.createIntent(this, 0L));
            }
        }
        startupPending = false;
    }

    private View mainContainer;
    private ListsFragment listsFragment;
    private DrawerLayout drawerLayout;
    private ListView navList;
    private ImageButton accountsMenuButton;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Called from onCreate before the loaded check, so the views, receivers and saved-state
     * restore are set up even when the config is not loaded. listsFragment is only assigned later,
     * when the ListsFragment attaches, so nothing here may touch it.
     */
    private void setupViews(Bundle savedInstanceState) {
        // The view model must exist before its state is observed further down and before
        // initAfterLoad hands it to DelayedLoadTask.
        viewModel = ViewModelProviders.of(this).get(StartupViewModel.class);
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #1");
        }
        setContentView(R.layout.activity_main);
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #2");
        }
        // The action bar is hidden while the splash view is shown. showMainContent shows it again.
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #3");
        }

        SearchEditTextLayout searchEditTextLayout = null;
        if (toolbar != null) {
            searchEditTextLayout = (SearchEditTextLayout)
                    toolbar.findViewById(R.id.action_bar_top_container_id);
        }

        // All search-field wiring depends on this layout. Without it, searchEditText and
        // searchController stay null and the later search, keyboard and restore calls would fail.
        if (searchEditTextLayout != null) {
            searchEditTextLayout
                    .findViewById(R.id.action_bar_top_collapsed_id)
                    .setOnClickListener(view -> onSearchCollapsedClick(view));
            searchEditTextLayout.setOnBackButtonClickedListener(() -> onBackPressed());
            searchEditText = (BackAwareEditText) searchEditTextLayout
                    .findViewById(R.id.search_view_id);
            searchEditText.addTextChangedListener(new SearchTextWatcher());
            searchEditText.setOnClickListener(view -> onSearchFieldClick(view));
            searchEditText.setBackPressedListener(text -> onSearchBackPressed(text));
            searchController = new SearchBarHelper(this, searchEditTextLayout);
        }


        navHeaderView = findViewById(R.id.navigation_header_main);
        mainFrame = (FrameLayout) findViewById(R.id.main_activity_frame_id);
        mainContainer = findViewById(R.id.main_container);
        splashView = findViewById(R.id.splash_id);

        fabButton = (ImageButton) findViewById(R.id.floating_action_button);
        if (fabButton != null) {
            fabButton.setOnClickListener(view -> onFabClick(view));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_id);

        navList = (ListView) findViewById(R.id.navigation_list_id);

        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #4");
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #5");
        }

        navList.setOnItemClickListener((adapterView, v, position, id) ->
                onNavigationItemClick(adapterView, v, position, id));

        // The toggle and the activity are both registered as drawer listeners, so the hamburger
        // icon animates and this class also receives open, close and slide events.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(this);
        drawerToggle.syncState();

        // On API 21 and later the FAB uses its drawable background. Older versions wrap it in a
        // MaterialRippleLayout with a 0.2 alpha overlay ripple and make the button's own
        // background transparent.
        boolean lollipopOrLater = SdkVersion.isApi21OrLater();
        if (lollipopOrLater) {
            Drawable drawable = ContextCompat.getDrawable(MainActivity.this,
                    R.drawable.floating_action_button);
            setButtonBackground(fabButton, drawable);
        } else {
            int color = ContextCompat.getColor(MainActivity.this,
                    R.color.floating_action_button_ripple_color);
            MaterialRippleLayout.on(fabButton)
                    .rippleColor(color)
                    .rippleAlpha(0.2f)
                    .rippleOverlay(true)
                    .rippleHover(false)
                    .create();
            clearFabBackground();
        }

        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #6");
        }
        fabContainer = findViewById(R.id.floating_action_button_container);
        fabAnimator = new FabController(this, fabContainer, fabButton);

        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The frame's width is only known after layout, so the FAB controller gets the screen
        // width and its first alignment here. The listener removes itself on the first pass, using
        // the pre-API-16 method name on older releases.
        fabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = fabContainer.getViewTreeObserver();
                if (!obs.isAlive()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                int windowWidth = mainFrame.getWidth();
                fabAnimator.setScreenWidth(windowWidth);
                fabAnimator.align(getFabMode(), false);
            }
        });

        // Registered for the exit action, so any exit broadcast from the app finishes this
        // activity and closes its startup screen.
        finishReceiver = new FinishReceiver();
        IntentFilter finishIntentFilter = new IntentFilter(ExitIntents.getExitAction());
        registerAppReceiver(finishReceiver, finishIntentFilter);

        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #7");
        }
        // A fresh activity adds the ListsFragment. On recreation the fragment manager restores it,
        // so adding one again would create a duplicate.
        boolean isNewActivity = savedInstanceState == null;

        if (isNewActivity) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_frame, new ListsFragment(), "ListsFragmentTag");
            transaction.commit();
            searchQuery = "";
        } else {
            // Restores the search and dialpad state. The dialpad itself is reshown in onResume
            // through restoreDialpad rather than here.
            searchQuery = savedInstanceState.getString(KEY_SEARCH);
            searchType = savedInstanceState.getInt(KEY_SEARCH_TYPE);
            inSearchMode = savedInstanceState.getBoolean(KEY_IS_IN_SEARCH_MODE);
            if (inSearchMode) {
                String searchFragmentTag = savedInstanceState.getString(KEY_SEARCH_TYPE_TAG);
                if (searchFragmentTag != null) {
                    searchFragment = SearchController.restore(getSupportFragmentManager(), searchFragmentTag);
                }
            }
            keyboardVisible = savedInstanceState.getBoolean(KEY_IS_KEYBOARD_VISIBLE);
            restoreDialpad = savedInstanceState.getBoolean(KEY_IS_DIALPAD_SHOWN);
            searchController.restoreInstanceState(savedInstanceState);
        }

        // Landscape slides the dialpad in and out from the right, portrait from the bottom.
        // Slide-in decelerates and slide-out accelerates.
        if (landscape) {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_right);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_right);
        } else {
            dialpadSlideIn = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_in_bottom);
            dialpadSlideOut = AnimationUtils.loadAnimation(this, R.anim.dialpad_slide_out_bottom);
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #8");
        }
        dialpadSlideIn.setInterpolator(AnimationHelper.decelerateInterpolator);
        dialpadSlideOut.setInterpolator(AnimationHelper.accelerateInterpolator);

        // Slide-in ending restores the search. Slide-out ending hides the dialpad fragment. Both
        // listeners keep the animating flag set while running.
        dialpadSlideIn.setAnimationListener(new SearchAnimationListener());
        dialpadSlideOut.setAnimationListener(new DialpadHideAnimationListener());

        // Each emitted state is dispatched to onLoginStateChanged, tied to this activity's
        // lifecycle.
        viewModel.getState().observe(this, this::onLoginStateChanged);

        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #9");
        }
        accountNameView = (TextView) findViewById(R.id.account_name_id);
        if (accountNameView != null) {
            accountNameView.setOnClickListener(view -> onAccountNameClick(view));
        }
        accountStatusView = (TextView) findViewById(R.id.account_status_id);
        balanceView = (BalanceTextView) findViewById(R.id.balance_view);
        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, "onCreate - #10");
        }

        currentTab = 0;
        // Theme-colour and recreate-activity broadcasts make the activity recreate itself. All
        // three registrations are undone in onDestroy.
        themeRecreateReceiver = new ThemeRecreateReceiver();
        IntentFilter recreateFilter = new IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged");
        recreateFilter.addAction("com.valnorel.android.config.loaderlisteners.ACTION_RECREATE_ACTIVITY");
        registerAppReceiver(themeRecreateReceiver, recreateFilter);

        registerAppReceiver(themeRecreateReceiver, new IntentFilter());

        themeChangeReceiver = new ThemeChangeReceiver();
        registerAppReceiver(themeChangeReceiver, new IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged"));


        accountsMenuButton = (ImageButton) findViewById(R.id.nav_drawer_accounts_menu);
        accountsMenuButton.setOnClickListener(view -> onAccountsMenuClick(view));

        // The voicemail indicator view is also the MWI listener. It is added in initAfterLoad and
        // removed in onDestroy.
        voicemailIndicator = (MwiAllMessagesInfoListener) findViewById(R.id.fab_button_voicemail_indicator);

        registerStorageReceivers();
    }

    private void onSearchBackPressed(BackAwareEditText editText) {
        keyboardVisible = false;
    }

    /**
     * The drawer list works in two modes chosen by the accounts toggle. In menu mode, each item
     * map's configIndex string, which must be a decimal integer or Integer.valueOf throws
     * NumberFormatException, becomes the pending selection and the drawer closes. In accounts
     * mode, the tapped account becomes the default if its user exists.
     */
    private void onNavigationItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!accountsMenuButton.isSelected()) {
            Map map = (Map) navList.getItemAtPosition(position);
            String index = (String) map.get("configIndex");
            if (index != null) {
                drawerSelection = Integer.valueOf(index);
            }
            drawerClosePending = true;
            drawerLayout.closeDrawers();
        } else {
            List<Account2> accounts = ArrayUtils.toList(AccountCache.getInstance().getAccounts());
            // Positions at or past the account count (for example the accounts footer row) are
            // ignored.
            if (accounts != null && position >= accounts.size()) {
                return;
            }

            Account2 account = null;
            AccountUser accountUser = null;
            if (accounts != null) {
                account = accounts.get(position);
                int accountId = account.getAccountId();
                accountUser = app.accountSettings.getAccountUser(accountId);
            }
            if (accountUser == null) {
                return;
            }
            // The default account changes only when its user is known. The list still redraws so
            // selection marks stay current.
            if (app.accountSettings.getUser(accountUser.getUserId()) != null) {
                app.nativeEngine.setDefaultAccount(account);
                refreshAccountHeader();
            }
            ((ArrayAdapter) ((HeaderViewListAdapter) navList.getAdapter())
                    .getWrappedAdapter())
                    .notifyDataSetChanged();
        }
    }

    /**
     * Switches the drawer list between menu and accounts mode. The accounts footer is added only
     * while accounts are shown. The selected state flips last, so the description above is chosen
     * from the state before the click.
     */
    private void onAccountsMenuClick(View view) {
        boolean wasShowingAccounts = accountsMenuButton.isSelected();
        updateDrawerButtonDescription();
        if (wasShowingAccounts) {
            NavigationDrawerHelper.showMenu(this, navList);
            navList.removeFooterView(navFooterView);
        } else {
            navList.addFooterView(navFooterView);
            NavigationDrawerHelper.showAccounts(this, navList, drawerLayout);
        }

        accountsMenuButton.setSelected(!wasShowingAccounts);
    }

    /**
     * The current tab gets the first chance to handle the FAB. Only when it declines does the FAB
     * open the dialpad, and only if the dialpad is not already shown.
     */
    private void onFabClick(View view) {
        if (listsFragment.getCurrentTab().handleFabClick()) {
            return;
        }
        if (!dialpadShown) {
            showDialpad(true);
        }
    }

    private void onSearchFieldClick(View view) {
        keyboardVisible = true;
        showKeyboard();
    }


    private void onAccountNameClick(View view) {
        updateDrawerButtonDescription();
    }

    /**
     * These broadcasts come from this app only.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, dynamically registered receivers declare whether other apps may send to
        // them. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Runs once per instance, and only when the config was loaded. The static UpdateHandler is
     * replaced with one bound to this instance before the accounts listener is registered, so
     * account updates reach this activity.
     */
    private void initAfterLoad() {
        sUpdateHandler = new UpdateHandler(this);
        NavigationDrawerHelper.showMenu(this, navList);
        navFooterView = NavigationDrawerHelper.createFooterView(this);

        // By default the view model's tasks start about one second later through DelayedLoadTask;
        // otherwise they start at once.
        if (sUseDelayedLoad) {
            delayedLoadTask = new DelayedLoadTask(viewModel);
            delayedLoadTask.execute();
        } else {
            viewModel.startTasks();
        }

        // Registration is guarded by accountsListening, so a repeated call does not add a second
        // registration.
        registerAccountsListener();
        refreshAccountHeader();
        handleIntentFlags(getIntent());

        // The banner views are set up only when ads are enabled and no valid license exists.
        // Otherwise bannerFlipper stays null, and each banner call elsewhere checks for that.
        if (shouldShowBanner()) {
            bannerFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

            if (bannerFlipper != null) {
                bannerFlipper.setOnClickListener(view -> onPremiumClick(view));
            }

            updateHeaderHeight(shouldShowBanner());
            setupBanner();
        }

        // Voicemail counts start reaching the FAB indicator from here. onDestroy removes the same
        // listener.
        MwiManager.getInstance().addAllMessagesListener(voicemailIndicator);

        PushUtils.clearExitNoCallsFlag(app.getPreferences());
    }

    private void onPremiumClick(View view) {
        startActivity(new Intent(MainActivity.this, PremiumFeaturesActivity.class));
        drawerLayout.closeDrawers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onDestroy");
        }
        // Undoes the receiver registrations made in setupViews.
        unregisterReceiver(finishReceiver);
        unregisterReceiver(themeChangeReceiver);
        unregisterReceiver(themeRecreateReceiver);

        unregisterAccountsListener();

        // The AsyncTask itself keeps running. The flag only stops onPostExecute from starting the
        // view model's tasks.
        if (delayedLoadTask != null) {
            delayedLoadTask.cancelled = true;
        }

        MwiManager.getInstance().removeAllMessagesListener(voicemailIndicator);
        BroadcastHelper.unregister(this, storageReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        }
        if (SipStatus.isSipActive()) {
            ContactsHelper.logIntent(data);
        }

        // Only results for VALNOREL_FINISH are handled. 701 reports success to the view model. 702
        // exits the app, but only when no account exists. Any other code interrupts the current
        // startup step.
        if (requestCode == VALNOREL_FINISH) {
            if (resultCode == 701) {
                viewModel.onSuccess();
            } else if (resultCode == 702) {
                if (AccountManager2.getInstance().getList().size() > 0) {
                    return;
                }

                PhoneUtils.exitApp();
                finish();
            } else {
                viewModel.interruptCurrent();
            }
        }
    }

    @Override
    public void onPause() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onPause");
        }
        // A slide-out still running at pause hides the fragment now. After onSaveInstanceState
        // sets stateSaved, the animation's end would no longer be allowed to hide it.
        if (dialpadSlideOut.hasStarted() && !dialpadSlideOut.hasEnded()) {
            hideDialpadFragment();
        }

        super.onPause();

        // The keyboard closes only when this class recorded it as shown (after a search-field
        // click or opening the collapsed search).
        if (keyboardVisible) {
            hideKeyboard();
        }

        if (lifeCycleListener != null) {
            lifeCycleListener.onDeactivated();
        }

        paused = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onNewIntent start");
        }

        // Tab and audio-dialog extras are handled here as well as in onResume and initAfterLoad,
        // because an activity that is already running gets new intents only through this callback.
        handleShowTab(intent);

        if (intent.hasExtra("MALCONFIGURED_REGISTRATION_EXPIRY")) {
            new BadExpirationDialog(this, intent).showDialog();
        }
        if (intent.hasExtra("failed_info")) {
            ErrorReporter.report(this);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onNewIntent finish");
        }

        // The dialpad request is deferred: onResume shows the dialpad without animation and fills
        // in the number, and pendingSearch makes the first non-empty query start a fresh search.
        // Both extras are removed so they are not handled twice.
        if (intent.hasExtra("show_dialpad")) {
            pendingDialNumber = intent.getStringExtra("dialpad_number");
            restoreDialpad = true;
            pendingSearch = true;
            intent.removeExtra("show_dialpad");
            intent.removeExtra("dialpad_number");
        }
        handleIntentFlags(intent);
        // The extra must be present and true to exit the app and finish.
        if (intent.hasExtra("exit_valnorel") && intent.getBooleanExtra("exit_valnorel", false)) {
            PhoneUtils.exitApp();
            finish();
        }

        // The view model's restore runs after every new intent, whether or not any extra was
        // handled.
        viewModel.restore();
    }

    private DialpadFragment dialpadFragment;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Links each child fragment to the activity as it attaches, including fragments restored
        // by the fragment manager after recreation.
        if (childFragment instanceof DialpadFragment) {
            dialpadFragment = (DialpadFragment) childFragment;
            // A restored dialpad starts hidden unless it is already shown or due to be restored in
            // onResume. This keeps it from appearing over the lists after recreation.
            if (!dialpadShown && !restoreDialpad) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(dialpadFragment);
                transaction.commit();
            }
            dialpadFragment.setOnDialpadVisibilityListener(new DialpadListener());
        } else if (childFragment instanceof DialpadSearchFragment) {
            ((DialpadSearchFragment) childFragment).setHostInterface(this);
        } else if (childFragment instanceof ContactsListFragment) {
            ((ContactsPermissionFragment) childFragment).setHostInterface(this);
        } else if (childFragment instanceof ListsFragment) {
            setListsFragment(childFragment);
        }
    }

    /**
     * Receives dialpad visibility callbacks. When shown with animation enabled, the slide-in runs
     * and its listener restores the search at the end. Without animation the dialpad is placed at
     * Y fraction 0 at once.
     */
    class DialpadListener implements DialpadFragment.OnDialpadVisibilityListener {
        @Override
        public void onDialpadShown() {
            if (dialpadFragment.isAnimateEnabled()) {
                View root = dialpadFragment.getView();
                if (root != null) {
                    root.startAnimation(dialpadSlideIn);
                }
            } else {
                dialpadFragment.setYFraction(0.0f);
            }
            notifyDialpadHidden();
        }

        @Override
        public void onHideDialpadRequested() {
            // A hide requested by the dialpad itself is immediate and clears the digits.
            hideDialpad(false, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // Logs one analytics event holding every result, keyed by permission name without its
        // "android.permission." prefix. For example, a granted READ_PHONE_STATE becomes the key
        // READ_PHONE_STATE with the value "granted". The loop assumes grantResults is as long as
        // permissions.
        Bundle bundle = new Bundle();
        for (int i = 0; i < permissions.length; i++) {
            bundle.putString(permissions[i].replace("android.permission.", ""), grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
            // A granted write-storage permission is rebroadcast, which reaches storageReceiver
            // through the registration in registerStorageReceivers.
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                BroadcastHelper.broadcast(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        Analytics.logEvent(this, "permission_result", bundle);

        DebugLog.log(TAG, "onRequestPermissionsResult");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored after state is saved, because every branch below would change fragments.
        if (stateSaved) {
            return;
        }

        if (dialpadShown) {
            // With the dialpad up, an empty query closes the search. A non-empty query closes it
            // only when the dialpad search list is visible and has no results, so matches stay on
            // screen after the dialpad slides away.
            if (!TextUtils.isEmpty(searchQuery)) {
                if (searchFragment != null && searchFragment.getFragment() instanceof DialpadSearchFragment &&
                        searchFragment.getFragment().isVisible() &&
                        searchFragment.getFragment().getAdapter().getCount() == 0) {
                    hideSearch();
                }
            } else {
                hideSearch();
            }

            hideDialpad(true, false);
        } else if (isSearchActive()) {
            hideSearch();
            UiUtils.hideKeyboard(mainFrame);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Selects the requested tab only when the index is below the tab count, and removes the extra
     * so it is handled once.
     */
    private void handleShowTab(Intent intent) {
        if (intent.hasExtra("EXTRA_SHOW_TAB")) {
            int tab = intent.getIntExtra("EXTRA_SHOW_TAB", TabFactory.getTabPosition(101));
            if (tab < listsFragment.getTabCount()) {
                listsFragment.setCurrentTab(tab);
            }
            intent.removeExtra("EXTRA_SHOW_TAB");
        }
    }

    /**
     * Requests the storage and phone permission groups in one dialog, skipping groups already
     * granted. Both helpers are marked as requested whenever any request is made.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList();

            PermissionHelper permissionHelper = PermissionHelperFactory.storageHelper();
            PermissionHelper phonePermissionHelper = PermissionHelperFactory.phoneHelper();

            if (!permissionHelper.arePermissionsGranted(this)) {
                Collections.addAll(permissionsNeeded, permissionHelper.getPermissions());
            }

            if (!phonePermissionHelper.arePermissionsGranted(this)) {
                Collections.addAll(permissionsNeeded, phonePermissionHelper.getPermissions());
            }

            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsNeeded.toArray(new String[]{}), 0x14);
                permissionHelper.markRequested();
                phonePermissionHelper.markRequested();
            }

            // Notification policy access only exists on API 23 and later, so this check is called
            // only inside this branch.
            checkNotificationPolicy();
        }
    }

    private void checkNotificationPolicy() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // The dialog appears only when access is missing and the dialog's own rule allows it to
        // show.
        if (!notificationManager.isNotificationPolicyAccessGranted() && NotificationPolicyDialog.shouldShow(this)) {
            NotificationPolicyDialog attentionDialogFragment = new NotificationPolicyDialog(this);
            attentionDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Audio dialogs are shown only when config flag 1602 is on. A missing-audio report wins over a
     * bad-audio report, and bad audio also needs its values extra.
     */
    private void handleIntentFlags(Intent intent) {
        if (ConfigProvider.getConfigStore().getBoolean(1602)) {
            if (intent.hasExtra("missing_audio")) {
                showMissingAudioDialog();
            } else if (intent.hasExtra("bad_audio") && intent.hasExtra("bad_audio_values")) {
                showBadAudioDialog(intent.getParcelableExtra("bad_audio_values"));
            }
        }
    }

    /**
     * The title and message show packet loss, jitter, latency and MOS from the parcel, and the
     * user can dismiss the dialog.
     */
    private void showBadAudioDialog(AudioQualityDataParcel data) {
        InfoDialog dialogFragment = new InfoDialog();
        dialogFragment.setContent(this, getString(R.string.bad_audio_dialog_title), getString(R.string.bad_audio_dialog_msg,
                data.getPacketLoss(), data.getJitter(), data.getLatency(), data.getMos()));
        dialogFragment.setDismissible(true);
        dialogFragment.show(getSupportFragmentManager());
    }

    private void showMissingAudioDialog() {
        InfoDialog dialogFragment = new InfoDialog();
        dialogFragment.setContent(this, getString(R.string.missing_aduio_dialog_title),
                getString(R.string.missing_aduio_dialog_msg));
        // Unlike the bad-audio dialog, this one cannot be dismissed.
        dialogFragment.setDismissible(false);
        dialogFragment.show(getSupportFragmentManager());
    }

    private void showWhatsNew() {
        Intent whatsNewActivityIntent = new Intent(this, WhatsNewActivity.class);
        // All startup screens use the request code VALNOREL_FINISH, so their results arrive in
        // onActivityResult. FinishReceiver can close them with finishActivity.
        whatsNewActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(whatsNewActivityIntent, VALNOREL_FINISH);
    }

    /**
     * REORDER_TO_FRONT brings an existing login screen forward instead of stacking a new one. The
     * extra asks for back navigation only when login was started from the drawer.
     */
    private void startLoginActivity(boolean startedFromNavigationDrawer) {
        Intent loginActivityIntent = new Intent(this, LoginActivity.class);
        loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        loginActivityIntent.putExtra("extra_show_back_navigation", startedFromNavigationDrawer);
        startActivityForResult(loginActivityIntent, VALNOREL_FINISH);
    }

    /**
     * Replaces the splash with the main UI: leaves fullscreen, shows the container, FAB and action
     * bar, and runs the default startup triggers. It then asks for permissions once and opens the
     * chosen startup screen.
     */
    private void showMainContent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mainContainer.setVisibility(View.VISIBLE);
        fabContainer.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.GONE);

        actionBar.show();

        DefaultStartupTriggers triggers = new DefaultStartupTriggers();
        triggers.trigger(this);

        // The battery-optimization exemption is requested only when the app is set to run in the
        // background.
        if (BackgroundRunHelper.isRunInBackground()) {
            BackgroundRunHelper.requestBatteryOptimizationExemption(this);
        }

        // The permission prompt is shown at most once, tracked by a stored preference. It is also
        // skipped on API 23 and later while the system wants a rationale shown for storage or
        // phone state.
        if (Build.VERSION.SDK_INT >= 23
                && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

            ValnorelApp app = ValnorelApp.getInstance();
            SharedPreferences preferences = app.getPreferences();
            boolean hasAsked = preferences.getBoolean("main_activity_asked_permissions", false);
            if (!hasAsked) {
                requestPermission();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("main_activity_asked_permissions", true);
                editor.apply();
            }
        }

        applyStartupScreen();

        NavigationDrawerHelper.refresh(navList);
    }

    /**
     * Applies the same account-limit check as onQrIconClick, using the activity held in its field
     * instead of the enclosing instance.
     */
    class ActionClickListener implements View.OnClickListener {
        MainActivity activity;

        @Override
        public void onClick(View view) {
            if (AccountLimits.isAccountLimitReached()) {
                AccountLimits.showAddAccountsDialog(activity);
            } else {
                SettingsNavigator.startCaptureActivity(activity);
            }
        }
    }

    /**
     * Ignored when already shown or after state is saved. The fragment is added on first use and
     * shown afterwards. With animation, the FAB scales out and the search is restored when the
     * slide-in ends. Without it, the FAB is hidden and the search is restored at once.
     */
    private void showDialpad(boolean animate) {
        if (dialpadShown || stateSaved) {
            return;
        }

        dialpadShown = true;
        listsFragment.setUserVisibleHint(false);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            trans.add(R.id.main_container, dialpadFragment, "dialpad");
        } else {
            trans.show(dialpadFragment);
        }
        dialpadFragment.setAnimate(animate);
        // A pending number from onNumberSelected or a show_dialpad intent is handed over once and
        // then cleared.
        if (pendingDialNumber != null) {
            dialpadFragment.setNumber(pendingDialNumber);
            pendingDialNumber = null;
        }
        trans.commit();
        if (animate) {
            fabAnimator.scaleOut();
        } else {
            fabAnimator.setVisible(false);
            restoreSearch();
        }
        searchController.onSearchStarted();
        animateListsAlpha(true);
    }

    /**
     * Starts a search with the current query, without animation, unless one is already active.
     */
    private void restoreSearch() {
        if (isSearchActive()) {
            return;
        }
        startSearch(searchQuery, false);
    }

    /**
     * Each call replaces the current search fragment with one chosen from the current tab and
     * whether the dialpad is shown. The old one is hidden first. The FAB scales out, and the lists
     * fade only for animated starts.
     */
    private void startSearch(String query, boolean animate) {
        if (stateSaved) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            FragmentManager manager = getSupportFragmentManager();
            // A fragment manager that is already destroyed cannot commit, so the search is
            // dropped. The check needs API 17.
            if (manager.isDestroyed()) {
                return;
            }
        }

        drawerToggle.setDrawerIndicatorEnabled(false);
        inSearchMode = true;

        if (searchFragment != null) {
            searchFragment.hide(getSupportFragmentManager());
        }

        searchFragment = SearchController.create(getSupportFragmentManager(),
                listsFragment.getCurrentTab(), isDialpadShown());
        fabAnimator.scaleOut();
        searchFragment.show(animate, query);
        if (animate) {
            animateListsAlpha(true);
            listsFragment.setUserVisibleHint(false);
        }
    }

    /**
     * Fades the lists fragment view to 0 or 1 alpha. On API 16 and later the fade uses a hardware
     * layer. Nothing happens if the fragment has no view yet.
     */
    private void animateListsAlpha(boolean isHiding) {
        View fragmentView = listsFragment.getView();
        if (fragmentView != null) {
            ViewPropertyAnimator animator = fragmentView.animate();
            animator.alpha(isHiding ? 0f : 1f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                animator.withLayer();
            }
        }
    }



    private void setButtonBackground(ImageView iv, Drawable drawable) {
        iv.setBackground(drawable);
    }

    private void clearFabBackground() {
        int backgroundColor = ContextCompat.getColor(this, android.R.color.transparent);
        fabButton.setBackgroundColor(backgroundColor);
    }

    private SearchController searchFragment;
    private int currentTab;

    private static UpdateHandler sUpdateHandler;
    private FrameLayout mainFrame;
    private TextView navFooterView;

    /**
     * The status view may be absent from the layout, so it is null-checked here, unlike the name
     * view.
     */
    private void showNoAccount() {
        accountNameView.setText(R.string.no_account_created);
        if (accountStatusView != null) {
            accountStatusView.setText("");
        }
    }

    private HandlerRegistry.Registration accountsListener;

    private void registerAccountsListener() {
        if (!accountsListening) {
            accountsListener = new HandlerRegistry.Registration(101, sUpdateHandler);
            HandlerRegistry.getInstance().register(accountsListener);
            accountsListening = true;
        }
    }

    /**
     * Portrait with no search on pager position 0 gives mode 0. Landscape, an active search or any
     * other position gives mode 2. For example, portrait, no search, position 1 yields 2.
     */
    private int getFabMode() {
        return landscape ? 2 :
                (isSearchActive() ? 2 : (listsFragment.getCurrentPosition() == 0 ?
                        0 : 2));
    }

    private void unregisterAccountsListener() {
        HandlerRegistry.getInstance().unregister(accountsListener);
        accountsListening = false;
    }

    private BackAwareEditText searchEditText;

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * The digits are cleared on request even when the dialpad is already hidden, because that
     * happens before the shown check. For a visible dialpad, the lists become visible to the user
     * again and the FAB realigns with or without animation. The fragment is then hidden now or
     * when the slide-out ends.
     */
    private void hideDialpad(boolean animate, boolean clearSearch) {
        if (dialpadFragment == null || dialpadFragment.getView() == null) {
            return;
        }
        if (clearSearch) {
            dialpadFragment.clearDialpad();
        }
        if (!dialpadShown) {
            return;
        }

        dialpadShown = false;
        dialpadFragment.setAnimate(animate);
        listsFragment.setUserVisibleHint(true);
        notifyDialpadHidden();
        fabAnimator.align(getFabMode(), animate);

        if (animate) {
            View root = dialpadFragment.getView();
            if (root != null) {
                root.startAnimation(dialpadSlideOut);
            }
        } else {
            hideDialpadFragment();
        }

        searchController.onSearchDismissed();

        // An active search with an empty query would leave an empty results view behind the closed
        // dialpad, so it is closed too.
        if (inSearchMode && TextUtils.isEmpty(searchQuery)) {
            hideSearch();
        }
    }

    /**
     * Undoes startSearch: the drawer indicator returns, the text and dialpad digits are cleared,
     * the FAB comes back and the search fragment is removed. The pager callbacks are replayed for
     * the current position so the FAB offset and icon match the visible tab.
     */
    private void hideSearch() {
        if (stateSaved) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fragmentManager.isDestroyed()) {
                return;
            }
        }


        drawerToggle.setDrawerIndicatorEnabled(true);
        searchEditText.setText(null);
        if (dialpadFragment != null) {
            dialpadFragment.clearDialpad();
        }
        inSearchMode = false;

        // Outside mode 2 the FAB is made invisible first, so the scale-in below starts from a
        // hidden button.
        if (getFabMode() != 2) {
            fabAnimator.setVisible(false);
        }

        fabAnimator.scaleIn(300);
        onPageScrolled(listsFragment.getCurrentPosition(), 0, 0);
        onPageSelected(listsFragment.getCurrentPosition());

        if (searchFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            ListFragment2 fragment = searchFragment.getFragment();
            if (fragment != null) {
                transaction.remove(fragment);
            }

            transaction.commit();
        }
        animateListsAlpha(false);
        // The lists only get their user-visible hint back when no visible dialpad still covers
        // them.
        if (dialpadFragment == null || !dialpadFragment.isVisible()) {
            listsFragment.setUserVisibleHint(true);
        }

        searchController.closeSearch();
    }

    /**
     * Resets the missed-call indicator when currentTab holds the missed-calls tab position.
     * onPageSelected calls this before updating currentTab.
     */
    private void refreshCurrentTab() {
        int tabPosition = TabFactory.getTabPosition(102);

        if (currentTab == tabPosition) {
            listsFragment.resetMissedCalls();
        }
    }

    /**
     * Asks the visible search list to refresh fully on its next update.
     */
    private void notifyDialpadHidden() {
        ContactsListFragment contactFragment = null;

        if (searchFragment != null && searchFragment.getFragment() != null &&
                searchFragment.getFragment().isVisible()) {
            contactFragment = (ContactsListFragment) searchFragment.getFragment();
        }

        if (contactFragment != null && contactFragment.isVisible()) {
            contactFragment.setForceRefresh(true);
        }
    }

    private DelayedLoadTask delayedLoadTask;

    /**
     * The hide transaction is skipped after state is saved, when the activity is destroyed
     * (checked only on API 17 and later) or when the fragment is already hidden. The FAB scales in
     * at once whether or not the fragment was hidden here.
     */
    private void hideDialpadFragment() {
        boolean isDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                isDestroyed() : false;
        if (!stateSaved && dialpadFragment != null && !dialpadFragment.isHidden()
                && !isDestroyed) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(dialpadFragment);
            trans.commit();
        }
        fabAnimator.scaleIn(0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    private ViewFlipper bannerFlipper;

    /**
     * Banner pages slide in from the left and out to the right, flipping at the interval from
     * resources. Flipping starts only when the drawer opens.
     */
    private void setupBanner() {
        bannerFlipper.setVisibility(View.VISIBLE);

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        bannerFlipper.setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        bannerFlipper.setOutAnimation(out);

        bannerFlipper.setFlipInterval(getResources().getInteger(R.integer.banner_flip_interval));
    }

    /**
     * Ads show only when config flag 2606 is on and the app has no valid license.
     */
    private boolean shouldShowBanner() {
        boolean adsEnabled =
                ConfigProvider.getConfigStore().getBoolean(2606);
        return adsEnabled && !ValnorelApp.getInstance().isLicenseValid();
    }

    /**
     * The drawer header grows by the banner height when the banner is shown. With a header
     * dimension of 160 and a banner of 48, the height is set to 208. Without the banner it stays
     * 160.
     */
    private void updateHeaderHeight(boolean shouldShowBanner) {
        float navigationHeaderHeight =
                getResources().getDimension(R.dimen.navigation_header_layout_height);
        float bannerHeight = getResources().getDimension(R.dimen.banner_height);
        if (navHeaderView != null) {
            navHeaderView.getLayoutParams().height =
                    (int) (shouldShowBanner ? navigationHeaderHeight + bannerHeight : navigationHeaderHeight);
        }
    }

    private void hideBanner() {
        bannerFlipper.stopFlipping();
        bannerFlipper.setVisibility(View.GONE);
    }

    private void showPrivacyPolicy() {
        Intent privacyIntent = new Intent(this, PrivacyPolicyAndTermsActivity.class);
        privacyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(privacyIntent, VALNOREL_FINISH);
    }

    private BalanceTextView balanceView;

    private void startBrandingLogin(boolean startedFromNavigationDrawer) {
        Intent brandingLoginIntent = new Intent(this, BrandingLoginScreenActivity.class);
        brandingLoginIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        brandingLoginIntent.putExtra("extra_show_back_navigation", startedFromNavigationDrawer);
        startActivityForResult(brandingLoginIntent, VALNOREL_FINISH);
    }

    /**
     * The footer is hidden only when the codec filter asks for it. Nothing here shows it again.
     */
    private void hideFooterIfNeeded() {
        if (CodecFilter.shouldHideFooter()) {
            navFooterView.setVisibility(View.GONE);
        }
    }

    private FinishReceiver finishReceiver;
    private StartupViewModel viewModel;

    /**
     * finishActivity closes any child started with VALNOREL_FINISH before this activity finishes.
     * The static flag restores delayed loading for the next instance.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishActivity(VALNOREL_FINISH);
            finish();
            sUseDelayedLoad = true;
        }
    }

    /**
     * Maps view-model startup states to screens: 1 shows the main content, 2 the login, 3 the
     * privacy policy, 4 what's new, and 5 the branding login. Null and any other value are
     * ignored. Each screen except the main content reports back through onActivityResult.
     */
    public void onLoginStateChanged(Integer state) {
        if (state == null) {
            return;
        }

        switch (state) {
            case 1:
                showMainContent();
                break;
            case 2:
                startLoginActivity(false);
                break;
            case 3:
                showPrivacyPolicy();
                break;
            case 4:
                showWhatsNew();
                break;
            case 5:
                startBrandingLogin(false);
                break;
            default:
                break;
        }
    }

    /**
     * Opening the collapsed search bar starts an animated search with whatever text the field
     * already holds, and records the keyboard as shown.
     */
    private void onSearchCollapsedClick(View view) {
        if (!isSearchActive()) {
            searchController.openSearch();
            startSearch(searchEditText.getText().toString(), true);
            keyboardVisible = true;
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Repeated callbacks with unchanged text are dropped. An empty query never starts a
            // search, but it is still passed to the current list.
            String newQuery = charSequence.toString();
            if (newQuery.equals(searchQuery)) {
                return;
            }
            searchQuery = newQuery;

            if (!TextUtils.isEmpty(searchQuery)) {
                // The search controller must match where the input comes from: a
                // DialpadSearchController while the dialpad is shown, a RegularSearchController
                // otherwise. A mismatch, or a pending request from onNumberSelected, creates
                // a new search. pendingSearch is consumed by the first non-empty query.
                boolean typeCorrect = dialpadShown && searchFragment instanceof SmartDialPage ||
                        !dialpadShown && searchFragment instanceof RegularSearchController;
                if (!typeCorrect || pendingSearch) {
                    startSearch(searchQuery, true);
                    if (pendingSearch) {
                        pendingSearch = false;
                    }
                }
            }
            // Whatever search fragment exists, new or old, receives the query as typed.
            if (searchFragment != null) {
                ListFragment2 currList = searchFragment.getFragment();
                if (currList != null) {
                    currList.setQueryString(searchQuery);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Registered on the app context for both storage permissions, so storage becomes usable as
     * soon as either is granted.
     */
    private void registerStorageReceivers() {
        BroadcastHelper.register(ValnorelApp.getContext(), storageReceiver, Manifest.permission.READ_EXTERNAL_STORAGE);
        BroadcastHelper.register(ValnorelApp.getContext(), storageReceiver, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void onQrIconClick(View view) {
        if (AccountLimits.isAccountLimitReached()) {
            AccountLimits.showAddAccountsDialog(MainActivity.this);
        } else {
            SettingsNavigator.startCaptureActivity(MainActivity.this);
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive. Message 101, the code used when registering the accounts listener, refreshes
     * the drawer's account header. Other messages are ignored.
     */
    static class UpdateHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        UpdateHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    activity.refreshAccountHeader();
                    break;
            }
        }
    }


    /**
     * Sleeps about one second off the main thread, then starts the view model's tasks on the main
     * thread. It holds the view model weakly, and the cancelled flag, set in onDestroy and cleared
     * in onResume, decides whether onPostExecute acts.
     */
    static class DelayedLoadTask extends AsyncTask<Void, Void, Void> {

        final WeakReference<StartupViewModel> viewRef;
        boolean cancelled;

        private DelayedLoadTask(StartupViewModel viewModel) {
            this.viewRef = new WeakReference<>(viewModel);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
                // Ignore
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            // An interrupted sleep just ends early, so the tasks may start before the second has
            // passed.
            if (cancelled) {
                return;
            }

            StartupViewModel viewModel = viewRef.get();
            if (viewModel != null) {
                viewModel.startTasks();
            }
        }
    }

    /**
     * Recreates the activity on a theme-colour change or an explicit recreate broadcast. Intents
     * without an action are ignored.
     */
    public class ThemeRecreateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.valnorel.android.util.themeframework.ColorsChanged") ||
                        action.equals("com.valnorel.android.config.loaderlisteners.ACTION_RECREATE_ACTIVITY")) {
                    recreate();
                }
            }
        }
    }

    public class ThemeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.valnorel.android.util.themeframework.ColorsChanged")) {
                    recreate();
                }
            }
        }
    }

    /**
     * Search is restored only after the dialpad finishes sliding in, so the results fragment does
     * not appear during the animation.
     */
    class SearchAnimationListener extends AnimationEndListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            restoreSearch();
            animating = false;
        }
    }

}
