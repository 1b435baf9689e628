/*
 * Holds 69 int constants whose values run consecutively from 2130903040 to 2130903108, in
 * declaration order, with no gaps or repeats. Each one is a static final int set from a literal,
 * so it is a compile-time constant. javac copies the value into every class that reads it, so a
 * changed value only reaches those classes after they are recompiled too. The class has no methods
 * and no instance state; it only groups the values under one name.
 */
package valnorel;

/**
 * Being final, the class cannot be subclassed. It still has the implicit public constructor, but
 * an instance carries nothing because every field is static.
 */
public final class ArrayResources {
    /**
     * First value of the run; each later field is exactly one greater than the field above it. For
     * example, countries_array is 2130903041, and letter_tile_colors, the twenty-first field, is
     * 2130903040 plus 20, giving 2130903060.
     */
    public static final int advertised_features = 2130903040;
    public static final int countries_array = 2130903041;
    /**
     * Several names come in pairs where one has a _values suffix, as with countries_array and this
     * field. The two are still separate numbers, here 2130903041 and 2130903042, and neither is
     * computed from the other.
     */
    public static final int countries_array_values = 2130903042;
    public static final int disabled_background_statistics = 2130903043;
    public static final int hidden_drawer_menu_items = 2130903044;
    public static final int hidden_preferences = 2130903045;
    public static final int hidden_settings_menu_items = 2130903046;
    public static final int hidden_tabs = 2130903047;
    public static final int incoming_call_widget_audio_with_message_direction_descriptions = 2130903048;
    public static final int incoming_call_widget_audio_with_message_target_descriptions = 2130903049;
    public static final int incoming_call_widget_audio_with_message_targets = 2130903050;
    public static final int incoming_call_widget_audio_with_video_direction_descriptions = 2130903051;
    public static final int incoming_call_widget_audio_with_video_target_descriptions = 2130903052;
    public static final int incoming_call_widget_audio_with_video_targets = 2130903053;
    public static final int incoming_call_widget_audio_without_sms_direction_descriptions = 2130903054;
    public static final int incoming_call_widget_audio_without_sms_target_descriptions = 2130903055;
    public static final int incoming_call_widget_audio_without_sms_targets = 2130903056;
    public static final int incoming_call_widget_video_request_target_descriptions = 2130903057;
    public static final int incoming_call_widget_video_request_target_direction_descriptions = 2130903058;
    public static final int incoming_call_widget_video_request_targets = 2130903059;
    public static final int letter_tile_colors = 2130903060;
    public static final int locked_preferences = 2130903061;
    public static final int locked_themes = 2130903062;
    /**
     * The pref_ group from here to the end keeps the same one-step spacing. This is the
     * twenty-fourth field, so its value is 2130903040 plus 23, giving 2130903063.
     */
    public static final int pref_entries_java_driver_audio_record_source = 2130903063;
    public static final int pref_entries_sampling_rate = 2130903064;
    public static final int pref_entries_set_audio_mode = 2130903065;
    public static final int pref_entries_values_java_driver_audio_record_source = 2130903066;
    public static final int pref_entries_values_sampling_rate = 2130903067;
    public static final int pref_entries_values_set_audio_mode = 2130903068;
    public static final int pref_security_protocol_suite = 2130903069;
    public static final int pref_security_protocol_suite_values = 2130903070;
    public static final int pref_select_audio_driver = 2130903071;
    public static final int pref_select_audio_driver_values = 2130903072;
    public static final int pref_select_background_mode = 2130903073;
    public static final int pref_select_background_mode_summary = 2130903074;
    public static final int pref_select_background_mode_values = 2130903075;
    public static final int pref_select_contacts_display_order = 2130903076;
    public static final int pref_select_contacts_sort_display_values = 2130903077;
    public static final int pref_select_contacts_sort_order = 2130903078;
    public static final int pref_select_contacts_sort_order_values = 2130903079;
    public static final int pref_select_dtmf_style = 2130903080;
    public static final int pref_select_dtmf_style_values = 2130903081;
    public static final int pref_select_keep_alive_type = 2130903082;
    public static final int pref_select_keep_alive_type_values = 2130903083;
    public static final int pref_select_latency_reduction = 2130903084;
    public static final int pref_select_latency_reduction_values = 2130903085;
    public static final int pref_select_proxy_protocols = 2130903086;
    public static final int pref_select_proxy_protocols_values = 2130903087;
    public static final int pref_select_push_transport = 2130903088;
    public static final int pref_select_push_transport_values = 2130903089;
    public static final int pref_select_qos_dscp = 2130903090;
    public static final int pref_select_qos_dscp_values = 2130903091;
    public static final int pref_select_startup_screen = 2130903092;
    public static final int pref_select_startup_screen_values = 2130903093;
    public static final int pref_select_subscribe_mwi = 2130903094;
    public static final int pref_select_subscribe_mwi_values = 2130903095;
    /**
     * The _gold and _normal variants differ only by suffix, and their values, 2130903096 and
     * 2130903097, are related only by sitting next to each other in the run.
     */
    public static final int pref_select_transport_type_gold = 2130903096;
    public static final int pref_select_transport_type_normal = 2130903097;
    public static final int pref_select_transport_type_values_gold = 2130903098;
    public static final int pref_select_transport_type_values_normal = 2130903099;
    public static final int pref_select_use_stun = 2130903100;
    public static final int pref_select_use_stun_values = 2130903101;
    public static final int pref_select_video_fps = 2130903102;
    public static final int pref_select_video_fps_values = 2130903103;
    public static final int pref_select_video_size = 2130903104;
    public static final int pref_select_video_size_values = 2130903105;
    public static final int pref_set_audio_source_preset = 2130903106;
    public static final int pref_set_audio_source_preset_values = 2130903107;
    /**
     * Last and highest value, 2130903108, which is 68 above the first. Nothing here computes the
     * next value, so a field added after this one only continues the run if it is given 2130903109
     * by hand.
     */
    public static final int pref_summary_set_audio_mode = 2130903108;
}
