package valnorel;

import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.we.kall.R;

/**
 * Default content of the palettes. A color map entry is either a "#" hex string or the decimal id
 * of another entry, so most colors follow one of the six theme colors (primary light and dark,
 * accent, background, reverse background, reverse primary light) that a theme or the user
 * overrides. Keys are color ids, or drawable ids for the drawables that BackgroundTinter tints.
 * Not instantiable.
 */
public final class ColorDefaults {
    private ColorDefaults() {
    }

    /**
     * A fresh map with the default theme (15) colors and the references to them.
     */
    public static SparseArray<String> createColorMap() {
        SparseArray<String> map = new SparseArray<String>();

        // The six theme colors.
        map.put(R.color.config_primary_light, "#f47920");
        map.put(R.color.config_primary_dark, ColorUtils.shadeColor("#f47920", .8f));
        map.put(R.color.accent, "#f47920");
        map.put(R.color.primary_background, "#ffffff");
        map.put(R.color.reverse_primary_background, "#646464");
        map.put(R.color.reverse_primary_light, "#FFFFFF");
        // Replaced by ThemeUtils.putDisabledTextColor on every reload.
        map.put(R.color.preference_text_disabled, "#A6A6A6");

        // Fixed colors, the same in every theme.
        map.put(R.color.user_ready, "#4CAF50");
        map.put(R.color.user_registering, "#FFA000");
        map.put(R.color.user_not_registered, "#9E9E9E");
        map.put(R.color.user_failed, "#D32F2F");
        map.put(R.color.red_700, "#D32F2F");
        map.put(R.color.tab_text_color_normal, "#B3FFFFFF");

        // Bars and headers in the primary color.
        reference(map, R.color.config_primary_light,
                R.color.primary_light,
                R.color.primary_color,
                R.color.action_bar_color,
                R.color.actionbar_background_color,
                R.color.appbar_background_color,
                R.color.toolbar_background_color,
                R.color.navigation_header_background_color,
                R.color.account_name_bar_background_color,
                R.color.preference_window_title_background_color,
                R.color.view_pager_buttons_and_toolbar_background_common_color,
                R.color.incall_call_banner_background_color,
                // A pressed row takes the primary color; its texts switch to reverse primary light.
                R.color.preference_background_onpressed_state,
                R.color.drawer_item_on_pressed_state_background_color,
                R.color.viewpager_item_background_onpressed_state);

        reference(map, R.color.config_primary_dark,
                R.color.primary_dark,
                R.color.statusbar_background_color);

        // Texts and icons drawn on the primary color.
        reference(map, R.color.reverse_primary_light,
                R.color.primary_light_reverse,
                R.color.action_bar_text_color,
                R.color.action_bar_title_text_color,
                R.color.action_bar_subtitle_text_color,
                R.color.action_bar_top_text_color,
                R.color.action_bar_icon_color,
                R.color.actionbar_icon_color,
                R.color.toolbar_text_color,
                R.color.account_name_bar_text_color,
                R.color.preference_window_title_text_color,
                R.color.incall_call_banner_subtext_color,
                R.color.tab_text_color_selected,
                R.color.reverse_text_color,
                R.color.ripple_light,
                R.drawable.ic_action_bar_back,
                R.drawable.ic_checked,
                R.drawable.ic_call_log_delete);

        // Screen and list backgrounds.
        reference(map, R.color.primary_background,
                R.color.preference_background,
                R.color.preference_category_background,
                R.color.preferences_dialogs_background,
                R.color.all_contacts_fragment_background,
                R.color.favorites_fragment_background,
                R.color.contact_all_list_background_color,
                R.color.call_list_background_color,
                R.color.background_call_log_list_items,
                R.color.background_dialpad,
                R.color.background_dialer_results,
                R.color.login_activity_background,
                R.color.provider_recycler_view_background,
                R.color.country_recycler_view_background,
                R.color.color_picker_background_color,
                R.color.color_picker_item_background_color,
                R.color.whats_new_activity_background,
                R.color.privacy_policy_fragment_background,
                R.color.compose_message_background_color,
                R.color.quickcontact_list_background,
                R.color.list_item_header_background_color,
                R.color.searchbox_background_color);

        // Texts and icons drawn on the background.
        reference(map, R.color.reverse_primary_background,
                R.color.primary_text_color,
                R.color.text_color_default_primary,
                R.color.config_list_item_title,
                R.color.preference_title_text_color,
                R.color.preference_dialog_title,
                R.color.preference_dialog_list_text,
                R.color.preference_dialog_edittext,
                R.color.color_picker_pref_title_text_color,
                R.color.navigation_view_text_color,
                R.color.section_header_text_color,
                R.color.list_item_header_color,
                R.color.list_item_data_color,
                R.color.empty_list_text_color,
                R.color.favorites_empty_text_color,
                R.color.chat_list_empty_text,
                R.color.contact_tile_name_color,
                R.color.call_log_item_name_text_color,
                R.color.call_detail_primary_text_color,
                R.color.call_list_manager_caller_name_text_color,
                R.color.transfer_call_list_manager_caller_name_text_color,
                R.color.conversation_list_from,
                R.color.conversation_list_subject,
                R.color.dialpad_digits_text_color,
                R.color.dialpad_key_number_color,
                R.color.choose_provider_text_color,
                R.color.provider_name_text_color,
                R.color.whats_new_title_text_color,
                R.color.privacy_policy_title_text,
                R.color.searchbox_text_color,
                R.color.edit_text_state_default_color);

        // Highlights in the accent color. Theme 15 gives the underline and buttons their own.
        reference(map, R.color.accent,
                R.color.incall_accent_color,
                R.color.tab_accent_color,
                R.color.tab_selected_underline_color,
                R.color.login_button_color,
                R.color.get_configuration_button_color,
                R.color.create_account_button_color,
                R.color.signup_button_color,
                R.color.next_button_text_color,
                R.color.hostname_next_enabled,
                R.color.show_more_button_color,
                R.color.dialog_buttons_text_color,
                R.color.preference_dialog_button_text,
                R.color.preference_fallback_accent_color,
                R.color.enabled_disabled_accent_color,
                R.color.button_checked_color,
                R.color.checkable_icon_tint_pressed,
                R.color.seek_bar_progress_drawable_color,
                R.color.focus_color,
                R.color.edit_text_cursor_color,
                R.color.edit_text_state_focused_color,
                R.color.drawer_navigation_icon_color,
                R.color.call_log_primary_action_button_color,
                R.color.call_log_list_item_primary_action_icon_tint,
                R.color.purchased_product_color,
                R.color.purchased_product_stroke_color,
                R.drawable.edit_text_states);

        // Disabled texts and dividers.
        reference(map, R.color.preference_text_disabled,
                R.color.disable_button_text_color,
                R.color.disabled_edit_text,
                R.color.hostname_next_disabled,
                R.color.preference_checkbox_summary_disabled,
                R.color.preference_list_divider,
                R.drawable.preference_list_divider);

        return map;
    }

