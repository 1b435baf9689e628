/*
 * Turns a parsed provisioning document into a list of Account2 settings objects, one per account
 * entry, checking each raw string field as it goes. getAccountList drives the work: for every
 * AccountXml it calls small parsers that map text to enums, booleans or numbers. When the text is
 * missing or unrecognised, each parser falls back to a config-store value or a fixed value.
 * Parsers that reject a value record it in a per-account map keyed by the localized setting label,
 * and those maps are kept by list index for getUnavailableValues. The injected WebApi must be set
 * before getAccountList runs, since accounts with a token make a blocking request through it.
 */
package com.valnorel.android.accounts;

import android.text.TextUtils;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

import valnorel.AccountAudioCodec;
import valnorel.AccountCodec;
import valnorel.AccountRewriteSettings;
import valnorel.Account2;
import valnorel.AccountException3;
import valnorel.CodecColumns;
import valnorel.ConfigProvider;
import valnorel.DebugLog;
import valnorel.DebugSettings;
import valnorel.DialInSettings;
import valnorel.DtmfMode;
import valnorel.FeatureGates;
import valnorel.FeatureToggle;
import valnorel.GoldFeature;
import valnorel.OrderedItem;
import valnorel.Protocol;
import valnorel.ReregistrationMode;
import valnorel.SipStatus;
import valnorel.StunMode;
import valnorel.TransportType;
import valnorel.VoipContext;
import valnorel.WebApi;

public class ProvisioningConfig {

    /**
     * Filled by the app's injector in the constructor and used only for the token request in
     * getAccountList.
     */
    @Inject
    WebApi restApi;

    /**
     * Holds each account's validation problems, keyed by the account's index in the provisioning
     * list. Each inner map goes from a setting label to the rejected raw value or a missing-value
     * message. A later getAccountList call replaces entries at the same indexes.
     */
    private Map<Integer, Map<String, String>> accountsUnavalableValues;
    private ValnorelApp app;
    private ProvisioningXml xml;

    private static final String TAG = "ProvisioningConfig";

    private static final String STRING_DEFAULT = "default";
    private static final String STRING_CUSTOM = "custom";
    private static final String STRING_DISABLED = "disabled";

    /**
     * Injection runs after the fields are set. Without it restApi stays null, so any token fetch
     * ends in the catch block and records a token error.
     */
    public ProvisioningConfig(ProvisioningXml xml) {

        accountsUnavalableValues = new HashMap<Integer, Map<String, String>>();
        app = ValnorelApp.getInstance();

        this.xml = xml;
        app.getAppSettings().inject(this);
    }

