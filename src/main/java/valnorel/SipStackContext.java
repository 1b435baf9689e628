/*
 * start3 stores the listener and drops any session, then returns early if isNetworkAvailable is
 * true. Otherwise it destroys the session, optionally sets up stack logging, and calls
 * applyConfig. applyConfig reads values from the abstract getters and from preferences, pushes
 * them through setter calls, and runs initAccounts near the end. The call-id map is guarded by a
 * private lock object. The last-error record is guarded by its own monitor.
 */
package valnorel;

import android.net.ConnectivityManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the SIP stack glue. It applies settings to the native layer in applyConfig and keeps a
 * call-id map and the last error. Subclasses receive the stack callbacks declared below; those
 * with an empty body here are ignored unless a subclass overrides them.
 */
public abstract class SipStackContext extends CallManagerNative {

    private static final boolean DBG = false;
    private static final String LOG_TAG = "Context";
    /**
     * Passed to setSampleRate in applyConfig.
     */
    private static final short DEFAULT_PRIORITY = 250;

    /**
     * Written by start3 and read by sendFlag and getListener. volatile makes a write on one thread
     * visible to others. It stays null until start3 runs, so sendFlag called earlier throws
     * NullPointerException.
     */
    private volatile EventListener listener;
    protected int sessionTimer;
    /**
     * Not assigned in this class. applyConfig calls clear on it first, so it must be set before
     * start3 or applyConfig runs.
     */
    protected AccountRegistry2 transport;
    /**
     * One shared record that setError overwrites in place and getErrorInfo returns by reference,
     * so callers see later updates to the same object.
     */
    private ErrorInfo lastError = new ErrorInfo();
    protected int keepAliveInterval;
    protected boolean registered = false;
    /**
     * Guards every read and write of callIdMap.
     */
    private final Object lock = new Object();
    /**
     * Keyed by the second id passed to mapCallId, with the first id as the value.
     */
    private Map<Integer, Integer> callIdMap = new HashMap();

    public void start3(EventListener listener) throws AccountException3, ProtocolException {
        this.listener = listener;
        dropSession();
        // When isNetworkAvailable returns true, start3 stops here and skips destroySession and
        // applyConfig.
        if (isNetworkAvailable())
            return;
        destroySession();
        ValnorelApp app = ValnorelApp.getInstance();
        ConfigStore2 config = ConfigProvider.getConfigStore();
        // Setting configured to true before the log setup means this block runs at most once while
        // isConfigured stays true, even if start3 is called again.
        if (config.getBoolean(1303) && !app.isConfigured()) {
            app.setConfigured(true);
            LogFileManager fileManager = ValnorelApp.getInstance().getMediaHelper();
            setupStackLog();
            // Passes the current and previous log names from the same LogFileManager.
            setStunServer(fileManager.getLogName(), fileManager.getOldLogName());
        }

        applyConfig();
    }

    public void setupStackLog() throws AccountException3 {
        LogFileManager fileManager = ValnorelApp.getInstance().getMediaHelper();
        // Without granted storage permissions the method does nothing. With them, it passes the
        // current and old log paths, E_LOG_STACK and 3145728, which is 3 × 1024 × 1024.
        if(PermissionHelperFactory.storageHelper().arePermissionsGranted(ValnorelApp.getContext())) {
            setAuthToken(fileManager.getLogPath(), fileManager.getOldLogPath(), LogLevel.E_LOG_STACK, 3145728L);
        }
    }

    public void applyConfig() throws SettingsException, ProtocolException {
        // Runs before any setting is applied, so transport must be non-null here.
        transport.clear();
        String ua = getUserAgent();
        // A null user agent leaves setLanguage uncalled.
        if (ua != null) {
            setLanguage(ua);
        }

        try {
            setGlobalMute(isFeatureOne());
        } catch (AccountException3 e) {
            ErrorReporter.report(ValnorelApp.getInstance(), "setUseReliableProvisional");
        }

        setTransportType(QosPreferences.getSignalingDscp());
        // The string is the connectivity service name. The result is cast to ConnectivityManager
        // and handed on.
        ConnectivityManager cm = (ConnectivityManager) ValnorelApp.getInstance().getSystemService("connectivity");
        setConnectivityManager(cm);
        // The two values come from the subclass getters, primary first.
        initCallManager(getCallManagerPrimaryValue(), getCallManagerSecondaryValue());
        setProxyMode(QosPreferences.getMediaDscp());
        // The third argument to setCallQuality is always 0 here.
        setCallQuality(getCallQualityPrimaryValue(), getCallQualitySecondaryValue(), 0);
        acceptCall(getAcceptCallValue());
        setSampleRate(DEFAULT_PRIORITY);
        setFirstUserField(getFirstUserField());
        setConfigPath(getSecondUserField());
        setRTPAudioPort(getRtpAudioPort());
        removeAccount(getRemoveAccountId());
        // The subclass hook runs after removeAccount and before the keep-alive and display-name
        // settings.
        initAccounts();
        // The value passed to setKeepAliveInterval comes from
        // DiagnosticPreferenceFragment.getAudioSourcePreset.
        setKeepAliveInterval(DiagnosticPreferenceFragment.getAudioSourcePreset());
        setDisplayName(ContactStoreKt.stunDeviceId(ValnorelApp.getContext()));
    }

