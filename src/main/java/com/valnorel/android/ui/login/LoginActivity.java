/*
 * Runs a multi-page login wizard inside a ViewPager that switches between two adapters: one for
 * manual entry (credentials, hostname, optional parameters, detection) and one for account
 * creation through provider selection. Fragment callbacks store values in fields and in this
 * activity's intent extras, then move the pager to a fixed page index whose meaning depends on the
 * active adapter. The page index and the active adapter are written to shared preferences in
 * onSaveInstanceState and read back in onResume, with the adapter identified by its page count.
 * When a protocol is chosen, the account is built and saved on a background thread after finish()
 * has already been called.
 */
package com.valnorel.android.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.CaptureActivity;
import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.voipproviders.ProviderXml;

import valnorel.AccountException3;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountTabsAdapter;
import valnorel.Account2;
import valnorel.Analytics;
import valnorel.AccountInfoFragment;
import valnorel.BaseActivity;
import valnorel.ChooseProviderFragment;
import valnorel.DebugLog;
import valnorel.DetectionFragment;
import valnorel.HostnameFragment;
import valnorel.LoginMainFragment;
import valnorel.LoginPagerAdapter;
import valnorel.LogsTabsAdapter;
import valnorel.NoInternetConnectionDialogController;
import valnorel.OptionalParametersFragment;
import valnorel.PhoneUtils;
import valnorel.ProviderFragment;
import valnorel.SipCredentials;
import valnorel.SipStatus;
import valnorel.TransportProfile;

/**
 * Activity for log in within the app.
 */
