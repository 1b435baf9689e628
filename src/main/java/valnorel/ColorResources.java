/*
 * Holds 465 named integer constants, one for each color entry, for other code to use as
 * identifiers; nothing here computes or stores anything at run time. Each field is a public static
 * final int set from a literal, so it is a compile-time constant that javac copies into every
 * class that reads it, and such a class keeps the old number until it is recompiled. Values rise
 * by exactly one in declaration order, from 2131099648 on the first field to 2131100112 on the
 * last, so no two names share a value. Names are in character order up to white_text, and the two
 * valnorel_ entries are appended after it.
 */
package valnorel;

/**
 * Final, so it cannot be subclassed. It declares no constructor, so the implicit public
 * no-argument one exists, but an instance holds nothing because every member is static and is read
 * through the class name.
 */
public final class ColorResources {

    /**
     * First and lowest value. Each later field adds one, so a field's value is 2131099648 plus its
     * position counted from zero. For example, abc_hint_foreground_material_dark is sixth, so it
     * is 2131099648 + 5 = 2131099653.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    /**
     * Because these are compile-time constants, callers can compare them with == and use them as
     * case labels in a switch. Two case labels taken from this class never clash, since every
     * value is distinct.
     */
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099653;
    public static final int abc_hint_foreground_material_light = 2131099654;
    public static final int abc_input_method_navigation_guard = 2131099655;
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    /**
     * A name that is a prefix of another sorts first, so abc_search_url_text takes the lower
     * value, 2131099660. Its _normal, _pressed and _selected variants follow in character order at
     * 2131099661 through 2131099663.
     */
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    /**
     * Dark and light variants of the same entry sit side by side with the dark one first, because
     * d sorts before l. Here the _dark form is 2131099664 and the _light form is 2131099665; the
     * same pairing recurs through the material_ entries below.
     */
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int abc_tint_btn_checkable = 2131099666;
    public static final int abc_tint_default = 2131099667;
    public static final int abc_tint_edittext = 2131099668;
    public static final int abc_tint_seek_thumb = 2131099669;
    public static final int abc_tint_spinner = 2131099670;
    public static final int abc_tint_switch_track = 2131099671;
    /**
     * Each value is its own literal rather than being derived from its neighbour. Inserting a new
     * field here would not move any later value, so keeping the one-step sequence would mean
     * editing every later literal by hand.
     */
    public static final int accent = 2131099672;
    public static final int accent_material_dark = 2131099673;
    public static final int accent_material_light = 2131099674;
    public static final int account_info_hint_provider_text = 2131099675;
    public static final int account_info_hint_text_color = 2131099676;
    public static final int account_name_bar_background_color = 2131099677;
    public static final int account_name_bar_text_color = 2131099678;
    public static final int action_bar_bottom_background_color = 2131099679;
    public static final int action_bar_color = 2131099680;
    public static final int action_bar_icon_color = 2131099681;
    public static final int action_bar_subtitle_text_color = 2131099682;
    public static final int action_bar_text_color = 2131099683;
    public static final int action_bar_title_text_color = 2131099684;
    public static final int action_bar_top_text_color = 2131099685;
    /**
     * The underscore character sorts before lowercase letters, so the action_bar_ names above come
     * before actionbar_background_color. This holds even though the two spellings differ only by
     * that underscore.
     */
    public static final int actionbar_background_color = 2131099686;
    public static final int actionbar_icon_color = 2131099687;
    public static final int advertise_feature = 2131099688;
    public static final int all_contacts_fragment_background = 2131099689;
    public static final int appbar_background_color = 2131099690;
    /**
     * These two fields follow the dark-then-light pairing, at 2131099691 and 2131099692, with the
     * shared-prefix text_color entry next at 2131099693.
     */
    public static final int background_call_listview_item_background_dark = 2131099691;
    public static final int background_call_listview_item_background_ligth = 2131099692;
    public static final int background_call_listview_item_text_color = 2131099693;
    public static final int background_call_log_list_items = 2131099694;
    public static final int background_dialer_results = 2131099695;
    public static final int background_dialer_white = 2131099696;
    public static final int background_dialpad = 2131099697;
    public static final int background_floating_material_dark = 2131099698;
    public static final int background_floating_material_light = 2131099699;
    public static final int background_material_dark = 2131099700;
    public static final int background_material_light = 2131099701;
    public static final int balance_rate_color = 2131099702;
    public static final int banner_background_first = 2131099703;
    public static final int banner_background_second = 2131099704;
    public static final int banner_text_first = 2131099705;
    public static final int banner_text_second = 2131099706;
    /**
     * Single-word names such as black sort among the multi-word ones purely by their characters.
     * black (2131099707) falls between banner_text_second and branding_login_screen_light_grey.
     */
    public static final int black = 2131099707;
    public static final int branding_login_screen_light_grey = 2131099708;
    public static final int branding_login_screen_login_button_background = 2131099709;
    public static final int branding_login_screen_login_button_text_color = 2131099710;
    public static final int bright_foreground_disabled_material_dark = 2131099711;
    public static final int bright_foreground_disabled_material_light = 2131099712;
    public static final int bright_foreground_inverse_material_dark = 2131099713;
    public static final int bright_foreground_inverse_material_light = 2131099714;
    public static final int bright_foreground_material_dark = 2131099715;
    public static final int bright_foreground_material_light = 2131099716;
    public static final int button_agree_and_continue_color = 2131099717;
    public static final int button_agree_and_continue_text_color = 2131099718;
    public static final int button_checked_color = 2131099719;
    public static final int button_default_color = 2131099720;
    public static final int button_disabled_color = 2131099721;
    public static final int button_material_dark = 2131099722;
    public static final int button_material_light = 2131099723;
    public static final int call_card_fragment_background_color = 2131099724;
    public static final int call_detail_history_full_ripple_color = 2131099725;
    public static final int call_detail_history_header_text_color = 2131099726;
    public static final int call_detail_primary_text_color = 2131099727;
    public static final int call_detail_secondary_text_color = 2131099728;
    public static final int call_list_background_color = 2131099729;
    public static final int call_list_manager_caller_name_text_color = 2131099730;
    public static final int call_list_manager_icon_color = 2131099731;
    public static final int call_list_manager_secondary_text_color = 2131099732;
    public static final int call_log_action_divider = 2131099733;
    public static final int call_log_day_group_label_color = 2131099734;
    public static final int call_log_expanded_background_color = 2131099735;
    public static final int call_log_icon_tint = 2131099736;
    public static final int call_log_incoming_call_icon = 2131099737;
    public static final int call_log_item_action_color = 2131099738;
    public static final int call_log_item_date_text_color = 2131099739;
    public static final int call_log_item_name_text_color = 2131099740;
    public static final int call_log_item_ripple_color = 2131099741;
    public static final int call_log_list_item_primary_action_icon_tint = 2131099742;
    public static final int call_log_listview_footer_text_color = 2131099743;
    public static final int call_log_missed_call_icon = 2131099744;
    public static final int call_log_outgoing_call_icon = 2131099745;
    public static final int call_log_primary_action_button_color = 2131099746;
    /**
     * The four cardview_ entries take 2131099747 to 2131099750. dark_background precedes
     * light_background, and shadow_end_color precedes shadow_start_color, all by character order.
     */
    public static final int cardview_dark_background = 2131099747;
    public static final int cardview_light_background = 2131099748;
    public static final int cardview_shadow_end_color = 2131099749;
    public static final int cardview_shadow_start_color = 2131099750;
    public static final int chat_list_empty_text = 2131099751;
    public static final int checkable_icon_tint_normal = 2131099752;
    public static final int checkable_icon_tint_pressed = 2131099753;
    public static final int chip_recipient_item_background = 2131099754;
    public static final int chip_recipient_item_text1 = 2131099755;
    public static final int chip_recipient_item_text2 = 2131099756;
    public static final int chip_recipient_item_title = 2131099757;
    public static final int choose_provider_text_color = 2131099758;
    public static final int color_picker_background_color = 2131099759;
    public static final int color_picker_item_background_color = 2131099760;
    public static final int color_picker_pref_summary_text_color = 2131099761;
    public static final int color_picker_pref_texts = 2131099762;
    public static final int color_picker_pref_title_text_color = 2131099763;
    public static final int color_premium_features_lock = 2131099764;
    /**
     * Eleven entries share this prefix. The bare text_dark name precedes its _default, _disabled,
     * _focused and _pressed variants, the light set repeats that pattern five values later at
     * 2131099770, and the single _tint entry closes the group at 2131099775.
     */
    public static final int common_google_signin_btn_text_dark = 2131099765;
    public static final int common_google_signin_btn_text_dark_default = 2131099766;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099767;
    public static final int common_google_signin_btn_text_dark_focused = 2131099768;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099769;
    public static final int common_google_signin_btn_text_light = 2131099770;
    public static final int common_google_signin_btn_text_light_default = 2131099771;
    public static final int common_google_signin_btn_text_light_disabled = 2131099772;
    public static final int common_google_signin_btn_text_light_focused = 2131099773;
    public static final int common_google_signin_btn_text_light_pressed = 2131099774;
    public static final int common_google_signin_btn_tint = 2131099775;
    public static final int compose_message_background_color = 2131099776;
    public static final int compose_message_divider_color = 2131099777;
    public static final int config_arrow_color = 2131099778;
    public static final int config_icon_color = 2131099779;
    public static final int config_list_item_title = 2131099780;
    public static final int config_premium_features_icon_color = 2131099781;
    public static final int config_premium_features_text_color = 2131099782;
    public static final int config_primary_dark = 2131099783;
    public static final int config_primary_light = 2131099784;
    public static final int config_secondary_dark = 2131099785;
    public static final int config_secondary_light = 2131099786;
    public static final int contact_all_list_background_color = 2131099787;
    public static final int contact_count_text_color = 2131099788;
    public static final int contact_tile_name_color = 2131099789;
    public static final int contact_tile_shadow_box_color = 2131099790;
    public static final int conversation_list_date = 2131099791;
    public static final int conversation_list_date_unread = 2131099792;
    public static final int conversation_list_divider = 2131099793;
    public static final int conversation_list_from = 2131099794;
    public static final int conversation_list_from_unread = 2131099795;
    public static final int conversation_list_subject = 2131099796;
    public static final int conversation_list_subject_unread = 2131099797;
    /**
     * Prefix order again decides the position of conversation_recipient_chip_background_color. It
     * follows every conversation_list_ name, since r sorts after l, and takes 2131099798.
     */
    public static final int conversation_recipient_chip_background_color = 2131099798;
    public static final int country_recycler_view_background = 2131099799;
    public static final int create_account_button_color = 2131099800;
    public static final int delete_button_color = 2131099801;
    public static final int delimiter_color = 2131099802;
    public static final int design_bottom_navigation_shadow_color = 2131099803;
    public static final int design_default_color_primary = 2131099804;
    public static final int design_default_color_primary_dark = 2131099805;
    public static final int design_error = 2131099806;
    public static final int design_fab_shadow_end_color = 2131099807;
    public static final int design_fab_shadow_mid_color = 2131099808;
    public static final int design_fab_shadow_start_color = 2131099809;
    public static final int design_fab_stroke_end_inner_color = 2131099810;
    public static final int design_fab_stroke_end_outer_color = 2131099811;
    public static final int design_fab_stroke_top_inner_color = 2131099812;
    public static final int design_fab_stroke_top_outer_color = 2131099813;
    public static final int design_snackbar_background_color = 2131099814;
    public static final int design_tint_password_toggle = 2131099815;
    /**
     * The detection_fragment_ group of ten fields runs from 2131099816 to 2131099825 in character
     * order of the word after the prefix. So finish_enabled comes first and untested_color comes
     * last.
     */
    public static final int detection_fragment_finish_enabled = 2131099816;
    public static final int detection_fragment_found_color = 2131099817;
    public static final int detection_fragment_found_recommended_color = 2131099818;
    public static final int detection_fragment_item_status_text_color = 2131099819;
    public static final int detection_fragment_item_title_text_color_normal = 2131099820;
    public static final int detection_fragment_message_text_color = 2131099821;
    public static final int detection_fragment_not_found_color = 2131099822;
    public static final int detection_fragment_processing_color = 2131099823;
    public static final int detection_fragment_skip_enabled = 2131099824;
    public static final int detection_fragment_untested_color = 2131099825;
    public static final int dialer_integration_text_color = 2131099826;
    public static final int dialog_buttons_text_color = 2131099827;
    public static final int dialpad_digits_text_color = 2131099828;
    public static final int dialpad_key_background_onpressedstate = 2131099829;
    public static final int dialpad_key_letters_color = 2131099830;
    public static final int dialpad_key_number_color = 2131099831;
    public static final int dim_foreground_disabled_material_dark = 2131099832;
    public static final int dim_foreground_disabled_material_light = 2131099833;
    public static final int dim_foreground_material_dark = 2131099834;
    public static final int dim_foreground_material_light = 2131099835;
    public static final int disable_button_text_color = 2131099836;
    public static final int disabled_edit_text = 2131099837;
    public static final int disabled_gray = 2131099838;
    public static final int drawer_item_on_pressed_state_background_color = 2131099839;
    public static final int drawer_navigation_icon_color = 2131099840;
    public static final int edit_text_cursor_color = 2131099841;
    public static final int edit_text_state_default_color = 2131099842;
    public static final int edit_text_state_focused_color = 2131099843;
    public static final int embedded_text_editor_color = 2131099844;
    public static final int empty_list_text_color = 2131099845;
    public static final int enabled_disabled_accent_color = 2131099846;
    /**
     * Order follows letters, not the counting order of the words. The values for this prefix run
     * four, one, ripple_color, three, two, so end_call_button_four gets the lowest value of the
     * set, 2131099847.
     */
    public static final int end_call_button_four = 2131099847;
    public static final int end_call_button_one = 2131099848;
    public static final int end_call_button_ripple_color = 2131099849;
    public static final int end_call_button_three = 2131099850;
    public static final int end_call_button_two = 2131099851;
    public static final int end_call_touch_feedback_tint = 2131099852;
    public static final int error_color_material_dark = 2131099853;
    public static final int error_color_material_light = 2131099854;
    public static final int favorites_empty_text_color = 2131099855;
    public static final int favorites_fragment_background = 2131099856;
    public static final int first_launch_background = 2131099857;
    public static final int first_launch_button_background = 2131099858;
    public static final int first_launch_cancel_button = 2131099859;
    public static final int floating_action_button_ripple_color = 2131099860;
    public static final int floating_action_button_touch_tint = 2131099861;
    public static final int focus_color = 2131099862;
    public static final int foreground_material_dark = 2131099863;
    public static final int foreground_material_light = 2131099864;
    public static final int get_configuration_button_color = 2131099865;
    /**
     * The glowpad_ entries span 2131099866 to 2131099874. background_color leads because b sorts
     * before c, and widget_active_color ends the run.
     */
    public static final int glowpad_background_color = 2131099866;
    public static final int glowpad_call_widget_normal_tint = 2131099867;
    public static final int glowpad_end_call_widget_normal_tint = 2131099868;
    public static final int glowpad_incoming_widget_background_tint = 2131099869;
    public static final int glowpad_incoming_widget_tint = 2131099870;
    public static final int glowpad_outer_ring_color = 2131099871;
    public static final int glowpad_text_widget_normal_tint = 2131099872;
    public static final int glowpad_text_widget_ring_color = 2131099873;
    public static final int glowpad_widget_active_color = 2131099874;
    public static final int gray600 = 2131099875;
    public static final int highlighted_text_material_dark = 2131099876;
    public static final int highlighted_text_material_light = 2131099877;
    public static final int hint_container_background = 2131099878;
    public static final int hostname_next_disabled = 2131099879;
    public static final int hostname_next_enabled = 2131099880;
    public static final int image_placeholder = 2131099881;
    public static final int incall_accent_color = 2131099882;
    public static final int incall_background_color = 2131099883;
    public static final int incall_banner_secondary_background_color = 2131099884;
    public static final int incall_banner_secondary_text_color = 2131099885;
    public static final int incall_call_banner_background_color = 2131099886;
    public static final int incall_call_banner_subtext_color = 2131099887;
    public static final int incall_notification_color = 2131099888;
    public static final int letter_tile_default_color = 2131099889;
    public static final int letter_tile_font_color = 2131099890;
    public static final int list_item_data_color = 2131099891;
    public static final int list_item_header_background_color = 2131099892;
    public static final int list_item_header_color = 2131099893;
    public static final int list_item_header_underline_color = 2131099894;
    public static final int login_activity_background = 2131099895;
    public static final int login_button_color = 2131099896;
    public static final int login_button_text = 2131099897;
    public static final int login_fragment_buttons_text_color = 2131099898;
    public static final int login_with_qr_button_text_color = 2131099899;
    public static final int material_blue_grey_800 = 2131099900;
    public static final int material_blue_grey_900 = 2131099901;
    public static final int material_blue_grey_950 = 2131099902;
    public static final int material_deep_teal_200 = 2131099903;
    public static final int material_deep_teal_500 = 2131099904;
    /**
     * Digits are compared as characters, not as numbers. material_grey_50 (2131099907) therefore
     * sits after material_grey_300 (2131099906) and before material_grey_600 (2131099908), because
     * the character 5 falls between 3 and 6.
     */
    public static final int material_grey_100 = 2131099905;
    public static final int material_grey_300 = 2131099906;
    public static final int material_grey_50 = 2131099907;
    public static final int material_grey_600 = 2131099908;
    public static final int material_grey_800 = 2131099909;
    public static final int material_grey_850 = 2131099910;
    public static final int material_grey_900 = 2131099911;
    public static final int message_count_color = 2131099912;
    public static final int message_count_color_unread = 2131099913;
    public static final int message_draft_color = 2131099914;
    public static final int message_draft_color_unread = 2131099915;
    public static final int message_item_recv_date_color = 2131099916;
    public static final int message_item_send_date_color = 2131099917;
    public static final int message_recv_background_color = 2131099918;
    public static final int message_recv_text_color = 2131099919;
    public static final int message_send_background_color = 2131099920;
    public static final int message_send_button_background_color = 2131099921;
    public static final int message_send_edittext_background_color = 2131099922;
    public static final int message_send_text_color = 2131099923;
    /**
     * This is the second-to-last field of the run written one per line. From the next field on,
     * each declaration is followed by a blank line.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131099924;
    public static final int mtrl_bottom_nav_item_tint = 2131099925;

    /**
     * The blank lines between fields have no effect on values. The step stays one here, from
     * mtrl_bottom_nav_item_tint at 2131099925 to mtrl_btn_bg_color_disabled at 2131099926.
     */
    public static final int mtrl_btn_bg_color_disabled = 2131099926;

