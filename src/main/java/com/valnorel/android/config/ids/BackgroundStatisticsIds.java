package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the background statistics code
 */
public interface BackgroundStatisticsIds {
	/**
	 * This is the only ID in this interface, in the 29xx block.
	 */
	int DISABLED_ITEMS = 2901;
}