    /**
     * Builds one Account2 per AccountXml in document order, and returns null rather than an empty
     * list when the document has no account list. Problems for the account at index i end up under
     * key i of getUnavailableValues. This call does network I/O for token accounts, and a
     * non-numeric codec id throws out of the whole call.
     */
    public List<Account2> getAccountList() {

        List<Account2> accountsList = new ArrayList<Account2>();
        List<AccountXml> xmlList = xml.getAccountList();
        if (xmlList == null)
            return null;

        for (int i = 0; i < xmlList.size(); ++i) {

            AccountXml accountXml = xmlList.get(i);
            Account2 account = new Account2();
            // Collects this account's problems; each parser below writes into it, and a later
            // write under the same label replaces an earlier one.
            Map<String, String> noValueMap = new HashMap<String, String>();

            account.setAccountId(-1);
            account.setName(getPrimaryValue(accountXml.getAccountName(), app.getString(R.string.pref_label_account_name), noValueMap));
            account.setUsername(getPrimaryValue(accountXml.getUsername(), app.getString(R.string.pref_label_username), noValueMap));
            account.setPassword(getPrimaryValue(accountXml.getPassword(), app.getString(R.string.pref_label_password), noValueMap));
            // A missing or unknown protocol yields PROTO_UNKNOWN, which skips both the host block
            // and the protocol-specific blocks below, leaving those fields unset.
            Protocol protocol = getAccountType(accountXml.getProtocol(), noValueMap);
            account.setAccountType(protocol);


            // Common to both Sip and Iax
            if (protocol.equals(Protocol.PROTO_SIP)) {

                // SIP takes its host from the domain field and IAX from the IAX2 host field; both
                // record a blank host as missing under the same label.
                account.setHost(getPrimaryValue(accountXml.getSipDomain(), app.getString(R.string.pref_label_host), noValueMap));
            } else if (protocol.equals(Protocol.PROTO_IAX)) {

                account.setHost(getPrimaryValue(accountXml.getIax2Host(), app.getString(R.string.pref_label_host), noValueMap));
            }

            // Sip properties
            if (protocol.equals(Protocol.PROTO_SIP)) {

                account.setAuthenticationUser(getStringValue(accountXml.getSipAuthUsername()));

                // parseBoolean gives false for null or any text other than "true" in any case, so
                // a missing flag clears the outbound proxy even when a proxy address is provided.
                if (!Boolean.valueOf(Boolean.parseBoolean(accountXml.getSipUseOutboundProxy()))) {
                    account.setOutboundProxy("");
                } else {
                    account.setOutboundProxy(getStringValue(accountXml.getSipOutboundProxy()));
                }
                account.setCallerId(getStringValue(accountXml.getSipCallerId()));
                // Transport must be set here, before setKeepAlive and setRegistratrionExpireTime,
                // because both read it back to pick their default timeouts.
                account.setTransportType(getTransportType(accountXml.getSipTransportType(),
                        app.getString(R.string.pref_label_transport_type), noValueMap).toString());
                StunMode stunType = getStunType(accountXml.getStun().getUseStun(),
                        app.getString(R.string.pref_label_use_stun), noValueMap);
                account.setUseStun(stunType.toString());
                // Server, port and refresh period are read only in custom mode; default and
                // disabled modes leave them unset and record no problems for them.
                if (stunType.equals(StunMode.USE_CUSTOM)) {

                    account.setStunServer(getPrimaryValue(accountXml.getStun().getStunHost(),
                            app.getString(R.string.pref_label_stun_server), noValueMap));
                    account.setStunPort(getStunPort(accountXml.getStun().getStunPort(),
                            app.getString(R.string.pref_label_stun_port), noValueMap));

                    account.setStunRefreshPeriod(getTime(accountXml.getStun().getStunRefreshPeriod(),
                            app.getString(R.string.pref_label_stun_refresh_period), noValueMap));
                }
                account.setUseRportForSignaling(getBooleanValue(accountXml.getSipUseRport(),
                        app.getString(R.string.pref_label_use_rport_for_signalling), noValueMap));
                account.setUseRportForMedia(getBooleanValue(accountXml.getSipUseRportMedia(),
                        app.getString(R.string.pref_label_use_rport_for_media), noValueMap));
                account.setDtmfStyle(getDTMFType(accountXml.getSopDtmfStyle(),
                        app.getString(R.string.pref_label_dtmf_style), noValueMap).toString());
                // Stored upper-cased; a missing value leaves the subscription setting untouched
                // and is not recorded as a problem.
                String mwiType = accountXml.getMwiSubscribeUsage();

                if (mwiType != null) {

                    account.setMwiSubscription(mwiType.toUpperCase());
                }

                setPresence(accountXml, account, noValueMap);
                setKeepAlive(accountXml, account, noValueMap);

                account.setUseStrp(getSRTP(accountXml.getSipSrtpMode(),
                        app.getString(R.string.pref_label_srtp_enable), noValueMap));

                account.setUsePreconditions(getBooleanValue(accountXml.getUsePreconditions(),
                        app.getString(R.string.pref_label_use_preconditions), noValueMap));

                account.setEnableUserRegEvent(getBooleanValue(accountXml.getEnableUseRegEvent(),
                        app.getString(R.string.pref_label_enable_user_reg_event), noValueMap));

                account.setEnableIPv6(false);

            } else if (protocol.equals(Protocol.PROTO_IAX)) {

                // IAX reads caller id, context and caller number as optional text, so absent
                // values become empty strings and are not recorded.
                account.setCallerId(getStringValue(accountXml.getIax2CallerId()));
                account.setContext(getStringValue(accountXml.getIax2Context()));
                account.setCallerNumber(getStringValue(accountXml.getIax2CallerNumber()));
                account.setDtmfStyle(evaluateIax2DTMFType(accountXml.getIax2DtmfStyle(),
                        app.getString(R.string.pref_label_dtmf_style), noValueMap).toString());
            }

            // Runs after the protocol blocks because, for SIP, it reads back the transport type
            // set above.
            setRegistratrionExpireTime(accountXml, protocol, account, noValueMap);
            account.setEnableOnStart(getBooleanValue(accountXml.getRegisterOnStartup(),
                    app.getString(R.string.pref_label_enable_on_start), noValueMap));

            account.setBalanceUrl((ConfigProvider.getConfigStore().getBoolean(1716))
                    ? accountXml.getBalanceUrl() : null);
            account.setRateUrl((ConfigProvider.getConfigStore().getBoolean(1717))
                    ? accountXml.getRateUrl() : null);
            // Following in any case
            account.setBalanceUrl(getStringValue(accountXml.getBalanceUrl()));
            account.setRateUrl(getStringValue(accountXml.getRateUrl()));

            account.setVoicemailExtensions(getStringValue(accountXml.getVoicemailCheckExtension()));

            account.setNumberRewritingEntry(getNumberRewritingValues(accountXml, noValueMap));
            account.setExtraSettings(getCallThroughValues(accountXml.getCallThroughXml(), noValueMap));

            String tokenData = accountXml.getToken();
            String tokenUrl = accountXml.getTokenUrl();
            // The token request runs only when both the token and its URL are non-empty; otherwise
            // the provisioned credentials are kept as they are.
            if (!TextUtils.isEmpty(tokenData) && !TextUtils.isEmpty(tokenUrl)) {
                try {
                    // The token is appended to the URL with no separator, so the URL must already
                    // end where the token belongs, for example with a query parameter ending in an
                    // equals sign.
                    String getTokenUrl = tokenUrl + tokenData;
                    Call<TokenXml> call = restApi.fetchToken(getTokenUrl);
                    // execute() is synchronous and blocks the calling thread until a response or a
                    // failure arrives.
                    Response<TokenXml> response = call.execute();
                    if (response.isSuccessful()) {

                        TokenXml tokenResponse = response.body();
                        if (tokenResponse != null) {
                            // Credentials from the token response replace the provisioned ones, so
                            // the missing-value entries for username and password are dropped
                            // below. The authentication user never had an entry, because
                            // getStringValue records nothing.
                            account.setUsername(tokenResponse.getTokenConfig().getUsername());
                            account.setPassword(tokenResponse.getTokenConfig().getPassword());
                            account.setAuthenticationUser(tokenResponse.getTokenConfig().getAuthenticationUsername());

                            //remove error value
                            noValueMap.remove(app.getString(R.string.pref_label_username));
                            noValueMap.remove(app.getString(R.string.pref_label_password));

                        } else {
                            // An empty body and a status outside 2xx both record a single "Token"
                            // entry, and the account keeps its provisioned credentials.
                            onProvisioningRequestError(noValueMap);
                        }
                    } else {
                        onProvisioningRequestError(noValueMap);
                    }
                } catch (Exception e) {
                    // Any failure, including an I/O error or a null restApi, is caught here, so
                    // one bad token does not stop the remaining accounts.
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log(TAG, "Provisioning error getting token");
                    }
                    onProvisioningRequestError(noValueMap);
                }
            }

            account.setCodecList(getCodecList(accountXml.getCodecList()));

            // Push notifications are read from the document only when the toggle is on; otherwise
            // they are forced off and nothing is recorded.
            FeatureToggle featureToggles = new FeatureToggle();
            if (featureToggles.isEnabled()) {
                account.setEnablePushNotification(getBooleanValue(accountXml.getEnablePushNotifications(),
                        app.getString(R.string.pref_label_enable_push_notification), noValueMap));
            } else {
                account.setEnablePushNotification(false);
            }

            // Removing the dot turns "1.14" into 114, which is at least 113, so the newer branch
            // always runs from this call.
            versionSpecificUpdates("1.14", account, accountXml, protocol, noValueMap);

            accountsList.add(account);
            // Every account gets an entry, even an empty map, so the indexes line up with the
            // returned list.
            accountsUnavalableValues.put(i, noValueMap);
        }

