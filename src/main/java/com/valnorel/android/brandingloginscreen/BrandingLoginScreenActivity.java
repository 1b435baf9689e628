/*
 * Shows a login screen whose branded body layout and provider list come from a presenter, checks
 * the entered credentials and hands them to that presenter. onCreate builds a LoginConfig from
 * config entry 1906 and constructs a QrLoginPresenter with this activity. It then inflates the
 * branded layout, wires the buttons and optional provider spinner, and registers a receiver that
 * finishes the screen on the exit broadcast. The presenter reports back through the ViewContract
 * methods: progress, errors, provisioning error maps and onBack, which marks the app active and
 * returns result 701. Leaving without logging in returns 702 and either finishes or relaunches
 * MainActivity, as LoginLaunchState decides.
 */
package com.valnorel.android.brandingloginscreen;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.Map;

import valnorel.BaseActivity;
import valnorel.ExitIntents;
import valnorel.LoginConfig;
import valnorel.LoginFormBinder;
import valnorel.LoginInfo;
import valnorel.LoginLaunchState;
import valnorel.LoginScreen;
import valnorel.LoginValidator;
import valnorel.ProgressDialogFragment;
import valnorel.ProvisioningErrorDialog;
import valnorel.QrLoginPresenter;
import valnorel.ViewContracts;
import valnorel.ConfigProvider;

public class BrandingLoginScreenActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, ViewContracts.ViewContract {

