package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the purchase solutions implemented in the app
 */
public interface PurchaseIds {
	//defines the type of in-app purchase used
	int PURCHASE_TYPE = 2401;
	//the available in-app products
	int AVAILABLE_IN_APP_PRODUCTS = 2402;
	//define the prepaid limited codec unlock key
	int PREPAID_LIMITED_CODEC_UNLOCK = 2403;
	//define the prepaid limited customer SID
	int PREPAID_LIMITED_CUSTOMER_SID = 2404;
	//the in-app billing signature in base 64
	int IN_APP_BILLING_SIGNATURE_BASE_64 = 2405;
	//allow a phrase to unlock Valnorel Gold
	int ALLOW_PHRASE_UNLOCK_VALNOREL_GOLD = 2406;
	//the phrase to unlock Valnorel Gold
	int PHRASE_TO_UNLOCK_VALNOREL_GOLD = 2407;
	//allow in-app purchases
	int IN_APP_PURCHASE_ENABLED = 2408;
	//the products available for activation
	int AVAILABLE_PRODUCTS_FOR_ACTIVATION_LIST = 2409;
}
