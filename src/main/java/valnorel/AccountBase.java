/*
 * Holds the settings of one account as plain mutable fields, with a getter and setter for most of
 * them, so code that builds, edits or stores an account reads and writes the same object. The
 * fields are protected, so subclasses and code in this package may read or set them directly. Only
 * extraSettings is private and must go through its accessors. No setter validates, copies or
 * converts its argument, and several numeric-looking settings such as ports, periods and timeouts
 * are kept as text. The only methods that derive a value are isDtmfDisabled, newDefaultSettings
 * and toString.
 */
package valnorel;

import java.util.List;

/**
 * Abstract, so an account object only comes from a subclass, although the class itself declares no
 * abstract methods.
 */
public abstract class AccountBase {
    /**
     * Starts at 0, the default for an int field, until setAccountId is called.
     */
    protected int accountId;
    /**
     * Read through isDefault(), and its neighbour isActive through isActive(), rather than
     * get-style getters. Both start false.
     */
    protected boolean isDefault;
    protected boolean isActive;
    protected String name;
    /**
     * Has a getter but no setter here, so only subclasses or package code writing this protected
     * field can change it.
     */
    protected String customerSid;
    protected String host;
    protected String username;
    /**
     * Kept exactly as given and left out of toString.
     */
    protected String password;
    protected String authenticationUser;
    protected String outboundProxy;
    protected String callerId;
    protected String callerNumber;
    protected String context;
    protected String transportType;
    /**
     * A String rather than a boolean, so whatever text the caller stores is returned unchanged.
     */
    protected String useStun;
    /**
     * isDtmfDisabled compares this with the text of DtmfMode.E_DTMF_DISABLE, so it holds a
     * DtmfMode value as text, and null counts as disabled.
     */
    protected String dtmfStyle;
    protected String keepAliveType;
    /**
     * Stored as text, like stunPort, keepAliveTimeOut and stunRefreshPeriod. Nothing in this class
     * parses it to a number.
     */
    protected String registrationExpiryTime;
    protected String stunPort;
    protected String stunServer;
    protected boolean useStunDnsSrvReq;
    protected boolean stunAllowOnPrivateAddr;
    protected boolean stunAllowWithPrivateSrv;
    protected String keepAliveTimeOut;
    protected String stunRefreshPeriod;
    protected String ringtoneUrl;
    protected String rateUrl;
    protected String balanceUrl;
    protected boolean enableIPv6;
    protected boolean enablePresence;
    protected boolean enablePushNotification;
    protected boolean useStrp;
    protected boolean useZtrp;
    /**
     * Not included in toString output.
     */
    protected boolean enableSrtp;
    protected boolean useSpecificCodecSetup;
    protected boolean enableOnStart;
    protected boolean useRportForSignaling;
    protected boolean useRportForMedia;
    /**
     * Returned by both getAccountType and getProtocol, and printed under the label type in
     * toString.
     */
    protected Protocol accountType;
    protected boolean enableUserRegEvent;
    /**
     * The setter keeps the caller's list object and the getter hands that same object back, so
     * changes made through either reference show in the account. The field is null until set.
     */
    protected List<OrderedItem> codecList;
    protected String voicemailExtensions;
    protected String mwiSubscription;
    /**
     * The only private field, so subclasses reach it only through getExtraSettings and
     * setExtraSettings. It is also left out of toString.
     */
    private DialInSettings extraSettings;
    protected boolean usePreconditions;
    protected AccountRewriteSettings numberRewritingEntry;
    protected boolean enableVideoFmtp;

    public DialInSettings getExtraSettings() {
        return extraSettings;
    }

    public void setExtraSettings(DialInSettings extraSettings) {
        this.extraSettings = extraSettings;
    }

    public boolean isEnableSrtp() {
        return enableSrtp;
    }