    public static final int mtrl_btn_bg_color_selector = 2131099927;

    public static final int mtrl_btn_ripple_color = 2131099928;

    public static final int mtrl_btn_stroke_color_selector = 2131099929;

    public static final int mtrl_btn_text_btn_ripple_color = 2131099930;

    public static final int mtrl_btn_text_color_disabled = 2131099931;

    public static final int mtrl_btn_text_color_selector = 2131099932;

    public static final int mtrl_btn_transparent_bg_color = 2131099933;

    /**
     * The mtrl_chip_, mtrl_fab_, mtrl_scrim_, mtrl_tabs_ and mtrl_text fields continue in
     * character order after mtrl_btn_. For example, chip sorts before fab, so
     * mtrl_chip_background_color (2131099934) precedes mtrl_fab_ripple_color (2131099938).
     */
    public static final int mtrl_chip_background_color = 2131099934;

    public static final int mtrl_chip_close_icon_tint = 2131099935;

    public static final int mtrl_chip_ripple_color = 2131099936;

    public static final int mtrl_chip_text_color = 2131099937;

    public static final int mtrl_fab_ripple_color = 2131099938;

    public static final int mtrl_scrim_color = 2131099939;

    public static final int mtrl_tabs_colored_ripple_color = 2131099940;

    public static final int mtrl_tabs_icon_color_selector = 2131099941;

