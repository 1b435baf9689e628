/*
 * Mirrors a fixed set of config store entries into the app's default SharedPreferences so the
 * settings screens show the configured values. onAppStart fetches the store from ConfigProvider,
 * stages each entry in one editor under a string-resource key, and commits them together with a
 * single apply. onConfigure simply reruns onAppStart, and because each run writes every key
 * unconditionally, values a user changed in these preferences are overwritten by the store on
 * every configure.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Copies config store values into the default SharedPreferences. This happens on onAppStart and
 * again on every onConfigure.
 */
public class PreferenceDefaultsInitializer implements ValnorelApp.ContextListener, ConfigListener2
{
    @Override
    public void onAppStart(final Context context)
    {
        // The store is looked up on each call; the editor batches the writes, so no key changes
        // until apply at the end runs.
        ConfigStore2 configStore = ConfigProvider.getConfigStore();
        Resources resources = context.getResources();
        // The framework PreferenceManager resolves the same default preferences file that the
        // androidx preference screens read, so these keys are what those screens display.
        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Each put call matches the store getter: getBoolean goes to putBoolean, getString to
        // putString and getIntegerValue to putInt. Code reading a key back must use the same type,
        // because SharedPreferences throws ClassCastException when a stored value has a different
        // type.
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_start_with_android), configStore.getBoolean(302));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_use_google_analytics), configStore.getBoolean(303));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_show_service_notification), configStore.getBoolean(304));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_run_on_wifi), configStore.getBoolean(308));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_run_on_two_g), configStore.getBoolean(309));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_run_on_three_g), configStore.getBoolean(310));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_run_on_four_g), configStore.getBoolean(311));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_security_use_only_strong_ciphers), configStore.getBoolean(312));
        sharedPreferences.putString(resources.getString(R.string.pref_key_security_protocol_suite), configStore.getString(313));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_always_offer_video), configStore.getBoolean(2701));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_automatically_enable_speaker_on_video_call), configStore.getBoolean(2702));
        sharedPreferences.putString(resources.getString(R.string.pref_key_video_size), configStore.getString(2703));
        sharedPreferences.putString(resources.getString(R.string.pref_key_video_fps), configStore.getString(2704));
        // One of the two int-typed keys; the video bitrate here and the speaker gain below are
        // written with putInt, so whatever reads them must read ints rather than strings.
        sharedPreferences.putInt(resources.getString(R.string.pref_key_video_bitrate), configStore.getIntegerValue(2705));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_keypad_vibration), configStore.getBoolean(501));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_keypad_tones), configStore.getBoolean(502));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_echo_cancellation), configStore.getBoolean(503));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_automatic_gain_control), configStore.getBoolean(504));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_noise_suppression), configStore.getBoolean(505));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_call_vibration), configStore.getBoolean(506));
        sharedPreferences.putInt(resources.getString(R.string.pref_key_set_speaker_gain), configStore.getIntegerValue(507));
        sharedPreferences.putString(resources.getString(R.string.pref_key_latency_reduction), configStore.getString(508));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_disable_proximity_sensor), configStore.getBoolean(509));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_resampler_reduce_cpu_usage), configStore.getBoolean(510));
        sharedPreferences.putString(resources.getString(R.string.pref_key_audio_driver), configStore.getString(511));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_auto_answer_incoming_calls), configStore.getBoolean(701));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_instant_auto_answer), configStore.getBoolean(702));
        sharedPreferences.putString(resources.getString(R.string.pref_key_answer_after), configStore.getString(704));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_keep_settings_after_restart), configStore.getBoolean(703));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_record_all_calls), configStore.getBoolean(705));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_record_calls_in_mp3), configStore.getBoolean(706));
        // The push setting comes from FeatureToggle instead of the config store: true when the
        // toggle is enabled, otherwise false, so it too is rewritten on every run.
        if (new FeatureToggle().isEnabled()) sharedPreferences.putBoolean(resources.getString(R.string.preference_key_enable_push), true);
        else sharedPreferences.putBoolean(resources.getString(R.string.preference_key_enable_push), false);
        sharedPreferences.putString(resources.getString(R.string.pref_key_proxy_protocols), configStore.getString(1102));
        sharedPreferences.putString(resources.getString(R.string.pref_key_push_transport), configStore.getString(1103));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_keep_alive_wifi), configStore.getBoolean(1104));
        sharedPreferences.putString(resources.getString(R.string.pref_key_background_mode), configStore.getString(1105));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_run_in_background), configStore.getBoolean(1106));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_random_port_sip), configStore.getBoolean(1107));
        // Port numbers are kept as strings, each paired with a boolean random-port flag for SIP,
        // IAX, RTP and TLS.
        sharedPreferences.putString(resources.getString(R.string.pref_key_sip_port), configStore.getString(1108));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_random_port_iax), configStore.getBoolean(1109));
        sharedPreferences.putString(resources.getString(R.string.pref_key_iax_port), configStore.getString(1110));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_random_port_rtp), configStore.getBoolean(1111));
        sharedPreferences.putString(resources.getString(R.string.pref_key_rtp_port), configStore.getString(1112));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_random_port_tls), configStore.getBoolean(1113));
        sharedPreferences.putString(resources.getString(R.string.pref_key_tls_port), configStore.getString(1114));
        sharedPreferences.putString(resources.getString(R.string.pref_key_contacts_sort_order), configStore.getString(1201));
        sharedPreferences.putString(resources.getString(R.string.pref_key_contacts_display_order), configStore.getString(1202));
        // The enable-debug-log key used by the diagnostics screen is also rewritten here from the
        // store, so a configure run replaces its stored value.
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_enable_debug_log), configStore.getBoolean(1501));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_enable_audio_thread_stats), configStore.getBoolean(1502));
        sharedPreferences.putBoolean(resources.getString(R.string.pref_key_enable_crash_sound), configStore.getBoolean(1314));
        // apply updates the in-memory preferences at once and saves to disk asynchronously; if any
        // store call above throws, apply is never reached and none of the staged values are saved.
        sharedPreferences.apply();
    }
    
    /**
     * Ignores the configStore argument; onAppStart fetches the store from ConfigProvider itself
     * and uses the given context for resources and preferences.
     */
    @Override
    public void onConfigure(final ConfigStore2 configStore, final Context context)
    {
        onAppStart(context);
    }
}