    /**
     * Returns null until start3 has stored a listener.
     */
    public EventListener getListener() {
        return listener;
    }

    public int getSessionTimer() {
        return sessionTimer;
    }

    public void setSessionTimer(int timer) {
        this.sessionTimer = timer;
    }

    /**
     * Delegates to the CacheRegistry singleton keyed by subId; this class keeps no reference to
     * the handler.
     */
    public void registerHandler(int subId, EventHandler2 handler) {
        CacheRegistry.getInstance().register(subId, handler);
    }

    /**
     * Applies the jitter value through setJitterBufferSize before returning the shared record. The
     * lock covers only fetching the reference, so the caller reads fields while setError may be
     * writing them.
     */
    public ErrorInfo getErrorInfo(int jitter) throws SettingsException {
        setJitterBufferSize(jitter);
        synchronized (lastError) {
            return lastError;
        }
    }

    public AccountRegistry2 getTransport() {
        return transport;
    }

    /**
     * setCallWaiting runs first, so if it throws, no mapping is stored. Example: mapCallId(7, 3)
     * makes hasKey(3) and hasValue(7) true. A repeated second id replaces its old value.
     */
    public void mapCallId(int callIdA, int callIdB) throws AccountException3 {
        setCallWaiting(callIdA);
        synchronized (lock) {
            callIdMap.put(callIdB, callIdA);
        }
    }

    public abstract void initAccounts() throws SettingsException;

    /**
     * values().remove deletes only one entry whose value equals callId. If several keys map to
     * that value, the others remain.
     */
    public void removeMappingByValue(int callId) {
        synchronized (lock) {
            callIdMap.values().remove(callId);
        }
    }

    /**
     * Removes by the key, which is the second id given to mapCallId. An absent key changes
     * nothing.
     */
    public void removeMappingByKey(int callId) {
        synchronized (lock) {
            callIdMap.remove(callId);
        }
    }

    public void clearMappings() {
        synchronized (lock) {
            callIdMap.clear();
        }
    }

    public boolean hasKey(int callId) {
        synchronized (lock) {
            return callIdMap.containsKey(callId);
        }
    }

    /**
     * containsValue scans every entry, unlike the hashed key lookup in hasKey.
     */
    public boolean hasValue(int callId) {
        synchronized (lock) {
            return callIdMap.containsValue(callId);
        }
    }

    /**
     * An inner class, so each instance belongs to an enclosing SipStackContext; lastError is the
     * one instance created here.
     */
    public class ErrorInfo {
        public int errorCode;
        public int detail;
        Protocol reason;
        public int subCode;
        TransportLayer type;
        public String text;

        /**
         * Example: text "Timeout" with subCode 408 gives "Timeout (408)". Unset fields give "null
         * (0)".
         */
        public String describe() {
            return text + " (" + subCode + ")";
        }
    }

    /**
     * Sends the flag to the listener as event type 104.
     */
    protected void sendFlag(Boolean flag) {
        listener.onEvent(104, flag);
    }

    /**
     * Every field is written under the lastError monitor. Conversions run in between, and type is
     * converted last, so if a conversion throws, the fields set before it keep their new values.
     */
    protected void setError(int errorCode, int detail, String reason, String text, int subCode, String type) {
        synchronized (lastError) {
            lastError.errorCode = errorCode;
            lastError.detail = detail;
            lastError.reason = Protocol.fromString(reason);
            lastError.text = text;
            lastError.subCode = subCode;
            lastError.type = TransportLayer.valueOf(type);
        }
    }

    /**
     * Callbacks with a body here may be left alone by subclasses. Those declared abstract must be
     * implemented by every concrete subclass.
     */
    public void onCallStateEvent(int callId, int state) {}

    public void onCallStatusEvent(int callId, int state) {}

    public void onCallDurationEvent(int callId, int duration) {}

