package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the default values of different calls preferences.
 */
public interface CallsPrefDefaultsIds {
	/**
	 * These are numbered 701 to 706 in declaration order, with no gaps.
	 */
	int AUTO_ANSWER_INCOMING_CALLS = 701;
	int INSTANT_AUTO_ANSWER = 702;
	int KEEP_SETTINGS_AFTER_RESTART = 703;
	int ANSWER_AFTER = 704;
	int RECORD_ALL_CALLS = 705;
	int RECORD_CALLS_IN_MP3 = 706;
}
