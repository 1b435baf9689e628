/*
 * Privacy policy repository backed by the web API, the preference store and the app object.
 * observePolicy starts an asynchronous request and returns a LiveData that gets one value from the
 * callback. The stored policy and the last version code live under preference keys taken from
 * string resources.
 */
package valnorel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyPolicyRepositoryImpl implements PrivacyPolicyRepository {
    private ValnorelApp app;
    private PreferenceStore prefs;
    private WebApi restApi;

    @Inject
    public PrivacyPolicyRepositoryImpl(WebApi api, PreferenceStore preferenceStore, ValnorelApp app2) {
        this.restApi = api;
        this.prefs = preferenceStore;
        this.app = app2;
    }

    @Override
    public LiveData<PrivacyPolicyInfo> observePolicy() {
        final MutableLiveData<PrivacyPolicyInfo> liveData = new MutableLiveData<>();
        this.restApi.getPrivacyPolicy().enqueue(new Callback<PrivacyPolicyInfo>() {
            @Override
            public void onResponse(Call<PrivacyPolicyInfo> call, Response<PrivacyPolicyInfo> response) {
                // On a successful response, the fetched policy is passed on with the stored
                // everShown flag added.
                if (response.isSuccessful()) {
                    PrivacyPolicyInfo body = response.body();
                    // The fetched record has no everShown flag. Without copying the stored one,
                    // onSuccess in PrivacyPolicyCheckTask would save false and the policy would
                    // show again on the next start.
                    body.setEverShown(PrivacyPolicyRepositoryImpl.this.getPolicy().isEverShown());
                    liveData.setValue(body);
                    return;
                }
                // An error response or a failure falls back to the stored policy. Its version
                // equals the stored one, so only the everShown check can trigger the screen.
                liveData.setValue(PrivacyPolicyRepositoryImpl.this.getPolicy());
            }

            @Override
            public void onFailure(Call<PrivacyPolicyInfo> call, Throwable throwable) {
                liveData.setValue(PrivacyPolicyRepositoryImpl.this.getPolicy());
            }
        });
        return liveData;
    }

    @Override
    public PrivacyPolicyInfo getPolicy() {
        PrivacyPolicyInfo info = new PrivacyPolicyInfo();
        // Missing preferences give version 0.0 and everShown false, so a first run shows the
        // policy.
        info.setVersion(this.prefs.getFloat(R.string.pref_key_privacy_policy_version, 0.0f));
        info.setEverShown(this.prefs.getBoolean(R.string.pref_key_is_privacy_policy_ever_shown, false));
        return info;
    }

    @Override
    public void savePolicy(PrivacyPolicyInfo info) {
        // A null argument is ignored and the stored values stay as they are.
        if (info != null) {
            this.prefs.putFloatResource(R.string.pref_key_privacy_policy_version, info.getVersion());
            this.prefs.putBooleanResource(R.string.pref_key_is_privacy_policy_ever_shown, info.isEverShown());
        }
    }

    @Override
    public int getVersionCode() {
        return this.app.versionCode;
    }

    @Override
    public int getLastVersionCode() {
        // Returns 0 when nothing was saved, so any positive version code counts as a change.
        return this.prefs.getInt(R.string.pref_key_app_last_version_code, 0);
    }

    @Override
    public void setLastVersionCode(int versionCode) {
        this.prefs.putIntResource(R.string.pref_key_app_last_version_code, versionCode);
    }

    @Override
    public boolean isFreshInstall() {
        return this.app.isFreshInstall();
    }
}
