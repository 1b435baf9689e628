package com.valnorel.android.accounts;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import valnorel.AccountConfig;
import valnorel.ZrtpConfig;

/**
 * One provisioned account. The settings shared with the branding account config (host, transport,
 * STUN, ZRTP, number rewriting ...) are read by AccountConfig under the same element names; this
 * class adds the credentials, keep-alive, IAX2, balance/rate/token URLs, call-through and codecs.
 * Values stay raw strings and are null when absent; ProvisioningConfig validates them.
 */
@Root(name = "account", strict = false)
public class AccountXml extends AccountConfig {
    @Element(name = "account_name", required = false)
    private String accountName;
    @Element(name = "username", required = false)
    private String username;
    @Element(name = "password", required = false)
    private String password;
    @Element(name = "SIP_use_outbound_proxy", required = false)
    private String sipUseOutboundProxy;
    @Element(name = "SIP_keep_alive_mode", required = false)
    private String sipKeepAliveMode;
    @Element(name = "SIP_keep_alive_timeout", required = false)
    private String sipKeepAliveTimeout;
    @Element(name = "mwi_subscribe_usage", required = false)
    private String mwiSubscribeUsage;
    @Element(name = "IAX2_callerId", required = false)
    private String iax2CallerId;
    @Element(name = "IAX2_context", required = false)
    private String iax2Context;
    @Element(name = "IAX2_caller_number", required = false)
    private String iax2CallerNumber;
    @Element(name = "IAX2_dtmf_style", required = false)
    private String iax2DtmfStyle;
    @Element(name = "balance_url", required = false)
    private String balanceUrl;
    @Element(name = "rate_url", required = false)
    private String rateUrl;
    @Element(name = "token", required = false)
    private String token;
    @Element(name = "token_url", required = false)
    private String tokenUrl;
    @Element(name = "enable_push_notifications", required = false)
    private String enablePushNotifications;
    @Element(name = "call_through", required = false)
    private CallThroughXml callThroughXml;
    /**
     * Null when the codecs element is absent; ProvisioningConfig needs it, even empty.
     */
    @ElementList(name = "codecs", required = false)
    private List<CodecXml> codecList;

    public String getAccountName() {
        return accountName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSipUseOutboundProxy() {
        return sipUseOutboundProxy;
    }

    public String getSipKeepAliveMode() {
        return sipKeepAliveMode;
    }

    public String getSipKeepAliveTimeout() {
        return sipKeepAliveTimeout;
    }

    public String getMwiSubscribeUsage() {
        return mwiSubscribeUsage;
    }

    public String getIax2CallerId() {
        return iax2CallerId;
    }

    public String getIax2Context() {
        return iax2Context;
    }

    public String getIax2CallerNumber() {
        return iax2CallerNumber;
    }

    public String getIax2DtmfStyle() {
        return iax2DtmfStyle;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getToken() {
        return token;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getEnablePushNotifications() {
        return enablePushNotifications;
    }

    public CallThroughXml getCallThroughXml() {
        return callThroughXml;
    }

    public List<CodecXml> getCodecList() {
        return codecList;
    }

    /**
     * The zrtp element, read by AccountConfig.
     */
    public ZrtpConfig getZrtpXml() {
        return getZrtp();
    }
}