    /**
     * State lists built from the current palette colors, so they must be created after the
     * colors are loaded. Keys are color ids, or drawable ids for tinted backgrounds.
     */
    public static SparseArray<ColorStateList> createColorStateLists() {
        SparseArray<ColorStateList> lists = new SparseArray<ColorStateList>();

        ColorStateListFactory.addEnabledPressedStateList(lists, R.color.preference_text_disabled,
                R.color.reverse_primary_light, R.color.reverse_primary_background, R.color.preference_texts);
        ColorStateListFactory.addPressedStateList(lists, R.color.preference_background,
                R.color.preference_background_onpressed_state, R.drawable.background_preference_with_pressed_state);

        // Account state colors turn to reverse primary light on a pressed or selected row.
        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.reverse_primary_light,
                R.color.reverse_primary_light, R.color.user_ready, R.color.user_ready_with_reverse);
        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.reverse_primary_light,
                R.color.reverse_primary_light, R.color.user_registering, R.color.user_registering_with_reverse);
        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.reverse_primary_light,
                R.color.reverse_primary_light, R.color.user_not_registered, R.color.user_not_registered_with_reverse);
        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.reverse_primary_light,
                R.color.reverse_primary_light, R.color.red_700, R.color.red_700_with_reverse);
        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.reverse_primary_light,
                R.color.reverse_primary_light, R.color.reverse_primary_background,
                R.color.reverse_color_with_reverse_primary_light);

        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.reverse_primary_light,
                R.color.reverse_primary_light, R.color.tab_text_color_normal, R.color.tabs_icons_tint);
        ColorStateListFactory.addPressedSelectedStateList(lists, R.color.accent,
                R.color.accent, R.color.reverse_primary_light, R.color.selectable_icon_tint);

        ColorStateListFactory.addPressedStateList(lists, R.color.reverse_primary_background,
                R.color.reverse_primary_light, R.color.config_icon_color);
        ColorStateListFactory.addPressedStateList(lists, R.color.accent,
                R.color.reverse_primary_light, R.color.config_premium_features_icon_color);
        ColorStateListFactory.addPressedStateList(lists, R.color.accent,
                R.color.reverse_primary_light, R.color.config_premium_features_text_color);

        ColorStateListFactory.addEnabledStateList(lists, R.color.hostname_next_enabled,
                R.color.hostname_next_disabled, R.color.next_button_states);

        return lists;
    }

    /**
     * State list ids that share the list of another id.
     */
    public static SparseIntArray createColorAliases() {
        SparseIntArray aliases = new SparseIntArray();
        aliases.put(R.color.color_picker_pref_texts, R.color.preference_texts);
        aliases.put(R.color.tab_text_color, R.color.tabs_icons_tint);
        return aliases;
    }

    private static void reference(SparseArray<String> map, int targetId, int... ids) {
        String target = String.valueOf(targetId);
        for (int id : ids) {
            map.put(id, target);
        }
    }
}