    public static final int mtrl_tabs_icon_color_selector_colored = 2131099942;

    public static final int mtrl_tabs_legacy_text_color_selector = 2131099943;

    public static final int mtrl_tabs_ripple_color = 2131099944;

    public static final int mtrl_text_btn_text_color_selector = 2131099945;

    public static final int mtrl_textinput_default_box_stroke_color = 2131099946;

    public static final int mtrl_textinput_disabled_color = 2131099947;

    public static final int mtrl_textinput_filled_box_default_background_color = 2131099948;

    public static final int mtrl_textinput_hovered_box_stroke_color = 2131099949;

    public static final int multiple_calls_item_fgcall_backbround = 2131099950;

    public static final int navigation_header_background_color = 2131099951;

    public static final int navigation_view_text_color = 2131099952;

    public static final int next_button_states = 2131099953;

    public static final int next_button_text_color = 2131099954;

    public static final int notification_action_color_filter = 2131099955;

    public static final int notification_icon_bg_color = 2131099956;

    public static final int notification_material_background_media_default_color = 2131099957;

    public static final int optional_parameters_fragment_check_box_color = 2131099958;

    public static final int people_contact_tile_status_color = 2131099959;

    public static final int popup_menu_color = 2131099960;

    public static final int possible_result_points = 2131099961;