        return accountsList;
    }

    /**
     * All token failures share the single "Token" key, so repeated failures for one account leave
     * one entry.
     */
    private void onProvisioningRequestError(Map<String, String> info) {
        info.put("Token", "Provisioning error");
    }

    /**
     * Returns the live map rather than a copy; it stays empty until getAccountList has run.
     */
    public Map<Integer, Map<String, String>> getUnavailableValues() {

        return accountsUnavalableValues;
    }

    /**
     * Config values depending on the provisioning version
     * @param version Provisioning version
     * @param account Account with current configurations
     * @param accountXml Parsed provisioning values
     * @param protocol Protocol of the current account
     * @param noValueMap Map collecting missing or invalid values
     */
    private void versionSpecificUpdates(String version, Account2 account, AccountXml accountXml,
                                        Protocol protocol, Map<String, String> noValueMap) {

        // Dots are stripped and the rest is read as an integer, e.g. "1.12" gives 112 and "1.14"
        // gives 114; text that is still not numeric after that throws NumberFormatException.
        int ver = Integer.valueOf(version.replace(".", "").trim());
        // Older versions take video fmtp from the config store and skip ZRTP, while newer ones
        // read both from the document.
        if (ver < 113) {

            if (protocol.equals(Protocol.PROTO_SIP)) {
                account.setEnableVideoFmtp(ConfigProvider.getConfigStore().getBoolean(219));
            }
        } else {

            if (protocol.equals(Protocol.PROTO_SIP)) {

                account.setEnableVideoFmtp(getBooleanValue(accountXml.getEnabledVideoFmtp(),
                        app.getString(R.string.pref_label_enable_video_fmtp), noValueMap));

                setZrtp(accountXml.getZrtpXml(), account, noValueMap);
            }
        }
    }

    /**
     * Records a null, empty or whitespace-only value as missing but still returns it unchanged, so
     * the account can end up with null or blank text.
     */
    private String getPrimaryValue(String xmlValue, String settingPropertyName, Map<String, String> noValueMap) {

        if (xmlValue == null || xmlValue.trim().equals(""))
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));

        return xmlValue;
    }

    /**
     * Only "true" or "false" in any case are accepted; other text is recorded and yields false. A
     * null value also yields false but is not recorded, so absent flags default to off silently.
     */
    private boolean getBooleanValue(String xmlValue, String settingPropertyName, Map<String, String> noValueMap) {

        if (xmlValue != null) {
            if (!xmlValue.equalsIgnoreCase("true") && !xmlValue.equalsIgnoreCase("false")) {
                noValueMap.put(settingPropertyName, xmlValue);
                return false;
            } else {
                return Boolean.valueOf(xmlValue);
            }
        }

        return false;
    }

    /**
     * Matching ignores case, so "sip" and "Iax2" both work, while "IAX" without the 2 is recorded
     * as an invalid type.
     */
    private Protocol getAccountType(String accountType, Map<String, String> noValueMap) {

        if (accountType == null) {
            noValueMap.put(ValnorelApp.getInstance().getString(R.string.account_type),
                    ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return Protocol.PROTO_UNKNOWN;
        } else if (accountType.equalsIgnoreCase("SIP"))
            return Protocol.PROTO_SIP;
        else if (accountType.equalsIgnoreCase("IAX2"))
            return Protocol.PROTO_IAX;
        else {
            noValueMap.put(ValnorelApp.getInstance().getString(R.string.account_type), accountType);
            return Protocol.PROTO_UNKNOWN;
        }
    }

    /**
     * Missing or non-integer text falls back to a config-store value, and for null the recorded
     * value is itself null. Any integer that Integer.parseInt accepts passes with no range check,
     * e.g. "-5" or "0".
     */
    private String getTime(String time, String settingPropertyName, Map<String, String> noValueMap) {

        if (time == null || !isInteger(time)) {
            noValueMap.put(settingPropertyName, time);
            return ConfigProvider.getConfigStore().getString(220);
        }
        return time;
    }

    /**
     * Missing, unrecognised and unlicensed TLS values all fall back to UDP. Each records a
     * different reason: the missing-value message, the raw text, or the not-supported message.
     */
    private TransportType getTransportType(String transportType, String settingPropertyName, Map<String, String> noValueMap) {

        if (transportType == null) {
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return TransportType.E_TRANSPORT_UDP;
        } else if (transportType.equalsIgnoreCase("UDP")) {
            return TransportType.E_TRANSPORT_UDP;
        } else if (transportType.equalsIgnoreCase("TCP")) {
            return TransportType.E_TRANSPORT_TCP;
        } else if (transportType.equalsIgnoreCase("TLS")) {

            // TLS is kept only when the gold feature is on.
            GoldFeature gold = new GoldFeature();
            if (gold.isEnabled())
                return TransportType.E_TRANSPORT_TLS;
            else {
                noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.transport_type_not_supported));
                return TransportType.E_TRANSPORT_UDP;
            }

        } else {
            noValueMap.put(settingPropertyName, transportType);
            return TransportType.E_TRANSPORT_UDP;
        }
    }

    /**
     * "DISABLED" maps to StunMode.NO with no problem recorded; only null or unknown text is
     * recorded.
     */
    private StunMode getStunType(String stunType, String settingPropertyName, Map<String, String> noValueMap) {

        if (stunType == null) {
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return StunMode.NO;
        } else if (stunType.equalsIgnoreCase("DISABLED")) {
            return StunMode.NO;
        } else if (stunType.equalsIgnoreCase("DEFAULT")) {
            return StunMode.USE_DEFAULT;
        } else if (stunType.equalsIgnoreCase("CUSTOM")) {
            return StunMode.USE_CUSTOM;
        } else {
            noValueMap.put(settingPropertyName, stunType);
            return StunMode.NO;
        }
    }

    /**
     * Null ports and ports that fail isPort both fall back to the same config-store value, e.g.
     * "5060" is kept while "80" or "70000" is recorded and replaced.
     */
    private String getStunPort(String port, String settingPropertyName, Map<String, String> noValueMap) {

        String value;
        if (port == null) {
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            value = ConfigProvider.getConfigStore().getString(230);
        } else {
            if (!isPort(port)) {
                noValueMap.put(settingPropertyName, port);
                value = ConfigProvider.getConfigStore().getString(230);
            } else {
                value = port;
            }
        }

        return value;
    }

    /**
     * "SIP_INFO_NUMERIC" and "OUTBAND" both map to signalling outband, while "RFC_2833" and every
     * fallback give media outband.
     */
    private DtmfMode getDTMFType(String dtmfType, String settingPropertyName, Map<String, String> noValueMap) {

        if (dtmfType == null) {
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        } else if (dtmfType.equalsIgnoreCase("RFC_2833")) {
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        } else if (dtmfType.equalsIgnoreCase("SIP_INFO_NUMERIC")
                || dtmfType.equalsIgnoreCase("OUTBAND")) {
            return DtmfMode.E_DTMF_SIGNALLING_OUTBAND;
        } else if (dtmfType.equalsIgnoreCase("SIP_INFO_ASCII")) {
            return DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC;
        } else if (dtmfType.equalsIgnoreCase("INBAND")) {
            return DtmfMode.E_DTMF_MEDIA_INBAND;
        } else if (dtmfType.equalsIgnoreCase("DISABLED")) {
            return DtmfMode.E_DTMF_DISABLE;
        } else {
            noValueMap.put(settingPropertyName, dtmfType);
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        }
    }

    /**
     * Only a missing value is recorded here; unrecognised text maps to disabled without an entry.
     */
    private DtmfMode evaluateIax2DTMFType(String dtmfType, String settingPropertyName, Map<String, String> noValueMap) {

        if (dtmfType == null) {
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        } else if (dtmfType.equalsIgnoreCase("INBAND")
                || dtmfType.equalsIgnoreCase("OUTBAND")) {
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        } else {
            return DtmfMode.E_DTMF_DISABLE;
        }
    }

    /**
     * When FeatureGates.isGate1707Enabled is false, SRTP is always off and the provisioned value
     * is neither checked nor recorded.
     */
    private boolean getSRTP(String srtpType, String settingPropertyName, Map<String, String> noValueMap) {

        if (!FeatureGates.isGate1707Enabled()) {
            return false;
        }
        if (srtpType == null) {

            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return false;
        }
        if (srtpType.equalsIgnoreCase("NONE")) {

            return false;
        } else if (srtpType.equalsIgnoreCase("SDES")) {

            return true;
        } else {

            noValueMap.put(settingPropertyName, srtpType);
            return false;
        }
    }

    /**
     * Each codec entry becomes an audio codec carrying its priority, selection and id, and it is
     * selected only for "true" in any case. Integer.valueOf throws on a non-numeric id, which ends
     * getAccountList.
     */
    private List<OrderedItem> getCodecList(List<CodecXml> xmlCodecList) {

        List<OrderedItem> codecList = new ArrayList<OrderedItem>();

        for (int i = 0; i < xmlCodecList.size(); ++i) {

            CodecXml xmlCodec = xmlCodecList.get(i);
            AccountCodec codec = new AccountAudioCodec(new CodecColumns());
            codec.order = xmlCodec.getPriority();
            codec.isActive = Boolean.valueOf(xmlCodec.getSelected());
            codec.sequence = Integer.valueOf(xmlCodec.getCodecId());
            codecList.add(codec);
        }

        return codecList;
    }

    /**
     * Returns one of the class constants so callers can compare with equals; unknown text is
     * recorded and treated as default.
     */
    private String getTimeMode(String mode, String settingPropertyName, Map<String, String> noValueMap) {

        if (mode == null) {
            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return STRING_DEFAULT;
        } else if (mode.equalsIgnoreCase("default")) {
            return STRING_DEFAULT;
        } else if (mode.equalsIgnoreCase("custom")) {
            return STRING_CUSTOM;
        } else {
            noValueMap.put(settingPropertyName, mode);
            return STRING_DEFAULT;
        }
    }

    /**
     * Default mode picks the expiry from the config store by transport: UDP uses one key and TCP
     * or TLS another, and IAX always uses the UDP key. Custom mode takes the provisioned time
     * through getTime. For an unknown protocol in default mode nothing is set.
     */
    private void setRegistratrionExpireTime(AccountXml accountXml, Protocol protocol, Account2 account, Map<String, String> noValueMap) {

        ValnorelApp app = ValnorelApp.getInstance();
        String imode = getTimeMode(accountXml.getReregistrationMode(),
                app.getString(R.string.provisioning_missing_reregistration_mode), noValueMap);
        if (imode.equals(STRING_DEFAULT)) {

            if (protocol.equals(Protocol.PROTO_SIP)) {
                if (account.getTransportType().equals(TransportType.E_TRANSPORT_UDP.toString()))
                    account.setRegistrationExpiryTime(ConfigProvider.getConfigStore().getString(220));
                else if (account.getTransportType().equals(TransportType.E_TRANSPORT_TCP.toString()))
                    account.setRegistrationExpiryTime(ConfigProvider.getConfigStore().getString(221));
                else if (account.getTransportType().equals(TransportType.E_TRANSPORT_TLS.toString()))
                    account.setRegistrationExpiryTime(ConfigProvider.getConfigStore().getString(221));
            } else if (protocol.equals(Protocol.PROTO_IAX)) {

                account.setRegistrationExpiryTime(ConfigProvider.getConfigStore().getString(220));
            }
        } else if (imode.equals(STRING_CUSTOM)) {

            account.setRegistrationExpiryTime(getTime(accountXml.getReregistrationTime(),
                    app.getString(R.string.pref_label_registration_expiry_time), noValueMap));
        }
    }

    /**
     * Disabled mode sets the type to NO but still stores the UDP timeout value. Default mode picks
     * the timeout by transport, as the expiry time does, and custom mode reads the provisioned
     * interval through getTime.
     */
    private void setKeepAlive(AccountXml xml, Account2 account, Map<String, String> noValueMap) {

        ValnorelApp app = ValnorelApp.getInstance();
        String imode = getKeepAliveMode(xml.getSipKeepAliveMode(),
                app.getString(R.string.pref_label_keep_alive_type), noValueMap);
        if (imode.equals(STRING_DISABLED)) {

            account.setKeepAliveType(ReregistrationMode.NO.toString());
            account.setKeepAliveTimeOut(ConfigProvider.getConfigStore().getString(237));
        } else if (imode.equals(STRING_DEFAULT)) {

            account.setKeepAliveType(ReregistrationMode.USE_DEFAULT.toString());
            if (account.getTransportType().equals(TransportType.E_TRANSPORT_UDP.toString()))
                account.setKeepAliveTimeOut(ConfigProvider.getConfigStore().getString(237));
            else if (account.getTransportType().equals(TransportType.E_TRANSPORT_TCP.toString()))
                account.setKeepAliveTimeOut(ConfigProvider.getConfigStore().getString(236));
            else if (account.getTransportType().equals(TransportType.E_TRANSPORT_TLS.toString()))
                account.setKeepAliveTimeOut(ConfigProvider.getConfigStore().getString(236));
        } else if (imode.equals(STRING_CUSTOM)) {

            account.setKeepAliveType(ReregistrationMode.USE_CUSTOM.toString());
            account.setKeepAliveTimeOut(getTime(xml.getSipKeepAliveTimeout(),
                    app.getString(R.string.pref_label_keep_alive_custom_interval), noValueMap));
        }
    }

    /**
     * Unlike getTimeMode, this also accepts "disabled"; missing or unknown text falls back to
     * default.
     */
    private String getKeepAliveMode(String mode, String settingPropertyName, Map<String, String> noValueMap) {

        if (mode == null) {

            noValueMap.put(settingPropertyName, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return STRING_DEFAULT;
        } else if (mode.equalsIgnoreCase("default")) {

            return STRING_DEFAULT;
        } else if (mode.equalsIgnoreCase("custom")) {

            return STRING_CUSTOM;
        } else if (mode.equalsIgnoreCase(STRING_DISABLED)) {

            return STRING_DISABLED;
        } else {

            noValueMap.put(settingPropertyName, mode);
            return STRING_DEFAULT;
        }
    }

    /**
     * Any text that Integer.parseInt accepts counts, so a leading sign is allowed but spaces and
     * decimals are not.
     */
    private boolean isInteger(String str) {

        try {
            Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    // Accepts only ports from 1025 to 65535
    private boolean isPort(String str) {
        boolean retVal;
        if (isInteger(str)) {

            int intVal = Integer.valueOf(str);
            retVal = intVal < 65536 && intVal > 1024;
        } else {

            retVal = false;
        }

        return retVal;
    }

    private void setDiagnostic() {

        DiagnosticsXml diagnostics = xml.getDiagnostics();
        if (diagnostics != null) {

            String enableDebugLog = diagnostics.getEnableDebugLog();
            if (enableDebugLog != null && (enableDebugLog.equalsIgnoreCase("true") || enableDebugLog.equalsIgnoreCase("false"))) {

                boolean debugLogEnabled = Boolean.valueOf(enableDebugLog);
                DebugSettings.setDebugLogEnabled(debugLogEnabled);
                if (debugLogEnabled) {

                    try {
                        VoipContext.getInstance().startResipLog();

                    } catch (AccountException3 e) {
                        DebugLog.log(TAG, e.getMessage());
                    }
                } else {

                    try {

                        VoipContext.getInstance().disableDtx();
                    } catch (AccountException3 e) {

                        DebugLog.log(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The strip-dial and number-rewriting flags go through getBooleanValue, so invalid text is
     * recorded. The pattern, country and prefix become empty text when absent.
     */
    private AccountRewriteSettings getNumberRewritingValues(AccountXml accountXml, Map<String, String> noValueMap) {

        AccountRewriteSettings entry = new AccountRewriteSettings();

        entry.setRewriteIncoming(getBooleanValue(accountXml.getUseStripDialChars(),
                app.getString(R.string.pref_label_enable_strip_dial_characters), noValueMap));
        entry.setNumberRewritingPattern(getStringValue(accountXml.getStripDialChars()));

        entry.setRewriteOutgoing(getBooleanValue(accountXml.getUseNumberRewriting(),
                app.getString(R.string.pref_label_enable_number_rewriting), noValueMap));
        entry.setNumberRewritingCountry(getStringValue(accountXml.getNumberRewritingCountry()));
        entry.setNumberRewritingPrefix(getStringValue(accountXml.getNumberRewritingPrefix()));

        return entry;

    }

    /**
     * A missing call-through section returns default settings with nothing recorded. An invalid
     * enable flag is recorded under the literal key "enable" rather than a localized label.
     */
    private DialInSettings getCallThroughValues(CallThroughXml callThroughXml, Map<String, String> noValueMap) {

        DialInSettings settings = new DialInSettings();

        if (callThroughXml == null)
            return settings;

        settings.setEnabled(getBooleanValue(callThroughXml.getEnable(), "enable", noValueMap));
        settings.setAccessNumber(getStringValue(callThroughXml.getAccessNumber()));
        settings.setMobileNumber(getStringValue(callThroughXml.getMobileNumber()));
        settings.setPin(getStringValue(callThroughXml.getPin()));

        return settings;
    }

    /**
     * With the gold feature on, a missing section or flag is recorded and the account's ZRTP
     * setting is left as it was; with the feature off, ZRTP is forced off.
     */
    private void setZrtp(valnorel.ZrtpConfig zrtp, Account2 account, Map<String, String> noValueMap) {

        GoldFeature goldToggle = new GoldFeature();
        if (goldToggle.isEnabled()) {

            if (zrtp == null || zrtp.getEnabled() == null) {

                noValueMap.put(app.getString(R.string.pref_label_zrtp_enable),
                        ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            } else {

                account.setUseZtrp(getBooleanValue(zrtp.getEnabled(),
                        app.getString(R.string.pref_label_zrtp_enable), noValueMap));
            }
        } else {

            account.setUseZtrp(false);
        }
    }

    /**
     * Presence is read from the document only when gate 1708 is on; otherwise it is forced off
     * without recording anything.
     */
    private void setPresence(AccountXml accountXml, Account2 account, Map<String, String> noValueMap) {

        if (FeatureGates.isGate1708Enabled()) {

            account.setEnablePresence(getBooleanValue(accountXml.getSipSubscribePresence(),
                    app.getString(R.string.pref_label_enable_presence), noValueMap));
        } else {

            account.setEnablePresence(false);
        }
    }

    /**
     * Turns null into empty text and records nothing, for fields that may be absent.
     */
    private String getStringValue(String value) {

        if (value == null)
            return "";
        else
            return value;
    }

}