public class LoginActivity extends BaseActivity
        implements AccountRecorder.AccountRecorderListener, DetectionFragment.DetectionListener,
        HostnameFragment.HostnameListener, LoginMainFragment.LoginListener, OptionalParametersFragment.OptionalParametersListener,
        AccountInfoFragment.AccountInfoListener, ChooseProviderFragment.ProviderSelectListener, ProviderFragment.SettingsListener {

    /**
     * Result codes sent through setResultCode: the success code on every completed login path, the
     * canceled code on back-out or a failed QR scan.
     */
    private static final int RESULT_CODE_SUCCESS = 701;
    private static final int RESULT_CODE_CANCELED = 702;
    private static final int QR_SCAN_REQUEST_CODE = 2008;
    /**
     * Compared against the result code CaptureActivity returns, not against the framework's
     * RESULT_OK.
     */
    private static final int QR_SCAN_RESULT_SUCCESS = 2009;

    private static final String LOG_TAG = "LoginActivity";
    private ViewPager viewPager;
    private String hostname;
    private LogsTabsAdapter hostnameAdapter;
    private AccountTabsAdapter accountAdapter;
    private boolean startedFromAccountsList = false;
    private boolean startedFromNavigationDrawer = false;
    /**
     * The single LoginMainFragment handed to both adapters; on page 0 it gets the first chance to
     * consume a back press.
     */
    private LoginMainFragment backPressHandler;
    /**
     * Credentials from the first page; null after the activity is recreated, in which case the
     * getters fall back to values saved in preferences.
     */
    private SipCredentials hostnameData;
    /**
     * Read from the launch intent; decides whether exitLogin finishes or returns to MainActivity,
     * and whether the launch-origin flags are kept in saveLoginState.
     */
    private boolean showBackNavigation;
    /**
     * Persisted in saveLoginState so that onResume can reopen the scanner if the activity was
     * recreated while scanning.
     */
    private boolean qrScanStarted;
    /**
     * Both stay null unless onOptionalParametersSet ran; buildAccount only overrides the factory's
     * values when they are non-null.
     */
    private String outboundProxy;
    private String authenticationUsername;

    /**
     * Stores the entered credentials and moves to the hostname page.
     *
     * @param sipCredentials SIP account credentials entered from the user.
     */
    @Override
    public void onLoginRequested(SipCredentials sipCredentials) {
        hostnameData = sipCredentials;
        if (sipCredentials.isDomainPresent()) {
            // The hostname extra is written only when the credentials carry a domain, so the
            // hostname page otherwise gets no value from here.
            getIntent().putExtra("HostnameFragment.hostname", sipCredentials.getHostname());
        }

        // The adapter is set before moving so that page 1 belongs to the hostname flow even when
        // the account-creation adapter was active.
        viewPager.setAdapter(hostnameAdapter);
        viewPager.setCurrentItem(1);

        Analytics.logEvent(this, "hostname_reached");
    }

    @Override
    public void onCreateAccountClicked() {
        // Offline, the dialog is shown and the pager stays where it is, so the account flow is
        // never entered without a connection.
        if (isNetworkAvailable()) {
            viewPager.setAdapter(accountAdapter);
            Analytics.logEvent(this, "account_info_reached");

            viewPager.setCurrentItem(1);
        } else {
            // show dialog and do nothing
            NoInternetConnectionDialogController controller = new NoInternetConnectionDialogController(this);
            controller.show2(getSupportFragmentManager());
        }
    }

    @Override
    public void onQrLoginClicked() {
        startQrScan();
    }

    /**
     * Stores the entered hostname and moves to the optional parameters page.
     *
     * @param hostname the hostname entered from the user
     */
    @Override
    public void onHostnameEntered(String hostname) {
        this.hostname = hostname;
        // In the hostname adapter, index 2 is the optional parameters page.
        viewPager.setCurrentItem(2);

        Analytics.logEvent(this, "optional_reached");
    }

    /**
     * Moves to the providers page.
     */
    @Override
    public void onNext() {
        Analytics.logEvent(this, "providers_reached");
        // The same index 2 as in onHostnameEntered, but in the account adapter it is the providers
        // page.
        viewPager.setCurrentItem(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back logic as the hardware back button.
        if (item.getItemId() == android.R.id.home) {
            goBack();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips the optional parameters and proceeds to detection.
     */
    @Override
    public void onSkip() {
        proceedToDetection();

        Analytics.logEvent(this, "optional_click_skip");
    }

    /**
     * Stores the optional parameters and proceeds to detection.
     *
     * @param authenticationUsername the authentication username entered from the
     *                               user
     * @param outboundProxy          the outbound proxy entered from the user
     */
    @Override
    public void onOptionalParametersSet(String authenticationUsername, String outboundProxy) {
        // Kept in fields for buildAccount and also written to the intent so the detection page can
        // read them.
        this.authenticationUsername = authenticationUsername;
        this.outboundProxy = outboundProxy;

        final Intent intent = getIntent();
        intent.putExtra("DetectionFragment.outbound_proxy", outboundProxy);
        intent.putExtra("DetectionFragment.authentication_username", authenticationUsername);
        Analytics.logEvent(this, "optional_click_next");

        proceedToDetection();
    }

    /**
     * Passes the selected provider on and moves to the provider info page.
     *
     * @param provider The {@link ProviderXml} holding information about the
     *                 selected provider.
     */
    @Override
    public void onProviderSelected(ProviderXml provider) {
        getIntent().putExtra("provider", provider);

        Bundle contentParams = new Bundle();
        contentParams.putString("provider_name", provider.getProviderName());
        Analytics.logEventWithParams(this, "provider_info_reached", contentParams);

        // Index 3 in the account adapter is the provider info page.
        viewPager.setCurrentItem(3);
    }

    /**
     * Creates the account with the chosen {@link TransportProfile} in the
     * background and finishes the activity.
     */
    @Override
    public void onProtocolChosen(TransportProfile selectedTransport) {
        // The paused flag is removed and the success result set before the account is saved; the
        // activity finishes right away, and a save failure is reported from the background thread
        // as a toast.
        clearLoginPaused();
        final LoginActivity activity = this;
        new Thread(() -> activity.createAccount(selectedTransport)).start();
        setResultCode(RESULT_CODE_SUCCESS);
        finish();
    }

    private void createAccount(TransportProfile selectedTransport) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "Account record start");
        }

        // The account must be built before clearLoginPreferences, because the getters may fall
        // back to the saved username, password and hostname that it removes.
        final Account2 account = buildAccount(selectedTransport);

        clearLoginPreferences();
        final AccountRecorder accountRecorder = new AccountRecorder(account, this, this, account.getCodecList());
        try {
            accountRecorder.saveAccount();
        } catch (AccountException3 e) {
            // The activity has already finished, so the failure is shown as a toast.
            runOnUiThread(() -> PhoneUtils.logAndShowError(LOG_TAG,
                    getString(R.string.toast_qr_create_account_failed), e.getMessage()));
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "Account record finish");
        }
    }

    /**
     * Nothing is done on cancel.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Nothing is done here when the account is saved.
     */
    @Override
    public void onSaved(Account2 iAccount) {
    }

    @Override
    public void onDetectionReset() {
        // Only the current page is persisted on reset; the adapter choice is not touched.
        saveViewPagerItem();
    }

    @Override
    public void onCredentialsSaved2() {
        // Saved login state is wiped before finishing so a later login starts from a clean page.
        clearLoginPreferences();
        clearLoginPaused();
        setResultCode(RESULT_CODE_SUCCESS);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_SCAN_REQUEST_CODE) {
            // The flag is cleared both in the field and in preferences; onResume runs after this,
            // so the scanner is not reopened.
            qrScanStarted = false;
            final SharedPreferences.Editor editor = ValnorelApp.getInstance().getPreferences().edit();
            editor.putBoolean("login_is_qr_scan_started", qrScanStarted);
            editor.apply();

            // Only the scanner's own success code finishes the activity; any other result sets the
            // canceled code but leaves the wizard open.
            if (resultCode == QR_SCAN_RESULT_SUCCESS) {
                clearLoginPreferences();
                setResultCode(RESULT_CODE_SUCCESS);
                finish();
            } else {
                setResultCode(RESULT_CODE_CANCELED);
            }
        }
    }

    /**
     * Removes the login paused flag from the preferences.
     */
    private void clearLoginPaused() {
        final SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove("login_paused");
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
        // With nothing saved, page 0 and the hostname adapter's page count are used, which selects
        // the manual-entry flow.
        final int pageId = preferences.getInt("login_view_pager_item", 0);
        final int adapterId = preferences.getInt("login_view_adapter_id", hostnameAdapter.getPageCount());
        // The adapter is chosen before the page index is applied, since the same index names a
        // different page in each adapter.
        selectAdapter(adapterId);
        viewPager.setCurrentItem(pageId);

        // Relaunches the scanner if it was open when state was last saved.
        final boolean isQrScanStarted = preferences.getBoolean("login_is_qr_scan_started", false);
        if (isQrScanStarted) {
            startQrScan();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logging happens only when SIP is available; the same guard appears in createAccount.
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "onCreate");
        }

        setContentView(R.layout.login_activity);
        final Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        final ActionBar actionBar = getSupportActionBar();
        final Intent intent = getIntent();

        if (actionBar != null) {
            showBackNavigation = intent.getBooleanExtra("extra_show_back_navigation", false);

            actionBar.show();
            actionBar.setTitle(R.string.login_activity_action_bar_title);
            // With the back arrow hidden, left padding is added to the toolbar instead.
            if (showBackNavigation) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                final Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_bar_back);
                actionBar.setHomeAsUpIndicator(backIcon);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                applyToolbarPadding(myToolbar);
            }
        }

        startedFromAccountsList = intent.getBooleanExtra("extra_started_from_accounts_list", false);
        // The intent extra is checked first, then the flag saved by saveLoginState, so the origin
        // survives recreation.
        startedFromNavigationDrawer = isStartedFromNavigationDrawer(intent);

        viewPager = findViewById(R.id.view_pager_login_id);

        backPressHandler = new LoginMainFragment();
        backPressHandler.setListener(this);

        hostnameAdapter = new LogsTabsAdapter(getSupportFragmentManager(), this, backPressHandler);
        accountAdapter = new AccountTabsAdapter(getSupportFragmentManager(), this, backPressHandler);

        // Manual entry is the starting flow; onResume may switch to the other adapter.
        viewPager.setAdapter(hostnameAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These writes run in this order; saveLoginState ends with a synchronous commit.
        saveViewPagerItem();
        saveAdapterId();
        saveLoginState();
    }

    /**
     * Adapters are identified only by page count; if the saved id equals the current adapter's
     * count nothing changes, and if it matches neither adapter the current one is kept.
     */
    private void selectAdapter(int adapterId) {
        final LoginPagerAdapter currentAdapter = (LoginPagerAdapter) viewPager.getAdapter();
        if (currentAdapter.getPageCount() == adapterId) {
            return;
        }
        if (adapterId == hostnameAdapter.getPageCount()) {
            viewPager.setAdapter(hostnameAdapter);
        }
        if (adapterId == accountAdapter.getPageCount()) {
            viewPager.setAdapter(accountAdapter);
        }
    }

    private boolean isStartedFromNavigationDrawer(Intent intent) {
        boolean isStartedFromNavigationDrawer = intent.getBooleanExtra("extra_started_from_navigation_drawer",
                false);
        if (!isStartedFromNavigationDrawer) {
            final SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
            // The preference fallback is read only when the intent does not set the flag.
            isStartedFromNavigationDrawer = preferences.getBoolean("login_started_from_navigation_drawer",
                    false);
        }
        return isStartedFromNavigationDrawer;
    }

    private void startQrScan() {
        final Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, QR_SCAN_REQUEST_CODE);
        // The flag is set after launching the scanner and is written to preferences by
        // saveLoginState.
        qrScanStarted = true;
    }

    private void saveViewPagerItem() {
        final SharedPreferences.Editor editor = ValnorelApp.getInstance().getPreferences().edit();
        editor.putInt("login_view_pager_item", viewPager.getCurrentItem());
        editor.apply();
    }

    private void saveAdapterId() {
        final LoginPagerAdapter pagerAdapter = (LoginPagerAdapter) viewPager.getAdapter();
        final SharedPreferences.Editor editor = ValnorelApp.getInstance().getPreferences().edit();

        // The page count of the active adapter is stored as its id and is read back by
        // selectAdapter.
        editor.putInt("login_view_adapter_id", pagerAdapter.getPageCount());
        editor.apply();
    }

    private void saveLoginState() {
        final SharedPreferences.Editor editor = ValnorelApp.getInstance().getPreferences().edit();
        editor.putBoolean("login_is_qr_scan_started", qrScanStarted);
        // login_paused is set in both branches; the launch-origin flags are kept only when back
        // navigation is shown, otherwise they are written as false.
        if (showBackNavigation) {
            editor.putBoolean("login_paused", true);
            editor.putBoolean("login_started_from_accounts_list", startedFromAccountsList);
            editor.putBoolean("login_started_from_navigation_drawer", startedFromNavigationDrawer);

        } else {
            editor.putBoolean("login_paused", true);
            editor.putBoolean("login_started_from_accounts_list", false);
            editor.putBoolean("login_started_from_navigation_drawer", false);
        }

        // commit() writes synchronously, unlike the apply() calls elsewhere, so this state is on
        // disk when the method returns.
        editor.commit();
    }

    private void clearLoginPreferences() {
        // Removes every login key this activity uses, including the saved credentials, pager page,
        // adapter id, QR flag and provider keys.
        final SharedPreferences.Editor editor = ValnorelApp.getInstance().getPreferences().edit();
        editor.remove("login_username");
        editor.remove("login_password");
        editor.remove("login_hostname");
        editor.remove("login_authentication_username");
        editor.remove("login_outbound_proxy");
        editor.remove("login_optional_is_checked");
        editor.remove("login_view_pager_item");
        editor.remove("login_paused");
        editor.remove("login_started_from_accounts_list");
        editor.remove("login_started_from_navigation_drawer");
        editor.remove("login_is_qr_scan_started");
        editor.remove("login_view_adapter_id");
        editor.remove("key_provider_url_logo");
        editor.remove("key_provider_name");
        editor.remove("key_provider_url_sign_up");
        editor.remove("key_provider_url_rates");
        editor.remove("key_provider_qr_id");
        editor.apply();
    }

    private void goBack() {
        // Above page 0, back steps one page; on page 0 the fragment decides, and the login is
        // canceled only if it does not consume the press.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (viewPager.getCurrentItem() == 0) {
            if (backPressHandler != null) {
                final boolean isProcessed = backPressHandler.onBackPressed();
                if (!isProcessed) {
                    setResultCode(RESULT_CODE_CANCELED);
                    exitLogin();
                }
            }
        } else {
            setResultCode(RESULT_CODE_CANCELED);
            exitLogin();
        }
    }

    private void setResultCode(int resultCode) {
        // An empty intent is sent with every result; callers get only the code.
        final Intent intent = new Intent();
        setResult(resultCode, intent);
    }

    private void exitLogin() {
        // With back navigation the activity simply finishes; otherwise MainActivity is brought
        // forward before the default back handling. The preferences are cleared in both cases.
        if (showBackNavigation) {
            finish();
        } else {
            returnToMainActivity();
            // MainActivity receives exit_valnorel before the default back handling runs.
            super.onBackPressed();
        }

        clearLoginPreferences();
    }

    private void applyToolbarPadding(Toolbar toolbar) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of left padding.
        final int padding = (int) (metrics.density * 16.0F);
        toolbar.setPadding(padding, 0, 0, 0);
    }

    private void returnToMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, removes the activities above
        // it and delivers the exit extra to that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("exit_valnorel", true);
        startActivity(intent);
    }

    /**
     * @return true if Internet network is available or false otherwise.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager, or with no connected active network, the network counts
        // as unavailable.
        if (connectivityManager != null) {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        return false;
    }

    private void proceedToDetection() {
        final Intent intent = getIntent();
        // The detection page reads username, password and hostname from these extras; each falls
        // back to saved preferences when the fields are null.
        intent.putExtra("DetectionFragment.username", getUsername());
        intent.putExtra("DetectionFragment.password", getPassword());
        intent.putExtra("DetectionFragment.hostname", getHostname());

        // Index 3 in the hostname adapter is the detection page.
        viewPager.setCurrentItem(3);
        Analytics.logEvent(this, "detection_reached");
    }

    private String getHostname() {
        // The field is used when set, otherwise the saved hostname, which may be null.
        return hostname != null ? hostname : getSavedHostname();
    }

    private String getPassword() {
        return hostnameData != null ? hostnameData.getPassword() : getSavedPassword();
    }

    private String getUsername() {
        return hostnameData != null ? hostnameData.getUsername() : getSavedUsername();
    }

    public static String getSavedHostname() {
        // Each of these static getters returns null when its key is absent, for example after
        // clearLoginPreferences.
        final SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
        return preferences.getString("login_hostname", null);
    }

    public static String getSavedPassword() {
        final SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
        return preferences.getString("login_password", null);
    }

    public static String getSavedUsername() {
        final SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
        return preferences.getString("login_username", null);
    }


    private Account2 buildAccount(TransportProfile selectedTransport) {
        // Hostname, password and username come from the same fallback getters used for detection,
        // so the saved account matches what was detected.
        final AccountFactory factory = new AccountFactory(getHostname(), getPassword(),
                selectedTransport.getProtocol(), selectedTransport.getTransport(),
                getUsername());
        final Account2 account = factory.buildAccount(getApplicationContext());
        // Optional parameters are set only when entered through onOptionalParametersSet; after skipping
        // they stay null and the factory's values are kept.
        if (authenticationUsername != null) {
            account.setAuthenticationUser(authenticationUsername);
        }

        if (outboundProxy != null) {
            account.setOutboundProxy(outboundProxy);
        }
        return account;
    }

}
