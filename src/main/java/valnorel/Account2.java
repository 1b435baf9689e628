/*
 * Maps one account row between the provider's account table and the in-memory fields inherited
 * from AccountBase, and tracks whether those fields were edited after loading. fillFromCursor or
 * copyFrom sets the fields and then stores a snapshot built by toContentValues. isModified builds
 * that snapshot again and compares the two. The same toContentValues output is also the write
 * payload, so its set of columns decides both what is saved and what counts as a change.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.valnorel.android.context.database.ValnorelContentProvider;

/**
 * Row model for the "account" table of ValnorelContentProvider. The fields are declared in
 * AccountBase and are mapped by hand in both directions below.
 */
public class Account2 extends AccountBase {
    /**
     * The account table URI is the provider's base URI with the segment account appended.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "account");
    /**
     * fillFromCursor reads columns by name, so the order here does not affect mapping; is_active
     * and is_default are listed here although toContentValues does not write them.
     */
    public static final String[] PROJECTION = new String[]{"account_id", "name", "username", "password", "host", "authentication_user", "outbound_proxy", "caller_id", "caller_number", "context", "type", "use_specific_codec_setup", "is_active", "is_default", "enable_on_start", "registration_expiry_time", "transport_type", "use_stun", "stun_server", "stun_port", "stun_refresh_period", "use_rport_for_signaling", "use_rport_for_media", "dtmf_style", "mwi_subscription", "balance_url", "rate_url", "ringtone_url", "customer_sid", "use_zrtp", "use_srtp", "enable_presence", "enable_ipv6", "keep_alive_type", "keep_alive_time_out", "use_preconditions", "enable_user_reg_event", "voicemail_extensions", "enable_video_fmtp", "enable_push_notification", "enable_rtp_proxy", "stun_dns_srv_requests", "stun_allow_on_private_addr", "stun_allow_with_private_srv"};
    // Seeds the codec, number prefix and call-through rows of each newly inserted account.
    public static final String CREATE_TRIGGER_SQL = "CREATE TRIGGER account_insert_tgr AFTER INSERT ON account BEGIN INSERT INTO account_codec (account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id) SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id FROM general_codec WHERE codec_type = 'audio_codec';INSERT INTO account_video_codec (account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id) SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id FROM general_codec WHERE codec_type = 'video_codec' AND new.type='"
            + Protocol.PROTO_SIP.toString()
            + "'; INSERT INTO number_prefix (account_id, enable_strip_dial_characters, characters_to_strip, enablen_number_rewriting, number_routing_country, number_rewriting_prefix) VALUES (new.account_id, 1, "
            + NumberPrefixTable.QUOTED_SETTING_VALUE + ", 0, " + NumberPrefixTable.COUNTRY_ISO
            + ", '+'); INSERT INTO call_through (account_id, enabled) VALUES (new.account_id, 0); END;";

    /**
     * Values read by the last fillFromCursor or copyFrom; null for an account built in memory.
     */
    private ContentValues loadedValues;

    /**
     * After copyFrom the new instance's snapshot equals its own current values, so isModified
     * returns false until a field is changed.
     */
    public Account2(Account2 account) {
        copyFrom(account);
    }

    /**
     * Leaves loadedValues null, so isModified stays false for this instance until fillFromCursor
     * or copyFrom runs.
     */
    public Account2() {
    }

