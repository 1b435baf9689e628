package com.valnorel.android.config.ids;

 /*
	These IDs are responsible for the used by the program keys.
 */
public interface CompanyInfoValuesIds {
	 /**
	  * These are numbered 1001 to 1010 in declaration order, without gaps.
	  */
	 int APPLICATION_NAME = 1001;
	 int HOME_FOLDER = 1002;
	 int GOOGLE_PROJECT_ID = 1003;
	 int E_MAIL_CONTACT = 1004;
	 int COMPANY_URL = 1005;
	 int COMPANY_NAME = 1006;
	 int FACEBOOK_URL = 1007;
	 int TWITTER_URL = 1008;
	 int CUSTOM_ABOUT_CONTENT = 1009;
	 int SOCIAL = 1010;
}
