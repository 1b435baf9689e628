/*
 * Applies the UI section's visibility settings by editing three lists of hidden keys taken from
 * the sink's store. The lists cover drawer items, settings screens, and a third list shared by the
 * listening-ports entry and the video preference entries. An item's state "hidden" adds its
 * resource key to its list and "visible" removes it. Separately, the login screen object is
 * normalized and stored under key 1906. The lists are fetched once in the constructor and edited
 * directly, so every edit lands on those list objects.
 */
package valnorel;

import android.content.Context;

import com.we.kall.R;

import java.util.List;

public class MenuVisibilityApplier implements SettingsSection {
    private final Context context;
    private final List<String> drawerKeys;
    private final UiConfig menuData;
    private final List<String> portKeys;
    private final PropertyValidator sink;
    private final List<String> settingKeys;

    public MenuVisibilityApplier(AndroidConfig menuData2, PropertyValidator sink2, Context context2) {
        this.menuData = menuData2.getApplicationUi();
        this.context = context2;
        // The three lists are read once here, and apply edits these same objects.
        this.settingKeys = sink2.getSink().getStringList(2003);
        this.portKeys = sink2.getSink().getStringList(2201);
        this.drawerKeys = sink2.getSink().getStringList(2001);
        this.sink = sink2;
    }

    public void apply() {
        // Each helper returns early on a null sub-section, so absent parts of the UI config leave
        // their lists untouched; applyCallRecordingState runs regardless.
        applyDrawerItems(this.menuData.getNavDrawer());
        applySettingsItems(this.menuData.getNavDrawerSettings());
        applyPortItems(this.menuData.getConnectivitySettings());
        applyCallRecordingState();
        applyVideoItems(this.menuData.getNavVideoSettings());
    }

    private void applyDrawerItems(NavDrawer navDrawer) {
        if (navDrawer == null) {
            return;
        }
        applyDrawerVisibility(navDrawer.getPremiumFeatures(), this.context.getString(R.string.drawer_item_premium_features_key));
        applyDrawerVisibility(navDrawer.getFollowUs(), this.context.getString(R.string.drawer_item_social_key));
        applyDrawerVisibility(navDrawer.getAbout(), this.context.getString(R.string.drawer_item_about_key));
        applyDrawerVisibility(navDrawer.getSettings(), this.context.getString(R.string.drawer_item_settings_key));
        applyDrawerVisibility(navDrawer.getCallRecording(), this.context.getString(R.string.drawer_item_call_recording_key));
    }

    private void applySettingsItems(NavDrawerSettings navDrawerSettings) {
        if (navDrawerSettings == null) {
            return;
        }
        applySettingVisibility(navDrawerSettings.getAccounts(), this.context.getString(R.string.settings_key_accounts));
        applySettingVisibility(navDrawerSettings.getCustomize(), this.context.getString(R.string.settings_key_customize));
        applySettingVisibility(navDrawerSettings.getAudio(), this.context.getString(R.string.settings_key_audio));
        applySettingVisibility(navDrawerSettings.getVideo(), this.context.getString(R.string.settings_key_video));
        applySettingVisibility(navDrawerSettings.getConnectivity(), this.context.getString(R.string.settings_key_connectivity));
        applySettingVisibility(navDrawerSettings.getContacts(), this.context.getString(R.string.settings_key_contacts));
        applySettingVisibility(navDrawerSettings.getCalls(), this.context.getString(R.string.settings_key_calls));
        applySettingVisibility(navDrawerSettings.getAdvanced(), this.context.getString(R.string.settings_key_advanced));
    }

    private void applyPortItems(ConnectivitySettings ports) {
        if (ports == null) {
            return;
        }
        applyPortVisibility(ports.getListeningPorts(), this.context.getString(R.string.pref_key_listening_ports));
    }

    private void applyCallRecordingState() {
        // A missing login screen is replaced by a default instance, so key 1906 always receives an
        // object; syncLayout runs on its options, when present, before it is stored.
        LoginScreen menuData2 = this.menuData.getLoginScreen();
        if (menuData2 == null) {
            menuData2 = new LoginScreen();
        }
        if (menuData2.getOptions() != null) {
            menuData2.getOptions().syncLayout();
        }
        this.sink.acceptObject(1906, menuData2);
    }


    private void applyVideoItems(NavVideoSettings navVideoSettings) {
        if (navVideoSettings == null) {
            return;
        }
        // Video keys go through applyPortVisibility, so they are added to or removed from the same
        // list as the listening-ports key.
        applyPortVisibility(navVideoSettings.getAutoEnableSpeaker(), this.context.getString(R.string.pref_key_automatically_enable_speaker_on_video_call));
        applyPortVisibility(navVideoSettings.getAlwaysOfferVideo(), this.context.getString(R.string.pref_key_always_offer_video));
        applyPortVisibility(navVideoSettings.getCaptureOptions(), this.context.getString(R.string.pref_key_video_capture_options));
    }

    private void applyPortVisibility(String str, String str2) {
        applyVisibility(str, str2, this.portKeys);
    }

    private void applySettingVisibility(String str, String str2) {
        applyVisibility(str, str2, this.settingKeys);
    }

    private void applyDrawerVisibility(String str, String str2) {
        applyVisibility(str, str2, this.drawerKeys);
    }

    // "hidden" adds the key to the list, "visible" removes it; other values are ignored.
    private void applyVisibility(String str, String str2, List<String> list) {
        // Matching is exact and case-sensitive, so "Hidden" is ignored; a null state also leaves
        // the list unchanged.
        if (str != null) {
            // 65535 marks no match; the hash check narrows the candidates and equals confirms the
            // string.
            char c = 65535;
            int hashCode = str.hashCode();
            if (hashCode != -1217487446) {
                if (hashCode == 466743410 && str.equals("visible")) {
                    c = 1;
                }
            } else if (str.equals("hidden")) {
                c = 0;
            }
            if (c == 0) {
                // List.add does not check for duplicates, so applying "hidden" twice stores the
                // key twice, and a single "visible" then removes only one occurrence.
                list.add(str2);
            } else if (c == 1) {
                list.remove(str2);
            }
        }
    }
}
