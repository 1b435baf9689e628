/*
 * Builds the entry lists for two menu screens from the config store and app resources, and exposes
 * a few direct config lookups. Each entry is a string map holding "configIndex" (a numeric id as
 * text), "configImageItemId" (a drawable id as text) and "configTextItemId" (a label). An entry is
 * added only when its resource key string is absent from a hidden-items list read from the config
 * store. The list order therefore follows the order of the checks, not the index values. Every
 * method reaches the config store through ConfigProvider.getConfigStore(), and most also use the
 * ValnorelApp singleton, which must already exist when they are called.
 */
package valnorel;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigItemsHelper {
    /**
     * Picks the premium entry's label from config boolean 2204: when it is true, the
     * premium-features string is used, otherwise the pro-premium-section string.
     */
    private static String getPremiumLabel(ValnorelApp app) {
        if (ConfigProvider.getConfigStore().getBoolean(2204)) {
            return app.getResources().getString(R.string.config_label_premium_features);
        }
        return app.getResources().getString(R.string.config_label_valnorel_pro_premium_section);
    }

    /**
     * Returns the main menu entries in display order, or an empty list when every entry is
     * filtered out. The context is used only for the warnings check; all strings come from the app
     * singleton.
     */
    public static List<Map<String, String>> getConfigItems(Context context) {
        List<Map<String, String>> info = new ArrayList<>();
        ValnorelApp app = ValnorelApp.getInstance();
        // Strings listed under config id 2001 suppress entries whose key string they equal. The
        // match uses List.contains, so a stored value must equal the resource string exactly,
        // including case.
        List<String> hiddenItems = ConfigProvider.getConfigStore().getStringList(2001);
        PreferenceManager.getDefaultSharedPreferences(app);

        Map<String, String> item;

        // The call recording label is added to the hidden list before any entry is tested, so the
        // tests below see it.
        if (!(new CallRecordingSettings()).isEnabled()) {
            hiddenItems.add(app.getString(R.string.call_recording));
        }


        if (!hiddenItems.contains(app.getString(R.string.drawer_item_settings_key))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(0));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_settings));
            item.put("configTextItemId", app.getString(R.string.config_label_settings));
            info.add(item);

        }

        if (!hiddenItems.contains(app.getString(R.string.drawer_item_call_recording_key))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(1));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_call_recordings));
            item.put("configTextItemId", app.getString(R.string.call_recording));
            info.add(item);
        }

            // The warnings entry needs three conditions together: its key is not hidden, config
            // boolean 2110 is true, and WarningState.shouldShowAnyWarning returns true for this
            // context.
            if (!hiddenItems.contains(app.getString(R.string.drawer_item_warnings))
                && ConfigProvider.getConfigStore().getBoolean(2110))
            {
            if (WarningState.shouldShowAnyWarning(context)) {
                item = new HashMap<>();
                item.put("configIndex", String.valueOf(2));
                item.put("configImageItemId", String.valueOf(R.drawable.ic_config_warnings));
                item.put("configTextItemId", app.getString(R.string.warnings));
                info.add(item);
            }
        }

        // The premium entry takes its label from getPremiumLabel, so its text depends on config
        // boolean 2204.
        if (!hiddenItems.contains(app.getString(R.string.drawer_item_premium_features_key))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(3));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_tab_favorites_normal));
            item.put("configTextItemId", getPremiumLabel(app));
            info.add(item);
        }
        // Unlike the other checks, this one uses OR. The diagnostics entry appears when its key is
        // not hidden, and also when DebugSettings reports diagnostics enabled even though the key
        // is hidden.
        if (!hiddenItems.contains(app.getString(R.string.drawer_item_diagnostic_key)) || DebugSettings.isDiagnosticsEnabled()) {
            item = new HashMap<>();
            // List position and configIndex part ways here. With nothing hidden and warnings
            // shown, this is the fifth entry yet carries index 14, so consumers must act on
            // configIndex rather than on position.
            item.put("configIndex", String.valueOf(14));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_diagnostics));
            item.put("configTextItemId", ValnorelApp.getInstance().getString(R.string.config_label_diagnostic));
            info.add(item);
        }
        if (!hiddenItems.contains(app.getString(R.string.drawer_item_social_key))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(4));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_socioal));
            item.put("configTextItemId", app.getString(R.string.config_label_social));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.drawer_item_translate_key))) {
            item = new HashMap<>();
            // Index 15 sits between entries with indexes 4 and 5, another place where list
            // position and index differ.
            item.put("configIndex", String.valueOf(15));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_translate));
            item.put("configTextItemId", app.getString(R.string.config_label_translate));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.drawer_item_about_key))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(5));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_about));
            item.put("configTextItemId", app.getString(R.string.config_label_about));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.drawer_item_exit_key))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(6));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_exit));
            item.put("configTextItemId", app.getString(R.string.config_label_exit));
            info.add(item);
        }
        return info;
    }

    /**
     * Returns the settings screen entries, filtered by the hidden list under config id 2003.
     * Unlike getConfigItems, it takes no context and adds nothing to that list.
     */
    public static List<Map<String, String>> getSettingsItems() {
        List<Map<String, String>> info = new ArrayList<>();
        ValnorelApp app = ValnorelApp.getInstance();
        List<String> hiddenItems = ConfigProvider.getConfigStore().getStringList(2003);

        Map<String, String> item;

        if (!hiddenItems.contains(app.getString(R.string.settings_key_accounts))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(100));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_accounts));
            item.put("configTextItemId", app.getString(R.string.config_label_accounts));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_audio))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(102));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_audio));
            item.put("configTextItemId", app.getString(R.string.config_label_audio));
            info.add(item);
        }

        // The video entry needs both its key to be unhidden and a new FeatureFlags instance
        // reporting enabled. Its index 12, like the customize index 17, falls outside the
        // 100-series used by the other settings entries.
        if (!hiddenItems.contains(app.getString(R.string.settings_key_video)) && new FeatureFlags().isEnabled()) {

            item = new HashMap<>();
            item.put("configIndex", String.valueOf(12));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_video));
            item.put("configTextItemId", app.getString(R.string.config_label_video));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_connectivity))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(103));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_connectivity));
            item.put("configTextItemId", app.getString(R.string.config_label_connectivity));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_customize))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(17));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_themes));
            item.put("configTextItemId", app.getString(R.string.config_label_customize));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_contacts))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(105));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_contacts));
            item.put("configTextItemId", app.getString(R.string.config_label_contacts));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_calls))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(107));
            // The calls and incoming-calls entries reuse the contacts icon; only their index and
            // label differ.
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_contacts));
            item.put("configTextItemId", app.getString(R.string.config_label_calls));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_incoming_calls))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(108));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_contacts));
            item.put("configTextItemId", app.getString(R.string.config_label_incoming_calls));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_advanced))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(106));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_advanced));
            item.put("configTextItemId", app.getString(R.string.config_label_advanced));
            info.add(item);
        }


        if (!hiddenItems.contains(app.getString(R.string.settings_key_statistics))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(109));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_config_diagnostics));
            item.put("configTextItemId", app.getString(R.string.config_label_statistics));
            info.add(item);
        }

        if (!hiddenItems.contains(app.getString(R.string.settings_key_bluetooth))) {
            item = new HashMap<>();
            item.put("configIndex", String.valueOf(110));
            item.put("configImageItemId", String.valueOf(R.drawable.ic_toolbar_audio_bluetooth));
            item.put("configTextItemId", app.getString(R.string.config_label_bluetooth));
            info.add(item);
        }

        return info;
    }

    /**
     * Joins config string 1403, the app's versionCode and config string 1404 with no separators.
     * For example, if those strings were "v" and "-b", a versionCode of 42 would give "v42-b".
     */
    public static String getVersionInfo() {
        ValnorelApp app = ValnorelApp.getInstance();
        return ConfigProvider.getConfigStore().getString(1403) +
                app.versionCode +
                ConfigProvider.getConfigStore().getString(1404);
    }

    public static boolean isAppFeatureEnabled() {
        return ConfigProvider.getConfigStore().getBoolean(2203);
    }

    public static boolean isFeatureFlagEnabled() {
        return ConfigProvider.getConfigStore().getBoolean(402);
    }

    /**
     * Config string 1002 is appended directly to the storage path, so it must carry its own
     * leading separator. For example, "/logs" on a root of "/storage/emulated/0" gives
     * "/storage/emulated/0/logs".
     */
    public static String getExternalLogPath() {
        return Environment.getExternalStorageDirectory().getPath() + ConfigProvider.getConfigStore().getString(1002);
    }

    public static boolean isCallsSettingHidden(Context context) {
        return !(ConfigProvider.getConfigStore().getStringList(2003).contains(context.getString(R.string.settings_key_calls)));
    }

    /**
     * Always returns APP_START and reads no state.
     */
    public static ProvisioningStage getAppStartEvent() {
        return ProvisioningStage.APP_START;
    }
}