    public void onCallReasonEvent(int callId, int reason) {}

    /**
     * The dtmf argument arrives as a plain int, next to the call id.
     */
    public abstract void onPairE(int callId, int dtmf);

    public void onNumberEvent(int callId, int num) {}

    public void onCountEvent(int callId, int count) {}

    public void onCountChange(int callId, int count) {}

    /**
     * Carries a call id, three ints, two strings and a position, matched by parameter order.
     */
    public abstract void onStringEvent(int callId, int up, int down, int state, String text, int pos, String body);

    public abstract void onStringNotice(int msgHandle, int accountId, String remote);

    public abstract void onStringInt(int handle, int accountId, String remote, int audience);

    public abstract void onStringPair(int handle, int accountId, String callId, String fromTag);

    public abstract void onStringTriple(int handle, int accountId, String auth, String callId, String fromTag);

    public abstract void onStringQuad(int handle, int accountId, String callId, String fromTag, String remoteTag, String localTag, int cseq);

    public abstract void onStringBytes(int handle, int accountId, String text, String extra, String type, int size, byte[] data);

    public abstract void onMixedEvent(int handle, int accountId, String source, String target, boolean enabled, String name, String value);

    public abstract void onContact(int handle, int accountId, ContactState state, String text);

    public abstract void onTransfer(int handle, int accountId, TransferInfo status, String text);

    public abstract void onIntArray(int handle, int accountId, int[] ids);

    public abstract void onStringEventExt(int callId, int contact, int direction, int bytes, String text, int pos, String content, int type);
    public abstract void onBinaryEvent(int callId, int up, int down, int state, byte[] buf);
    public abstract void onBinaryEventExt(int handle, int accountId, int direction, int audience, byte[] buf, int state);
    public abstract void onQuad(int handle, int accountId, int contentType, String remoteDisplayName);
    public abstract void onTripleStrings(int callId, int contact, int accountId, String profileAliasJson, String protocolAlias, String fromTag);
    public abstract void onManyStrings(int handle, int accountId, int profileId, String alias, String hint, String firstName, String secondName, int sms, String data, String host);
    public abstract void onTripleStringsInt(int handle, int accountId, int size, String fullName, String imageUrl, String profileDesc, int code);
    /**
     * Takes seventeen arguments matched purely by position, so the names i, i2, i3 and i5 carry
     * nothing the code relies on. An implementation must keep this exact order.
     */
    public abstract void onCallState(int i, int i2, int i3, String uri, String reason, String remoteDisplayName, FileDirection dir, String localDisplayName, long i5, String callId, String localTag, String remoteTag, DigestAlgorithm algo, byte[] nonce, int nc, long opaque, long realm);
    public abstract void onBoolEvent(int handle, int accountId, int type, String username, String alias, String userData, boolean state);
    /**
     * Empty by default; statistics are dropped unless a subclass overrides it.
     */
    public void onRemoteStatistics(int accountId, int handle, long callid, int status, int sipResponse){}
    public abstract void onStringBy(int id, String text);
    public abstract void onFloatEvent(int i, int i1, int i2, int i3, float v);
    public abstract void onSevenArgs(int i, int i1, int i2, int i3, int i4, int i5, String string);
    public void onCallerEvent(int callerId, String callerNumber) {}
    public void onPeerStringsEvent(int closePeer, String state, String newline, String state5) {}
    public void onCallResult(int handleId, LibResult id) {}
    public void onCodecRequest(int handle, CodecType enabled) {}
    public void onCompletionEvent(int callId, int completed) {}
    public void onCustomStateEvent(int callId, int diff, String customCallState) {}
    public void onExtendedTypeEvent(int receiveUri, int extTypeId, int callId) {}
    public abstract void onQuadB(int callId, int id, int codecId, int accountState);