    /**
     * preference_background (2131099962) precedes preference_background_onpressed_state
     * (2131099963) by the prefix rule. The bottom_button entries follow because b, o sorts after
     * b, a.
     */
    public static final int preference_background = 2131099962;

    public static final int preference_background_onpressed_state = 2131099963;

    public static final int preference_bottom_button_background_normal = 2131099964;

    public static final int preference_bottom_button_background_pressed = 2131099965;

    public static final int preference_bottom_button_text = 2131099966;

    public static final int preference_bottom_button_text_normal = 2131099967;

    public static final int preference_bottom_button_text_pressed = 2131099968;

    public static final int preference_category_background = 2131099969;

    public static final int preference_category_text = 2131099970;

    public static final int preference_checkbox_summary_checked_enabled = 2131099971;

    public static final int preference_checkbox_summary_disabled = 2131099972;

    public static final int preference_checkbox_summary_enabled = 2131099973;

    public static final int preference_dialog_button_divider = 2131099974;

    public static final int preference_dialog_button_text = 2131099975;

    public static final int preference_dialog_edittext = 2131099976;

    public static final int preference_dialog_list_text = 2131099977;

    public static final int preference_dialog_title = 2131099978;

    public static final int preference_fallback_accent_color = 2131099979;

    public static final int preference_list_divider = 2131099980;

