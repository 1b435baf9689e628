package com.valnorel.android.config.ids;

/*
	These IDs are responsible for the features that can be enabled or disabled.
 */
public interface EnabledFeaturesIds {
	/**
	 * The IDs span 1701 to 1730 without gaps, but they are declared out of numeric order.
	 */
	int ENABLE_CALL_TRANSFER = 1701;
	//the following 2 enable different call transfer types
	int ENABLE_ATTENDED_CALL_TRANSFER = 1702;
	int ENABLE_UNATTENDED_CALL_TRANSFER = 1703;
	int ENABLE_CONFERENCE_CALL = 1704;
	int ENABLE_TLS = 1705;
	int ENABLE_ZRTP = 1706;
	int ENABLE_SRTP = 1707;
	int ENABLE_PRESENCE = 1708;
	//using wideband codecs
	int ENABLE_WIDEBAND_CODECS = 1709;
	//enable video
	int ENABLE_VIDEO = 1710;
	
	//Disable chat
	int ENABLE_CHAT = 1712;
	
	/**
	 * These three are declared in descending order: 1715, 1714, 1713.
	 */
	int ENABLE_CUSTOMIZATION = 1715;
	int LIMIT_CALL_COUNT = 1714;
	int ENABLE_AUTO_ANSWER = 1713;
	/**
	 * 1718 comes next; 1716, 1717 and 1711 are declared near the end.
	 */
	int ENABLE_CALL_RECORDING = 1718;
	//Disable IAX
	int ENABLE_IAX = 1720;
	//Disable SIP
	int ENABLE_SIP = 1719;
	//Disable MSRP
	int ENABLE_MSRP = 1721;
	//Disable file transfer on MSRP
	int ENABLE_MSRP_FILE_TRANSFER = 1722;
	//Disable provisioning
	int ENABLE_PROVISIONING = 1723;
	//Disable Re-provisioning
	int ENABLE_REPROVISIONING = 1724;
	//Disable Accept Unknown calls
	int ENABLE_ACCEPT_UNKNOWN_CALLS = 1725;
	//Disable Change colors option in app
	int ENABLE_CHANGE_COLORS_OPTION = 1726;
	//Disable Push notifications
	int ENABLE_PUSH = 1727;
	//Disable calling through feature
	int ENABLE_CALL_THROUGH = 1728;
	//Disable MWI status
	int ENABLE_MWI = 1729;
	//Enable qos dscp feature
	int ENABLE_QOS_DSCP = 1730;
	
	//show provisioning balance
	int ENABLE_PROVISIONING_BALANCE = 1716;
	//show provisioning rate
	int ENABLE_PROVISIONING_RATE = 1717;
	
	//Disable video conference call
	int ENABLE_VIDEO_CONFERENCE_CALL = 1711;
	
}
