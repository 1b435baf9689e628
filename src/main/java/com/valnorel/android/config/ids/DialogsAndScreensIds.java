package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the dialogs that may be shown to the user and other screens
 */
public interface DialogsAndScreensIds {
	/**
	 * These are declared out of numeric order, and 1603 is not used here.
	 */
	int SHOW_AUDIO_QUALITY_DIALOG = 1602;
	int SHOW_NEW_UPDATES_DIALOG = 1601;
	int SHOW_PRIVACY_POLICY_SCREEN = 1605;
	int SHOW_RATING_DIALOG = 1604;
	int SHOW_INITIAL_LOGIN_SCREEN = 1606;
}