    public static final int preference_text_disabled = 2131099981;

    public static final int preference_texts = 2131099982;

    public static final int preference_title_background_color = 2131099983;

    public static final int preference_title_text_color = 2131099984;

    public static final int preference_window_title_background_color = 2131099985;

    public static final int preference_window_title_text_color = 2131099986;

    public static final int preferences_dialogs_background = 2131099987;

    public static final int premium_features_color = 2131099988;

    public static final int premium_features_purchased = 2131099989;

    public static final int primary_background = 2131099990;

    /**
     * primary_color through primary_light_reverse show both rules together. primary_dark comes
     * before its _material_dark and _material_light variants, and primary_light before
     * primary_light_reverse.
     */
    public static final int primary_color = 2131099991;

    public static final int primary_dark = 2131099992;

    public static final int primary_dark_material_dark = 2131099993;

    public static final int primary_dark_material_light = 2131099994;

    public static final int primary_light = 2131099995;

    public static final int primary_light_reverse = 2131099996;

    public static final int primary_material_dark = 2131099997;

    public static final int primary_material_light = 2131099998;

    /**
     * The step of one holds across a change in the number of decimal digits. primary_text_color is
     * 2131099999 and the next field is 2131100000, so only the stored int matters and never its
     * decimal spelling.
     */
    public static final int primary_text_color = 2131099999;

