/*
 * Gives each string resource a fixed int identifier as a public static final field, so code can
 * name a string by field instead of writing the number. The class holds no state and has no
 * methods. It is final and declares no constructor, so Java supplies a public no-argument one
 * whose instances carry nothing. Every field is a compile-time constant, so javac copies its value
 * into each class that reads it, and a changed value only reaches those classes once they are
 * recompiled. Values rise by one from 2131820544 at the top to 2131821897 at the bottom, 1354
 * fields in all, so no two fields share a value.
 */
package valnorel;

/**
 * Resources string Ids
 */
public final class StringResources {
    /**
     * Lowest value in the table. The 27 abc_ fields run from 2131820544 to 2131820570, a count
     * found as 2131820570 - 2131820544 + 1. Each field is a constant expression, so it can serve
     * as a case label in a switch over resource ids. javac rejects two labels with the same value,
     * and the one-apart spacing keeps every label distinct.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    /**
     * abc_capital_off comes before abc_capital_on, so on = off + 1 (2131820550 + 1 = 2131820551).
     * The v7_preference_off and v7_preference_on pair near the end keeps the same off-then-on
     * order at 2131821844 and 2131821845. Code that adds 0 or 1 to the off field therefore lands
     * on the right entry in both pairs, but only while nothing is inserted between the two fields
     * of a pair.
     */
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    /**
     * The nine abc_menu_*_shortcut_label fields take 2131820552 to 2131820560 in name order: alt,
     * ctrl, delete, enter, function, meta, shift, space, sym. Because the order comes from the
     * names and not from any modifier bit order, code that maps a modifier to its label must name
     * each field. Adding an offset to the alt field would only match while this sorting stays as
     * shown.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    /**
     * abc_prepend_shortcut_label is 2131820561 and abc_search_hint is 2131820562. The five
     * abc_searchview_description_ fields that follow run 2131820563 to 2131820567 in the order
     * clear, query, search, submit, voice, so voice sits at clear + 4.
     */
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    /**
     * The two share-with fields are adjacent: the one ending _application is the plain one + 1
     * (2131820568, 2131820569). abc_toolbar_collapse_description at 2131820570 closes the abc_
     * block.
     */
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The nine about_ fields span 2131820571 to 2131820579. about_copyright_value (2131820571) and
     * about_label_copyright (2131820573) are separate ids two apart, with about_label_brand
     * between them, so a value id cannot be derived from its label id by a fixed step.
     */
    public static final int about_copyright_value = 2131820571;
    public static final int about_label_brand = 2131820572;
    public static final int about_label_copyright = 2131820573;
    public static final int about_label_library_revision = 2131820574;
    public static final int about_label_manufacturer = 2131820575;
    public static final int about_label_model = 2131820576;
    public static final int about_label_site = 2131820577;
    public static final int about_title = 2131820578;
    public static final int about_warning = 2131820579;
    /**
     * Five colour groups share one layout of four fields: _pref_key, _pref_key_temp, _pref_summary
     * and _pref_title at +0, +1, +2 and +3. The accent group starts here at 2131820580. The
     * background group starts at 2131820631, primary at 2131821651, revers_background at
     * 2131821690 and reverse_primary_light at 2131821694. Worked: primary_color_pref_title =
     * 2131821651 + 3 = 2131821654. The two reverse groups touch (2131821693 then 2131821694), so
     * an offset past +3 runs into the next group.
     */
    public static final int accent_color_pref_key = 2131820580;
    public static final int accent_color_pref_key_temp = 2131820581;
    public static final int accent_color_pref_summary = 2131820582;
    public static final int accent_color_pref_title = 2131820583;
    /**
     * accessibility_overflow (2131820584), abc_action_menu_overflow_description (2131820546) and
     * onscreen_overflow_text (2131821224) are three different ids. Comparing a resource id against
     * one of them never matches the others.
     */
    public static final int accessibility_overflow = 2131820584;
    /**
     * The eight account_ fields span 2131820585 to 2131820592. account_selection_mwi_count and
     * account_selection_mwi_new_message_no_count are adjacent at 2131820588 and 2131820589, so the
     * no-count variant is the count variant + 1 in this table.
     */
    public static final int account_info_hint_next = 2131820585;
    public static final int account_info_hint_provider = 2131820586;
    public static final int account_phone = 2131820587;
    public static final int account_selection_mwi_count = 2131820588;
    public static final int account_selection_mwi_new_message_no_count = 2131820589;
    public static final int account_type = 2131820590;
    public static final int account_wizard_create_account_button = 2131820591;
    public static final int account_wizard_providers_list_button = 2131820592;
    /**
     * The three action_ fields are 2131820593 to 2131820595, and the two activity_ fields that
     * follow are 2131820596 and 2131820597. The prefixes only look alike; the blocks are separate
     * ranges.
     */
    public static final int action_bar_top_search = 2131820593;
    public static final int action_menu_back_from_search = 2131820594;
    public static final int action_menu_dialpad_button = 2131820595;
    public static final int activity_not_available = 2131820596;
    public static final int activity_title_contacts_filter = 2131820597;
    /**
     * For several dialogs the _title field sits one above its body field:
     * add_additional_accounts_dialog 2131820598/2131820599, bad_audio_dialog
     * 2131820640/2131820641, dnd_access_dialog 2131820944/2131820945, clear_call_log_confirmation
     * 2131820765/2131820766. Not every body has a title, though. no_internet_connection_dialog_msg
     * (2131821164) is followed by a positive_button field. So a title id must be named, not
     * computed as body + 1.
     */
    public static final int add_additional_accounts_dialog_message = 2131820598;
    public static final int add_additional_accounts_dialog_title = 2131820599;
    public static final int add_contact_not_available = 2131820600;
    public static final int adding_recipients = 2131820601;
    public static final int agree_and_continue_button_text = 2131820602;
    /**
     * all_contacts_empty_add_contact_action is all_contacts_empty + 1 (2131820603 → 2131820604).
     * speed_dial_empty_add_favorite_action keeps the same +1 step from speed_dial_empty
     * (2131821738 → 2131821739).
     */
    public static final int all_contacts_empty = 2131820603;
    public static final int all_contacts_empty_add_contact_action = 2131820604;
    public static final int all_contacts_tab_fragment_name = 2131820605;
    public static final int anonymous_registration_dialog_text = 2131820606;
    /**
     * Fields with similar names are distinct ids. app_name is 2131820607 and application_name is
     * 2131820610. contactsList is 2131820819 and contacts_list is 2131820820. button_next
     * (2131820658), next_button (2131821151), next_button_text (2131821152) and
     * optional_parameters_fragment_button_next (2131821234) are four separate values. A check
     * against one of them does not catch the others.
     */
    public static final int app_name = 2131820607;
    public static final int appbar_scrolling_view_behavior = 2131820608;
    public static final int application_logo = 2131820609;
    public static final int application_name = 2131820610;
    /**
     * The three apply_ fields run 2131820611 to 2131820613. apply_theme_action is apply_button +
     * 2, with apply_custom_colors_action between them.
     */
    public static final int apply_button = 2131820611;
    public static final int apply_custom_colors_action = 2131820612;
    public static final int apply_theme_action = 2131820613;
    public static final int are_you_happy_with = 2131820614;
    public static final int attachment_error = 2131820615;
    /**
     * audio_driver_notice is 2131820616. The four audio_mode_ fields follow at 2131820617 to
     * 2131820620 in the order bluetooth, earpiece, speaker, wired_headset. An index i from 0 to 3
     * in that same order maps to 2131820617 + i; for example, speaker is 2131820617 + 2 =
     * 2131820619.
     */
    public static final int audio_driver_notice = 2131820616;
    public static final int audio_mode_bluetooth = 2131820617;
    public static final int audio_mode_earpiece = 2131820618;
    public static final int audio_mode_speaker = 2131820619;
    public static final int audio_mode_wired_headset = 2131820620;
    /**
     * The four audio_thread_stats_ fields are consecutive, 2131820621 to 2131820624: details,
     * label, notification_text, notification_title. The notification title is therefore the
     * notification text + 1.
     */
    public static final int audio_thread_stats_details = 2131820621;
    public static final int audio_thread_stats_label = 2131820622;
    public static final int audio_thread_stats_notification_text = 2131820623;
    public static final int audio_thread_stats_notification_title = 2131820624;
    /**
     * Here the negative button (2131820625) is one below the positive one (2131820626). For
     * permission_dialog_negative_action (2131821270) and permission_dialog_positive_action
     * (2131821272), permission_dialog_phone_type sits between them, so the gap is 2. A positive id
     * cannot be taken as negative + 1 in general.
     */
    public static final int authentication_dialogs_negative_button = 2131820625;
    public static final int authentication_dialogs_positive_button = 2131820626;
    public static final int authentication_without_password_dialog_text = 2131820627;
    public static final int auto_accept_not_in_range = 2131820628;
    /**
     * average_output_bitrate is average_input_bitrate + 1 (2131820629, 2131820630). The current_,
     * last_ and total_ groups further down use their own spacing.
     */
    public static final int average_input_bitrate = 2131820629;
    public static final int average_output_bitrate = 2131820630;
    public static final int background_color_pref_key = 2131820631;
    public static final int background_color_pref_key_temp = 2131820632;
    public static final int background_color_pref_summary = 2131820633;
    public static final int background_color_pref_title = 2131820634;
    /**
     * The four background_statistics_ fields run 2131820635 to 2131820638: charging, connectivity,
     * push, wakeup. background_stats_label at 2131820639 uses the shorter prefix, so a search for
     * background_statistics_ does not find it.
     */
    public static final int background_statistics_charging = 2131820635;
    public static final int background_statistics_connectivity = 2131820636;
    public static final int background_statistics_push = 2131820637;
    public static final int background_statistics_wakeup = 2131820638;
    public static final int background_stats_label = 2131820639;
    public static final int bad_audio_dialog_msg = 2131820640;
    public static final int bad_audio_dialog_title = 2131820641;
    public static final int bad_expiration_time = 2131820642;
    /**
     * For n from 1 to 4, banner_part_n = 2131820643 + (n - 1); for example, n = 3 gives
     * 2131820645. n = 5 would give 2131820647, which is billing_package_not_available, so any
     * computed index must be checked against 1..4.
     */
    public static final int banner_part_1 = 2131820643;
    public static final int banner_part_2 = 2131820644;
    public static final int banner_part_3 = 2131820645;
    public static final int banner_part_4 = 2131820646;
    public static final int billing_package_not_available = 2131820647;
    public static final int bottom_sheet_behavior = 2131820648;
    /**
     * The three branding_login_screen_ fields are 2131820649 to 2131820651. The
     * login_username_hint_brandings_screen and login_password_hint_brandings_screen fields are
     * elsewhere, at 2131821068 and 2131821066.
     */
    public static final int branding_login_screen_create_account = 2131820649;
    public static final int branding_login_screen_exception_generic_message = 2131820650;
    public static final int branding_login_screen_login = 2131820651;
    /**
     * The 17 button_ fields span 2131820652 to 2131820668. button_ok (2131820659) is not the same
     * id as ok (2131821209), and button_cancel (2131820653) has no counterpart under a bare cancel
     * name.
     */
    public static final int button_audio_issues = 2131820652;
    public static final int button_cancel = 2131820653;
    public static final int button_clear_test_purchases = 2131820654;
    public static final int button_create_new = 2131820655;
    public static final int button_enable = 2131820656;
    public static final int button_get_configuration_text = 2131820657;
    public static final int button_next = 2131820658;
    public static final int button_ok = 2131820659;
    public static final int button_one_way_audio = 2131820660;
    public static final int button_other = 2131820661;
    public static final int button_overwrite = 2131820662;
    public static final int button_rates_text = 2131820663;
    public static final int button_save = 2131820664;
    public static final int button_signup_text = 2131820665;
    public static final int button_subscribe = 2131820666;
    public static final int button_sync_purchases = 2131820667;
    public static final int button_visit_help_section = 2131820668;
    /**
     * The 60 call_ fields run 2131820669 to 2131820728. The per-number-type labels (assistant,
     * callback, car, home, work and so on) are mixed with call_detail_, call_log_ and
     * call_request_dialog_ entries. For example, call_home is 2131820686 and call_work is
     * 2131820726, 40 apart. A phone-type code therefore needs an explicit lookup table rather than
     * an offset.
     */
    public static final int call_assistant = 2131820669;
    public static final int call_callback = 2131820670;
    public static final int call_car = 2131820671;
    public static final int call_company_main = 2131820672;
    public static final int call_custom = 2131820673;
    /**
     * The eight call_detail_ fields take 2131820674 to 2131820681.
     * call_details_full_network_statistics at 2131820682 carries an extra s in its prefix, so a
     * prefix search for call_detail_ does not list it.
     */
    public static final int call_detail_account = 2131820674;
    public static final int call_detail_call_back_content_description = 2131820675;
    public static final int call_detail_codec = 2131820676;
    public static final int call_detail_duration_format = 2131820677;
    public static final int call_detail_list_header = 2131820678;
    public static final int call_detail_menu_remove_from_call_log = 2131820679;
    public static final int call_detail_network_quality = 2131820680;
    public static final int call_detail_title = 2131820681;
    public static final int call_details_full_network_statistics = 2131820682;
    public static final int call_disambig_title = 2131820683;
    public static final int call_fax_home = 2131820684;
    public static final int call_fax_work = 2131820685;
    public static final int call_home = 2131820686;
    public static final int call_isdn = 2131820687;
    /**
     * The 21 call_log_ fields span 2131820688 to 2131820708. call_log_tab_fragment_name
     * (2131820705) lies inside this range and not next to the other _tab_fragment_name fields.
     */
    public static final int call_log_action_details = 2131820688;
    public static final int call_log_action_send_message = 2131820689;
    public static final int call_log_action_video_call = 2131820690;
    public static final int call_log_activity_label = 2131820691;
    public static final int call_log_all_title = 2131820692;
    public static final int call_log_calls_empty = 2131820693;
    public static final int call_log_clear = 2131820694;
    /**
     * The header order is other (2131820695), today (2131820696), yesterday (2131820697). A day
     * offset of 0 for today and 1 for yesterday maps to 2131820696 + offset, while every other day
     * needs the separate other field.
     */
    public static final int call_log_header_other = 2131820695;
    public static final int call_log_header_today = 2131820696;
    public static final int call_log_header_yesterday = 2131820697;
    public static final int call_log_item_count_and_date = 2131820698;
    public static final int call_log_listview_footer_text = 2131820699;
    public static final int call_log_missed_empty = 2131820700;
    public static final int call_log_missed_title = 2131820701;
    public static final int call_log_popup_copy_number = 2131820702;
    public static final int call_log_popup_edit_number_before_call = 2131820703;
    public static final int call_log_presence_content_description = 2131820704;
    public static final int call_log_tab_fragment_name = 2131820705;
    /**
     * The three call_log_type_ fields are consecutive: incoming 2131820706, missed 2131820707,
     * ougoing 2131820708. The last name is spelled as shown, so a search for outgoing does not
     * find it.
     */
    public static final int call_log_type_incoming = 2131820706;
    public static final int call_log_type_missed = 2131820707;
    public static final int call_log_type_ougoing = 2131820708;
    public static final int call_main = 2131820709;
    public static final int call_mms = 2131820710;
    public static final int call_mobile = 2131820711;
    public static final int call_not_send_missing_default_account = 2131820712;
    public static final int call_not_send_service_not_running = 2131820713;
    public static final int call_other = 2131820714;
    public static final int call_other_fax = 2131820715;
    public static final int call_pager = 2131820716;
    public static final int call_radio = 2131820717;
    public static final int call_recording = 2131820718;
    /**
     * The four call_request_dialog_ fields run 2131820719 to 2131820722 in the order accept,
     * content, reject, title. Reject is accept + 2, not + 1.
     */
    public static final int call_request_dialog_accept = 2131820719;
    public static final int call_request_dialog_content = 2131820720;
    public static final int call_request_dialog_reject = 2131820721;
    public static final int call_request_dialog_title = 2131820722;
    public static final int call_telex = 2131820723;
    public static final int call_transfer_selection_title = 2131820724;
    public static final int call_tty_tdd = 2131820725;
    public static final int call_work = 2131820726;
    public static final int call_work_mobile = 2131820727;
    public static final int call_work_pager = 2131820728;
    /**
     * calling_via_template (2131820729) and incoming_via_template (2131821015) are 286 apart, so
     * neither can be derived from the other.
     */
    public static final int calling_via_template = 2131820729;
    public static final int can_not_access_google_play_store = 2131820730;
    public static final int cannot_load_wrapper_lib_message = 2131820731;
    /**
     * The nine card_title_ fields span 2131820732 to 2131820740. The four video_call variants
     * (plain, error, rejected, requesting) take the last four values, 2131820737 to 2131820740.
     */
    public static final int card_title_call_ended = 2131820732;
    public static final int card_title_conf_call = 2131820733;
    public static final int card_title_dialing = 2131820734;
    public static final int card_title_hanging_up = 2131820735;
    public static final int card_title_incoming_call = 2131820736;
    public static final int card_title_video_call = 2131820737;
    public static final int card_title_video_call_error = 2131820738;
    public static final int card_title_video_call_rejected = 2131820739;
    public static final int card_title_video_call_requesting = 2131820740;
    /**
     * The six cert_error_ fields run 2131820741 to 2131820746 in the order cert, date, internal,
     * issuer, name, revoked. certificate_is_not_trusted at 2131820747 follows directly but has a
     * different prefix.
     */
    public static final int cert_error_cert = 2131820741;
    public static final int cert_error_date = 2131820742;
    public static final int cert_error_internal = 2131820743;
    public static final int cert_error_issuer = 2131820744;
    public static final int cert_error_name = 2131820745;
    public static final int cert_error_revoked = 2131820746;
    public static final int certificate_is_not_trusted = 2131820747;
    public static final int change_colors_pref_summary = 2131820748;
    public static final int character_counter_content_description = 2131820749;
    public static final int character_counter_pattern = 2131820750;
    /**
     * chat alone is 2131820751. The eleven chat_ fields take 2131820752 to 2131820762, with
     * chat_invalid_account, chat_select_account and chat_sip_account_warning mixed among the
     * service names, so the service entries are not one contiguous run.
     */
    public static final int chat = 2131820751;
    public static final int chat_aim = 2131820752;
    public static final int chat_gtalk = 2131820753;
    public static final int chat_icq = 2131820754;
    public static final int chat_invalid_account = 2131820755;
    public static final int chat_jabber = 2131820756;
    public static final int chat_msn = 2131820757;
    public static final int chat_qq = 2131820758;
    public static final int chat_select_account = 2131820759;
    public static final int chat_sip_account_warning = 2131820760;
    public static final int chat_skype = 2131820761;
    public static final int chat_yahoo = 2131820762;
    public static final int choose_provider_text = 2131820763;
    public static final int choose_voip_provider = 2131820764;
    /**
     * The three clear_call_log_ fields are 2131820765 to 2131820767: confirmation_message,
     * confirmation_title, progress_title.
     */
    public static final int clear_call_log_confirmation_message = 2131820765;
    public static final int clear_call_log_confirmation_title = 2131820766;
    public static final int clear_call_log_progress_title = 2131820767;
    /**
     * clear_certification_cache_pref_summary, clear_devug_log_msg and
     * clear_zrtp_cache_pref_summary take 2131820768 to 2131820770. clear_devug_log_msg is spelled
     * as shown and is a different id from delete_debug_log_msg (2131820868).
     */
    public static final int clear_certification_cache_pref_summary = 2131820768;
    public static final int clear_devug_log_msg = 2131820769;
    public static final int clear_zrtp_cache_pref_summary = 2131820770;
    /**
     * For both button preference pairs, the title is the key + 1: color_picker_button_pref_key
     * 2131820771 → _title 2131820772, and preview_button_pref_key 2131821648 → _title 2131821649.
     */
    public static final int color_picker_button_pref_key = 2131820771;
    public static final int color_picker_button_pref_title = 2131820772;
    /**
     * The eighteen common_ fields span 2131820773 to 2131820790. Each enable, install and update
     * set lists _button, _text and _title in that order, so title = button + 2 within a set; for
     * example, 2131820773 + 2 = 2131820775.
     */
    public static final int common_google_play_services_enable_button = 2131820773;
    public static final int common_google_play_services_enable_text = 2131820774;
    public static final int common_google_play_services_enable_title = 2131820775;
    public static final int common_google_play_services_install_button = 2131820776;
    public static final int common_google_play_services_install_text = 2131820777;
    public static final int common_google_play_services_install_title = 2131820778;
    public static final int common_google_play_services_notification_channel_name = 2131820779;
    public static final int common_google_play_services_notification_ticker = 2131820780;
    public static final int common_google_play_services_unknown_issue = 2131820781;
    public static final int common_google_play_services_unsupported_text = 2131820782;
    public static final int common_google_play_services_update_button = 2131820783;
    public static final int common_google_play_services_update_text = 2131820784;
    public static final int common_google_play_services_update_title = 2131820785;
    public static final int common_google_play_services_updating_text = 2131820786;
    public static final int common_google_play_services_wear_update_text = 2131820787;
    public static final int common_open_on_phone = 2131820788;
    public static final int common_signin_button_text = 2131820789;
    public static final int common_signin_button_text_long = 2131820790;
    /**
     * The 20 config_label_ fields span 2131820791 to 2131820810. The last one,
     * config_label_valnorel_pro_premium_section (2131820810), follows config_label_warnings
     * (2131820809), so a scan that stops at warnings misses it; the full range is
     * 2131820791..2131820810.
     */
    public static final int config_label_about = 2131820791;
    public static final int config_label_accounts = 2131820792;
    public static final int config_label_advanced = 2131820793;
    public static final int config_label_audio = 2131820794;
    public static final int config_label_bluetooth = 2131820795;
    public static final int config_label_calls = 2131820796;
    public static final int config_label_connectivity = 2131820797;
    public static final int config_label_contacts = 2131820798;
    public static final int config_label_customize = 2131820799;
    public static final int config_label_diagnostic = 2131820800;
    public static final int config_label_exit = 2131820801;
    public static final int config_label_incoming_calls = 2131820802;
    public static final int config_label_premium_features = 2131820803;
    public static final int config_label_settings = 2131820804;
    public static final int config_label_social = 2131820805;
    public static final int config_label_statistics = 2131820806;
    public static final int config_label_translate = 2131820807;
    public static final int config_label_video = 2131820808;
    public static final int config_label_warnings = 2131820809;
    public static final int config_label_valnorel_pro_premium_section = 2131820810;
    public static final int confirm_dialog_title = 2131820811;
    /**
     * The six cont_desc_ fields (2131820812 to 2131820817) form their own block, separate from the
     * content_description_ block. cont_desc_application_logo (2131820812) is not the same id as
     * application_logo (2131820609).
     */
    public static final int cont_desc_application_logo = 2131820812;
    public static final int cont_desc_change_presence_status = 2131820813;
    public static final int cont_desc_config_item_icon = 2131820814;
    public static final int cont_desc_move_item = 2131820815;
    public static final int cont_desc_register_unregister_button = 2131820816;
    public static final int cont_desc_set_default_account = 2131820817;
    public static final int contact_us_label = 2131820818;
    public static final int contactsList = 2131820819;
    public static final int contacts_list = 2131820820;
    /**
     * The 30 content_description_ fields take 2131820821 to 2131820850. The nav_drawer_ and tab_
     * sub-groups inside this block are the only parts with a regular step.
     */
    public static final int content_description_account_info_fragment = 2131820821;
    public static final int content_description_account_selectable_as_default = 2131820822;
    public static final int content_description_account_selected_as_default = 2131820823;
    public static final int content_description_choose_provider_fragment = 2131820824;
    public static final int content_description_create_account_button = 2131820825;
    public static final int content_description_detection_fragment = 2131820826;
    public static final int content_description_dialpad_editbox = 2131820827;
    public static final int content_description_fab_add_contact = 2131820828;
    public static final int content_description_fab_new_message = 2131820829;
    public static final int content_description_fab_open_dialpad = 2131820830;
    public static final int content_description_facebook_icon = 2131820831;
    public static final int content_description_hostname_fragment = 2131820832;
    public static final int content_description_login_main_fragment = 2131820833;
    public static final int content_description_login_password_textbox = 2131820834;
    public static final int content_description_login_username_textbox = 2131820835;
    /**
     * The account status image pair uses register then unregister, at 2131820836 and 2131820837.
     * The accounts button pair further on uses hide then show, at 2131820839 and 2131820840. In
     * each pair the second field is the first + 1.
     */
    public static final int content_description_nav_drawer_account_status_image_register = 2131820836;
    public static final int content_description_nav_drawer_account_status_image_unregister = 2131820837;
    public static final int content_description_nav_drawer_button = 2131820838;
    public static final int content_description_nav_drawer_hide_accounts_button = 2131820839;
    public static final int content_description_nav_drawer_show_accounts_button = 2131820840;
    public static final int content_description_nav_header = 2131820841;
    public static final int content_description_optional_parameters_fragment = 2131820842;
    public static final int content_description_preference_dialog_list_radio = 2131820843;
    public static final int content_description_provider_fragment = 2131820844;
    public static final int content_description_record_all_calls_checkbox = 2131820845;
    /**
     * The four content_description_tab_ fields are 2131820846 to 2131820849: all_contacts,
     * call_log, favorites, messages. The matching _tab_fragment_name fields are far apart:
     * all_contacts 2131820605, call_log 2131820705, conversations 2131820851, favorites
     * 2131820973. No fixed offset links a tab description to its fragment name.
     */
    public static final int content_description_tab_all_contacts = 2131820846;
    public static final int content_description_tab_call_log = 2131820847;
    public static final int content_description_tab_favorites = 2131820848;
    public static final int content_description_tab_messages = 2131820849;
    public static final int content_description_twitter_icon = 2131820850;
    public static final int conversations_tab_fragment_name = 2131820851;
    /**
     * copy, copy_email, copy_message_text and copy_number take 2131820852 to 2131820855.
     * call_log_popup_copy_number (2131820702) is a different id from copy_number.
     */
    public static final int copy = 2131820852;
    public static final int copy_email = 2131820853;
    public static final int copy_message_text = 2131820854;
    public static final int copy_number = 2131820855;
    /**
     * There are six current_ fields (2131820856 to 2131820861) and five last_ fields (2131821042
     * to 2131821046). current_outgoing_interarrival_jitter has no last_ partner, so the offsets
     * differ: input_bitrate is 2131821042 - 2131820856 = 186 apart, but output_bitrate is
     * 2131821046 - 2131820861 = 185 apart.
     */
    public static final int current_input_bitrate = 2131820856;
    public static final int current_input_jitter_ms = 2131820857;
    public static final int current_input_loss_permill = 2131820858;
    public static final int current_outgoing_interarrival_jitter = 2131820859;
    public static final int current_outgoing_roundtrip_time = 2131820860;
    public static final int current_output_bitrate = 2131820861;
    /**
     * current_theme_id (2131820862) and default_theme_label (2131820864) are separate ids two
     * apart, with custom_list_filter between them.
     */
    public static final int current_theme_id = 2131820862;
    public static final int custom_list_filter = 2131820863;
    public static final int default_theme_label = 2131820864;
    public static final int default_web_client_id = 2131820865;
    /**
     * The six delete_ fields run 2131820866 to 2131820871. The three delete_debug_log_ entries are
     * consecutive at 2131820867 to 2131820869 in the order file_not_existing_summary, msg,
     * summary.
     */
    public static final int delete_account_prompt = 2131820866;
    public static final int delete_debug_log_file_not_existing_summary = 2131820867;
    public static final int delete_debug_log_msg = 2131820868;
    public static final int delete_debug_log_summary = 2131820869;
    public static final int delete_recorded_file = 2131820870;
    public static final int delete_thread = 2131820871;
    public static final int delivered_label = 2131820872;
    public static final int delivery_toast_body = 2131820873;
    public static final int depleted_prepaid_licenses = 2131820874;
    /**
     * The 23 description_ fields take 2131820875 to 2131820897. The three description_direction_
     * entries are left, right and up at 2131820882 to 2131820884; there is no down entry in the
     * table.
     */
    public static final int description_add_to_existing_contact_action = 2131820875;
    public static final int description_call_back_action = 2131820876;
    public static final int description_clear_search = 2131820877;
    public static final int description_contact_details = 2131820878;
    public static final int description_create_new_contact_action = 2131820879;
    public static final int description_delete_button = 2131820880;
    public static final int description_details_action = 2131820881;
    public static final int description_direction_left = 2131820882;
    public static final int description_direction_right = 2131820883;
    public static final int description_direction_up = 2131820884;
    /**
     * The four call-direction descriptions are consecutive: incoming_answered 2131820885,
     * incoming_missed 2131820886, num_calls 2131820887, outgoing 2131820888. num_calls breaks the
     * run between the incoming and outgoing entries, so outgoing is incoming_answered + 3.
     */
    public static final int description_incoming_answered_call = 2131820885;
    public static final int description_incoming_missed_call = 2131820886;
    public static final int description_num_calls = 2131820887;
    public static final int description_outgoing_call = 2131820888;
    public static final int description_quick_contact_for = 2131820889;
    public static final int description_send_message_action = 2131820890;
    /**
     * The six description_target_ fields are 2131820891 to 2131820896. The two
     * upgrade_to_video_request entries are accept (2131820891) and decline (2131820895), four
     * apart, because answer, answer_video_call and plain decline sort between them.
     */
    public static final int description_target_accept_upgrade_to_video_request = 2131820891;
    public static final int description_target_answer = 2131820892;
    public static final int description_target_answer_video_call = 2131820893;
    public static final int description_target_decline = 2131820894;
    public static final int description_target_decline_upgrade_to_video_request = 2131820895;
    public static final int description_target_send_message = 2131820896;
    public static final int description_video_call_action = 2131820897;
    /**
     * The twelve detection_fragment_ fields span 2131820898 to 2131820909. The skip dialog's no
     * and yes answers are adjacent at 2131820906 and 2131820907, with yes = no + 1.
     */
    public static final int detection_fragment_button_finish = 2131820898;
    public static final int detection_fragment_button_skip = 2131820899;
    public static final int detection_fragment_found_recommended_text = 2131820900;
    public static final int detection_fragment_found_text = 2131820901;
    public static final int detection_fragment_message_please_choose = 2131820902;
    public static final int detection_fragment_message_please_wait = 2131820903;
    public static final int detection_fragment_not_found_text = 2131820904;
    public static final int detection_fragment_processing_text = 2131820905;
    public static final int detection_fragment_skip_dialog_no = 2131820906;
    public static final int detection_fragment_skip_dialog_yes = 2131820907;
    public static final int detection_fragment_skip_message = 2131820908;
    public static final int detection_fragment_untested_text = 2131820909;
    /**
     * The three diagnostics_reference_fragment_ fields are consecutive, 2131820910 to 2131820912.
     * send_failed comes directly before send_success.
     */
    public static final int diagnostics_reference_fragment_logcat_send_failed = 2131820910;
    public static final int diagnostics_reference_fragment_logcat_send_success = 2131820911;
    public static final int diagnostics_reference_fragment_verbose_logging_started = 2131820912;
    public static final int dialer_label_not_registered = 2131820913;
    public static final int dialog_error_message = 2131820914;
    public static final int dialog_loading = 2131820915;
    /**
     * The digit labels are contiguous: dialpad_d_letters = 2131820916 + d for d from 0 to 9; for
     * example, 7 gives 2131820923. A value outside 0..9 lands on another field (10 gives
     * 2131820926, dialpad_dial_button), so a computed digit must be range-checked first.
     */
    public static final int dialpad_0_letters = 2131820916;
    public static final int dialpad_1_letters = 2131820917;
    public static final int dialpad_2_letters = 2131820918;
    public static final int dialpad_3_letters = 2131820919;
    public static final int dialpad_4_letters = 2131820920;
    public static final int dialpad_5_letters = 2131820921;
    public static final int dialpad_6_letters = 2131820922;
    public static final int dialpad_7_letters = 2131820923;
    public static final int dialpad_8_letters = 2131820924;
    public static final int dialpad_9_letters = 2131820925;
    public static final int dialpad_dial_button = 2131820926;
    /**
     * The four dtmf_additional_keys_ letters are consecutive: a 2131820927, b 2131820928, c
     * 2131820929, d 2131820930. So a letter ch from a to d maps to 2131820927 + (ch - 'a'); c
     * gives 2131820929. The letter e would give 2131820931, which is the _letters field.
     */
    public static final int dialpad_dtmf_additional_keys_a = 2131820927;
    public static final int dialpad_dtmf_additional_keys_b = 2131820928;
    public static final int dialpad_dtmf_additional_keys_c = 2131820929;
    public static final int dialpad_dtmf_additional_keys_d = 2131820930;
    public static final int dialpad_dtmf_additional_keys_letters = 2131820931;
    public static final int dialpad_message_dial_from_search_field = 2131820932;
    /**
     * For both pound and star, the _number field is the _letters field + 1: pound 2131820933 →
     * 2131820934, star 2131820935 → 2131820936.
     */
    public static final int dialpad_pound_letters = 2131820933;
    public static final int dialpad_pound_number = 2131820934;
    public static final int dialpad_star_letters = 2131820935;
    public static final int dialpad_star_number = 2131820936;
    /**
     * directory_search_label (2131820937) and local_search_label (2131821061) are separate ids.
     * discard (2131820938) and discard_message_reason (2131820939) follow in order.
     */
    public static final int directory_search_label = 2131820937;
    public static final int discard = 2131820938;
    public static final int discard_message_reason = 2131820939;
    public static final int discdar_changes_title = 2131820940;
    public static final int display_all_contacts = 2131820941;
    public static final int display_more_groups = 2131820942;
    public static final int display_ungrouped = 2131820943;
    public static final int dnd_access_dialog_text = 2131820944;
    public static final int dnd_access_dialog_title = 2131820945;
    public static final int done = 2131820946;
    public static final int draft_separator = 2131820947;
    /**
     * The nine drawer_item_ fields span 2131820948 to 2131820956. The first eight end in _key, but
     * drawer_item_warnings (2131820956) does not, so a filter on the _key suffix skips the last
     * one.
     */
    public static final int drawer_item_about_key = 2131820948;
    public static final int drawer_item_call_recording_key = 2131820949;
    public static final int drawer_item_diagnostic_key = 2131820950;
    public static final int drawer_item_exit_key = 2131820951;
    public static final int drawer_item_premium_features_key = 2131820952;
    public static final int drawer_item_settings_key = 2131820953;
    public static final int drawer_item_social_key = 2131820954;
    public static final int drawer_item_translate_key = 2131820955;
    public static final int drawer_item_warnings = 2131820956;
    /**
     * email alone is 2131820957. emailLabelsGroup is 2131820958, and the five email_ types are
     * 2131820959 to 2131820963 in the order custom, home, mobile, other, work.
     */
    public static final int email = 2131820957;
    /**
     * The ten *LabelsGroup fields are scattered, not contiguous: email 2131820958, event
     * 2131820969, im 2131821008, name 2131821115, nickname 2131821153, organization 2131821238,
     * phone 2131821281, postal 2131821285, relation 2131821683, website 2131821883. Code that
     * walks all of them must name each one.
     */
    public static final int emailLabelsGroup = 2131820958;
    public static final int email_custom = 2131820959;
    public static final int email_home = 2131820960;
    public static final int email_mobile = 2131820961;
    public static final int email_other = 2131820962;
    public static final int email_work = 2131820963;
    /**
     * The three enable_ fields run 2131820964 to 2131820966. They are distinct from the
     * pref_key_enable_ and pref_label_enable_ fields that share words with them.
     */
    public static final int enable_push_notifications_pref_title = 2131820964;
    public static final int enable_push_summary = 2131820965;
    public static final int enable_recording = 2131820966;
    public static final int enumeration_comma = 2131820967;
    public static final int error_code_label = 2131820968;
    public static final int eventLabelsGroup = 2131820969;
    public static final int expand_button_title = 2131820970;
    public static final int fab_transformation_scrim_behavior = 2131820971;
    public static final int fab_transformation_sheet_behavior = 2131820972;
    public static final int favorites_tab_fragment_name = 2131820973;
    public static final int fcm_fallback_notification_channel_label = 2131820974;
    public static final int feature_not_available = 2131820975;
    public static final int firebase_database_url = 2131820976;
    public static final int from_label = 2131820977;
    public static final int full_name = 2131820978;
    public static final int gcm_defaultSenderId = 2131820979;
    /**
     * Both get_ dialogs keep message before title with title = message + 1: individual_feature
     * 2131820980 → 2131820981, valnorel_gold 2131820983 → 2131820984. get_stable_version at
     * 2131820982 sits between the two pairs.
     */
    public static final int get_individual_feature_dialog_message = 2131820980;
    public static final int get_individual_feature_dialog_title = 2131820981;
    public static final int get_stable_version = 2131820982;
    public static final int get_valnorel_gold_dialog_message = 2131820983;
    public static final int get_valnorel_gold_dialog_title = 2131820984;
    /**
     * ghostData_title is ghostData_company + 1 (2131820985, 2131820986).
     */
    public static final int ghostData_company = 2131820985;
    public static final int ghostData_title = 2131820986;
    public static final int go_private = 2131820987;
    public static final int google_analytics_pref_summary = 2131820988;
    public static final int google_api_key = 2131820989;
    public static final int google_app_id = 2131820990;
    public static final int google_crash_reporting_api_key = 2131820991;
    public static final int google_storage_bucket = 2131820992;
    public static final int groupsLabel = 2131820993;
    public static final int gsm_account_name = 2131820994;
    public static final int has_draft = 2131820995;
    public static final int held_call_list_label = 2131820996;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820997;
    public static final int high_battery_use_label = 2131820998;
    /**
     * The eight hostname_ fields run 2131820999 to 2131821006 with no gap where the values pass
     * 2131821000. The two hostname_empty_dialog_ entries are adjacent at 2131821001 and
     * 2131821002.
     */
    public static final int hostname_dialog_button_no = 2131820999;
    public static final int hostname_dialog_button_use_anyway = 2131821000;
    public static final int hostname_empty_dialog_message = 2131821001;
    public static final int hostname_empty_dialog_positive_button = 2131821002;
    public static final int hostname_helper = 2131821003;
    public static final int hostname_hint = 2131821004;
    public static final int hostname_title = 2131821005;
    public static final int hostname_wrong_message = 2131821006;
    public static final int https_error_message = 2131821007;
    public static final int imLabelsGroup = 2131821008;
    public static final int import_color_pref_summary = 2131821009;
    public static final int import_colors_pref_key = 2131821010;
    public static final int import_colors_pref_title = 2131821011;
    /**
     * in_call_recording_text is 2131821012. incoming_screen_missing_solution and
     * incoming_screen_missing_title follow at 2131821013 and 2131821014, so the title is the
     * solution + 1.
     */
    public static final int in_call_recording_text = 2131821012;
    public static final int incoming_screen_missing_solution = 2131821013;
    public static final int incoming_screen_missing_title = 2131821014;
    public static final int incoming_via_template = 2131821015;
    public static final int init_lib_failed_dialog_title = 2131821016;
    public static final int keep_alive_wifi_pref_summary = 2131821017;
    public static final int keep_push_message = 2131821018;
    /**
     * Each codec has three entries: the bare name, then _description at +1, then _price at +2.
     * g729 runs 2131821019 to 2131821021 and h264 runs 2131821022 to 2131821024. label_valnorel_gold
     * follows the same pattern at 2131821037 to 2131821039.
     */
    public static final int label_codec_g729 = 2131821019;
    public static final int label_codec_g729_description = 2131821020;
    public static final int label_codec_g729_price = 2131821021;
    public static final int label_codec_h264 = 2131821022;
    public static final int label_codec_h264_description = 2131821023;
    public static final int label_codec_h264_price = 2131821024;
    /**
     * label_iax (2131821025) and label_sip (2131821032) are seven apart, with log, subscription,
     * notes and purchase labels between them.
     */
    public static final int label_iax = 2131821025;
    public static final int label_log_with_qr = 2131821026;
    /**
     * The subscription entries come in two fields each, with no _price field. monthly is
     * 2131821027/2131821028 and yearly is 2131821035/2131821036, so yearly = monthly + 8 for both
     * the name and the description. Only the codec and valnorel_gold entries have the third _price
     * member.
     */
    public static final int label_monthly_subscription = 2131821027;
    public static final int label_monthly_subscription_description = 2131821028;
    public static final int label_notes = 2131821029;
    /**
     * label_purchase, label_purchased and label_subscribed are 2131821030, 2131821031 and
     * 2131821034. label_purchased is label_purchase + 1, but label_subscribed is 3 further on,
     * past label_sip and label_sip_address.
     */
    public static final int label_purchase = 2131821030;
    public static final int label_purchased = 2131821031;
    public static final int label_sip = 2131821032;
    public static final int label_sip_address = 2131821033;
    public static final int label_subscribed = 2131821034;
    public static final int label_yearly_subscription = 2131821035;
    public static final int label_yearly_subscription_description = 2131821036;
    public static final int label_valnorel_gold = 2131821037;
    public static final int label_valnorel_gold_description = 2131821038;
    public static final int label_valnorel_gold_price = 2131821039;
    /**
     * The two fields at 2131821040 and 2131821041 start with lable_ as written, so a search by the
     * label_ prefix does not find them. They sit just after the label_ block ends at 2131821039.
     */
    public static final int lable_facebook = 2131821040;
    public static final int lable_twitter = 2131821041;
    /**
     * The five last_ fields are 2131821042 to 2131821046 in the order input_bitrate,
     * input_jitter_ms, input_loss_permill, outgoing_roundtrip_time, output_bitrate. Only the input
     * triple lines up with a current_ counterpart at a single distance of 186.
     */
    public static final int last_input_bitrate = 2131821042;
    public static final int last_input_jitter_ms = 2131821043;
    public static final int last_input_loss_permill = 2131821044;
    public static final int last_outgoing_roundtrip_time = 2131821045;
    public static final int last_output_bitrate = 2131821046;
    public static final int later = 2131821047;
    public static final int leave_feedback = 2131821048;
    public static final int leave_recomendation = 2131821049;
    public static final int letter_tile_letter_font_family = 2131821050;
    public static final int limited_version_expired_msg = 2131821051;
    /**
     * list_delimiter is 2131821052. The five list_filter_ fields run 2131821053 to 2131821057:
     * all_accounts, all_starred, customize, phones, single. custom_list_filter (2131820863) is
     * unrelated to this block by value.
     */
    public static final int list_delimiter = 2131821052;
    public static final int list_filter_all_accounts = 2131821053;
    public static final int list_filter_all_starred = 2131821054;
    public static final int list_filter_customize = 2131821055;
    public static final int list_filter_phones = 2131821056;
    public static final int list_filter_single = 2131821057;
    public static final int loading_conversations = 2131821058;
    public static final int loading_data_message = 2131821059;
    public static final int local_invisible_directory = 2131821060;
    public static final int local_search_label = 2131821061;
    /**
     * log_in_with_a_qr_code (2131821062) and label_log_with_qr (2131821026) are separate ids 36
     * apart.
     */
    public static final int log_in_with_a_qr_code = 2131821062;
    /**
     * login alone is 2131821063. For both the password and the username hint, the
     * _brandings_screen variant is the plain hint + 1: password 2131821065 → 2131821066, username
     * 2131821067 → 2131821068.
     */
    public static final int login = 2131821063;
    public static final int login_activity_action_bar_title = 2131821064;
    public static final int login_password_hint = 2131821065;
    public static final int login_password_hint_brandings_screen = 2131821066;
    public static final int login_username_hint = 2131821067;
    public static final int login_username_hint_brandings_screen = 2131821068;
    public static final int manage_conference_label = 2131821069;
    /**
     * The four map_ fields (custom 2131821070 to work 2131821073) have no mobile entry, unlike the
     * email_ list. So other is custom + 2 for map_ but custom + 3 for email_ (2131820959 + 3 =
     * 2131820962). The two lists cannot share one offset table.
     */
    public static final int map_custom = 2131821070;
    public static final int map_home = 2131821071;
    public static final int map_other = 2131821072;
    public static final int map_work = 2131821073;
    /**
     * The six menu_ fields span 2131821074 to 2131821079. menu_delete_all is menu_delete + 1
     * (2131821077 → 2131821078).
     */
    public static final int menu_add_address_to_contacts = 2131821074;
    public static final int menu_add_to_contacts = 2131821075;
    public static final int menu_call = 2131821076;
    public static final int menu_delete = 2131821077;
    public static final int menu_delete_all = 2131821078;
    public static final int menu_view_contact = 2131821079;
    /**
     * The eleven message_ fields run 2131821080 to 2131821090. messagelist_sender_self at
     * 2131821091 follows but has a different prefix.
     */
    public static final int message_count_format = 2131821080;
    public static final int message_count_notification = 2131821081;
    public static final int message_details_title = 2131821082;
    public static final int message_exit_on_depleted = 2131821083;
    public static final int message_exit_on_failure = 2131821084;
    public static final int message_failed_body = 2131821085;
    public static final int message_options = 2131821086;
    public static final int message_prevent_use = 2131821087;
    public static final int message_saved_as_draft = 2131821088;
    public static final int message_send_failed_title = 2131821089;
    public static final int message_timestamp_format = 2131821090;
    public static final int messagelist_sender_self = 2131821091;
    /**
     * minutes (2131821092) and seconds (2131821708) are 616 apart, so a unit id cannot be computed
     * from the other.
     */
    public static final int minutes = 2131821092;
    /**
     * The four missing_aduio_dialog_ fields are spelled as shown and run 2131821093 to 2131821096
     * in the order cancel, msg, title, visit. A search for audio misses them.
     */
    public static final int missing_aduio_dialog_cancel = 2131821093;
    public static final int missing_aduio_dialog_msg = 2131821094;
    public static final int missing_aduio_dialog_title = 2131821095;
    public static final int missing_aduio_dialog_visit = 2131821096;
    /**
     * The other missing_ fields follow at 2131821097 to 2131821101:
     * contacts_permission_contact_sources, microphone_permission_error_toast, name, password,
     * username.
     */
    public static final int missing_contacts_permission_contact_sources = 2131821097;
    public static final int missing_microphone_permission_error_toast = 2131821098;
    public static final int missing_name = 2131821099;
    public static final int missing_password = 2131821100;
    public static final int missing_username = 2131821101;
    public static final int more_string = 2131821102;
    /**
     * The ten msg_ fields take 2131821103 to 2131821112. The two msg_qr_ entries are the last two,
     * at 2131821111 and 2131821112.
     */
    public static final int msg_account_exists = 2131821103;
    public static final int msg_camera_framework_bug = 2131821104;
    public static final int msg_default_status = 2131821105;
    public static final int msg_email_successful_sent = 2131821106;
    public static final int msg_enter_credentials = 2131821107;
    public static final int msg_error_while_sending_email = 2131821108;
    public static final int msg_insert_account_failed = 2131821109;
    public static final int msg_options_rate_dialog = 2131821110;
    public static final int msg_qr_click_here = 2131821111;
    public static final int msg_qr_close_scanner = 2131821112;
    public static final int mtrl_chip_close_icon_content_description = 2131821113;
    public static final int mwi_max_messages = 2131821114;
    public static final int nameLabelsGroup = 2131821115;
    /**
     * The nine name_ fields run 2131821116 to 2131821124. The three phonetic parts follow plain
     * name_phonetic (2131821119) at family 2131821120, given 2131821121 and middle 2131821122,
     * while the plain family, given and middle parts are 2131821116 to 2131821118. So phonetic
     * part = plain part + 4.
     */
    public static final int name_family = 2131821116;
    public static final int name_given = 2131821117;
    public static final int name_middle = 2131821118;
    public static final int name_phonetic = 2131821119;
    public static final int name_phonetic_family = 2131821120;
    public static final int name_phonetic_given = 2131821121;
    public static final int name_phonetic_middle = 2131821122;
    public static final int name_prefix = 2131821123;
    public static final int name_suffix = 2131821124;
    public static final int nav_drawer_add_account_text = 2131821125;
    /**
     * navigation_drawer_close (2131821126) precedes navigation_drawer_open (2131821127), so open =
     * close + 1.
     */
    public static final int navigation_drawer_close = 2131821126;
    public static final int navigation_drawer_open = 2131821127;
    /**
     * The 13 network_statistics fields span 2131821128 to 2131821140, starting with the bare
     * network_statistics name. The unit entries (bit_per_second, kilobyte, kilohertz, megabyte,
     * milliseconds, percent) are mixed with codec, sample rate, none and encryption labels.
     */
    public static final int network_statistics = 2131821128;
    public static final int network_statistics_bit_per_second = 2131821129;
    public static final int network_statistics_codec_label = 2131821130;
    public static final int network_statistics_kilobyte = 2131821131;
    public static final int network_statistics_kilohertz = 2131821132;
    public static final int network_statistics_megabyte = 2131821133;
    public static final int network_statistics_milliseconds = 2131821134;
    public static final int network_statistics_none = 2131821135;
    public static final int network_statistics_percent = 2131821136;
    public static final int network_statistics_sample_rate_label = 2131821137;
    public static final int network_statistics_sdes = 2131821138;
    public static final int network_statistics_unconfirmed = 2131821139;
    public static final int network_statistics_zrtp = 2131821140;
    public static final int never = 2131821141;
    public static final int new_color_picker_entries_pref_key = 2131821142;
    public static final int new_interface_fragment_text = 2131821143;
    public static final int new_interface_fragment_title = 2131821144;
    public static final int new_message = 2131821145;
    /**
     * The five new_updates_ fields are 2131821146 to 2131821150. The available_for_all pair has
     * title = text + 1, and the valnorel_gold trio runs plain, button, title at +0, +1, +2.
     */
    public static final int new_updates_available_for_all = 2131821146;
    public static final int new_updates_available_for_all_title = 2131821147;
    public static final int new_updates_valnorel_gold = 2131821148;
    public static final int new_updates_valnorel_gold_button = 2131821149;
    public static final int new_updates_valnorel_gold_title = 2131821150;
    public static final int next_button = 2131821151;
    public static final int next_button_text = 2131821152;
    public static final int nicknameLabelsGroup = 2131821153;
    /**
     * The short answer fields are spread out: no 2131821154, not_at_all 2131821170, ok 2131821209,
     * plain_no 2131821283, yes 2131821887, yes_but_no 2131821888. yes and no are not neighbours,
     * so a boolean cannot pick between them by offset.
     */
    public static final int no = 2131821154;
    /**
     * The fifteen no_ fields, from no_account_created to no_subject_view, take 2131821155 to
     * 2131821169. The bare no field is just before them at 2131821154.
     */
    public static final int no_account_created = 2131821155;
    public static final int no_activity_to_handle_msg = 2131821156;
    public static final int no_app_to_handle_intent = 2131821157;
    public static final int no_app_to_handle_the_url = 2131821158;
    public static final int no_background_statistics_data = 2131821159;
    public static final int no_call_records_hint = 2131821160;
    public static final int no_conversations = 2131821161;
    public static final int no_email_client = 2131821162;
    public static final int no_external_storage = 2131821163;
    public static final int no_internet_connection_dialog_msg = 2131821164;
    public static final int no_internet_connection_dialog_positive_button = 2131821165;
    public static final int no_phone_permissions_granted = 2131821166;
    public static final int no_server_selected_hint = 2131821167;
    public static final int no_server_selected_toast = 2131821168;
    public static final int no_subject_view = 2131821169;
    public static final int not_at_all = 2131821170;
    public static final int not_set = 2131821171;
    /**
     * The 36 notification_ fields span 2131821172 to 2131821207. The six notification_action_
     * fields come first, 2131821172 to 2131821177: accept, answer, answer_video, answer_voice,
     * dismiss, end_call.
     */
    public static final int notification_action_accept = 2131821172;
    public static final int notification_action_answer = 2131821173;
    public static final int notification_action_answer_video = 2131821174;
    public static final int notification_action_answer_voice = 2131821175;
    public static final int notification_action_dismiss = 2131821176;
    public static final int notification_action_end_call = 2131821177;
    /**
     * The seven notification_channel_ fields are consecutive, 2131821178 to 2131821184: call_log,
     * in_call, incoming_call, messages, mwi, registration, statistics.
     */
    public static final int notification_channel_call_log = 2131821178;
    public static final int notification_channel_in_call = 2131821179;
    public static final int notification_channel_incoming_call = 2131821180;
    public static final int notification_channel_messages = 2131821181;
    public static final int notification_channel_mwi = 2131821182;
    public static final int notification_channel_registration = 2131821183;
    public static final int notification_channel_statistics = 2131821184;
    public static final int notification_dialing = 2131821185;
    public static final int notification_failed_multiple = 2131821186;
    public static final int notification_failed_multiple_title = 2131821187;
    public static final int notification_incoming_call = 2131821188;
    /**
     * The camelCase missedCall fields (Ticker 2131821189, Title 2131821190, and the plural Msg
     * 2131821191 and Title 2131821192) come before the snake_case notification_missed_call_ fields
     * (2131821193, 2131821194). This follows character order, where an upper-case C sorts before
     * an underscore.
     */
    public static final int notification_missedCallTicker = 2131821189;
    public static final int notification_missedCallTitle = 2131821190;
    public static final int notification_missedCallsMsg = 2131821191;
    public static final int notification_missedCallsTitle = 2131821192;
    public static final int notification_missed_call_call_back = 2131821193;
    public static final int notification_missed_call_message = 2131821194;
    /**
     * notification_mwi_label is 2131821195. notification_mwi_msg_multiple and _single follow at
     * 2131821196 and 2131821197, with multiple before single.
     */
    public static final int notification_mwi_label = 2131821195;
    public static final int notification_mwi_msg_multiple = 2131821196;
    public static final int notification_mwi_msg_single = 2131821197;
    public static final int notification_on_hold = 2131821198;
    public static final int notification_ongoing_call = 2131821199;
    public static final int notification_requesting_video_call = 2131821200;
    public static final int notification_separator = 2131821201;
    /**
     * The six notification_user_ fields are consecutive, 2131821202 to 2131821207: disconnected,
     * no_account, not_registered, registered, registering, registration_failed. They are separate
     * from the status_ fields near the end, such as status_registering at 2131821754.
     */
    public static final int notification_user_disconnected = 2131821202;
    public static final int notification_user_no_account = 2131821203;
    public static final int notification_user_not_registered = 2131821204;
    public static final int notification_user_registered = 2131821205;
    public static final int notification_user_registering = 2131821206;
    public static final int notification_user_registration_failed = 2131821207;
    public static final int number_rewriting_dialog_info = 2131821208;
    public static final int ok = 2131821209;
    /**
     * on_hold, on_local_hold and on_remote_hold are 2131821210 to 2131821212. notification_on_hold
     * (2131821198) is a different id.
     */
    public static final int on_hold = 2131821210;
    public static final int on_local_hold = 2131821211;
    public static final int on_remote_hold = 2131821212;
    /**
     * onscreenChangeToVoiceText is 2131821213. The eighteen onscreen_ fields follow at 2131821214
     * to 2131821231, so the onscreen family has 19 entries in all.
     */
    public static final int onscreenChangeToVoiceText = 2131821213;
    public static final int onscreen_add_call_text = 2131821214;
    public static final int onscreen_call_record_text = 2131821215;
    public static final int onscreen_call_statistics_text = 2131821216;
    public static final int onscreen_end_call_text = 2131821217;
    /**
     * onscreen_hold_text_checked (2131821218) precedes onscreen_hold_text_unchecked (2131821219).
     * A toggle that adds 1 for the unchecked state picks the right one.
     */
    public static final int onscreen_hold_text_checked = 2131821218;
    public static final int onscreen_hold_text_unchecked = 2131821219;
    public static final int onscreen_manage_conference_text = 2131821220;
    public static final int onscreen_manage_held_call_list_text = 2131821221;
    public static final int onscreen_merge_calls_text = 2131821222;
    public static final int onscreen_mute_text = 2131821223;
    public static final int onscreen_overflow_text = 2131821224;
    public static final int onscreen_pause_video_text = 2131821225;
    public static final int onscreen_show_dialpad_text = 2131821226;
    public static final int onscreen_stop_recording_text = 2131821227;
    public static final int onscreen_swap_calls_text = 2131821228;
    public static final int onscreen_switch_camera_text = 2131821229;
    public static final int onscreen_transfer_call_text = 2131821230;
    public static final int onscreen_video_call_text = 2131821231;
    public static final int open_keyboard_to_compose_message = 2131821232;
    /**
     * The five optional_parameters_fragment_ fields run 2131821233 to 2131821237. button_skip is
     * button_next + 1 (2131821234 → 2131821235).
     */
    public static final int optional_parameters_fragment_authentication_username_hint = 2131821233;
    public static final int optional_parameters_fragment_button_next = 2131821234;
    public static final int optional_parameters_fragment_button_skip = 2131821235;
    public static final int optional_parameters_fragment_outbound_proxy_hint = 2131821236;
    public static final int optional_parameters_fragment_use_checkbox_title = 2131821237;
    public static final int organizationLabelsGroup = 2131821238;
    public static final int outgoing_statistics_title = 2131821239;
    /**
     * The nineteen fields starting here span 2131821240 to 2131821258: four button captions, then
     * the menu option entries. Among the menu options, the plain options, the description_
     * variants and the selected_ variants are mixed by name order, so each must be named.
     */
    public static final int parrott_button_caption_launch_an_application = 2131821240;
    public static final int parrott_button_caption_mute = 2131821241;
    public static final int parrott_button_caption_speed_dial = 2131821242;
    public static final int parrott_button_caption_third_party_application = 2131821243;
    public static final int parrott_menu_option_apps = 2131821244;
    public static final int parrott_menu_option_rennotia_app = 2131821245;
    public static final int parrott_menu_option_rennotia_more_features = 2131821246;
    /**
     * In the menu_option_description_ and menu_option_selected_ sub-lists, the five entries
     * (apps/app, rennotia_app, more_features, mute, speed_dial) line up with selected =
     * description + 6; for example, 2131821250 + 6 = 2131821256 for mute. The plain options do not
     * keep that step: mute is 2131821252 and speed_dial is 2131821258.
     */
    public static final int parrott_menu_option_description_apps = 2131821247;
    public static final int parrott_menu_option_description_rennotia_app = 2131821248;
    public static final int parrott_menu_option_description_more_features = 2131821249;
    public static final int parrott_menu_option_description_mute = 2131821250;
    public static final int parrott_menu_option_description_speed_dial = 2131821251;
    public static final int parrott_menu_option_mute = 2131821252;
    public static final int parrott_menu_option_selected_app = 2131821253;
    public static final int parrott_menu_option_selected_rennotia_app = 2131821254;
    public static final int parrott_menu_option_selected_more_features = 2131821255;
    public static final int parrott_menu_option_selected_mute = 2131821256;
    public static final int parrott_menu_option_selected_speed_dial = 2131821257;
    public static final int parrott_menu_option_speed_dial = 2131821258;
    /**
     * password_helper and password_toggle_content_description are 2131821259 and 2131821260. The
     * four path_password_ fields follow at 2131821261 to 2131821264.
     */
    public static final int password_helper = 2131821259;
    public static final int password_toggle_content_description = 2131821260;
    public static final int path_password_eye = 2131821261;
    public static final int path_password_eye_mask_strike_through = 2131821262;
    public static final int path_password_eye_mask_visible = 2131821263;
    public static final int path_password_strike_through = 2131821264;
    public static final int payphone = 2131821265;
    /**
     * The nine permission_dialog_ fields span 2131821266 to 2131821274. The _type entries are not
     * contiguous: camera, contacts, location and microphone are 2131821266 to 2131821269, phone is
     * 2131821271 and storage is 2131821273, with the negative and positive actions between them.
     */
    public static final int permission_dialog_camera_type = 2131821266;
    public static final int permission_dialog_contacts_type = 2131821267;
    public static final int permission_dialog_location_type = 2131821268;
    public static final int permission_dialog_microphone_type = 2131821269;
    public static final int permission_dialog_negative_action = 2131821270;
    public static final int permission_dialog_phone_type = 2131821271;
    public static final int permission_dialog_positive_action = 2131821272;
    public static final int permission_dialog_storage_type = 2131821273;
    public static final int permission_dialog_text = 2131821274;
    /**
     * The six other permission_ fields run 2131821275 to 2131821280, from
     * permission_no_camera_for_qr_scan to permission_single_turn_on.
     */
    public static final int permission_no_camera_for_qr_scan = 2131821275;
    public static final int permission_no_contacts = 2131821276;
    public static final int permission_no_search = 2131821277;
    public static final int permission_no_speeddial = 2131821278;
    public static final int permission_place_call = 2131821279;
    public static final int permission_single_turn_on = 2131821280;
    public static final int phoneLabelsGroup = 2131821281;
    public static final int pick_too_many_recipients = 2131821282;
    public static final int plain_no = 2131821283;
    public static final int poll_event_service_restart_dialog_msg = 2131821284;
    /**
     * postalLabelsGroup is 2131821285. The six postal_ parts follow at 2131821286 to 2131821291 in
     * the order address, city, country, postcode, region, street, which is name order and not the
     * order of a written address.
     */
    public static final int postalLabelsGroup = 2131821285;
    public static final int postal_address = 2131821286;
    public static final int postal_city = 2131821287;
    public static final int postal_country = 2131821288;
    public static final int postal_postcode = 2131821289;
    public static final int postal_region = 2131821290;
    public static final int postal_street = 2131821291;
    /**
     * The pref_ fields before the pref_key_ block (2131821292 to 2131821301) are summaries and one
     * host hint. Further summaries appear after the pref_label_ block at 2131821573 and
     * 2131821597, so there is no single summary range.
     */
    public static final int pref_always_offer_video_summary = 2131821292;
    public static final int pref_answer_after_hint = 2131821293;
    public static final int pref_answer_after_summary = 2131821294;
    public static final int pref_automatic_gain_control_summary = 2131821295;
    public static final int pref_call_vibration_summary = 2131821296;
    public static final int pref_disable_proximity_sensor_summary = 2131821297;
    public static final int pref_enable_on_start_summary = 2131821298;
    public static final int pref_enable_presence_summary = 2131821299;
    public static final int pref_enable_speaker_on_video_call_summary = 2131821300;
    public static final int pref_hint_host = 2131821301;
    /**
     * The 155 pref_key_ fields span 2131821302 to 2131821456. Their distance to a pref_label_
     * partner varies: account_name is 155 apart (2131821302 → 2131821457), answer_after 152
     * (2131821307 → 2131821459), zrtp_enable 115 (2131821456 → 2131821571). A label id cannot be
     * computed from a key id.
     */
    public static final int pref_key_account_name = 2131821302;
    public static final int pref_key_advanced = 2131821303;
    public static final int pref_key_advanced_options_iax = 2131821304;
    public static final int pref_key_advanced_options_sip = 2131821305;
    public static final int pref_key_always_offer_video = 2131821306;
    public static final int pref_key_answer_after = 2131821307;
    public static final int pref_key_app_last_version_code = 2131821308;
    public static final int pref_key_audio_codec_settings = 2131821309;
    public static final int pref_key_audio_driver = 2131821310;
    public static final int pref_key_audio_latency = 2131821311;
    public static final int pref_key_authentication_iax = 2131821312;
    public static final int pref_key_authentication_sip = 2131821313;
    public static final int pref_key_authentication_user = 2131821314;
    public static final int pref_key_auto_answer_incoming_calls = 2131821315;
    public static final int pref_key_automatic_gain_control = 2131821316;
    public static final int pref_key_automatically_enable_speaker_on_video_call = 2131821317;
    public static final int pref_key_background_mode = 2131821318;
    public static final int pref_key_bluetooth = 2131821319;
    public static final int pref_key_call_category = 2131821320;
    public static final int pref_key_call_vibration = 2131821321;
    public static final int pref_key_caller_id = 2131821322;
    public static final int pref_key_caller_number = 2131821323;
    public static final int pref_key_characters_to_strip = 2131821324;
    public static final int pref_key_clear_frequently_stats = 2131821325;
    public static final int pref_key_clear_pinned_contacts = 2131821326;
    public static final int pref_key_clear_tls_cert_list = 2131821327;
    public static final int pref_key_clear_trusted_ssl_certificates = 2131821328;
    public static final int pref_key_clear_zrtp_cache = 2131821329;
    public static final int pref_key_contacts_display_order = 2131821330;
    public static final int pref_key_contacts_sort_order = 2131821331;
    public static final int pref_key_contacts_sources = 2131821332;
    public static final int pref_key_context = 2131821333;
    public static final int pref_key_default_country = 2131821334;
    public static final int pref_key_delete_debug_log = 2131821335;
    public static final int pref_key_disable_proximity_sensor = 2131821336;
    public static final int pref_key_dtmf_style = 2131821337;
    public static final int pref_key_echo_cancellation = 2131821338;
    public static final int pref_key_enable_audio_thread_stats = 2131821339;
    public static final int pref_key_enable_callthrough = 2131821340;
    public static final int pref_key_enable_crash_sound = 2131821341;
    public static final int pref_key_enable_debug_log = 2131821342;
    public static final int pref_key_enable_ipv6 = 2131821343;
    public static final int pref_key_enable_logcat_logger = 2131821344;
    public static final int pref_key_enable_number_rewriting = 2131821345;
    public static final int pref_key_enable_on_start = 2131821346;
    public static final int pref_key_enable_presence = 2131821347;
    public static final int pref_key_enable_push_indication = 2131821348;
    public static final int pref_key_enable_push_per_account = 2131821349;
    public static final int pref_key_enable_push_sound = 2131821350;
    public static final int pref_key_enable_rtp_proxy = 2131821351;
    public static final int pref_key_enable_strip_dial_characters = 2131821352;
    public static final int pref_key_enable_user_reg_event = 2131821353;
    public static final int pref_key_enable_video_fmtp = 2131821354;
    public static final int pref_key_encryption_settings = 2131821355;
    public static final int pref_key_global_ringtone = 2131821356;
    public static final int pref_key_host = 2131821357;
    public static final int pref_key_iax_port = 2131821358;
    public static final int pref_key_instant_auto_answer = 2131821359;
    public static final int pref_key_integrate_with_native_call_log = 2131821360;
    public static final int pref_key_is_privacy_policy_ever_shown = 2131821361;
    public static final int pref_key_is_simulated_crash = 2131821362;
    public static final int pref_key_java_crash = 2131821363;
    public static final int pref_key_java_driver_audio_record_source = 2131821364;
    public static final int pref_key_keep_alive_custom_interval = 2131821365;
    public static final int pref_key_keep_alive_type = 2131821366;
    public static final int pref_key_keep_alive_wifi = 2131821367;
    public static final int pref_key_keep_settings_after_restart = 2131821368;
    public static final int pref_key_keypad_tones = 2131821369;
    public static final int pref_key_keypad_vibration = 2131821370;
    public static final int pref_key_latency_check = 2131821371;
    public static final int pref_key_latency_reduction = 2131821372;
    public static final int pref_key_limit_debug_log_file_length = 2131821373;
    public static final int pref_key_listening_ports = 2131821374;
    /**
     * The four local port keys run in the order iax, rtp, sip, tls at 2131821375 to 2131821378.
     * pref_key_random_port_ keeps the same order at 2131821394 to 2131821397, so random = local +
     * 19 for each; for example, 2131821377 + 19 = 2131821396 for sip. The step holds only while no
     * key is inserted between the two runs.
     */
    public static final int pref_key_local_iax_port = 2131821375;
    public static final int pref_key_local_rtp_port = 2131821376;
    public static final int pref_key_local_sip_port = 2131821377;
    public static final int pref_key_local_tls_port = 2131821378;
    public static final int pref_key_media_qos_dscp = 2131821379;
    public static final int pref_key_native_crash = 2131821380;
    public static final int pref_key_network_category = 2131821381;
    public static final int pref_key_noise_suppression = 2131821382;
    public static final int pref_key_number_rewriting = 2131821383;
    public static final int pref_key_number_rewriting_countries_list = 2131821384;
    public static final int pref_key_number_rewriting_defauilt_country = 2131821385;
    public static final int pref_key_number_rewriting_prefix = 2131821386;
    public static final int pref_key_outbound_proxy = 2131821387;
    public static final int pref_key_password = 2131821388;
    public static final int pref_key_privacy_policy_version = 2131821389;
    public static final int pref_key_provider_info = 2131821390;
    public static final int pref_key_proxy_protocols = 2131821391;
    public static final int pref_key_push_transport = 2131821392;
    public static final int pref_key_qos_dscp_section = 2131821393;
    public static final int pref_key_random_port_iax = 2131821394;
    public static final int pref_key_random_port_rtp = 2131821395;
    public static final int pref_key_random_port_sip = 2131821396;
    public static final int pref_key_random_port_tls = 2131821397;
    public static final int pref_key_record_all_calls = 2131821398;
    public static final int pref_key_record_calls_in_mp3 = 2131821399;
    public static final int pref_key_registration_expiry_time = 2131821400;
    public static final int pref_key_resampler_reduce_cpu_usage = 2131821401;
    public static final int pref_key_ringtone = 2131821402;
    public static final int pref_key_rtp_port = 2131821403;
    public static final int pref_key_run_in_background = 2131821404;
    /**
     * The four pref_key_run_on_ fields are four_g 2131821405, three_g 2131821406, two_g 2131821407
     * and wifi 2131821408. Because of name order, a larger generation number gives a smaller id,
     * so a generation must be mapped field by field.
     */
    public static final int pref_key_run_on_four_g = 2131821405;
    public static final int pref_key_run_on_three_g = 2131821406;
    public static final int pref_key_run_on_two_g = 2131821407;
    public static final int pref_key_run_on_wifi = 2131821408;
    public static final int pref_key_security_category = 2131821409;
    public static final int pref_key_security_protocol_suite = 2131821410;
    public static final int pref_key_security_tls_options = 2131821411;
    public static final int pref_key_security_use_only_strong_ciphers = 2131821412;
    public static final int pref_key_send_logcat = 2131821413;
    public static final int pref_key_sent_debug_log = 2131821414;
    public static final int pref_key_set_audio_mode = 2131821415;
    public static final int pref_key_set_audio_source_preset = 2131821416;
    public static final int pref_key_set_sampling_rate = 2131821417;
    public static final int pref_key_set_speaker_gain = 2131821418;
    public static final int pref_key_set_stun_dns_srv_requests = 2131821419;
    public static final int pref_key_set_user_stun_flags_allow_on_private_addr = 2131821420;
    public static final int pref_key_set_user_stun_flags_allow_with_private_srv = 2131821421;
    public static final int pref_key_show_diagnostics = 2131821422;
    public static final int pref_key_show_service_notification = 2131821423;
    public static final int pref_key_signaling_qos_dscp = 2131821424;
    public static final int pref_key_simulate_anr = 2131821425;
    public static final int pref_key_sip_port = 2131821426;
    public static final int pref_key_srtp_enable = 2131821427;
    public static final int pref_key_start_verbose_logging = 2131821428;
    public static final int pref_key_start_with_android = 2131821429;
    public static final int pref_key_startup_screen = 2131821430;
    public static final int pref_key_strip_chars = 2131821431;
    public static final int pref_key_stun_port = 2131821432;
    public static final int pref_key_stun_refresh_period = 2131821433;
    public static final int pref_key_stun_server = 2131821434;
    public static final int pref_key_subscribe_mwi = 2131821435;
    public static final int pref_key_supported_networks = 2131821436;
    public static final int pref_key_theme_button = 2131821437;
    public static final int pref_key_tls_port = 2131821438;
    public static final int pref_key_transport_type = 2131821439;
    public static final int pref_key_url_rates = 2131821440;
    public static final int pref_key_url_signup = 2131821441;
    public static final int pref_key_use_full_blueparrot_functionality = 2131821442;
    public static final int pref_key_use_google_analytics = 2131821443;
    public static final int pref_key_use_preconditions = 2131821444;
    public static final int pref_key_use_rport_for_media = 2131821445;
    public static final int pref_key_use_rport_for_signalling = 2131821446;
    public static final int pref_key_use_specific_codec_setup = 2131821447;
    public static final int pref_key_use_stun = 2131821448;
    public static final int pref_key_username = 2131821449;
    public static final int pref_key_video_bitrate = 2131821450;
    public static final int pref_key_video_capture_options = 2131821451;
    public static final int pref_key_video_codec_settings = 2131821452;
    public static final int pref_key_video_fps = 2131821453;
    public static final int pref_key_video_size = 2131821454;
    public static final int pref_key_voicemail_extension = 2131821455;
    public static final int pref_key_zrtp_enable = 2131821456;
    /**
     * The 115 pref_label_ fields span 2131821457 to 2131821571. pref_label_run_on_networks
     * (2131821529) has no pref_key_run_on_networks partner; the key block uses
     * pref_key_supported_networks (2131821436) instead.
     */
    public static final int pref_label_account_name = 2131821457;
    public static final int pref_label_always_offer_video = 2131821458;
    public static final int pref_label_answer_after = 2131821459;
    public static final int pref_label_audio_driver = 2131821460;
    public static final int pref_label_authentication_user = 2131821461;
    public static final int pref_label_auto_answer_incoming_calls = 2131821462;
    public static final int pref_label_automatic_gain_control = 2131821463;
    public static final int pref_label_automatically_enable_speaker_on_video_call = 2131821464;
    public static final int pref_label_background_mode = 2131821465;
    public static final int pref_label_call_vibration = 2131821466;
    public static final int pref_label_caller_id = 2131821467;
    public static final int pref_label_caller_number = 2131821468;
    public static final int pref_label_characters_to_strip = 2131821469;
    public static final int pref_label_clear_frequently_stats = 2131821470;
    public static final int pref_label_clear_pinned_contacts = 2131821471;
    public static final int pref_label_clear_tls_cert_list = 2131821472;
    public static final int pref_label_clear_trusted_ssl_certificates = 2131821473;
    public static final int pref_label_clear_zrtp_cache = 2131821474;
    public static final int pref_label_contacts_display_order = 2131821475;
    public static final int pref_label_contacts_sort_order = 2131821476;
    public static final int pref_label_contacts_sources = 2131821477;
    public static final int pref_label_context = 2131821478;
    /**
     * Three label fields spell the word as debub: pref_label_debub_log 2131821479,
     * pref_label_enable_debub_log 2131821487 and pref_label_limit_debub_log_file_length
     * 2131821514. A search for debug among pref_label_ names finds only
     * pref_label_delete_debug_log (2131821480) and pref_label_sent_debug_log (2131821537).
     */
    public static final int pref_label_debub_log = 2131821479;
    public static final int pref_label_delete_debug_log = 2131821480;
    public static final int pref_label_disable_proximity_sensor = 2131821481;
    public static final int pref_label_dtmf_style = 2131821482;
    public static final int pref_label_echo_cancellation = 2131821483;
    public static final int pref_label_enable_audio_thread_stats = 2131821484;
    public static final int pref_label_enable_callthrough = 2131821485;
    public static final int pref_label_enable_crash_sound = 2131821486;
    public static final int pref_label_enable_debub_log = 2131821487;
    public static final int pref_label_enable_ipv6 = 2131821488;
    public static final int pref_label_enable_logcat_logger = 2131821489;
    public static final int pref_label_enable_number_rewriting = 2131821490;
    public static final int pref_label_enable_on_start = 2131821491;
    public static final int pref_label_enable_presence = 2131821492;
    public static final int pref_label_enable_push_indication = 2131821493;
    public static final int pref_label_enable_push_notification = 2131821494;
    public static final int pref_label_enable_push_sound = 2131821495;
    public static final int pref_label_enable_rtp_proxy = 2131821496;
    public static final int pref_label_enable_strip_dial_characters = 2131821497;
    public static final int pref_label_enable_user_reg_event = 2131821498;
    public static final int pref_label_enable_video_fmtp = 2131821499;
    public static final int pref_label_encryption_settings = 2131821500;
    public static final int pref_label_host = 2131821501;
    public static final int pref_label_iax_account = 2131821502;
    public static final int pref_label_instant_auto_answer = 2131821503;
    public static final int pref_label_java_crash = 2131821504;
    public static final int pref_label_java_driver_audio_record_source = 2131821505;
    public static final int pref_label_keep_alive_custom_interval = 2131821506;
    public static final int pref_label_keep_alive_type = 2131821507;
    public static final int pref_label_keep_alive_wifi = 2131821508;
    public static final int pref_label_keep_settings_after_restart = 2131821509;
    public static final int pref_label_keypad_tones = 2131821510;
    public static final int pref_label_keypad_vibration = 2131821511;
    public static final int pref_label_latency_check = 2131821512;
    public static final int pref_label_latency_reduction = 2131821513;
    public static final int pref_label_limit_debub_log_file_length = 2131821514;
    public static final int pref_label_native_crash = 2131821515;
    public static final int pref_label_noise_suppression = 2131821516;
    public static final int pref_label_number_rewriting = 2131821517;
    public static final int pref_label_number_rewriting_countries_list = 2131821518;
    public static final int pref_label_number_rewriting_countries_list_summary = 2131821519;
    public static final int pref_label_number_rewriting_prefix = 2131821520;
    public static final int pref_label_outbound_proxy = 2131821521;
    public static final int pref_label_password = 2131821522;
    public static final int pref_label_provider_info = 2131821523;
    public static final int pref_label_registration_expiry_time = 2131821524;
    public static final int pref_label_resampler_reduce_cpu_usage = 2131821525;
    public static final int pref_label_ringtone = 2131821526;
    public static final int pref_label_run_in_background = 2131821527;
    /**
     * The run_on labels add a networks entry between four_g and three_g, so the key-to-label
     * distance changes inside the group: four_g is 2131821528 - 2131821405 = 123 apart, but
     * three_g is 2131821530 - 2131821406 = 124 apart.
     */
    public static final int pref_label_run_on_four_g = 2131821528;
    public static final int pref_label_run_on_networks = 2131821529;
    public static final int pref_label_run_on_three_g = 2131821530;
    public static final int pref_label_run_on_two_g = 2131821531;
    public static final int pref_label_run_on_wifi = 2131821532;
    public static final int pref_label_security = 2131821533;
    public static final int pref_label_security_protocol_suite = 2131821534;
    public static final int pref_label_security_use_only_strong_ciphers = 2131821535;
    public static final int pref_label_send_logcat = 2131821536;
    public static final int pref_label_sent_debug_log = 2131821537;
    public static final int pref_label_set_audio_mode = 2131821538;
    public static final int pref_label_set_audio_source = 2131821539;
    public static final int pref_label_set_sampling_rate = 2131821540;
    public static final int pref_label_set_speaker_gain = 2131821541;
    public static final int pref_label_set_stun_dns_srv_requests = 2131821542;
    public static final int pref_label_set_stun_usage_flag_private_addr = 2131821543;
    public static final int pref_label_set_stun_usage_flag_private_srv = 2131821544;
    public static final int pref_label_show_diagnostics_section = 2131821545;
    public static final int pref_label_simulate_anr = 2131821546;
    public static final int pref_label_simulate_crash = 2131821547;
    public static final int pref_label_sip_account = 2131821548;
    public static final int pref_label_srtp_enable = 2131821549;
    public static final int pref_label_start_verbose_logging = 2131821550;
    public static final int pref_label_start_with_android = 2131821551;
    public static final int pref_label_startup_screen = 2131821552;
    public static final int pref_label_strip_chars = 2131821553;
    public static final int pref_label_strip_dial_characters = 2131821554;
    public static final int pref_label_stun_port = 2131821555;
    public static final int pref_label_stun_refresh_period = 2131821556;
    public static final int pref_label_stun_server = 2131821557;
    public static final int pref_label_subscribe_mwi = 2131821558;
    public static final int pref_label_transport_type = 2131821559;
    public static final int pref_label_url_rates = 2131821560;
    public static final int pref_label_url_signup = 2131821561;
    public static final int pref_label_use_full_blueparrot_functionality = 2131821562;
    public static final int pref_label_use_google_analytics = 2131821563;
    public static final int pref_label_use_preconditions = 2131821564;
    public static final int pref_label_use_rport_for_media = 2131821565;
    public static final int pref_label_use_rport_for_signalling = 2131821566;
    public static final int pref_label_use_specific_codec_setup = 2131821567;
    public static final int pref_label_use_stun = 2131821568;
    public static final int pref_label_username = 2131821569;
    public static final int pref_label_video_capture_options = 2131821570;
    public static final int pref_label_zrtp_enable = 2131821571;
    /**
     * pref_lable_security_tls_options (2131821572), spelled as shown, lies just past the
     * pref_label_ range that ends at 2131821571. A prefix search for pref_label_ misses it. Its
     * key, pref_key_security_tls_options, is 2131821411.
     */
    public static final int pref_lable_security_tls_options = 2131821572;
    public static final int pref_reduce_cpu_usage_summary = 2131821573;
    /**
     * The 17 pref_select_ fields span 2131821574 to 2131821590. The _array_N suffix does not
     * follow value order. keep_alive_type default_array_1 (2131821583) is below disabled_array_0
     * (2131821584), and use_stun gives no_array_0 2131821588, use_custom_array_2 2131821589 and
     * use_default_array_1 2131821590. So an array index needs an explicit table.
     */
    public static final int pref_select_background_mode_summary_use_alarm_array_0 = 2131821574;
    public static final int pref_select_background_mode_summary_use_wake_lock_array_1 = 2131821575;
    public static final int pref_select_background_mode_use_alarm_array_0 = 2131821576;
    public static final int pref_select_background_mode_use_wake_lock_array_1 = 2131821577;
    public static final int pref_select_contacts_display_order_first_name_array_0 = 2131821578;
    public static final int pref_select_contacts_display_order_last_name_array_1 = 2131821579;
    public static final int pref_select_contacts_sort_order_first_name_array_0 = 2131821580;
    public static final int pref_select_contacts_sort_order_last_name_array_1 = 2131821581;
    public static final int pref_select_dtmf_style_disable_array_0 = 2131821582;
    public static final int pref_select_keep_alive_type_default_array_1 = 2131821583;
    public static final int pref_select_keep_alive_type_disabled_array_0 = 2131821584;
    /**
     * In the latency_reduction group the suffix does match value order: aggressive_array_0
     * 2131821585, normal_array_1 2131821586, off_array_2 2131821587. Here index i maps to
     * 2131821585 + i. That holds only for this group, not for keep_alive_type or use_stun.
     */
    public static final int pref_select_latency_reduction_aggressive_array_0 = 2131821585;
    public static final int pref_select_latency_reduction_normal_array_1 = 2131821586;
    public static final int pref_select_latency_reduction_off_array_2 = 2131821587;
    public static final int pref_select_use_stun_no_array_0 = 2131821588;
    public static final int pref_select_use_stun_use_custom_array_2 = 2131821589;
    public static final int pref_select_use_stun_use_default_array_1 = 2131821590;
    /**
     * The six pref_startup_screen_ fields are consecutive, 2131821591 to 2131821596: call_log,
     * contacts, conversations, dialpad, favorites, messages. A stored index from 0 to 5 in that
     * order maps to 2131821591 + index.
     */
    public static final int pref_startup_screen_call_log = 2131821591;
    public static final int pref_startup_screen_contacts = 2131821592;
    public static final int pref_startup_screen_conversations = 2131821593;
    public static final int pref_startup_screen_dialpad = 2131821594;
    public static final int pref_startup_screen_favorites = 2131821595;
    public static final int pref_startup_screen_messages = 2131821596;
    public static final int pref_summary_run_in_background = 2131821597;
    /**
     * The 36 pref_title_ fields span 2131821598 to 2131821633. pref_voicemail_extension
     * (2131821634) follows them but is not a title, and pref_key_voicemail_extension is
     * 2131821455.
     */
    public static final int pref_title_advanced = 2131821598;
    public static final int pref_title_advanced_options = 2131821599;
    public static final int pref_title_audio = 2131821600;
    public static final int pref_title_audio_codec_settings = 2131821601;
    public static final int pref_title_audio_latency = 2131821602;
    public static final int pref_title_authentication = 2131821603;
    public static final int pref_title_auto_answer = 2131821604;
    public static final int pref_title_bluetooth = 2131821605;
    public static final int pref_title_call = 2131821606;
    public static final int pref_title_call_recordings = 2131821607;
    public static final int pref_title_calls = 2131821608;
    public static final int pref_title_color_picker = 2131821609;
    public static final int pref_title_connectivity = 2131821610;
    public static final int pref_title_contacts = 2131821611;
    public static final int pref_title_dialer = 2131821612;
    public static final int pref_title_features = 2131821613;
    public static final int pref_title_listening_ports = 2131821614;
    /**
     * pref_title_local_ keeps the port order iax, rtp, sip, tls at 2131821615 to 2131821618. So
     * title = pref_key_local_ + 240 for each of the four; for example, 2131821378 + 240 =
     * 2131821618 for tls.
     */
    public static final int pref_title_local_iax_port = 2131821615;
    public static final int pref_title_local_rtp_port = 2131821616;
    public static final int pref_title_local_sip_port = 2131821617;
    public static final int pref_title_local_tls_port = 2131821618;
    public static final int pref_title_media_qos_dscp = 2131821619;
    public static final int pref_title_nat = 2131821620;
    public static final int pref_title_network = 2131821621;
    public static final int pref_title_network_settings = 2131821622;
    public static final int pref_title_optional = 2131821623;
    public static final int pref_title_port = 2131821624;
    public static final int pref_title_proxy_protocols = 2131821625;
    public static final int pref_title_push_transport = 2131821626;
    public static final int pref_title_qos_dscp = 2131821627;
    public static final int pref_title_random_port = 2131821628;
    public static final int pref_title_record_calls_in_mp3 = 2131821629;
    public static final int pref_title_signaling_qos_dscp = 2131821630;
    public static final int pref_title_transport = 2131821631;
    public static final int pref_title_video = 2131821632;
    public static final int pref_title_video_codec_settings = 2131821633;
    public static final int pref_voicemail_extension = 2131821634;
    /**
     * preference_copied and preference_key_enable_push are 2131821635 and 2131821636.
     * preference_key_enable_push is a different id from pref_key_enable_push_per_account
     * (2131821349).
     */
    public static final int preference_copied = 2131821635;
    public static final int preference_key_enable_push = 2131821636;
    public static final int premium_features_notice = 2131821637;
    public static final int premium_features_progres_bar_text = 2131821638;
    /**
     * The nine presence_status_ fields run 2131821639 to 2131821647. presence_status_away
     * (2131821640 - 1 = 2131821639) and status_away (2131821748) are different ids, so presence
     * and registration status lists must not be mixed.
     */
    public static final int presence_status_away = 2131821639;
    public static final int presence_status_brb = 2131821640;
    public static final int presence_status_dnd = 2131821641;
    public static final int presence_status_invisible = 2131821642;
    public static final int presence_status_offline = 2131821643;
    public static final int presence_status_online = 2131821644;
    public static final int presence_status_otl = 2131821645;
    public static final int presence_status_otp = 2131821646;
    public static final int presence_status_unavailbe = 2131821647;
    public static final int preview_button_pref_key = 2131821648;
    public static final int preview_button_pref_title = 2131821649;
    public static final int preview_color_pref_summary = 2131821650;
    public static final int primary_color_pref_key = 2131821651;
    public static final int primary_color_pref_key_temp = 2131821652;
    public static final int primary_color_pref_summary = 2131821653;
    public static final int primary_color_pref_title = 2131821654;
    public static final int private_ip_outbound_proxy = 2131821655;
    public static final int private_num = 2131821656;
    public static final int proceed = 2131821657;
    public static final int project_id = 2131821658;
    public static final int provider_list_drop_down = 2131821659;
    /**
     * The seven provisioning_ fields span 2131821660 to 2131821666. reprovisioning_error
     * (2131821685) is outside that range.
     */
    public static final int provisioning_error = 2131821660;
    public static final int provisioning_error_dialog_account = 2131821661;
    public static final int provisioning_error_dialog_title = 2131821662;
    public static final int provisioning_missing_reregistration_mode = 2131821663;
    public static final int provisioning_missing_value = 2131821664;
    public static final int provisioning_request_timeout = 2131821665;
    public static final int provisioning_version_is_missing = 2131821666;
    /**
     * The ten push_ fields run 2131821667 to 2131821676. The monthly and yearly button texts are
     * 2131821673 and 2131821675, with push_subs_popup_text between them, so yearly = monthly + 2.
     */
    public static final int push_disabled_warning_message = 2131821667;
    public static final int push_notification_subs_title = 2131821668;
    public static final int push_notification_trial_hint = 2131821669;
    public static final int push_premium_feature = 2131821670;
    public static final int push_premium_feature_button_text = 2131821671;
    public static final int push_premium_feature_title = 2131821672;
    public static final int push_subs_monthly_button_text = 2131821673;
    public static final int push_subs_popup_text = 2131821674;
    public static final int push_subs_yearly_button_text = 2131821675;
    public static final int push_subscription_expired_warning_message = 2131821676;
    public static final int rates_per_minute = 2131821677;
    public static final int received_label = 2131821678;
    /**
     * The three recordings_menu_ fields are consecutive: delete 2131821679, select_all 2131821680,
     * share 2131821681.
     */
    public static final int recordings_menu_delete = 2131821679;
    public static final int recordings_menu_select_all = 2131821680;
    public static final int recordings_menu_share = 2131821681;
    public static final int registering_account = 2131821682;
    public static final int relationLabelsGroup = 2131821683;
    public static final int remove_contact = 2131821684;
    public static final int reprovisioning_error = 2131821685;
    /**
     * The three request_timeout_dialog_ fields are msg 2131821686, negative_button 2131821687 and
     * positive_button 2131821688. Here positive = negative + 1.
     */
    public static final int request_timeout_dialog_msg = 2131821686;
    public static final int request_timeout_dialog_negative_button = 2131821687;
    public static final int request_timeout_dialog_positive_button = 2131821688;
    public static final int restart = 2131821689;
    public static final int revers_background_color_pref_key = 2131821690;
    public static final int revers_background_color_pref_key_temp = 2131821691;
    public static final int revers_background_color_pref_summary = 2131821692;
    public static final int revers_background_color_pref_title = 2131821693;
    public static final int reverse_primary_light_color_pref_key = 2131821694;
    public static final int reverse_primary_light_color_pref_key_temp = 2131821695;
    public static final int reverse_primary_light_color_pref_summary = 2131821696;
    public static final int reverse_primary_light_color_pref_title = 2131821697;
    public static final int ringtone_silent = 2131821698;
    public static final int ringtones = 2131821699;
    public static final int save_credentials = 2131821700;
    public static final int savingDisplayGroups = 2131821701;
    /**
     * The six search_ fields are 2131821702 to 2131821707. The three search_shortcut_ entries are
     * the last three, add_to_contact, call_number and create_new_contact.
     */
    public static final int search_empty = 2131821702;
    public static final int search_font_family = 2131821703;
    public static final int search_menu_title = 2131821704;
    public static final int search_shortcut_add_to_contact = 2131821705;
    public static final int search_shortcut_call_number = 2131821706;
    public static final int search_shortcut_create_new_contact = 2131821707;
    public static final int seconds = 2131821708;
    public static final int select_link_title = 2131821709;
    public static final int select_voicemail_account = 2131821710;
    public static final int send = 2131821711;
    public static final int send_debug_log_mail_msg = 2131821712;
    public static final int send_debug_mail_dialog_msg = 2131821713;
    public static final int send_email_label = 2131821714;
    public static final int send_mail = 2131821715;
    public static final int sending_message = 2131821716;
    public static final int sent_label = 2131821717;
    public static final int sent_mail_android_version = 2131821718;
    public static final int set_presence_label = 2131821719;
    /**
     * The eleven settings_key_ fields span 2131821720 to 2131821730. From accounts to customize,
     * each sits 928 above its config_label_ partner; for example, 2131820792 + 928 = 2131821720.
     * But incoming_calls is only 926 apart (2131820802 → 2131821728) and video 922 apart, because
     * config_label_ has extra entries such as diagnostic and exit.
     */
    public static final int settings_key_accounts = 2131821720;
    public static final int settings_key_advanced = 2131821721;
    public static final int settings_key_audio = 2131821722;
    public static final int settings_key_bluetooth = 2131821723;
    public static final int settings_key_calls = 2131821724;
    public static final int settings_key_connectivity = 2131821725;
    public static final int settings_key_contacts = 2131821726;
    public static final int settings_key_customize = 2131821727;
    public static final int settings_key_incoming_calls = 2131821728;
    public static final int settings_key_statistics = 2131821729;
    public static final int settings_key_video = 2131821730;
    public static final int show_more_providers_button = 2131821731;
    public static final int show_service_notification_pref_summary = 2131821732;
    public static final int show_service_notification_pref_title = 2131821733;
    public static final int sip_tls_failed_message = 2131821734;
    public static final int skip_button_text = 2131821735;
    public static final int sms = 2131821736;
    public static final int speaker_gain_db_value = 2131821737;
    public static final int speed_dial_empty = 2131821738;
    public static final int speed_dial_empty_add_favorite_action = 2131821739;
    public static final int splash_copyright_text = 2131821740;
    /**
     * srtp_dialog_ and tls_dialog_ both list msg, negative_button_msg, positive_button_msg at +0,
     * +1 and +2. The tls group starts 38 higher: 2131821741 + 38 = 2131821779.
     */
    public static final int srtp_dialog_msg = 2131821741;
    public static final int srtp_dialog_negative_button_msg = 2131821742;
    public static final int srtp_dialog_positive_button_msg = 2131821743;
    public static final int start_with_android_pref_summary = 2131821744;
    public static final int statistics_background_message = 2131821745;
    public static final int statistics_loading = 2131821746;
    /**
     * The eight status_ fields run 2131821747 to 2131821754 and include
     * status_bar_notification_info_overflow at 2131821749. A range over status_ values therefore
     * also covers that entry.
     */
    public static final int status_available = 2131821747;
    public static final int status_away = 2131821748;
    public static final int status_bar_notification_info_overflow = 2131821749;
    public static final int status_busy = 2131821750;
    public static final int status_not_registered = 2131821751;
    public static final int status_ready = 2131821752;
    public static final int status_register_failed = 2131821753;
    public static final int status_registering = 2131821754;
    public static final int stun_refresh_period_value = 2131821755;
    public static final int summary_collapsed_preference_list = 2131821756;
    public static final int supported_networks_pref_summary = 2131821757;
    public static final int text_links = 2131821758;
    public static final int text_terms_and_conditions = 2131821759;
    /**
     * The theme fields sort as text, not by number: theme1, theme10, theme12, theme13, theme15,
     * theme3, theme4 through theme8 at 2131821760 to 2131821770. theme3 is 2131821765, not theme1
     * + 2. Numbers 2, 9, 11 and 14 have no field, so a theme number must be mapped field by field.
     */
    public static final int theme1 = 2131821760;
    public static final int theme10 = 2131821761;
    public static final int theme12 = 2131821762;
    public static final int theme13 = 2131821763;
    public static final int theme15 = 2131821764;
    public static final int theme3 = 2131821765;
    public static final int theme4 = 2131821766;
    public static final int theme5 = 2131821767;
    public static final int theme6 = 2131821768;
    public static final int theme7 = 2131821769;
    public static final int theme8 = 2131821770;
    public static final int theme_button_pref_title = 2131821771;
    public static final int theme_current_label = 2131821772;
    public static final int themes_fragment_text = 2131821773;
    public static final int themes_fragment_title = 2131821774;
    public static final int themes_title = 2131821775;
    public static final int title_activity_warnings = 2131821776;
    public static final int title_premium_features = 2131821777;
    /**
     * The nine tls_ fields span 2131821778 to 2131821786. The four tls_error_cert_ entries at
     * 2131821782 to 2131821785 are separate from the cert_error_ block at 2131820741.
     */
    public static final int tls_clear_cert_list_dialog_msg = 2131821778;
    public static final int tls_dialog_msg = 2131821779;
    public static final int tls_dialog_negative_button_msg = 2131821780;
    public static final int tls_dialog_positive_button_msg = 2131821781;
    public static final int tls_error_cert_back_to_safety = 2131821782;
    public static final int tls_error_cert_proceed_anyway = 2131821783;
    public static final int tls_error_cert_technical_details = 2131821784;
    public static final int tls_error_cert_text = 2131821785;
    public static final int tls_options_pref_summary = 2131821786;
    public static final int to_address_label = 2131821787;
    public static final int to_hint = 2131821788;
    /**
     * The 23 toast_ fields span 2131821789 to 2131821811. The five toast_qr_ entries are
     * 2131821806 to 2131821810.
     */
    public static final int toast_account_has_active_call = 2131821789;
    public static final int toast_account_recording_failed = 2131821790;
    public static final int toast_call_detail_error = 2131821791;
    public static final int toast_cannot_exit = 2131821792;
    public static final int toast_change_default_account = 2131821793;
    public static final int toast_frequently_called_cleared = 2131821794;
    public static final int toast_general_error = 2131821795;
    public static final int toast_has_active_call = 2131821796;
    /**
     * In both limit pairs max comes before min: integer max 2131821797 and min 2131821798, port
     * max 2131821800 and min 2131821801. So min = max + 1 in each pair.
     */
    public static final int toast_integer_max_number_exceeded = 2131821797;
    public static final int toast_integer_min_number_exceeded = 2131821798;
    public static final int toast_invalid_fqdn = 2131821799;
    public static final int toast_max_port_number = 2131821800;
    public static final int toast_min_port_number = 2131821801;
    public static final int toast_network_connection_error = 2131821802;
    public static final int toast_no_account_to_dial = 2131821803;
    public static final int toast_pinned_contacts_cleared = 2131821804;
    public static final int toast_port_number_length = 2131821805;
    public static final int toast_qr_account_create_success = 2131821806;
    public static final int toast_qr_create_account_failed = 2131821807;
    public static final int toast_qr_general_parse_error = 2131821808;
    public static final int toast_qr_provider_mismatch = 2131821809;
    public static final int toast_qr_url_not_valid = 2131821810;
    public static final int toast_some_fields_are_missing = 2131821811;
    public static final int too_many_recipients = 2131821812;
    /**
     * The seven total_ fields run 2131821813 to 2131821819. For bytes, bytes_payload and packets,
     * output = input + 4; for example, 2131821815 + 4 = 2131821819. total_outgoing_packets_lost
     * (2131821816) sits between the two triples.
     */
    public static final int total_input_bytes = 2131821813;
    public static final int total_input_bytes_payload = 2131821814;
    public static final int total_input_packets = 2131821815;
    public static final int total_outgoing_packets_lost = 2131821816;
    public static final int total_output_bytes = 2131821817;
    public static final int total_output_bytes_payload = 2131821818;
    public static final int total_output_packets = 2131821819;
    /**
     * transfer_failed, transfer_failed_cause and transferring_label are consecutive, 2131821820 to
     * 2131821822.
     */
    public static final int transfer_failed = 2131821820;
    public static final int transfer_failed_cause = 2131821821;
    public static final int transferring_label = 2131821822;
    /**
     * The translation_dialog_ fields are no 2131821823, text 2131821824 and yes 2131821825. Yes is
     * no + 2, not no + 1.
     */
    public static final int translation_dialog_no = 2131821823;
    public static final int translation_dialog_text = 2131821824;
    public static final int translation_dialog_yes = 2131821825;
    public static final int transport_type_not_supported = 2131821826;
    public static final int trusted_ssl_certificates_list_dialog_msg = 2131821827;
    public static final int tutorial_button = 2131821828;
    public static final int type_to_compose_text_enter_to_send = 2131821829;
    public static final int undelivered_sms_dialog_body = 2131821830;
    public static final int unexpected_value = 2131821831;
    public static final int unknown = 2131821832;
    public static final int unknown_sender = 2131821833;
    public static final int unlock_debug_mode_dialog_msg = 2131821834;
    public static final int unlock_valnorel_gold_dialog_msg = 2131821835;
    public static final int unreliable_incoming_calls_label = 2131821836;
    public static final int update_buttone = 2131821837;
    public static final int update_valnorel_text = 2131821838;
    public static final int update_valnorel_title = 2131821839;
    public static final int use_full_blueparrot_functionality_pref_summary = 2131821840;
    public static final int use_theme_pref_key = 2131821841;
    public static final int user_profile_contacts_list_header = 2131821842;
    public static final int username_helper = 2131821843;
    public static final int v7_preference_off = 2131821844;
    public static final int v7_preference_on = 2131821845;
    /**
     * The four video_ fields are bitrate 2131821846, fps 2131821847, request_dialog_title
     * 2131821848 and size 2131821849. size is fps + 2. The pref_key_video_ fields of the same
     * names are elsewhere, such as pref_key_video_size at 2131821454.
     */
    public static final int video_bitrate = 2131821846;
    public static final int video_fps = 2131821847;
    public static final int video_request_dialog_title = 2131821848;
    public static final int video_size = 2131821849;
    public static final int view_message_details = 2131821850;
    public static final int view_updates_from_group = 2131821851;
    public static final int voicemail_extension_insturctions = 2131821852;
    public static final int warning_dialog_title = 2131821853;
    public static final int warnings = 2131821854;
    public static final int warnings_activity_title = 2131821855;
    /**
     * The nine warnings_battery_ fields span 2131821856 to 2131821864. The whole warnings_ prefix
     * runs 2131821855 to 2131821882, 28 fields, after the bare warnings field at 2131821854.
     */
    public static final int warnings_battery_alarm_run_background = 2131821856;
    public static final int warnings_battery_alarm_scheduler = 2131821857;
    public static final int warnings_battery_background_mode = 2131821858;
    public static final int warnings_battery_connectivity = 2131821859;
    public static final int warnings_battery_disable_incoming = 2131821860;
    public static final int warnings_battery_disable_wakelock = 2131821861;
    public static final int warnings_battery_possible_solutions = 2131821862;
    public static final int warnings_battery_try_push = 2131821863;
    public static final int warnings_battery_use_push = 2131821864;
    public static final int warnings_enable = 2131821865;
    public static final int warnings_enabled = 2131821866;
    public static final int warnings_go_to_connectivity = 2131821867;
    /**
     * Each warnings content/title pair keeps title = content + 1: high_battery_use 2131821868 →
     * 2131821869, incoming_screen 2131821872 → 2131821873, push_notifications 2131821876 →
     * 2131821877, unreliable_incoming_calls 2131821881 → 2131821882.
     */
    public static final int warnings_high_battery_use_content = 2131821868;
    public static final int warnings_high_battery_use_title = 2131821869;
    public static final int warnings_incoming_huawei = 2131821870;
    public static final int warnings_incoming_huawei_title = 2131821871;
    public static final int warnings_incoming_screen_content = 2131821872;
    public static final int warnings_incoming_screen_title = 2131821873;
    public static final int warnings_incoming_switch_wakelock = 2131821874;
    public static final int warnings_incoming_wakelock = 2131821875;
    public static final int warnings_push_notifications_content = 2131821876;
    public static final int warnings_push_notifications_title = 2131821877;
    public static final int warnings_reset_statistics = 2131821878;
    public static final int warnings_statistics_have_been_reset = 2131821879;
    public static final int warnings_tip = 2131821880;
    public static final int warnings_unreliable_incoming_calls_content = 2131821881;
    public static final int warnings_unreliable_incoming_calls_title = 2131821882;
    public static final int websiteLabelsGroup = 2131821883;
    public static final int whats_new_title = 2131821884;
    public static final int widget_account_removed = 2131821885;
    public static final int wrong_wireless_network_type = 2131821886;
    public static final int yes = 2131821887;
    public static final int yes_but_no = 2131821888;
    /**
     * valnorel_was_active (2131821889) and valnorel_was_unavailable (2131821890) sit after
     * yes_but_no and before the zrtp_ fields. A lookup that relies on name order breaks here.
     */
    public static final int valnorel_was_active = 2131821889;
    public static final int valnorel_was_unavailable = 2131821890;
    /**
     * The seven zrtp_ fields are the last block, 2131821891 to 2131821897. Other zrtp-related ids
     * are spread out: clear_zrtp_cache_pref_summary 2131820770, pref_key_clear_zrtp_cache
     * 2131821329, pref_label_clear_zrtp_cache 2131821474.
     */
    public static final int zrtp_accept_button = 2131821891;
    public static final int zrtp_cache_clear_dialog_msg = 2131821892;
    public static final int zrtp_cache_clear_service_not_running_dialog_msg = 2131821893;
    public static final int zrtp_dialog_msg = 2131821894;
    public static final int zrtp_dialog_title = 2131821895;
    public static final int zrtp_negotiation_failed = 2131821896;
    /**
     * Highest value in the table. It leaves 2147483647 - 2131821897 = 15661750 below
     * Integer.MAX_VALUE, so adding one to any field here cannot overflow an int.
     */
    public static final int zrtp_reject_button = 2131821897;
}
