package com.valnorel.android.config.ids;

/*
	These IDs are responsible for getting the saved certificate
 */
public interface CertIds {
	//limited version
	int CERT_LIMITED_VERSION = 801;
	//the certificate
	int CERT_CERTIFICATE = 802;
	//the server username
	int CERT_SERVER_USERNAME = 803;
	//the server password
	int CERT_SERVER_PASSWORD = 804;
	//the server version
	int CERT_SERVER_VERSION = 805;
	//the activation condition
	int CERT_ACTIVATION_CONDITION = 806;
}
