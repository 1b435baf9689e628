package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the settings showing the first launch screen of the app
 */
public interface FirstLaunchIds {
	//the first launch activity to start
	int START_FIRST_LAUNCH_ACTIVITY = 1901;
	//start first launch every time
	int START_FIRST_LAUNCH_EVERY_TIME = 1902;
	//first launch on application start
	int FIRST_LAUNCH_ON_APP_START = 1903;
	//base provisioning url
	int BASE_PROVISIONING_URL = 1904;
	//provisioning version
	int PROVISIONING_VERSION = 1905;
	/**
	 * This continues the 19xx run after 1905, so the IDs here go from 1901 to 1906 without gaps.
	 */
	int LOGIN_SCREEN_UI = 1906;
}