    public void setEnableSrtp(boolean enableSrtp) {
        this.enableSrtp = enableSrtp;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthenticationUser() {
        return authenticationUser;
    }

    public void setAuthenticationUser(String authenticationUser) {
        this.authenticationUser = authenticationUser;
    }

    public String getOutboundProxy() {
        return outboundProxy;
    }

    public void setOutboundProxy(String outboundProxy) {
        this.outboundProxy = outboundProxy;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    /**
     * Builds a new ProxyRegistryFactory on each call and returns whatever its createRegistry
     * gives. No field of this account is read or changed, so the result does not depend on these
     * settings.
     */
    public ProxyRegistry newDefaultSettings() {
        ProxyRegistryFactory proxyRegistryFactory = new ProxyRegistryFactory();
        ProxyRegistry registry = proxyRegistryFactory.createRegistry();
        return registry;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Protocol getAccountType() {
        return accountType;
    }

    /**
     * Same as getAccountType.
     */
    public Protocol getProtocol() {
        return accountType;
    }

    public void setAccountType(Protocol accountType) {
        this.accountType = accountType;
    }

    public boolean isUseSpecificCodecSetup() {
        return useSpecificCodecSetup;
    }

    public void setUseSpecificCodecSetup(boolean useSpecificCodecSetup) {
        this.useSpecificCodecSetup = useSpecificCodecSetup;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public void setDefault(boolean def) {
        this.isDefault = def;
    }

    public boolean isEnableOnStart() {
        return enableOnStart;
    }

    public void setEnableOnStart(boolean enableOnStart) {
        this.enableOnStart = enableOnStart;
    }

    public String getRegistrationExpiryTime() {
        return registrationExpiryTime;
    }

    public void setRegistrationExpiryTime(String registrationExpiryTime) {
        this.registrationExpiryTime = registrationExpiryTime;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getUseStun() {
        return useStun;
    }

    public void setUseStun(String useStun) {
        this.useStun = useStun;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public String getStunPort() {
        return stunPort;
    }

    public void setStunPort(String stunPort) {
        this.stunPort = stunPort;
    }

    public String getStunRefreshPeriod() {
        return stunRefreshPeriod;
    }

    public void setStunRefreshPeriod(String stunRefreshPeriod) {
        this.stunRefreshPeriod = stunRefreshPeriod;
    }

    public boolean isUseRportForSignaling() {
        return useRportForSignaling;
    }

    public void setUseRportForSignaling(boolean useRportForSignaling) {
        this.useRportForSignaling = useRportForSignaling;
    }

    public boolean isUseRportForMedia() {
        return useRportForMedia;
    }

    public void setUseRportForMedia(boolean useRportForMedia) {
        this.useRportForMedia = useRportForMedia;
    }

    public String getDtmfStyle() {
        return dtmfStyle;
    }

    public void setDtmfStyle(String dtmfStyle) {
        this.dtmfStyle = dtmfStyle;
    }

    public List<OrderedItem> getCodecList() {
        return codecList;
    }

    public void setCodecList(List<OrderedItem> codecList) {
        this.codecList = codecList;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public String getRingtoneUrl() {
        return ringtoneUrl;
    }

    public void setRingtoneUrl(String ringtoneUrl) {
        this.ringtoneUrl = ringtoneUrl;
    }

    public String getCustomerSid() {
        return customerSid;
    }

    public boolean isUseZtrp() {
        return useZtrp;
    }

    public void setUseZtrp(boolean useZtrp) {
        this.useZtrp = useZtrp;
    }

    public boolean isUseStrp() {
        return useStrp;
    }

    public void setUseStrp(boolean useStrp) {
        this.useStrp = useStrp;
    }

    public boolean isEnablePresence() {
        return this.enablePresence;
    }

    public void setEnablePresence(boolean enable) {
        this.enablePresence = enable;
    }

    public boolean isEnableIPv6() {
        return enableIPv6;
    }

    public void setEnableIPv6(boolean enableIPv6) {
        this.enableIPv6 = enableIPv6;
    }

    public String getKeepAliveType() {
        return keepAliveType;
    }

    public void setKeepAliveType(String keepAliveType) {
        this.keepAliveType = keepAliveType;
    }

    public String getKeepAliveTimeOut() {
        return this.keepAliveTimeOut;
    }

    public void setKeepAliveTimeOut(String keepAliveTimeOut) {
        this.keepAliveTimeOut = keepAliveTimeOut;
    }

    public boolean isUsePreconditions() {
        return usePreconditions;
    }

    public void setUsePreconditions(boolean usePreconditions) {
        this.usePreconditions = usePreconditions;
    }

    public boolean isEnableUserRegEvent() {
        return this.enableUserRegEvent;
    }

    public void setEnableUserRegEvent(boolean enableUserRegEvent) {
        this.enableUserRegEvent = enableUserRegEvent;
    }

    public String getVoicemailExtensions() {
        return voicemailExtensions;
    }

    public void setVoicemailExtensions(String voicemailExtensions) {
        this.voicemailExtensions = voicemailExtensions;
    }

    public String getMwiSubscription() {
        return mwiSubscription;
    }

    public void setMwiSubscription(String mwiSubscription) {
        this.mwiSubscription = mwiSubscription;
    }

    public boolean isEnableVideoFmtp() {
        return this.enableVideoFmtp;
    }

    public void setEnableVideoFmtp(boolean enableVideoFMTP) {
        this.enableVideoFmtp = enableVideoFMTP;
    }

    public AccountRewriteSettings getNumberRewritingEntry() {
        return this.numberRewritingEntry;
    }

    public void setNumberRewritingEntry(AccountRewriteSettings numberRewritingEntry) {
        this.numberRewritingEntry = numberRewritingEntry;
    }

    public boolean isEnablePushNotification() {
        return this.enablePushNotification;
    }

    public void setEnablePushNotification(boolean isEnabled) {
        this.enablePushNotification = isEnabled;
    }

    public boolean isUseStunDnsSrvReq() {
        return this.useStunDnsSrvReq;
    }

    public void setUseStunDnsSrvReq(boolean useStunDnsSrvReq) {
        this.useStunDnsSrvReq = useStunDnsSrvReq;
    }

    public boolean isStunAllowOnPrivateAddr() {
        return this.stunAllowOnPrivateAddr;
    }

    public void setStunAllowOnPrivateAddr(boolean stunAllowOnPrivateAddr) {
        this.stunAllowOnPrivateAddr = stunAllowOnPrivateAddr;
    }

    public boolean isStunAllowWithPrivateSrv() {
        return this.stunAllowWithPrivateSrv;
    }

    public void setStunAllowWithPrivateSrv(boolean useStunWithPrivateSrv) {
        this.stunAllowWithPrivateSrv = useStunWithPrivateSrv;
    }

    public boolean isDtmfDisabled() {
        // Reads through the getter, so a subclass that overrides getDtmfStyle also changes this
        // result.
        String dtmfStyle = getDtmfStyle();
        // Null returns true, the exact text of DtmfMode.E_DTMF_DISABLE returns true, and any other
        // text returns false. String.equals makes the match case-sensitive.
        return dtmfStyle == null || dtmfStyle.equals(DtmfMode.E_DTMF_DISABLE.toString());
    }

    @Override
    public String toString() {
        // Lists almost every field by name, but password, enableSrtp and extraSettings are left
        // out. The last three boolean entries are wrapped in single quotes like the string fields.
        // Object fields such as codecList and numberRewritingEntry print through their own
        // toString, or as null.
        return "AccountBase{" +
                "accountId=" + accountId +
                ", authenticationUser='" + authenticationUser + '\'' +
                ", balanceUrl='" + balanceUrl + '\'' +
                ", callerId='" + callerId + '\'' +
                ", callerNumber='" + callerNumber + '\'' +
                ", codecList=" + codecList +
                ", context='" + context + '\'' +
                ", customerSid='" + customerSid + '\'' +
                ", dtmfStyle='" + dtmfStyle + '\'' +
                ", mwiSubscription='" + mwiSubscription + '\'' +
                ", enableIPv6=" + enableIPv6 +
                ", enableOnStart=" + enableOnStart +
                ", enablePresence=" + enablePresence +
                ", enablePushNotification=" + enablePushNotification +
                ", enableUserRegEvent=" + enableUserRegEvent +
                ", enableVIdeoFMTP=" + enableVideoFmtp +
                ", host='" + host + '\'' +
                ", isActive=" + isActive +
                ", isDefault=" + isDefault +
                ", keepAliveTimeOut='" + keepAliveTimeOut + '\'' +
                ", keepAliveType='" + keepAliveType + '\'' +
                ", name='" + name + '\'' +
                ", numberRewritingEntry=" + numberRewritingEntry +
                ", outboundProxy='" + outboundProxy + '\'' +
                ", rateUrl='" + rateUrl + '\'' +
                ", registrationExpiryTime='" + registrationExpiryTime + '\'' +
                ", ringtoneUrl='" + ringtoneUrl + '\'' +
                ", stunPort='" + stunPort + '\'' +
                ", stunRefreshPeriod='" + stunRefreshPeriod + '\'' +
                ", stunServer='" + stunServer + '\'' +
                ", transportType='" + transportType + '\'' +
                ", type=" + accountType +
                ", usePreconditions=" + usePreconditions +
                ", useRportForMedia=" + useRportForMedia +
                ", useRportForSignaling=" + useRportForSignaling +
                ", useSpecificCodecSetup=" + useSpecificCodecSetup +
                ", useStrp=" + useStrp +
                ", useStun='" + useStun + '\'' +
                ", useZtrp=" + useZtrp +
                ", username='" + username + '\'' +
                ", voicemailExtensions='" + voicemailExtensions + '\'' +
                ", useStunDnsSrvReq='" + useStunDnsSrvReq + '\'' +
                ", stunAllowOnPrivateAddr='" + stunAllowOnPrivateAddr + '\'' +
                ", stunAllowWithPrivateSrv='" + stunAllowWithPrivateSrv + '\'' +
                '}';
    }
}