    public static final int primary_text_default_material_dark = 2131100000;

    public static final int primary_text_default_material_light = 2131100001;

    public static final int primary_text_disabled_material_dark = 2131100002;

    public static final int primary_text_disabled_material_light = 2131100003;

    public static final int privacy_policy_additional_text = 2131100004;

    public static final int privacy_policy_fragment_background = 2131100005;

    public static final int privacy_policy_title_text = 2131100006;

    public static final int progress_bar_center_color = 2131100007;

    public static final int progress_bar_end_color = 2131100008;

    public static final int progress_bar_start_color = 2131100009;

    public static final int progress_cyrcle_center = 2131100010;

    public static final int progress_cyrcle_end = 2131100011;

    public static final int progress_cyrcle_start = 2131100012;

    public static final int provider_fragment_buttons_text = 2131100013;

    public static final int provider_name_text_color = 2131100014;

    public static final int provider_recycler_view_background = 2131100015;

    public static final int purchased_product_color = 2131100016;

    public static final int purchased_product_stroke_color = 2131100017;

    public static final int qr_icon_tint = 2131100018;

    public static final int quickcontact_list_background = 2131100019;

    public static final int quickcontact_list_divider = 2131100020;

    public static final int recipient_chip_text = 2131100021;

    public static final int recipients_editor_text_color = 2131100022;