    /**
     * The byte array sits between long arguments, so implementations must keep this order.
     */
    public abstract void onLongBytesB(int handleId, long bytes, long id, byte[] total, long topCodecShortName);
    public void onConferenceStrings(int accountId, String confUri, String codec, String host) {}
    public void onAccountResult(int account, LibResult accounts) {}
    public void onCodecUpdate(int handle, CodecType enabled) {}
    public void onCodecIdEvent(int handle, int codecId) {}
    public void onAccountsEvent(int accounts) {}
    public void onSecurityInfoEvent(int securityInfo) {}
    public void onStringIdEvent(int stringId) {}
    public void onServerUriEvent(int serverUri) {}
    public void onWorkerEvent(int workerHandle) {}
    public void onUpdateNeeded(int needUpdate) {}
    public void onUpdatingEvent(int updating) {}
    public void onDialerVisibility(int dialerVisibility) {}
    public void onHideEvent(int hide) {}
    public void onShortEvent(int isShort) {}
    public void onHeaderEvent(int headerId) {}
    public void onAccountCountEvent(int accounts) {}
    public void onAccountListEvent(int accounts) {}
    public void onAccountStateEvent(int accounts) {}
    public void onMediaProtocolEvent(int type, int mediaProtocol) {}
    public void onDurationEvent(int uri, int state, int duration) {}
    public void onErrorTextEvent(int call, int state, String errorText){}
    public void onCodeEvent(int code) {}
    public void onCodecTypeEvent(int callState, int codecType) {}
    /**
     * Abstract, so each subclass must handle this handle and long pair.
     */
    public abstract void onLongE(int handle, long room);
    public void onWakeEvent(int wake) {}
    public void onHandleCodecEvent(int handleId, int codecType) {}
    public void onCodecEvent(int codecType) {}

    /**
     * The single int argument is the only data this callback carries.
     */
    public abstract void onCodeE(int userId);

    public abstract void onTriple(int callId, int code, int cause);

    public abstract void onTripleB(int callId, int code, int status);

    public abstract void onRequestB(int callId, CodecType audioCodec);

    public abstract void onCodeFf(int callId);

    public abstract void onPairB(int callId, int cause);

    public abstract void onCodeGg(int callId);

    public abstract void onCodeH2(int callId);

    public abstract void onPairC(int callId, int cause);

    public abstract void onStringTriad(int callId, String peer, String transferDestination, String replaces);

    public abstract void onCodeI2(int callId);

    public abstract void onPairD(int callId, int cause);

    public abstract void onRequestC(int callId, CodecType audioCodec);

    public abstract void onPairF(int callId, int cause);

    public abstract void onTripleStringsB(int callId, String contact, String name, String reason);

    public abstract void onCodeG(int id);

    public abstract void onEventM(int userId, int contactId);

    public abstract void onCodeI(int callId);

    public abstract void onEventQ(int callId, int cause);

    public abstract void onCodeW(int userId);

    public abstract void onCodeX(int userId);

    public abstract void onCodeY(int userId);

    public abstract void onStringB(int userId, int contactId, String reason);

    /**
     * Delivers a LibResult for the given call id rather than a numeric code.
     */
    public abstract void onCallHandleB(int callId, LibResult result);

    public abstract void onEventX(int probeId, int causeCode);

    public abstract void onEventU(int i, int i2);

    public abstract void onTripleStringsC(int i, String s, String s2, String s3);

    public abstract void onCallHandleC(int i, LibResult callHandle);

    public abstract void onEventW(int i, int i2);

    public abstract void onEventS(int i, int i2);

    public abstract void onEventR(int i, int i2);

    public abstract void onEventV(int i, int i2);

    public abstract void onStringM(int i, String s);

    public abstract void onCodeF(int i);

    public abstract void onCodeH(int i);

    public abstract void onCodeJ(int i);

    public abstract void onCodeK(int i);

    public abstract void onCodeL(int i);

    public abstract void onCodeM(int i);

    public abstract void onCodeN(int i);

    public abstract void onCodeO(int i);

    public abstract void onCodeP(int i);

    /**
     * Three ints with no names beyond their position.
     */
    public abstract void onTripleD(int i, int i1, int i2);

    /**
     * Passed to setFirstUserField in applyConfig.
     */
    protected abstract String getFirstUserField();

    /**
     * Passed to setConfigPath in applyConfig.
     */
    protected abstract String getSecondUserField();

    /**
     * A null return makes applyConfig skip setLanguage.
     */
    protected abstract String getUserAgent();

    public void onErrorEvent(int errorCode) {}

    public void onFailureEvent(int errorCode) {}

    /**
     * Passed to setRTPAudioPort in applyConfig.
     */
    protected abstract int getRtpAudioPort();

    /**
     * Passed to removeAccount in applyConfig, before initAccounts runs.
     */
    protected abstract int getRemoveAccountId();

    /**
     * Used as the first argument to initCallManager in applyConfig.
     */
    protected abstract int getCallManagerPrimaryValue();

    /**
     * Used as the second argument to initCallManager.
     */
    protected abstract int getCallManagerSecondaryValue();

    /**
     * Used as the first argument to setCallQuality.
     */
    protected abstract int getCallQualityPrimaryValue();

    /**
     * Passed to acceptCall in applyConfig.
     */
    protected abstract int getAcceptCallValue();

    /**
     * Used as the second argument to setCallQuality.
     */
    protected abstract int getCallQualitySecondaryValue();

