/*
 * When an event fires, loads branding configuration into a shared ConfigStore2 and then notifies a
 * ConfigListener2. If the load_branding_config resource is false, it finishes at once and applies
 * nothing. Otherwise it observes four LiveData sources from the repository. Each callback applies
 * its config through a writer built on one shared PropertyValidator, then counts itself done. When
 * all four have reported, the store is marked loaded and the listener's onConfigure runs.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;

import androidx.lifecycle.LiveData;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

public class CachedConfigLoader implements OnEventListener {

   /**
    * Computed once at class load, so the missing-file logs follow the log level at that moment.
    */
   private static final boolean DEBUG = ValnorelApp.getLogLevel() >= 1;

   private final PropertyValidator loader;
   private final Context context;
   private final ConfigRepository configSource;
   private final ConfigListener2 onFinished;
   private final ConfigStore2 configStore;
   private final List<Integer> loadedIds = new ArrayList<>();
   /**
    * One count per LiveData source; each load method decrements it, and finish runs when it
    * reaches exactly zero.
    */
   private int pendingLoads = 4;

   private LiveData<ValnorelConfig> appConfigData;
   private LiveData<OptionsConfig> accountConfigData;
   private LiveData<LicenseConfig> licenseConfigData;
   private LiveData<Provisioning> commonConfigData;


   CachedConfigLoader(ConfigStore2 configStore, Context context, ConfigRepository configSource,
      ConfigListener2 onFinished) {
      this.context = context;
      this.configSource = configSource;
      this.configStore = configStore;
      this.onFinished = onFinished;
      // The validator gets loadedIds, so all four writers share the same validator and the same
      // list.
      this.loader = new PropertyValidator(this.configStore, loadedIds);
   }


   @Override public void onEvent() {
      if (shouldSkipBranding()) {
         finish();
         return;
      }

      appConfigData = configSource.getGeneralConfig();
      accountConfigData = configSource.getAccountConfig();
      licenseConfigData = configSource.getLicenseConfig();
      commonConfigData = configSource.getProvisioningConfig();

      //Assine o observador de dados ao vivo
      appConfigData.observeForever(appConfig -> loadAppConfig(appConfig));
      accountConfigData.observeForever(accountConfig -> loadAccountConfig(accountConfig));
      licenseConfigData.observeForever(licenseConfig -> loadLicenseConfig(licenseConfig));
      commonConfigData.observeForever(commonConfig -> loadCommonConfig(commonConfig));
   }

   private void loadAppConfig(ValnorelConfig appConfig) {
      if (appConfig != null) {
         //Aplica as configurações correspondentes
         new ProfileApplier(appConfig, loader, context).apply();
      } else if (DEBUG) {
         DebugLog.log("CommonConfigLoader", "AppConfigXml file is missing!");
      }
      // Runs for a null value too, so a missing file still counts toward the four and does not
      // hold back finish.
      onConfigLoaded();
   }

   private void loadAccountConfig(OptionsConfig accountConfig) {
      if (accountConfig != null) {
         // Only the first account in the config's account list is applied.
         new AccountConfigWriter(accountConfig.getAccountList().get(0), loader, context).apply();
      } else if (DEBUG) {
         DebugLog.log("CommonConfigLoader", "AccountConfigXml file is missing!");
      }
      onConfigLoaded();
   }

   private void loadLicenseConfig(LicenseConfig licenseConfig) {
      if (licenseConfig != null) {
         new ProvisioningPreferences(licenseConfig, loader, context).writeProvisioning();
      } else if (DEBUG) {
         DebugLog.log("CommonConfigLoader", "LicenseConfigXml file is missing!");
      }
      onConfigLoaded();
   }

   private void loadCommonConfig(Provisioning commonConfig) {
      if (commonConfig != null) {
         new UrlPreferences(commonConfig, loader, context).writeUrl();
      } else if (DEBUG) {
         DebugLog.log("CommonConfigLoader", "LicenseConfigXml file is missing!");
      }
      onConfigLoaded();
   }

   private boolean shouldSkipBranding() {
      Resources resources = context.getResources();
      return !resources.getBoolean(R.bool.load_branding_config);
   }

   private void onConfigLoaded() {
      pendingLoads--;
      if (pendingLoads == 0) {
         finish();
      }
   }

   private void finish() {
      // Marked loaded before the listener runs, so onConfigure already sees isLoaded return true.
      configStore.setLoaded(true);
      onFinished.onConfigure(configStore, context);
   }
}