    /**
     * red_700 (2131100023) precedes red_700_with_reverse (2131100024). This is the same
     * base-then-suffix pattern used by the user_ entries further down.
     */
    public static final int red_700 = 2131100023;

    public static final int red_700_with_reverse = 2131100024;

    public static final int remove_highlighted_text_color = 2131100025;

    public static final int remove_text_color = 2131100026;

    public static final int result_image_border = 2131100027;

    public static final int result_points = 2131100028;

    public static final int result_view = 2131100029;

    public static final int reverse_color_with_reverse_primary_light = 2131100030;

    public static final int reverse_primary_background = 2131100031;

    public static final int reverse_primary_light = 2131100032;

    public static final int reverse_text_color = 2131100033;

    public static final int ripple_light = 2131100034;

    public static final int ripple_material_dark = 2131100035;

    public static final int ripple_material_dark_local = 2131100036;

    public static final int ripple_material_light = 2131100037;

    public static final int search_shortcut_icon_color = 2131100038;

    public static final int searchbox_background_color = 2131100039;

    public static final int searchbox_hint_text_color = 2131100040;

    public static final int searchbox_icon_tint = 2131100041;

    public static final int searchbox_text_color = 2131100042;

    public static final int secondary_call_info_divider_highlight_color = 2131100043;

    public static final int secondary_dark = 2131100044;

    public static final int secondary_darkest = 2131100045;

    public static final int secondary_light = 2131100046;

    public static final int secondary_light_reverse = 2131100047;

    public static final int secondary_lightest = 2131100048;

    public static final int secondary_text_default_material_dark = 2131100049;

    public static final int secondary_text_default_material_light = 2131100050;

    public static final int secondary_text_disabled_material_dark = 2131100051;

    public static final int secondary_text_disabled_material_light = 2131100052;

    public static final int section_header_text_color = 2131100053;

    public static final int seek_bar_progress_drawable_color = 2131100054;

    public static final int selectable_icon_tint = 2131100055;

    public static final int show_more_button_color = 2131100056;

    public static final int signup_button_color = 2131100057;

    public static final int skip_button_text_color = 2131100058;

    public static final int status_text = 2131100059;

    public static final int statusbar_background_color = 2131100060;