    // Branded view contract
    private ViewContracts.PresenterContract presenter;
    /**
     * Set by showProgress; hideProgress removes it only when non-null, so hiding before any
     * showProgress does nothing.
     */
    private Fragment fragment;
    private FinishReceiver finishReceiver;
    /**
     * Built from the login screen settings; used by LoginValidator and passed to the presenter.
     */
    private LoginConfig provisioner;
    /**
     * Stays null unless setupProvidersSpinner runs; onItemSelected reads it, and only that spinner
     * has this activity as its selection listener.
     */
    ArrayAdapter<String> providerAdapter;
    /**
     * One instance reused across attempts; the spinner and the form binder both write into it
     * before validation.
     */
    private LoginInfo loginData = new LoginInfo();
    /**
     * Created from the launch intent; decides whether back navigation is shown and holds the state
     * cleared on success, on leaving and on the exit broadcast.
     */
    private LoginLaunchState launchState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the steps below because inflateBrandingLayout and initViews read the
        // presenter field, which only onComplete sets.
        initProvisioning();
        setContentView(R.layout.branding_login_screen_activity);
        getWindow().setSoftInputMode(3);
        // The branded layout goes into the placeholder before initViews looks up the buttons and
        // spinner by id.
        inflateBrandingLayout();
        initViews();
        registerFinishReceiver();
        launchState = new LoginLaunchState(this, getIntent());
        if (launchState.isShowBackNavigation()) {
            setupActionBar();
        }
    }

    @Override
    public void onComplete(ViewContracts.PresenterContract presenter) {
        // Every other presenter call in this class depends on this field having been set here.
        this.presenter = presenter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to an empty server name, so the first entry means no provider; choosing
        // position 2 stores the label at index 2.
        if (position == 0) {
            loginData.setServerName("");
        } else {
            loginData.setServerName(providerAdapter.getItem(position));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The form is copied into loginData and checked against the provisioner; on failure the
        // method returns, so only valid data reaches presenter.setListener.
        if (id == R.id.login_button) {
            bindLoginData();
            LoginValidator validator = new LoginValidator(loginData, provisioner, getApplicationContext());
            validator.validate();
            if (!validator.isValid()) {
                return;
            }
            presenter.setListener(loginData);
        } else if (id == R.id.qr_button) {
            presenter.attachActivity(this);
        }
    }

    // ViewContract interface (branded view methods)
    @Override
    public void onBack() {
        // Progress is dismissed, success recorded (active flag, result 701, saved state cleared),
        // then finish, so the caller receives 701.
        hideProgress();
        onSuccess();
        finish();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSettings(Map<Integer, Map<String, String>> settings) {
        // The map is turned into a dialog by showProvisioningErrors.
        showProvisioningErrors(settings);
    }

    @Override
    public void showMessage(String message) {
        showError(message);
    }

    @Override
    public void showProgress() {
        // Each call adds a new ProgressDialogFragment under the same tag and keeps only the newest
        // reference.
        fragment = new ProgressDialogFragment();
        getFragmentManager().beginTransaction().add(fragment, "ProgressDialogFragment").commit();
    }

    @Override
    public void hideProgress() {
        FragmentManager fm = getFragmentManager();
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int scannedCode = 200;
        int successCode = 2009;
        // Only request code 200 with result code 2009 counts; it then takes the same success path
        // as onBack.
        if (requestCode == scannedCode && resultCode == successCode) {
            onSuccess();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed entirely through leaveLogin rather than the default handling.
        leaveLogin();
    }

    private void setupActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(R.string.login_activity_action_bar_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_bar_back));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver in onCreate.
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the launch state alongside the instance state.
        launchState.saveState();
    }

    private void initProvisioning() {
        // Entry 1906 must hold a LoginScreen or the cast fails; the new presenter is not stored
        // here, as the field is set only when onComplete is called.
        LoginScreen settings = (LoginScreen) ConfigProvider.getConfigStore().getValue(1906);
        provisioner = new LoginConfig(settings);
        new QrLoginPresenter(this, ConfigProvider.getConfigStore(), getApplicationContext(), provisioner);
    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction(ExitIntents.getExitAction());
        // From API 33 a runtime receiver can declare its export state; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering the exit action.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finishFilter);
        }
    }

    private void bindLoginData() {
        LoginFormBinder binder = new LoginFormBinder();
        // Fields are read from the window's root view, so inputs anywhere in the branded layout
        // are found.
        binder.populateFromView(loginData, getWindow().getDecorView().getRootView());
    }

    private void initViews() {
        // The window decor view is passed as the view container
        presenter.attachView(getWindow().getDecorView());
        bindClickListeners();
        setupProvidersSpinner();
    }

    private void inflateBrandingLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.placeHolderLayout);
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The presenter's getSelectedIndex value is used directly as the layout resource to
        // inflate.
        int brandLayoutId = presenter.getSelectedIndex();
        // Inflated without attaching, then added after removeAllViews, so the placeholder holds
        // exactly one branded layout.
        layout.addView(inflater.inflate(brandLayoutId, layout, false));
    }

    private void showProvisioningErrors(Map<Integer, Map<String, String>> errorsMapFromBranding) {
        // Keys are copied into a SparseArray for ProvisioningErrorDialog; the SparseArray keeps
        // them sorted by section id.
        SparseArray<Map<String, String>> errorsFlat = new SparseArray<>();
        for (Integer sectionId : errorsMapFromBranding.keySet()) {
            errorsFlat.put(sectionId, errorsMapFromBranding.get(sectionId));
        }

        ProvisioningErrorDialog dialog = new ProvisioningErrorDialog(errorsFlat);
        dialog.getDialogParams().setTitle(getString(R.string.provisioning_error_dialog_title));
        dialog.show(getSupportFragmentManager());
    }

    private void bindClickListeners() {
        findViewById(R.id.qr_button).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.create_account_button).setOnClickListener(this);
    }

    private void setupProvidersSpinner() {
        // When the presenter is not enabled the spinner is left unset, providerAdapter stays null
        // and the server name keeps its default.
        if (!presenter.isEnabled()) {
            return;
        }
        Spinner providerSpinner = (Spinner) findViewById(R.id.providers_list);
        String[] items = presenter.getItemLabels();
        providerAdapter = new ArrayAdapter<>(this, R.layout.spinner_view, items);
        providerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setOnItemSelectedListener(this);
    }

    private void onSuccess() {
        ValnorelApp.getInstance().setActive(true);
        // 701 marks a completed login; leaveLogin sets 702 instead.
        setResult(701, new Intent());
        launchState.clearSavedState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leaveLogin();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void leaveLogin() {
        // Result 702 is set first; with back navigation the screen just finishes, otherwise
        // MainActivity is opened with the exit extra before the default back.
        setResult(702, new Intent());
        if (launchState.isShowBackNavigation()) {
            finish();
        } else {
            launchMainActivity();
            super.onBackPressed();
        }
        launchState.clearSavedState();
    }

    private void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes activities
        // above it instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("exit_valnorel", true);
        startActivity(intent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter this activity as its Activity.
        return this;
    }

    class FinishReceiver extends BroadcastReceiver {
        private FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent finishIntent) {
            // On the exit broadcast the saved launch state is cleared before finishing, so it is
            // not restored later.
            launchState.clearSavedState();
            finish();
        }
    }
}