    /**
     * Assigns the fields from the source through its getters, then takes a fresh snapshot, so the
     * copy is an unmodified baseline even if the source itself had pending changes.
     */
    public void copyFrom(Account2 account) {
        this.accountId = account.getAccountId();
        this.name = account.getName();
        this.host = account.getHost();
        this.username = account.getUsername();
        this.password = account.getPassword();
        this.authenticationUser = account.getAuthenticationUser();
        this.outboundProxy = account.getOutboundProxy();
        this.callerId = account.getCallerId();
        this.callerNumber = account.getCallerNumber();
        this.context = account.getContext();
        this.accountType = account.getAccountType();
        this.useSpecificCodecSetup = account.isUseRportForSignaling();
        this.isActive = account.isActive();
        this.isDefault = account.isDefault();
        this.enableOnStart = account.isEnableOnStart();
        this.registrationExpiryTime = account.getRegistrationExpiryTime();
        this.transportType = account.getTransportType();
        this.useStun = account.getUseStun();
        this.stunServer = account.getStunServer();
        this.stunPort = account.getStunPort();
        this.stunRefreshPeriod = account.getStunRefreshPeriod();
        this.useRportForSignaling = account.isUseRportForSignaling();
        this.useRportForMedia = account.isUseRportForMedia();
        this.dtmfStyle = account.getDtmfStyle();
        this.mwiSubscription = account.getMwiSubscription();
        this.balanceUrl = account.getBalanceUrl();
        this.rateUrl = account.getRateUrl();
        this.ringtoneUrl = account.getRingtoneUrl();
        this.codecList = account.getCodecList();
        this.customerSid = account.getCustomerSid();
        this.useZtrp = account.isUseZtrp();
        this.useStrp = account.isUseStrp();
        this.enablePresence = account.isEnablePresence();
        this.enableIPv6 = account.isEnableIPv6();
        this.keepAliveType = account.getKeepAliveType();
        this.keepAliveTimeOut = account.getKeepAliveTimeOut();
        this.usePreconditions = account.isUsePreconditions();
        this.enableUserRegEvent = account.isEnableUserRegEvent();
        this.voicemailExtensions = account.getVoicemailExtensions();
        this.enableVideoFmtp = account.isEnableVideoFmtp();
        this.enablePushNotification = account.isEnablePushNotification();
        this.enableSrtp = account.isEnableSrtp();
        this.useStunDnsSrvReq = account.isUseStunDnsSrvReq();
        this.stunAllowOnPrivateAddr = account.isStunAllowOnPrivateAddr();
        this.stunAllowWithPrivateSrv = account.isStunAllowWithPrivateSrv();
        // The snapshot must come after every assignment; taken earlier, it would miss later fields
        // and isModified would report the fresh copy as changed.
        this.loadedValues = snapshot();
    }

