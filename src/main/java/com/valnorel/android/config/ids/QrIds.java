package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the QR functionality
 */
public interface QrIds {
	//the URL scheme used for QR code usage
	int QR_URL_SCHEME = 2501;
	//the predefined QR customer SID
	int PREDEFINED_QR_CUSTOMER_SID = 2502;
	//the Valnorel test QR customer SID
	int VALNOREL_TEST_QR_CUSTOMER_SID = 2503; 
	//the length of a QR ID
	int QR_ID_LENGTH = 2504;
	//do we check the length of the QR ID
	int CHECK_QR_ID_LENGTH = 2505;
	//show QR button in search field
	int SHOW_QR_BUTTON_IN_SEARCH_FIELD = 2506;
	//the QR code URL
	int QR_CODE_URL = 2507;
}