    /**
     * The six switch_thumb_ fields form three dark-then-light pairs: disabled, plain and normal.
     * The plain pair sits between the other two because thumb_m sorts after thumb_d and before
     * thumb_n.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100061;

    public static final int switch_thumb_disabled_material_light = 2131100062;

    public static final int switch_thumb_material_dark = 2131100063;

    public static final int switch_thumb_material_light = 2131100064;

    public static final int switch_thumb_normal_material_dark = 2131100065;

    public static final int switch_thumb_normal_material_light = 2131100066;

    /**
     * The underscore sorts before s, so every tab_ name, from 2131100067 to 2131100071, comes
     * before tabs_icons_tint at 2131100072.
     */
    public static final int tab_accent_color = 2131100067;

    public static final int tab_selected_underline_color = 2131100068;

    public static final int tab_text_color = 2131100069;

    public static final int tab_text_color_normal = 2131100070;

    public static final int tab_text_color_selected = 2131100071;

    public static final int tabs_icons_tint = 2131100072;

    public static final int text_color_default_primary = 2131100073;

    public static final int text_hint_color = 2131100074;

    public static final int timestamp_color = 2131100075;

    public static final int toolbar_background_color = 2131100076;

    public static final int toolbar_search_field_background = 2131100077;

    public static final int toolbar_text_color = 2131100078;

    public static final int tooltip_background_dark = 2131100079;

    public static final int tooltip_background_light = 2131100080;

    public static final int touch_listview_dragndrop_background = 2131100081;

    public static final int transfer_call_list_manager_caller_name_text_color = 2131100082;

    public static final int transfer_call_list_manager_icon_color = 2131100083;

    public static final int transfer_call_list_manager_secondary_text_color = 2131100084;

    public static final int transparent = 2131100085;

    /**
     * Each user_ state that has a _with_reverse form is directly followed by it. For example,
     * user_ready is 2131100089 and user_ready_with_reverse is 2131100090, while user_failed has no
     * such partner.
     */
    public static final int user_failed = 2131100086;

    public static final int user_not_registered = 2131100087;

    public static final int user_not_registered_with_reverse = 2131100088;

    public static final int user_ready = 2131100089;

    public static final int user_ready_with_reverse = 2131100090;

    public static final int user_registering = 2131100091;

    public static final int user_registering_with_reverse = 2131100092;

    public static final int video_elements_backbround_transparency = 2131100093;

    public static final int view_pager_buttons_and_toolbar_background_common_color = 2131100094;

    public static final int viewfinder_frame = 2131100095;

    public static final int viewfinder_laser = 2131100096;

    public static final int viewfinder_mask = 2131100097;

    public static final int viewpager_item_background_onpressed_state = 2131100098;

    public static final int voip_provider_country_adapter_text = 2131100099;

    public static final int voip_providers_divaider_color = 2131100100;

    public static final int voip_providers_serch_text = 2131100101;

    public static final int voip_providers_serch_text_hint = 2131100102;

    public static final int voip_providers_setup_dialog_ask_provider = 2131100103;

    public static final int voip_providers_setup_dialog_background = 2131100104;

    public static final int voip_providers_setup_dialog_country_name = 2131100105;

    public static final int voip_providers_setup_dialog_select_country = 2131100106;

    public static final int voip_providers_setup_dialog_title_background = 2131100107;

    public static final int whats_new_activity_background = 2131100108;

    public static final int whats_new_title_text_color = 2131100109;

    /**
     * This is the last name in the character-ordered run and holds 2131100110.
     */
    public static final int white_text = 2131100110;

    /**
     * By character order the valnorel_ names would fall before whats_new_activity_background,
     * since v sorts before w. Here they are placed after white_text instead and take the two
     * highest values, 2131100111 and 2131100112, so the sorted-name rule does not hold for them.
     */
    public static final int valnorel_gold_scale_highlight = 2131100111;

    /**
     * Highest value in the class. 2131100112 is 16383535 below Integer.MAX_VALUE (2147483647), so
     * continuing the step of one, starting with 2131100113 for a new field, stays within int range
     * and keeps every value distinct.
     */
    public static final int valnorel_gold_scale_normal = 2131100112;

}
