/*
 * Builds the ConfigRepository from the bundled branding file. That file is loaded synchronously,
 * and its URIs decide for each config kind whether to read an asset or fetch over HTTP.
 * Provisioning is never fetched; it is served from the already parsed branding object. For the
 * account config, an http(s) provisioning URL is recorded in the ConfigProvider store and the
 * bundled account file is read instead.
 */
package valnorel;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class RepositoryFactory {

    private final Context context;
    private final OkHttpClient httpClient;
    private final Executor executor;

    public RepositoryFactory(Context context, Executor executor, OkHttpClient httpClient) {
        this.context = context;
        this.executor = executor;
        this.httpClient = httpClient;
    }

    /**
     * load returns null if the branding asset is missing or malformed, and the calls below assume
     * it is not.
     */
    public ConfigRepository createConfigRepository() {
        BrandingConfig brandingConfig = new AssetConfigSource<>("brandings/valnorel-config.xml",
                context, BrandingConfig.class).load();
        return new ConfigRepositoryImpl(createAccountSource(brandingConfig.getProvisioningUri()),
                createSource(brandingConfig.getApplicationUri(), ValnorelConfig.class),
                createSource(brandingConfig.getLicenseUri(), LicenseConfig.class),
                () -> {
                    return toLiveData(brandingConfig);
                });
    }

    private static LiveData toLiveData(BrandingConfig brandingConfig) {
        MutableLiveData<Provisioning> provisioning = new MutableLiveData<>();
        // setValue requires the main thread, so the provisioning source must be asked from there.
        provisioning.setValue(brandingConfig.getProvisioning());
        return provisioning;
    }


    /**
     * Chooses the source from the URI form. A relative name like "license.xml" becomes the asset
     * "brandings/license.xml". A scheme containing "http" (so http or https) gives a remote
     * source. Any other absolute URI, such as a file URI, is passed unchanged as an asset path.
     */
    private <T> ConfigSource<T> createSource(String fileName, Class<T> clazz) {
        Uri uri = Uri.parse(fileName);
        if (uri.isRelative()) {
            return new AssetConfigSource<>("brandings/" + fileName, context, clazz);
        }

        if (uri.getScheme() != null && uri.getScheme().contains("http")){
            return new RemoteConfigSource<>(httpClient, fileName, clazz, executor);
        }
        return new AssetConfigSource<>(fileName, context, clazz);
    }

    private ConfigSource<OptionsConfig> createAccountSource(String fileName) {
        // An empty provisioning URI falls back to account-config.xml, which createSource then
        // resolves under brandings/.
        String accountLocation = fileName.isEmpty() ? "account-config.xml" : fileName;
        String accountUri = resolveAccountUri(Uri.parse(accountLocation));
        return createSource(accountUri, OptionsConfig.class);
    }

    /**
     * Returns where to read the account config from. An http(s) URI is stored and replaced by the
     * bundled file name, so it ends up as "brandings/account-config.xml". Other URIs pass through
     * unchanged.
     */
    private String resolveAccountUri(Uri uri) {
        if (uri.getScheme() != null &&
                (uri.getScheme().contains("http") || uri.getScheme().contains("https"))) {

            if (SipStatus.isSipAvailable()) {
                DebugLog.log("RepoFactory", "createAccountRepo - use provisioning url to get the"
                        + " account configuration" + "\naccountUri=" + uri.toString());
            }

            // Remote account: store the provisioning URL and read the bundled account file
            ConfigProvider.getConfigStore().put(1723, "true");
            ConfigProvider.getConfigStore().put(2324, "true");
            // These store writes happen on every call, so each createConfigRepository with a
            // remote URL overwrites the same three entries.
            ConfigProvider.getConfigStore().put(1904, uri.toString());
            return "account-config.xml";
        }
        return uri.toString();
    }
}