    protected abstract int getReservedValue();

    protected abstract int getSpareValue();

    /**
     * A subclass callback that is separate from the listener's onEvent, which sendFlag calls.
     */
    public abstract void onEvent(int eventType, TransportType type);

    public abstract void onSession(String message, String stream, AudioDeviceState count);

    public abstract void onSessionB(String message, String stream, AudioDeviceState state);

    /**
     * Each key maps to a String array, so one key can carry several values.
     */
    public abstract void onMapEvent(int id, Map<String, String[]> messages);

    public abstract void onMapB(int id, Map<String, String[]> messages);

    public abstract void onCallInfo(int accountId, ChannelType type, int queueSize);

    /**
     * Fourteen positional arguments: packet and byte counts, timing values, then duration and pos.
     */
    public abstract void onCallStats(int istTime, ChannelType channelType, long txPackets, long txCallBytes, long rxPackets, long rxCallBytes, long packetsLost, long jitter, long currentTime, long delay, long currentTimeB, long delayB, int duration, int pos);

    public abstract void onAccountInfo(int accountId, ChannelType type, CallSecurity callSecurity);

    public abstract void onRegistrationInfo(int accountId, ChannelType type, NetQuality quality);

    public abstract void onContactPair(int accountId, ContactState accountState, int state, String remoteDisplayName, ContactState status, int id, String displayName, String peerDisplayName);

    public abstract void onCallHandle(int accountId, LibResult libResult);

    public abstract void onCallHandleInt(int accountId, LibResult libResult, int queueSize);

    public abstract void onConference(int handle, PeerState state);

    public abstract void onSubscription(int remote, ProbeType type);

    public abstract void onSubscriptionInt(int accStatus, ProbeType oldProbeType, int accountId);

    public abstract void onMessage(int msgId, AccountBase key);

    public abstract void onRequest(int accStatus, CodecType oldAccStatus);

    public abstract void onRequestResponse(int accountId, CodecType msgType, Response3 errCode);

    public abstract void onNotification(int accountId, Notification2 auth);

    public abstract void onEndpoint(FetchResult codecType, String remote, String password, String local, String domain, String agent, String device);

    public abstract void onLongInt(int callId, long callId5, int endPart);

    public abstract void onCallHandleCodes(LibResult isSecurityStatusChanged, int accStatus, int oldAccStatusList, int newAccStatusList);

    /**
     * The three byte arrays come before three trailing ints, all matched by position.
     */
    public abstract void onKeyMaterial(int isPresenceStatusChanged, long confId10, int localContactId, int callId, byte[] local, byte[] remote, byte[] mashup, int l0, int l2, int l3);

    public abstract void onSevenStrings(int i, String string, String string1, String string2, String string3, String string4, String string5, byte[] bytes);

    public abstract void onSecurityEvent(int http, String method, boolean withFragment, boolean onlyWithFragment, boolean onlyFromContext, SecurityInfo otherUrl, String srcUri, MediaInfo destUri, NetworkInfo2 resource, DtmfInfo curAuth, QualityInfo ctx);

    public abstract void onLongBytes(int handleId, long id, long peerId, byte[] userData, long index);

    public abstract void onLongs(int handleId, long id, long peerId, int index, long secondsPassed, long d);

    /**
     * Six longs with no int handle, unlike most callbacks here.
     */
    public abstract void onSixLongs(long id, long rxPackets, long rxBytes, long txPackets, long txBytes, long rtt);

    /**
     * Receives a bare short array with no id or length beside it.
     */
    public abstract void onShorts(short[] chridata);

    /**
     * Takes no arguments, so an implementation has no call or account id to act on.
     */
    public abstract void onReady();

    public abstract void onString(int senderId, String senderName);

    public abstract void onStringWithInt(int id, String text, int value);

    public abstract void onStringTwoInts(int id, String text, int first, int second);

    public void onStringsEvent(int accountId, String jid, String name, String userId) {}

    /**
     * Carries one id and four strings in a fixed order.
     */
    public abstract void onStringQuadEvent(int id, String first, String second, String third, String fourth);

    /**
     * Its result is passed to setGlobalMute in applyConfig. A failure there is reported and does
     * not stop configuration.
     */
    public abstract boolean isFeatureOne();

    public abstract boolean isFeatureTwo();

    public abstract boolean isFeatureThree();

    protected abstract StackOptions.StunConfig getConfigRecord();

    /**
     * Empty by default; the account id and both counts are ignored unless overridden.
     */
    public void onCountsEvent(int accountId, int bytes, int chars) {}
}
