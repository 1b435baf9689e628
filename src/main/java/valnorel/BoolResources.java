/*
 * Holds six int constants with consecutive literal values from 2131034112 to 2131034117. As
 * compile-time constants they are copied into any class that reads them.
 */
package valnorel;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034115;
    public static final int load_branding_config = 2131034116;
    public static final int mtrl_btn_textappearance_all_caps = 2131034117;
}
