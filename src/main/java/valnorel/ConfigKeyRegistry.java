/*
 * Maps configuration key names to integer ids through one HashMap filled in the constructor. A
 * name is either a bare feature name or a group name, a dash and a field name, and each group
 * draws its ids from its own block of hundreds. Callers look an id up with findId, which answers
 * -1 on a miss, or with requireId, which throws MissingKeyException instead. destroy empties the
 * map, and after that every lookup misses.
 */
package valnorel;

import java.util.HashMap;

/**
 * Each instance owns a separate table, so building a second registry repeats every put below, and
 * clearing one registry leaves the others intact.
 */
public class ConfigKeyRegistry {

    /**
     * Lookups match the whole key string exactly and case-sensitively; the reference is final but
     * the contents are not, since destroy clears them.
     */
    private final HashMap<String, Integer> keyIds;

    /**
     * Fills the table with one put per key. HashMap keeps no insertion order, so the order of
     * these calls matters only where the same key is put twice, and then the later put sets the
     * value. No two groups share a block of hundreds, so ids from different groups do not collide.
     */
    public ConfigKeyRegistry() {
        this.keyIds = new HashMap<>();

        // Bare feature names take ids 2301 to 2330. They are not listed in numeric order, for
        // example iax gets 2321 and sip 2320, which changes nothing because only the key-to-id
        // pairs are kept.
        keyIds.put("call_transfer", 2301);
        keyIds.put("unattended_call_transfer", 2303);
        keyIds.put("attended_call_transfer", 2302);
        keyIds.put("conference", 2304);
        keyIds.put("sip_tcp_tls", 2305);
        keyIds.put("zrtp", 2306);
        keyIds.put("srtp", 2307);
        keyIds.put("presence", 2308);
        keyIds.put("codec_wideband", 2309);
        keyIds.put("video", 2310);
        keyIds.put("video_conference_call", 2311);
        keyIds.put("chat", 2312);
        keyIds.put("auto_answer", 2313);
        keyIds.put("limit_call_count", 2314);
        keyIds.put("colors_customization", 2315);
        keyIds.put("custom_colors", 2316);
        keyIds.put("account_balance", 2317);
        keyIds.put("account_call_rate", 2318);
        keyIds.put("call_recording", 2319);
        keyIds.put("iax", 2321);
        keyIds.put("sip", 2320);
        keyIds.put("msrp", 2322);
        keyIds.put("msrp_file_transfer", 2323);
        keyIds.put("provision", 2324);
        keyIds.put("reprovision", 2325);
        keyIds.put("direct_dialing", 2326);
        keyIds.put("push_notifications", 2327);
        keyIds.put("call_through", 2328);
        keyIds.put("mwi", 2329);
        keyIds.put("qos_dscp", 2330);
        // EnabledFeaturesIds keys use 1701 to 1730. The group prefix keeps them apart from the
        // bare names above, so findId("chat") gives 2312 while
        // findId("EnabledFeaturesIds-enable_chat") gives 1712.
        keyIds.put("EnabledFeaturesIds-enable_call_transfer", 1701);
        keyIds.put("EnabledFeaturesIds-enable_attended_call_transfer", 1702);
        keyIds.put("EnabledFeaturesIds-enable_unattended_call_transfer", 1703);
        keyIds.put("EnabledFeaturesIds-enable_conference_call", 1704);
        keyIds.put("EnabledFeaturesIds-enable_tls", 1705);
        keyIds.put("EnabledFeaturesIds-enable_zrtp", 1706);
        keyIds.put("EnabledFeaturesIds-enable_srtp", 1707);
        keyIds.put("EnabledFeaturesIds-enable_presence", 1708);
        keyIds.put("EnabledFeaturesIds-enable_wideband_codecs", 1709);
        keyIds.put("EnabledFeaturesIds-enable_video", 1710);
        keyIds.put("EnabledFeaturesIds-enable_video_conference_call", 1711);
        keyIds.put("EnabledFeaturesIds-enable_chat", 1712);
        keyIds.put("EnabledFeaturesIds-enable_auto_answer", 1713);
        keyIds.put("EnabledFeaturesIds-limit_call_count", 1714);
        keyIds.put("EnabledFeaturesIds-enable_customization", 1715);
        keyIds.put("EnabledFeaturesIds-enable_provisioning_balance", 1716);
        keyIds.put("EnabledFeaturesIds-enable_provisioning_rate", 1717);
        keyIds.put("EnabledFeaturesIds-enable_call_recording", 1718);
        keyIds.put("EnabledFeaturesIds-enable_sip", 1719);
        keyIds.put("EnabledFeaturesIds-enable_iax", 1720);
        keyIds.put("EnabledFeaturesIds-enable_msrp", 1721);
        keyIds.put("EnabledFeaturesIds-enable_msrp_file_transfer", 1722);
        keyIds.put("EnabledFeaturesIds-enable_provisioning", 1723);
        keyIds.put("EnabledFeaturesIds-enable_reprovisioning", 1724);
        keyIds.put("EnabledFeaturesIds-enable_accept_unknown_calls", 1725);
        keyIds.put("EnabledFeaturesIds-enable_change_colors_option", 1726);
        keyIds.put("EnabledFeaturesIds-enable_push", 1727);
        keyIds.put("EnabledFeaturesIds-enable_call_through", 1728);
        keyIds.put("EnabledFeaturesIds-enable_mwi", 1729);
        keyIds.put("EnabledFeaturesIds-enable_qos_dscp", 1730);
        // CompanyInfoValuesIds keys run from 1002 to 1008; no key in this table maps to 1001.
        keyIds.put("CompanyInfoValuesIds-home_folder", 1002);
        keyIds.put("CompanyInfoValuesIds-google_project_id", 1003);
        keyIds.put("CompanyInfoValuesIds-e_mail_contact", 1004);
        keyIds.put("CompanyInfoValuesIds-company_url", 1005);
        keyIds.put("CompanyInfoValuesIds-company_name", 1006);
        keyIds.put("CompanyInfoValuesIds-facebook_url", 1007);
        keyIds.put("CompanyInfoValuesIds-twitter_url", 1008);
        // ColorsIds keys take 901 to 911 and are split by two FirstLaunchIds entries; 906 is not
        // assigned to any key.
        keyIds.put("ColorsIds-default_theme_id", 901);
        keyIds.put("ColorsIds-config_primary_light", 902);
        keyIds.put("ColorsIds-config_primary_dark", 903);
        keyIds.put("ColorsIds-config_secondary_light", 904);
        keyIds.put("ColorsIds-config_secondary_dark", 905);
        // Both of these FirstLaunchIds keys are put again with the rest of their group further
        // down, with the same ids 1904 and 1905. The later put overwrites this one, so an id
        // changed only here would be replaced when the constructor reaches the later call.
        keyIds.put("FirstLaunchIds-base_provisioning_url", 1904);
        keyIds.put("FirstLaunchIds-provisioning_version", 1905);
        keyIds.put("ColorsIds-config_foreground", 907);
        keyIds.put("ColorsIds-config_background", 908);
        keyIds.put("ColorsIds-config_foreground_text", 909);
        keyIds.put("ColorsIds-config_background_text", 910);
        keyIds.put("ColorsIds-config_highlight", 911);
        // DebugIds keys use 1301 to 1314; debug_log_file_length_limit is put near the end of the
        // group but holds 1308.
        keyIds.put("DebugIds-send_debug_log_on_user_removal", 1301);
        keyIds.put("DebugIds-send_debug_mail", 1302);
        keyIds.put("DebugIds-enable_library_logger_to_file", 1303);
        keyIds.put("DebugIds-debug_level", 1304);
        keyIds.put("DebugIds-enable_log_to_file", 1305);
        keyIds.put("DebugIds-allow_phrase_unlock_debug_mode", 1306);
        keyIds.put("DebugIds-phrase_to_unlock_debug_mode", 1307);
        keyIds.put("DebugIds-enable_detailed_errors", 1309);
        keyIds.put("DebugIds-native_crash_email_destination_address", 1310);
        keyIds.put("DebugIds-debug_email_destination_address", 1311);
        keyIds.put("DebugIds-debug_log_file_length_limit", 1308);
        keyIds.put("DebugIds-use_google_analytics", 1312);
        keyIds.put("DebugIds-flush_app_log_on_every_message", 1313);
        keyIds.put("DebugIds-enable_crash_sound", 1314);
        // AccountIds keys hold the lowest block in the table, 101 to 107.
        keyIds.put("AccountIds-account_recorder_always_delete", 101);
        keyIds.put("AccountIds-account_limit", 102);
        keyIds.put("AccountIds-remove_account_editing", 103);
        keyIds.put("AccountIds-enable_account_selection_dialog", 104);
        keyIds.put("AccountIds-use_username_as_account_name", 105);
        keyIds.put("AccountIds-use_username_as_authentication_user", 106);
        keyIds.put("AccountIds-lock_host_field", 107);
        // PurchaseIds keys use 2401 to 2409.
        keyIds.put("PurchaseIds-purchase_type", 2401);
        keyIds.put("PurchaseIds-available_in_app_products", 2402);
        keyIds.put("PurchaseIds-prepaid_limited_codec_unlock", 2403);
        keyIds.put("PurchaseIds-prepaid_limited_customer_sid", 2404);
        keyIds.put("PurchaseIds-in_app_billing_signature_base_64", 2405);
        keyIds.put("PurchaseIds-allow_phrase_unlock_valnorel_gold", 2406);
        keyIds.put("PurchaseIds-phrase_to_unlock_valnorel_gold", 2407);
        keyIds.put("PurchaseIds-in_app_purchase_enabled", 2408);
        keyIds.put("PurchaseIds-available_products_for_activation_list", 2409);
        // CertIds keys use 801 to 806; the username entry, 803, is put after the password entry,
        // 804.
        keyIds.put("CertIds-cert_limited_version", 801);
        keyIds.put("CertIds-cert_certificate", 802);
        keyIds.put("CertIds-cert_server_password", 804);
        keyIds.put("CertIds-cert_server_username", 803);
        keyIds.put("CertIds-cert_server_version", 805);
        keyIds.put("CertIds-cert_activation_condition", 806);
        // CertActivationIds keys take 2801 to 2821, the highest ids in the table.
        keyIds.put("CertActivationIds-cert_enable_feature_none", 2801);
        keyIds.put("CertActivationIds-cert_enable_feature_all", 2802);
        keyIds.put("CertActivationIds-cert_enable_feature_encryption", 2803);
        keyIds.put("CertActivationIds-cert_enable_feature_video_calls", 2804);
        keyIds.put("CertActivationIds-cert_enable_feature_chat", 2805);
        keyIds.put("CertActivationIds-cert_enable_feature_call_transfer", 2806);
        keyIds.put("CertActivationIds-cert_enable_feature_call_conference", 2807);
        keyIds.put("CertActivationIds-cert_enable_feature_wideband_codes", 2808);
        keyIds.put("CertActivationIds-cert_enable_feature_h264", 2809);
        keyIds.put("CertActivationIds-cert_enable_feature_g729", 2810);
        keyIds.put("CertActivationIds-cert_enable_feature_call_recording", 2811);
        keyIds.put("CertActivationIds-cert_enable_feature_presence", 2812);
        keyIds.put("CertActivationIds-perform_activation_on_application_startup", 2813);
        keyIds.put("CertActivationIds-perform_activation_on_successful_provisioning", 2814);
        keyIds.put("CertActivationIds-perform_activation_on_successful_account_registration", 2815);
        keyIds.put("CertActivationIds-exit_on_depleted", 2816);
        keyIds.put("CertActivationIds-exit_on_failure", 2817);
        keyIds.put("CertActivationIds-disabled_features_remove_from_ui", 2818);
        keyIds.put("CertActivationIds-disabled_features_prevent_use", 2819);
        keyIds.put("CertActivationIds-repeat_activation_on_every_application_start", 2820);
        keyIds.put("CertActivationIds-cert_enable_feature_push", 2821);
        // DialogsAndScreensIds keys use 1601, 1602 and 1604 to 1606; 1603 is not assigned.
        keyIds.put("DialogsAndScreensIds-show_new_updates_dialog", 1601);
        keyIds.put("DialogsAndScreensIds-show_audio_quality_dialog", 1602);
        keyIds.put("DialogsAndScreensIds-show_rating_dialog", 1604);
        keyIds.put("DialogsAndScreensIds-show_privacy_policy_screen", 1605);
        keyIds.put("DialogsAndScreensIds-show_initial_login_screen", 1606);
        // ExpirationIds keys use 1801 and 1802.
        keyIds.put("ExpirationIds-time_limited_version", 1801);
        keyIds.put("ExpirationIds-time_limited_version_expire_date", 1802);
        // FirstLaunchIds keys use 1901 to 1905; the last two repeat entries already put among the
        // ColorsIds keys with the same ids, so the values stay 1904 and 1905.
        keyIds.put("FirstLaunchIds-start_first_launch_activity", 1901);
        keyIds.put("FirstLaunchIds-start_first_launch_every_time", 1902);
        keyIds.put("FirstLaunchIds-first_launch_on_app_start", 1903);
        keyIds.put("FirstLaunchIds-base_provisioning_url", 1904);
        keyIds.put("FirstLaunchIds-provisioning_version", 1905);
        // PreferencesIds keys start at 2203; 2201 and 2202 are not assigned to any key.
        keyIds.put("PreferencesIds-redirect_to_premium_features_from_codec", 2203);
        keyIds.put("PreferencesIds-use_default_label_for_premium_section", 2204);
        // QrIds keys use 2501 to 2507.
        keyIds.put("QrIds-qr_url_scheme", 2501);
        keyIds.put("QrIds-predefined_qr_customer_sid", 2502);
        keyIds.put("QrIds-valnorel_test_qr_customer_sid", 2503);
        keyIds.put("QrIds-qr_id_length", 2504);
        keyIds.put("QrIds-check_qr_id_length", 2505);
        keyIds.put("QrIds-show_qr_button_in_search_field", 2506);
        keyIds.put("QrIds-qr_code_url", 2507);
        // DefaultValuesIds keys use 1401 to 1410.
        keyIds.put("DefaultValuesIds-default_sample_rate", 1401);
        keyIds.put("DefaultValuesIds-constant_subscribe_seconds", 1402);
        keyIds.put("DefaultValuesIds-valnorel_provisioning_url", 1403);
        keyIds.put("DefaultValuesIds-valnorel_provisioning_url_params", 1404);
        keyIds.put("DefaultValuesIds-rtp_session_name", 1405);
        keyIds.put("DefaultValuesIds-rtp_username", 1406);
        keyIds.put("DefaultValuesIds-rule_phone_number_length", 1407);
        keyIds.put("DefaultValuesIds-rule_phone_number_prefix", 1408);
        keyIds.put("DefaultValuesIds-audio_driver_restart_delay_in_ms", 1409);
        keyIds.put("DefaultValuesIds-call_through_base_url", 1410);
        // PhoneBehaviourIds keys use 2101 to 2111.
        keyIds.put("PhoneBehaviourIds-enable_poll_events_service_start_on_screen_start", 2101);
        keyIds.put("PhoneBehaviourIds-enable_poll_event_service_start_on_network_change", 2102);
        keyIds.put("PhoneBehaviourIds-enable_reliable_provisional", 2103);
        keyIds.put("PhoneBehaviourIds-enable_sip_header_dump", 2104);
        keyIds.put("PhoneBehaviourIds-enable_reload_accounts_intent", 2105);
        keyIds.put("PhoneBehaviourIds-enable_user_binding_param", 2106);
        keyIds.put("PhoneBehaviourIds-enable_user_header_adding", 2107);
        keyIds.put("PhoneBehaviourIds-enable_restart_audio_driver", 2108);
        keyIds.put("PhoneBehaviourIds-enable_global_push_settings", 2109);
        keyIds.put("PhoneBehaviourIds-enable_background_statistics", 2110);
        keyIds.put("PhoneBehaviourIds-enable_private_ip_check_for_push", 2111);
        // AppBehaviourIds keys use 401 to 411.
        keyIds.put("AppBehaviourIds-go_to_gsm", 401);
        keyIds.put("AppBehaviourIds-use_global_ringtone", 402);
        keyIds.put("AppBehaviourIds-write_in_call_logs", 403);
        keyIds.put("AppBehaviourIds-recipient_limit", 404);
        keyIds.put("AppBehaviourIds-read_call_log_permission", 405);
        keyIds.put("AppBehaviourIds-use_default_currency_for_balance", 406);
        keyIds.put("AppBehaviourIds-use_custom_font", 407);
        keyIds.put("AppBehaviourIds-config_editor_field_order_primary", 408);
        keyIds.put("AppBehaviourIds-use_phone_number_rule", 409);
        keyIds.put("AppBehaviourIds-use_custom_push", 410);
        keyIds.put("AppBehaviourIds-enable_anr_watchdog", 411);
        // UiBehaviourIds keys use 2601 to 2608.
        keyIds.put("UiBehaviourIds-show_missed_calls_notification", 2601);
        keyIds.put("UiBehaviourIds-show_incoming_call_send_message", 2602);
        keyIds.put("UiBehaviourIds-enable_valnorel_widget", 2603);
        keyIds.put("UiBehaviourIds-hide_in_chat_bar_options", 2604);
        keyIds.put("UiBehaviourIds-hide_frequently_called_contacts", 2605);
        keyIds.put("UiBehaviourIds-show_banner", 2606);
        keyIds.put("UiBehaviourIds-show_clear_test_purchases_button", 2607);
        keyIds.put("UiBehaviourIds-show_push_private_ip_check_toast", 2608);
        // AccountPrefDefaultsIds keys use 201 to 240, and prototype alone sits at 290 inside the
        // same block of hundreds.
        keyIds.put("AccountPrefDefaultsIds-prototype", 290);
        keyIds.put("AccountPrefDefaultsIds-host_def_val", 201);
        keyIds.put("AccountPrefDefaultsIds-authentication_user_default", 202);
        keyIds.put("AccountPrefDefaultsIds-outbound_proxy_default", 203);
        keyIds.put("AccountPrefDefaultsIds-caller_id_default", 204);
        keyIds.put("AccountPrefDefaultsIds-voice_mail_extension_default", 205);
        keyIds.put("AccountPrefDefaultsIds-ringtone_default", 206);
        keyIds.put("AccountPrefDefaultsIds-enable_presence_default", 207);
        keyIds.put("AccountPrefDefaultsIds-enable_on_start_default", 208);
        keyIds.put("AccountPrefDefaultsIds-enable_specific_codec_setup_default", 209);
        keyIds.put("AccountPrefDefaultsIds-enable_zrtp_default", 210);
        keyIds.put("AccountPrefDefaultsIds-enable_srtp_default", 211);
        keyIds.put("AccountPrefDefaultsIds-enable_strip_dial_characters_default", 212);
        keyIds.put("AccountPrefDefaultsIds-characters_to_strip_default", 213);
        keyIds.put("AccountPrefDefaultsIds-enable_number_rewriting_default", 214);
        keyIds.put("AccountPrefDefaultsIds-number_rewriting_country_default", 215);
        keyIds.put("AccountPrefDefaultsIds-number_rewriting_prefix_default", 216);
        keyIds.put("AccountPrefDefaultsIds-enable_user_preconditions_default", 217);
        keyIds.put("AccountPrefDefaultsIds-enable_subscribe_for_register_default", 218);
        keyIds.put("AccountPrefDefaultsIds-enable_video_fmtp_default", 219);
        keyIds.put("AccountPrefDefaultsIds-registration_expiry_time_default", 220);
        keyIds.put("AccountPrefDefaultsIds-registration_expiry_time_tcp_default", 221);
        keyIds.put("AccountPrefDefaultsIds-keep_alive_time_out_default", 222);
        keyIds.put("AccountPrefDefaultsIds-keep_alive_custom_interval_default", 223);
        keyIds.put("AccountPrefDefaultsIds-enable_rtp_proxy_default", 224);
        keyIds.put("AccountPrefDefaultsIds-enable_push_default", 225);
        keyIds.put("AccountPrefDefaultsIds-transport_type_default", 226);
        keyIds.put("AccountPrefDefaultsIds-enable_ipv6_default", 227);
        keyIds.put("AccountPrefDefaultsIds-enable_stun_default", 228);
        keyIds.put("AccountPrefDefaultsIds-stun_server_default", 229);
        keyIds.put("AccountPrefDefaultsIds-stun_port_default", 230);
        keyIds.put("AccountPrefDefaultsIds-stun_refresh_period_default", 231);
        keyIds.put("AccountPrefDefaultsIds-enable_rport_for_signalling_default", 232);
        keyIds.put("AccountPrefDefaultsIds-enable_rport_for_media_default", 233);
        // These three take 238 to 240 and are put before the entries for 234 to 237, which follow
        // just below and fill the range.
        keyIds.put("AccountPrefDefaultsIds-stun_allow_on_private_address", 238);
        keyIds.put("AccountPrefDefaultsIds-stun_allow_with_private_server", 239);
        keyIds.put("AccountPrefDefaultsIds-stun_enable_dns_srv_requests", 240);
        keyIds.put("AccountPrefDefaultsIds-dtmf_style_default", 234);
        keyIds.put("AccountPrefDefaultsIds-mwi_subscription_default", 235);
        keyIds.put("AccountPrefDefaultsIds-keep_alive_value_tcp_default", 236);
        keyIds.put("AccountPrefDefaultsIds-keep_alive_value_udp_default", 237);
        // AudioPrefDefaultsIds keys use 501 to 511.
        keyIds.put("AudioPrefDefaultsIds-enable_keypad_vibration", 501);
        keyIds.put("AudioPrefDefaultsIds-enable_keypad_tones", 502);
        keyIds.put("AudioPrefDefaultsIds-enable_echo_cancellation", 503);
        keyIds.put("AudioPrefDefaultsIds-enable_automatic_gain_control", 504);
        keyIds.put("AudioPrefDefaultsIds-enable_noise_suppression", 505);
        keyIds.put("AudioPrefDefaultsIds-enable_call_vibration", 506);
        keyIds.put("AudioPrefDefaultsIds-speaker_gain", 507);
        keyIds.put("AudioPrefDefaultsIds-select_latency_reduction", 508);
        keyIds.put("AudioPrefDefaultsIds-enable_proximity_sensor", 509);
        keyIds.put("AudioPrefDefaultsIds-enable_resampler_reduce_cpu_usage", 510);
        keyIds.put("AudioPrefDefaultsIds-select_audio_driver", 511);
        // VideoPrefDefaultsIds keys use 2701 to 2705.
        keyIds.put("VideoPrefDefaultsIds-always_offer_video", 2701);
        keyIds.put("VideoPrefDefaultsIds-automatically_enable_speaker_on_video_call", 2702);
        keyIds.put("VideoPrefDefaultsIds-select_video_size", 2703);
        keyIds.put("VideoPrefDefaultsIds-select_video_fps", 2704);
        keyIds.put("VideoPrefDefaultsIds-video_bitrate", 2705);
        // ConnectivityPrefDefaultsIds keys use 1101 to 1114, with run_in_background at 1106 put
        // before background_mode at 1105.
        keyIds.put("ConnectivityPrefDefaultsIds-enable_push", 1101);
        keyIds.put("ConnectivityPrefDefaultsIds-proxy_protocols", 1102);
        keyIds.put("ConnectivityPrefDefaultsIds-push_transport", 1103);
        keyIds.put("ConnectivityPrefDefaultsIds-keep_alive_wifi", 1104);
        keyIds.put("ConnectivityPrefDefaultsIds-run_in_background", 1106);
        keyIds.put("ConnectivityPrefDefaultsIds-background_mode", 1105);
        keyIds.put("ConnectivityPrefDefaultsIds-use_random_sip_port", 1107);
        keyIds.put("ConnectivityPrefDefaultsIds-port_sip", 1108);
        keyIds.put("ConnectivityPrefDefaultsIds-use_random_iax_port", 1109);
        keyIds.put("ConnectivityPrefDefaultsIds-port_iax", 1110);
        keyIds.put("ConnectivityPrefDefaultsIds-use_random_rtp_port", 1111);
        keyIds.put("ConnectivityPrefDefaultsIds-port_rtp", 1112);
        keyIds.put("ConnectivityPrefDefaultsIds-use_random_tls_port", 1113);
        keyIds.put("ConnectivityPrefDefaultsIds-port_tls", 1114);
        // CallsPrefDefaultsIds keys use 701 to 706, with answer_after at 704 put before
        // keep_settings_after_restart at 703.
        keyIds.put("CallsPrefDefaultsIds-auto_answer_incoming_calls", 701);
        keyIds.put("CallsPrefDefaultsIds-instant_auto_answer", 702);
        keyIds.put("CallsPrefDefaultsIds-answer_after", 704);
        keyIds.put("CallsPrefDefaultsIds-keep_settings_after_restart", 703);
        keyIds.put("CallsPrefDefaultsIds-call_recording", 705);
        keyIds.put("CallsPrefDefaultsIds-record_all_calls_in_mp3", 706);
        // AdvancedPrefDefaultsIds keys use 301 to 304 and 308 to 313; 305 to 307 are not assigned.
        keyIds.put("AdvancedPrefDefaultsIds-strip_chars", 301);
        keyIds.put("AdvancedPrefDefaultsIds-start_with_android", 302);
        keyIds.put("AdvancedPrefDefaultsIds-use_google_analytics", 303);
        keyIds.put("AdvancedPrefDefaultsIds-show_service_notification", 304);
        keyIds.put("AdvancedPrefDefaultsIds-run_on_wifi", 308);
        keyIds.put("AdvancedPrefDefaultsIds-run_on_two_g", 309);
        keyIds.put("AdvancedPrefDefaultsIds-run_on_three_g", 310);
        keyIds.put("AdvancedPrefDefaultsIds-run_on_four_g", 311);
        keyIds.put("AdvancedPrefDefaultsIds-use_only_strong_ciphers", 312);
        keyIds.put("AdvancedPrefDefaultsIds-security_protocol_suite", 313);
        // DiagnosticsPrefDefaultsIds keys use 1501 and 1502.
        keyIds.put("DiagnosticsPrefDefaultsIds-enable_debug_log", 1501);
        keyIds.put("DiagnosticsPrefDefaultsIds-enable_audio_high_thread_stats", 1502);
        // ContactsPrefDefaultsIds keys use 1201 and 1202, closing the table.
        keyIds.put("ContactsPrefDefaultsIds-contacts_sort_order", 1201);
        keyIds.put("ContactsPrefDefaultsIds-name_format", 1202);

    }

    /**
     * Returns the id for an exact key name, or -1 when the name is absent. Every stored id is
     * positive, so the sentinel cannot be mistaken for a real id. A null name also gives -1
     * because the map holds no null key. For example findId("video") is 2310 and findId("Video")
     * is -1, so callers must test for -1 before using the result.
     */
    public int findId(String keyName) {
        Integer keyId = keyIds.get(keyName);
        // The null test has to come before unboxing, since unboxing a missing entry would throw
        // NullPointerException.
        if (keyId != null) {
            return keyId;
        } else {
            return -1;
        }
    }

    /**
     * Same lookup as findId, but a miss throws the unchecked MissingKeyException with the key name
     * in its message, so callers need no sentinel check; requireId("zrtp") returns 2306 and
     * requireId("zrtp2") throws.
     */
    public int requireId(String keyName) {
        Integer keyId = keyIds.get(keyName);
        if (keyId == null) {
            throw new MissingKeyException("No entry for key - " + keyName);
        } else {
            return keyId;
        }
    }


    /**
     * Empties the table in place, and nothing refills this instance. Afterwards findId returns -1
     * and requireId throws for every name, so a new registry must be built to look ids up again.
     */
    public void destroy() {
        keyIds.clear();
    }

}
