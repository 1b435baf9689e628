/*
 * Drives the branded login screen: it styles the view from LoginConfig, launches the QR scanner,
 * and turns a submitted LoginInfo into saved accounts. When FeatureGates.isGate1723Enabled() is
 * true, credentials may be stored and a provisioning request is sent whose ProvisioningListener
 * reports back here; otherwise a background thread builds one account from local config through
 * AccountListBuilder and saves it with AccountRecorder. Results arrive as AccountRecorder and
 * ProvisioningCallback calls, possibly off the main thread, and each is posted to the main looper
 * before touching the view. Progress is shown on submit and hidden on the error and
 * unavailable-value paths here.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.zxing.client.android.CaptureActivity;
import com.we.kall.R;

import java.util.List;
import java.util.Map;

public class QrLoginPresenter implements AccountRecorder.AccountRecorderListener,
        ViewContracts.PresenterContract, ProvisioningListener.ProvisioningCallback {
    private ViewContracts.ViewContract view;
    private ConfigStore2 resources;
    private Context context;
    private LoginConfig settings;

    public QrLoginPresenter(@NonNull ViewContracts.ViewContract view,
                            @NonNull ConfigStore2 resources,
                            @NonNull Context context,
                            @NonNull LoginConfig settings) {

        this.view = view;
        this.resources = resources;
        this.context = context;
        this.settings = settings;

        view.onComplete(this);
    }

    @Override
    public void setListener(@NonNull LoginInfo info) {
        view.showProgress();
        // Credentials are stored before the request is sent, so they are kept even if provisioning
        // later fails.
        if (FeatureGates.isGate1723Enabled()) {
            storeCredentials(info);
            loginWithProvisioning(info);
        } else {
            // Building and saving run on a new thread; results come back through the listener
            // methods or showCreateFailure.
            Runnable login = () -> processLogin(info);
            new Thread(login).start();
        }
    }

    private void processLogin(LoginInfo info) {
        buildAccounts(info);
    }

    @Override
    public void attachActivity(Activity activity) {
        Intent launchQrReader = new Intent(activity.getApplicationContext(),
                CaptureActivity.class);

        // Request code 200 identifies the scanner's result when it returns to the activity.
        activity.startActivityForResult(launchQrReader, 200);
    }

    @Override
    public String[] getItemLabels() {
        if (!isEnabled()) {
            return new String[0];
        }
        List<String> entries = settings.getServerList();
        // Inserts the no-server hint at index 0, so servers ["a", "b"] give labels [hint, "a",
        // "b"] and position 0 means no server chosen.
        entries.add(0, context.getString(R.string.no_server_selected_hint));
        return entries.toArray(new String[entries.size()]);
    }

    @Override
    public int getSelectedIndex() {
        // Returns a layout resource id chosen by the "layout" option, not a list position.
        return LayoutStyle.layoutIdFor(settings.getValue("layout"));
    }

    @Override
    public void attachView(View view) {
        // Each binder whose id matches a configured element styles its part of the view; ids
        // without a config element are skipped.
        for (ItemBinder item : FieldItems.createAll()) {
            ViewConfig element = settings.getElement(item.getId());
            if (element != null) {
                item.apply(view, element);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        ViewConfig element = settings.getElement("server-list");
        // All three must hold: element present, enabled, and at least one server configured;
        // otherwise getItemLabels returns an empty array.
        return element != null
                && element.getEnabled()
                && !settings.getServerList().isEmpty();
    }

    @Override
    public void onSaved(Account2 account) {
        runOnUiThread(() -> showAccountCreated(account));
    }

    private void showAccountCreated(Account2 account) {
        view.showError(context.getString(R.string.toast_qr_account_create_success,
                account.getName()));
        // The success text is shown through the view's showError, then the screen is left through
        // onBack.
        view.onBack();
    }

    @Override
    public void onCancel() {
        runOnUiThread(this::showRecordingFailure);
    }

    private void showRecordingFailure() {
        view.hideProgress();
        view.showError(context.getString(R.string.toast_account_recording_failed));
    }

    private void runOnUiThread(Runnable task) {
        // A fresh Handler on the context's main looper per call; posted tasks run in order on the
        // UI thread.
        Handler handler = new Handler(context.getMainLooper());

        handler.post(task);
    }

    @Override
    public void onError(String errorMessage) {
        if (errorMessage != null) {
            // drop everything up to and including the first ':'
            String message = errorMessage.replace(
                    errorMessage.substring(0, errorMessage.indexOf(':') + 1), "").trim();
            runOnUiThread(() -> showErrorMessage(message));
        } else {
            // The null case is logged only when SipStatus.isSipAvailable() is true, then a generic
            // message is shown.
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("BrandingLoginScreenPresenter", "Exception msg is null");
            }
            String errorText =
                    context.getString(R.string.branding_login_screen_exception_generic_message);
            runOnUiThread(() -> showGenericError(errorText));
        }
    }

    private void showErrorMessage(String message) {
        view.hideProgress();
        view.showMessage(message);
    }

    private void showGenericError(String text) {
        view.hideProgress();
        view.showMessage(text);
    }

    @Override
    public void onUnavailableValues(Map<Integer, Map<String, String>> unavailable) {
        runOnUiThread(() -> showUnavailableValues(unavailable));
    }

    private void showUnavailableValues(Map unavailable) {
        view.hideProgress();
        view.showSettings(unavailable);
    }

    private void storeCredentials(LoginInfo info) {
        if ( shouldSaveCredentials(info) ) {
            ProvisioningUtils.saveCredentials(context, info.getUsername(),
                    info.getPassword());
        }
    }

    private boolean shouldSaveCredentials(LoginInfo info) {
        // Saves when the checkbox is ticked, or whenever the save-credentials element is disabled.
        return info.isSaveCredentials()
                || !settings.getElement("save-credentials").getEnabled();
    }

    /**
     * Declared exceptions reach buildAccounts, whose catch turns them into the create-failure
     * message.
     */
    private void createAccounts(@NonNull List<Account2> accounts)
            throws SQLiteException, AccountException3 {
        for (Account2 account : accounts) {
            new AccountRecorder(account, view.getActivity(), this, account.getCodecList())
                    .saveAccount();
        }
    }

    private void loginWithProvisioning(LoginInfo info) {
        String url = ProvisioningUtils.buildProvisioningUrl(info.getUsername(), info.getPassword());

        ProvisioningListener listener = new ProvisioningListener(
                view.getActivity(),
                this,
                this,
                url);

        // verifyCertificate starts the request; its outcome reaches this presenter through the
        // listener's ProvisioningCallback and AccountRecorderListener calls.
        ProvisioningRequest certificateVerifier = new ProvisioningRequest(url, listener);
        certificateVerifier.verifyCertificate();
    }

    private void buildAccounts(LoginInfo info) {
        AccountListBuilder builder = new AccountListBuilder(resources, context, info, settings);
        List<Account2> accounts = builder.buildAccounts();

        try {
            createAccounts(accounts);
        } catch (Exception e) {
            runOnUiThread(this::showCreateFailure);
        }
    }

    private void showCreateFailure() {
        view.hideProgress();
        view.showMessage(context.getString(R.string.toast_qr_create_account_failed));
    }
}
