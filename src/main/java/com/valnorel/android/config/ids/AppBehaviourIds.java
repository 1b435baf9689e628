package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the general behaviour of the application
 */
public interface AppBehaviourIds {

	//go to GSM
	int GO_TO_GSM = 401;
	//write in the call logs
	int WRITE_IN_CALL_LOGS = 403;
	//use global ringtone
	int USE_GLOBAL_RINGTONE = 402;
	//the recipient limit
	int RECIPIENT_LIMIT = 404;
	//permission to read call logs
	int READ_CALL_LOG_PERMISSION = 405;
	//use default currency for balance
	int USE_DEFAULT_CURRENCY_FOR_BALANCE = 406;
	/**
	 * These continue the 4xx run from 407 to 411; the IDs above are declared out of numeric order.
	 */
	int USE_CUSTOM_FONT = 407;
	int CONFIG_EDITOR_FIELD_ORDER_PRIMARY = 408;
	int USE_PHONE_NUMBER_RULE = 409;
	int USE_CUSTOM_PUSH = 410;
	int ENABLE_ANR_WATCHDOG = 411;
}
