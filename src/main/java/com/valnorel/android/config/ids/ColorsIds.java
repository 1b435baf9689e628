/*
 * Holds int constants 901 to 911 that key the colour and theme settings, in a hundreds block of
 * their own, as each other ids interface does.
 */
package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the custom colours
 */
public interface ColorsIds {
	int DEFAULT_THEME_ID = 901;
	int CONFIG_PRIMARY_LIGHT = 902;
	int CONFIG_PRIMARY_DARK = 903;
	int CONFIG_SECONDARY_LIGHT = 904;
	int CONFIG_SECONDARY_DARK = 905;
	int LOCKED_THEMES = 906;
	int COLOR_ID_FOREGROUND = 907;
	int COLOR_ID_BACKGROUND = 908;
	int COLOR_ID_FOREGROUND_TEXT = 909;
	int COLOR_ID_BACKGROUND_TEXT = 910;
	int COLOR_ID_HIGHLIGHT = 911;
}