    /**
     * Optional text columns are left out when null, and the STUN port and refresh period are also
     * left out when empty, so a write with this map keeps what the row already holds for them.
     * Flags go in as Integer 1/0 or as Boolean; fillFromCursor reads them back with getAsInteger
     * and treats only 1 as true.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // -1 marks an account with no id yet; it is written as SQL NULL, so -1 never reaches the
        // id column.
        if (this.accountId != -1) {
            values.put("account_id", Integer.valueOf(this.accountId));
        } else {
            values.putNull("account_id");
        }
        values.put("name", this.name);
        values.put("host", this.host);
        values.put("username", this.username);
        values.put("password", this.password);
        // authentication_user and outbound_proxy are put only when non-null; putting a null would
        // make the map hold an explicit null, which a provider update writes as NULL.
        if (this.authenticationUser != null) {
            values.put("authentication_user", this.authenticationUser);
        }
        if (this.outboundProxy != null) {
            values.put("outbound_proxy", this.outboundProxy);
        }
        values.put("caller_id", this.callerId);
        values.put("caller_number", this.callerNumber);
        values.put("context", this.context);
        // Throws NullPointerException when accountType is null; snapshot checks accountType first
        // for that reason.
        values.put("type", this.accountType.toString());
        // Always written as 1, whatever useSpecificCodecSetup holds, so that field never affects
        // isModified.
        values.put("use_specific_codec_setup", 1);
        values.put("enable_on_start", Integer.valueOf(this.enableOnStart ? 1 : 0));
        values.put("registration_expiry_time", this.registrationExpiryTime);
        values.put("transport_type", this.transportType);
        values.put("use_stun", this.useStun);
        values.put("stun_server", this.stunServer);
        if (!(this.stunServer == null || this.stunServer.equals(""))) {
            values.put("stun_server", this.stunServer);
        }
        // For example, a stunPort of "" yields no stun_port key at all rather than an empty
        // string.
        if (!(this.stunPort == null || this.stunPort.equals(""))) {
            values.put("stun_port", this.stunPort);
        }
        if (!(this.stunRefreshPeriod == null || this.stunRefreshPeriod.equals(""))) {
            values.put("stun_refresh_period", this.stunRefreshPeriod);
        }
        values.put("dtmf_style", this.dtmfStyle);
        values.put("mwi_subscription", this.mwiSubscription);
        values.put("use_rport_for_signaling", Integer.valueOf(this.useRportForSignaling ? 1 : 0));
        values.put("use_rport_for_media", Integer.valueOf(this.useRportForMedia ? 1 : 0));
        if (this.balanceUrl != null) {
            values.put("balance_url", this.balanceUrl);
        }
        if (this.rateUrl != null) {
            values.put("rate_url", this.rateUrl);
        }
        values.put("ringtone_url", this.ringtoneUrl);
        if (this.customerSid != null) {
            values.put("customer_sid", this.customerSid);
        }
        // These three flags are Boolean objects while the others are Integer; both snapshots
        // compared by isModified are built here the same way, so the mixed types do not create
        // false changes.
        values.put("use_zrtp", Boolean.valueOf(this.useZtrp));
        values.put("use_srtp", Boolean.valueOf(this.useStrp));
        values.put("enable_presence", Boolean.valueOf(this.enablePresence));
        values.put("enable_ipv6", Integer.valueOf(this.enableIPv6 ? 1 : 0));
        values.put("keep_alive_type", this.keepAliveType);
        values.put("keep_alive_time_out", this.keepAliveTimeOut);
        values.put("use_preconditions", Boolean.valueOf(this.usePreconditions));
        values.put("enable_user_reg_event", Boolean.valueOf(this.enableUserRegEvent));
        values.put("voicemail_extensions", this.voicemailExtensions);
        values.put("enable_video_fmtp", Boolean.valueOf(this.enableVideoFmtp));
        values.put("enable_push_notification", Boolean.valueOf(this.enablePushNotification));
        // The enable_rtp_proxy column is paired with enableSrtp here and again in fillFromCursor,
        // so the two directions stay in step.
        values.put("enable_rtp_proxy", Integer.valueOf(this.enableSrtp ? 1 : 0));
        values.put("stun_dns_srv_requests", Integer.valueOf(this.useStunDnsSrvReq ? 1 : 0));
        values.put("stun_allow_on_private_addr", Integer.valueOf(this.stunAllowOnPrivateAddr ? 1 : 0));
        values.put("stun_allow_with_private_srv", Integer.valueOf(this.stunAllowWithPrivateSrv ? 1 : 0));
        return values;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. Each column that is present and non-null overwrites its field; a missing or null
     * column leaves the field as it was, so filling an existing instance merges rather than
     * resets. Integer flags become true only for 1: is_active 1 gives true, while 0 or 2 give
     * false.
     */
    public void fillFromCursor(Cursor c) {
        ContentValues values = new ContentValues();
        // Copies every column of the current row into the map under its column name, so the
        // lookups below go by name and not by position.
        DatabaseUtils.cursorRowToContentValues(c, values);
        // getAsInteger also returns null when the stored value cannot be read as an integer,
        // leaving the id unchanged in that case.
        Integer accountId2 = values.getAsInteger("account_id");
        if (accountId2 != null) {
            this.accountId = accountId2;
        }
        String name2 = values.getAsString("name");
        if (name2 != null) {
            this.name = name2;
        }
        String host2 = values.getAsString("host");
        if (host2 != null) {
            this.host = host2;
        }
        String username2 = values.getAsString("username");
        if (username2 != null) {
            this.username = username2;
        }
        String password2 = values.getAsString("password");
        if (password2 != null) {
            this.password = password2;
        }
        String authenticationUser2 = values.getAsString("authentication_user");
        if (authenticationUser2 != null) {
            this.authenticationUser = authenticationUser2;
        }
        String outboundProxy2 = values.getAsString("outbound_proxy");
        if (outboundProxy2 != null) {
            this.outboundProxy = outboundProxy2;
        }
        String callerId2 = values.getAsString("caller_id");
        if (callerId2 != null) {
            this.callerId = callerId2;
        }
        String callerNumber2 = values.getAsString("caller_number");
        if (callerNumber2 != null) {
            this.callerNumber = callerNumber2;
        }
        String context2 = values.getAsString("context");
        if (context2 != null) {
            this.context = context2;
        }
        String accountType3 = values.getAsString("type");
        if (accountType3 != null) {
            // Turns the stored text back into a Protocol, mirroring the toString written by
            // toContentValues.
            this.accountType = Protocol.fromString(accountType3);
        }
        // Only the column's presence matters here: its value is not read, and the field comes from
        // config store entry 209 instead.
        if (values.getAsInteger("use_specific_codec_setup") != null) {
            this.useSpecificCodecSetup = ConfigProvider.getConfigStore().getBoolean(209);
        }
        Integer isActive2 = values.getAsInteger("is_active");
        if (isActive2 != null) {
            this.isActive = isActive2.intValue() == 1;
        }
        Integer isDefault2 = values.getAsInteger("is_default");
        if (isDefault2 != null) {
            this.isDefault = isDefault2.intValue() == 1;
        }
        Integer enableOnStart2 = values.getAsInteger("enable_on_start");
        if (enableOnStart2 != null) {
            this.enableOnStart = enableOnStart2.intValue() == 1;
        }
        String registrationExpiryTime2 = values.getAsString("registration_expiry_time");
        if (registrationExpiryTime2 != null) {
            this.registrationExpiryTime = registrationExpiryTime2;
        }
        String transportType3 = values.getAsString("transport_type");
        if (transportType3 != null) {
            this.transportType = transportType3;
        }
        // use_stun is kept as text rather than as a flag, so any stored value is copied unchanged.
        String useStun2 = values.getAsString("use_stun");
        if (useStun2 != null) {
            this.useStun = useStun2;
        }
        String stunServer2 = values.getAsString("stun_server");
        if (stunServer2 != null) {
            this.stunServer = stunServer2;
        }
        String stunPort2 = values.getAsString("stun_port");
        if (stunPort2 != null) {
            this.stunPort = stunPort2;
        }
        String stunRefreshPeriod2 = values.getAsString("stun_refresh_period");
        if (stunRefreshPeriod2 != null) {
            this.stunRefreshPeriod = stunRefreshPeriod2;
        }
        String dtmfStyle2 = values.getAsString("dtmf_style");
        if (dtmfStyle2 != null) {
            this.dtmfStyle = dtmfStyle2;
        }
        String mwiSubscription2 = values.getAsString("mwi_subscription");
        if (mwiSubscription2 != null) {
            this.mwiSubscription = mwiSubscription2;
        }
        String balanceUrl2 = values.getAsString("balance_url");
        if (balanceUrl2 != null) {
            this.balanceUrl = balanceUrl2;
        }
        String rateUrl2 = values.getAsString("rate_url");
        if (rateUrl2 != null) {
            this.rateUrl = rateUrl2;
        }
        Integer useRportForSignaling2 = values.getAsInteger("use_rport_for_signaling");
        if (useRportForSignaling2 != null) {
            this.useRportForSignaling = useRportForSignaling2.intValue() == 1;
        }
        Integer useRportForMedia2 = values.getAsInteger("use_rport_for_media");
        if (useRportForMedia2 != null) {
            boolean z = true;
            if (useRportForMedia2.intValue() != 1) {
                z = false;
            }
            this.useRportForMedia = z;
        }
        String ringtoneUrl2 = values.getAsString("ringtone_url");
        if (ringtoneUrl2 != null) {
            this.ringtoneUrl = ringtoneUrl2;
        }
        String customerSid2 = values.getAsString("customer_sid");
        if (customerSid2 != null) {
            this.customerSid = customerSid2;
        }
        Integer useZrtp2 = values.getAsInteger("use_zrtp");
        if (useZrtp2 != null) {
            this.useZtrp = useZrtp2.intValue() == 1;
        }
        Integer useSrtp2 = values.getAsInteger("use_srtp");
        if (useSrtp2 != null) {
            this.useStrp = useSrtp2.intValue() == 1;
        }
        Integer enablePresence2 = values.getAsInteger("enable_presence");
        if (enablePresence2 != null) {
            this.enablePresence = enablePresence2.intValue() == 1;
        }
        Integer enableIpv62 = values.getAsInteger("enable_ipv6");
        if (enableIpv62 != null) {
            this.enableIPv6 = enableIpv62.intValue() == 1;
        }
        String keepAliveType2 = values.getAsString("keep_alive_type");
        if (keepAliveType2 != null) {
            this.keepAliveType = keepAliveType2;
        }
        String keepAliveTimeOut2 = values.getAsString("keep_alive_time_out");
        if (keepAliveTimeOut2 != null) {
            this.keepAliveTimeOut = keepAliveTimeOut2;
        }
        Integer usePreconditions2 = values.getAsInteger("use_preconditions");
        if (usePreconditions2 != null) {
            this.usePreconditions = usePreconditions2.intValue() == 1;
        }
        Integer enableUserRegEvent2 = values.getAsInteger("enable_user_reg_event");
        if (enableUserRegEvent2 != null) {
            this.enableUserRegEvent = enableUserRegEvent2.intValue() == 1;
        }
        String voicemailExtensions2 = values.getAsString("voicemail_extensions");
        if (voicemailExtensions2 != null) {
            this.voicemailExtensions = voicemailExtensions2;
        }
        Integer enableVideoFmtp2 = values.getAsInteger("enable_video_fmtp");
        if (enableVideoFmtp2 != null) {
            this.enableVideoFmtp = enableVideoFmtp2.intValue() == 1;
        }
        Integer enablePushNotification2 = values.getAsInteger("enable_push_notification");
        if (enablePushNotification2 != null) {
            this.enablePushNotification = enablePushNotification2.intValue() == 1;
        }
        Integer enableRtpProxy2 = values.getAsInteger("enable_rtp_proxy");
        if (enableRtpProxy2 != null) {
            this.enableSrtp = enableRtpProxy2.intValue() == 1;
        }
        Integer stunDnsSrvRequests2 = values.getAsInteger("stun_dns_srv_requests");
        if (stunDnsSrvRequests2 != null) {
            this.useStunDnsSrvReq = stunDnsSrvRequests2.intValue() == 1;
        }
        Integer stunAllowOnPrivateAddr2 = values.getAsInteger("stun_allow_on_private_addr");
        if (stunAllowOnPrivateAddr2 != null) {
            this.stunAllowOnPrivateAddr = stunAllowOnPrivateAddr2.intValue() == 1;
        }
        Integer enableTcpPortMap2 = values.getAsInteger("stun_allow_with_private_srv");
        if (enableTcpPortMap2 != null) {
            boolean z2 = true;
            if (enableTcpPortMap2.intValue() != 1) {
                z2 = false;
            }
            this.stunAllowWithPrivateSrv = z2;
        }
        // Taken after all fields are set, so the freshly loaded state is the baseline isModified
        // compares against.
        this.loadedValues = snapshot();
    }

    /**
     * True when a stored value was changed in memory since the account was read (fillFromCursor
     * or copyFrom). An account built in memory is never modified.
     */
    public boolean isModified() {
        // Fields outside toContentValues, such as isActive, isDefault, useSpecificCodecSetup and
        // codecList, never make this true; an account with a null accountType also reads as
        // unmodified because its snapshot is null.
        ContentValues current = snapshot();
        return loadedValues != null && current != null && !loadedValues.equals(current);
    }

    /**
     * Host, username and password must all be set for the account to register.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and the empty string as unset; a value made only of
        // spaces still counts as set.
        return !TextUtils.isEmpty(this.host) && !TextUtils.isEmpty(this.username)
                && !TextUtils.isEmpty(this.password);
    }

    /**
     * Accounts marked enable-on-start are registered when the accounts are started.
     */
    public boolean shouldRegister() {
        return this.enableOnStart;
    }

    /**
     * The stored values, or null while there is no type to store.
     */
    private ContentValues snapshot() {
        // Skipping toContentValues when accountType is null avoids its toString call on null; the
        // caller gets null, and isModified treats that as unmodified.
        return this.accountType != null ? toContentValues() : null;
    }
}
