/*
 * Shows a chosen provider's name and logo, with buttons to open its sign-up or rates page and to
 * fetch its provisioning configuration. The provider comes from the activity intent or, after
 * recreation, from preferences written in onSaveInstanceState, and the URL getters use the same
 * fallback. Fetching runs through the injected WebApi behind a blocking progress dialog. A
 * successful reply yields a QR id that starts a QrProvisioner, which then receives resume and
 * pause events and reports timeouts and saved credentials back here, while retries after a timeout
 * come through TimeoutDialog's listener.
 */
package valnorel;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.voipproviders.ProviderXml;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProviderFragment extends Fragment implements View.OnClickListener, TimeoutDialog.Listener {

    private ProgressBar progressBar;
    private BaseDialogController timeoutDialog;
    private TwoStateListener lifeCycleListener;

    /**
     * Survives recreation through the saved bundle, so a request in flight when the fragment was
     * destroyed can be restarted.
     */
    private boolean progressBarVisible;

    private CustomImageView headerLogo;
    private TextView providerNameView;

    private String providerName;
    private String logoUrl;
    /**
     * Null when the activity intent carried no provider extra; each URL getter then falls back to
     * preferences.
     */
    private ProviderXml provider;

    private Dialog progressDialog;

    private SettingsListener credentialsListener;

    /**
     * <p>
     * injected by managed injector
     * </p>
     */
    @Inject
    WebApi restApi;

    private ValnorelApp app = ValnorelApp.getInstance();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // No activity or no intent selects the preference fallback below; an intent without a
            // provider extra leaves the current fields unchanged.
            final Intent intent = getActivity() != null ? getActivity().getIntent() : null;
            if (intent != null) {
                provider = intent.getParcelableExtra("provider");

                if (provider != null) {
                    logoUrl = provider.getUrlLogo();
                    providerName = provider.getProviderName();
                    providerNameView.setText(providerName);
                    GlideFragments.glideWith(this)
                            .load(logoUrl).into(headerLogo);
                }
            } else {
                // These keys are written in onSaveInstanceState, so they hold the last provider
                // saved; before any save they read as empty strings.
                SharedPreferences prefs = ValnorelApp.getInstance().getPreferences();
                providerName = prefs.getString("key_provider_name", "");
                logoUrl = prefs.getString("key_provider_url_logo", "");
            }

            // Starts the request again for the progress state restored from the saved bundle,
            // because neither the request nor its dialog is kept across recreation.
            if (progressBarVisible && progressDialog == null) {
                fetchConfiguration(getQrId());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills restApi through the app's injector; this must happen before any fetchConfiguration
        // call, which relies on restApi.
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.provider_fragment_layout, container, false);
        headerLogo = layout.findViewById(R.id.header_logo);
        providerNameView = layout.findViewById(R.id.header_provider_name);

        final Button signUpButton = layout.findViewById(R.id.button_signup);
        signUpButton.setOnClickListener(this);

        final Button ratesButton = layout.findViewById(R.id.button_rates);
        final Drawable background = ratesButton.getBackground();
        // mutate gives this button its own drawable state, so the color filter does not tint other
        // views that share the same background drawable.
        background.mutate().setColorFilter(ContextCompat
                .getColor(getContext(), R.color.secondary_light), PorterDuff.Mode.SRC_IN);
        ratesButton.setOnClickListener(this);

        final Button getConfigurationButton = layout.findViewById(R.id.button_get_configuration);
        getConfigurationButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            // Only the flag is restored here; the request itself is restarted in
            // setUserVisibleHint.
            progressBarVisible = savedInstanceState.getBoolean("PROGRESS_BAR_VISIBILITY");
        }

        progressBar = layout.findViewById(R.id.progressBar);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View rootView = view.findViewById(R.id.provider_fragment_layout);
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCycleListener != null) {
            // Forwards to the QrProvisioner stored once a configuration dialog has been shown;
            // null until then.
            lifeCycleListener.onActivated();
        }
        // Rebinds from the fields so the header also shows values taken from the preference
        // fallback.
        providerNameView.setText(providerName);
        GlideFragments.glideWith(this).load(logoUrl).into(headerLogo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PROGRESS_BAR_VISIBILITY", progressBarVisible);

        // Persists the provider's name and URLs so the getters still work when the recreated
        // fragment gets no provider from the intent.
        if (provider != null) {
            final SharedPreferences.Editor settings = ValnorelApp.getInstance().getPreferences().edit();
            settings.putString("key_provider_url_logo", provider.getUrlLogo());
            settings.putString("key_provider_name", provider.getProviderName());
            settings.putString("key_provider_url_sign_up", provider.getUrlSignup());
            settings.putString("key_provider_url_rates", provider.getUrlRates());
            settings.putString("key_provider_qr_id", provider.getUrlGetQrId());
            settings.apply();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifeCycleListener != null) {
            lifeCycleListener.onDeactivated();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses an open progress dialog so its window does not outlive the fragment.
        lifeCycleListener = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        String url = null;

        switch (view.getId()) {
            case R.id.button_signup:
                url = getSignUpUrl();
                if (provider != null) {
                    final Bundle params = new Bundle();
                    params.putString("provider_name", provider.getProviderName());
                    Analytics.logEvent(getContext(), "provider_signup_clicked", params);
                }
                break;
            case R.id.button_rates:
                url = getRatesUrl();
                break;
            case R.id.button_get_configuration:
                // This is the last case, so url stays null and no browser is opened.
                final String qrIdUrl = getQrId();
                fetchConfiguration(qrIdUrl);
        }

        // Empty fallback strings from preferences also skip the launch; DeviceUtils receives the
        // message to use when no activity can handle the intent.
        if (url != null && !TextUtils.isEmpty(url)) {
            final Intent startBrowser = new Intent(Intent.ACTION_VIEW);
            startBrowser.setData(Uri.parse(url));
            DeviceUtils.startActivityOrToast(getActivity(), startBrowser, R.string.no_activity_to_handle_msg);
        }
    }

    /**
     * Passed to QrProvisioner as its timeout callback; the dialog offers a retry through
     * onGetConfigurationRequested.
     */
    public void onRequestTimeout() {
        timeoutDialog = new TimeoutDialog(getContext(), this);
        timeoutDialog.show2(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onGetConfigurationRequested() {
        final String url = getQrId();
        fetchConfiguration(url);
    }

    @Override
    public void hideTimeoutDialog() {
        // Requires that onRequestTimeout has already created timeoutDialog.
        timeoutDialog.dismissFragment(getActivity().getSupportFragmentManager());
    }

    public void onCredentialsSaved() {
        // Requires that setCredentialsListener was called first; the provisioner invokes this once
        // credentials are saved.
        credentialsListener.onCredentialsSaved2();
    }

    public void setCredentialsListener(SettingsListener listener) {
        this.credentialsListener = listener;
    }

    private String getSignUpUrl() {
        if (provider != null) {
            return provider.getUrlSignup();
        }

        return ValnorelApp.getInstance().getPreferences().getString("key_provider_url_sign_up", "");
    }

    private String getRatesUrl() {
        if (provider != null) {
            return provider.getUrlRates();
        }

        return ValnorelApp.getInstance().getPreferences().getString("key_provider_url_rates", "");
    }

    private String getQrId() {
        if (provider != null) {
            return provider.getUrlGetQrId();
        }
        return ValnorelApp.getInstance().getPreferences().getString("key_provider_qr_id", "");
    }


    /**
     * Showing creates a new non-cancelable panel dialog that blocks input while the request runs;
     * hiding dismisses the current one, so every hide needs an earlier show.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            progressDialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressBarVisible = true;
        } else {
            progressBar.setVisibility(View.GONE);
            progressDialog.dismiss();
            progressBarVisible = false;
        }
    }

    private void fetchConfiguration(String url) {
        setProgressVisible(true);
        // Retrofit on Android delivers these callbacks on the main thread, so the handlers can
        // touch views directly.
        restApi
                .fetchText(url)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String textResponse = response.body();

                            if (textResponse != null) {
                                // Leaves the progress dialog up; showConfigurationDialog dismisses
                                // it after provisioning starts.
                                handleConfigurationResponse(textResponse);
                                return;
                            }
                        }
                        // no usable configuration, release the blocking progress dialog
                        setProgressVisible(false);
                    }


                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // showNetworkError already dismisses the dialog, and setProgressVisible
                        // dismisses it again while resetting the saved flag.
                        showNetworkError(t.getMessage());
                        setProgressVisible(false);
                    }
                });
    }

    private void handleConfigurationResponse(String configuration) {
        String id = null;

        try {
            JSONObject jsonObject = new JSONObject(configuration);
            // A reply of {"qr_id":"abc"} gives "abc"; non-JSON text or a missing key leaves id
            // null, and provisioning still starts with null.
            id = jsonObject.getString("qr_id");
        }
        catch (JSONException e) {
            // The parse failure is logged only when SipStatus reports SIP available.
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("ProviderFragment", "Json parsing failed: " + e.getMessage());
            }
        }

        final String qrId = id;
        // The worker thread only posts back to the main looper, so showConfigurationDialog runs on
        // the main thread after the current callback returns.
        new Thread(() -> postConfigurationDialog(qrId)).start();
    }

    private void postConfigurationDialog(String qrId) {
        // getActivity must still return an activity when this thread runs.
        final Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(() -> showConfigurationDialog(qrId));
    }

    private void showConfigurationDialog(String qrId) {

        // Progress is hidden only after start2 returns; the provisioner is then kept as the
        // lifecycle listener so onResume and onPause reach it.
        final QrProvisioner qrProvisioner = new QrProvisioner(getActivity(), qrId, this::onRequestTimeout);
        qrProvisioner.start2();
        setProgressVisible(false);

        lifeCycleListener = qrProvisioner;
        // Saved credentials flow from the provisioner through onCredentialsSaved to this
        // fragment's SettingsListener.
        qrProvisioner.setCredentialsListener(this::onCredentialsSaved);
    }

    private void showNetworkError(String errorMessage) {
        // Logs under the fragment tag and shows the generic network error string together with the
        // exception message.
        PhoneUtils.logAndShowError("ProviderFragment", getString(R.string.toast_network_connection_error),
                errorMessage);
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
    }

    /**
     * Notified through onCredentialsSaved once the provisioner has stored credentials.
     */
    public interface SettingsListener {
        public void onCredentialsSaved2();
    }
}
