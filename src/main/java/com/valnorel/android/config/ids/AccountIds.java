package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the account
 */
public interface AccountIds {
	//the account limit
	int ACCOUNT_LIMIT = 102;
	//Always delete recordings for the account
	int ACCOUNT_RECORDER_ALWAYS_DELETE = 101;
	//use username as account name
	int USE_USERNAME_AS_ACCOUNT_NAME = 105;
	//enable account selection dialog
	int ENABLE_ACCOUNT_SELECTION_DIALOG = 104;
	//use username as authentication user
	int USE_USERNAME_AS_AUTHENTICATION_USER = 106;
	//lock host field
	int LOCK_HOST_FIELD = 107;
	//removes the possibility to edit accounts
	int REMOVE_ACCOUNT_EDITING = 103;
}
