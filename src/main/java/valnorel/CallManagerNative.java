/*
 * Declares the Java side of a JNI bridge: every method is native, and the static initializer loads
 * the LAME and jniwrapper libraries and then calls the static h4. Class initialization runs on the
 * first static call or the first new instance, so other callers reach these natives only after
 * that sequence has finished. The class declares no fields, so whatever state these calls keep is
 * held outside the Java object. Most methods declare SettingsException, makeCall and setSampleRate
 * declare ProtocolException instead, and some declare no exception at all.
 */
package valnorel;

import android.net.ConnectivityManager;

/**
 * No constructor is declared, so the default public no-argument one is used, and its first use
 * triggers the static initializer below if that has not yet run.
 */
public class CallManagerNative {

	/**
	 * Static, so the static initializer can call it without an instance; if no implementation is
	 * bound once the libraries are loaded, the call throws UnsatisfiedLinkError and class
	 * initialization fails with it.
	 */
	public static native void h4();

	private native void s7(int flag, int value) throws SettingsException;

	/**
	 * Instance natives like this one receive the calling CallManagerNative object as their JNI
	 * this argument, whereas the static h4 receives the class.
	 */
	public native void D(String deviceName) throws SettingsException;

	public native void E(String device) throws SettingsException;

	public native void F(int value) throws SettingsException;

	public native void F1(String device) throws SettingsException;

	public native void G(int value) throws SettingsException;

	public native void G1(String value) throws SettingsException;

	public native void G2(boolean enabled) throws SettingsException;

	public native void G3(boolean enabled) throws SettingsException;

	public native String G4();

	public native void G5(boolean enabled) throws SettingsException;

	public native void G6(boolean enabled) throws SettingsException;

	public native void G7(boolean enabled) throws SettingsException;

	public native void G8(int size) throws SettingsException;

	public native void G9() throws SettingsException;

	public native void H(int mode) throws SettingsException;

	public native void H0(int id, StatusListener listener, int flags) throws SettingsException;

	public native void H1(int value) throws SettingsException;

	public native void H2(int value) throws SettingsException;

	public native void H3(int id, int value) throws SettingsException;

	public native void H4(int value) throws SettingsException;

	public native boolean isNetworkAvailable();

	/**
	 * Under JNI rules the object passed in arrives as a local reference that is valid only for the
	 * duration of the call, and native code that keeps it afterwards has to create a global
	 * reference.
	 */
	public native void setConnectivityManager(ConnectivityManager cm);

	public native void H7(String value);

	/**
	 * Both server and port arrive as Strings, so no Java-side type or range check applies to the
	 * port, and unlike most methods here this one declares no exception.
	 */
	public native void setStunServer(String stunServer, String stunPort);

	public native void H9(int value) throws SettingsException;

	public native void I(int value) throws SettingsException;

	public native void I0(String displayName);

	public native void I1(int id, int value) throws SettingsException;

	public native void I2(int id, int value) throws SettingsException;

	public native void J(int value) throws SettingsException;

	public native void K(int value) throws SettingsException;

	public native void L(int value) throws SettingsException;

	public native void M(int value) throws SettingsException;

	public native void N(int value) throws SettingsException;

	public native void O(int value) throws SettingsException;

	public native void P(int value) throws SettingsException;

	public native void Q(int value) throws SettingsException;

	public native void R(int value) throws SettingsException;

	public native void S(int value) throws SettingsException;

	public native void T(int value) throws SettingsException;

	public native void U(int value) throws SettingsException;

	public native void V(int value) throws SettingsException;

	public native String W(int callId);

	public native long Y(int callId);

	public native void a10(int callId, long timestamp) throws SettingsException;

	public native void a2(CodecType listener) throws SettingsException;

	/**
	 * Returns an int from native code and declares ProtocolException; the six arguments after
	 * protocol are all Strings, so swapping two at a call site still compiles and only the
	 * declared order keeps them apart.
	 */
	public native int makeCall(Protocol protocol, String number, String sipTransport, String userAgent, String domain,
                               String appId, String ts) throws ProtocolException;

	/**
	 * The StringBuffer is a mutable, caller-owned object, so the native side can write text into
	 * it even though the method returns void; the same holds for the other StringBuffer parameters
	 * in this class.
	 */
	public native void getAccountInfo(int id, String accId, StringBuffer sb) throws SettingsException;

	public native void setAccountListener(int accountId, String label, RecordingMode mode) throws SettingsException;

	public native void setCallListener(int callId, DtmfMode dtmfMode) throws SettingsException;

	public native int a7(short[] buffer1, short[] buffer2, int samples) throws SettingsException;

	public native void setMessageListener(int accountId, TransportType transportType) throws SettingsException;

	public native void a9(int accountId, int priority) throws SettingsException;

	public native EventHandler2 aa(int accountId);

	public native boolean ab(int accountId);

	public native boolean ac(int callId);

	public native void b(int accountId, Notification2 notification) throws SettingsException;

	public native void c(int id, String value) throws SettingsException;

	public native void callCreateVideo(int callerStat, String tag, StringBuffer sb) throws SettingsException;

	public native void callRefresh(int srcUri);

	public native void setCallEventListener(int callId, CodecType codecType) throws SettingsException;

	public native void d1(int accountId, String domain) throws SettingsException;

	public native void ds() throws SettingsException;

	public native void dt() throws SettingsException;

	public native void du() throws SettingsException;

	public native void dv() throws SettingsException;

	public native void dw() throws SettingsException;

	public native void dx() throws SettingsException;

	public native void dy() throws SettingsException;

	public native void dz() throws SettingsException;

	public native void e(int accountId, String authName) throws SettingsException;

	public native void f(int id, String value) throws SettingsException;

	public native void g1(int accountId, String accountGroup, StringBuffer sb,
                                         int index, int pageSize, int direction) throws SettingsException;

	public native void g2(int accountId) throws SettingsException;

	public native void g3(int callId) throws SettingsException;

	public native void getContactInfo(int callId, int groupId,
                                      String contactId, StringBuffer sb) throws SettingsException;

	public native void g5(int callId, boolean hold) throws SettingsException;

	public native void g6(int sessionId, int flags, int quality) throws SettingsException;

	public native void g7() throws SettingsException;

	public native void g8(String language) throws SettingsException;

	public native void g9(int value) throws SettingsException;

	/**
	 * Returns a String but, unlike getVersion further down, declares SettingsException, so every
	 * call site has to deal with that exception.
	 */
	public native String generateUUID(int id) throws SettingsException;

	public native int getStunPort(int accountId);

	public native int getStunResolvedPort(int accountId);

	public native int getUserRegistrationTime(int accountId) throws SettingsException;

	/**
	 * The rate is a short, which holds -32768 to 32767: 8000 and 16000 fit, while 44100 cast to
	 * short becomes 44100 - 65536 = -21436. Like makeCall, it declares ProtocolException rather
	 * than SettingsException.
	 */
	public native void setSampleRate(short sampleRate) throws ProtocolException;

	public native void h2();

	public native void h3(Notification2 notification) throws SettingsException;

	public native void h5(String account, String server, String username, String password,
                                     String proxy, String transport, String realm, String port,
                                     String extra, int flags) throws SettingsException;

	public native void h6() throws SettingsException;

	public native void dumpCall(int accountId, StringBuffer sb) throws SettingsException;

	public native void h8(int accountId, int retryCount) throws SettingsException;

	/**
	 * The final modifier on parameters of a native method has no effect, since there is no Java
	 * body in which they could be reassigned.
	 */
	public native void h9(int accountId, String accountGroup, StringBuffer sb, final int index, final int count) throws SettingsException;

	public native void initCallManager(int id, int value) throws SettingsException;

	public native void k(int id, int value) throws SettingsException;

	public native int k1();

	public native void k2(int value) throws SettingsException;

	public native void k3(int value) throws SettingsException;

	public native void k4(int value) throws SettingsException;

	public native void k5(int value) throws SettingsException;

	public native void k6(int value) throws SettingsException;

	public native void k7(int id, int value) throws SettingsException;

	public native void k8(int id, int value) throws SettingsException;

	public native void k9(int id, int value) throws SettingsException;

	public native void l(int id, int value) throws SettingsException;

	public native void l1(int value) throws SettingsException;

	/**
	 * Eleven of the thirteen parameters are Strings, so only their position tells them apart and a
	 * transposed pair still compiles; the two ints, transportType and flags, sit third and last.
	 */
	public native void registerAccount(String sipId, String transportId, int transportType, String accountName,
                                       String domain, String userAgent, String realm,
                                       String appToken, String proxyUrl, String username, String phone, String authKey, int flags) throws SettingsException;

	public native void l3(int id, boolean enabled) throws SettingsException;

	public native void l4(int accountId, boolean isEnabled, String username, String password) throws SettingsException;

	public native void l5(int accountId) throws SettingsException;

	public native void l7(int accountId, String realmId, String domain) throws SettingsException;

	public native void l8(int accountId, String contact) throws SettingsException;

	public native void l9(String username, StringBuffer resolvedHost, StringBuffer resolvedTransport) throws SettingsException;

	public native void m(int streamId, int codecType) throws SettingsException;

	public native void m1(int streamId, int codecType) throws SettingsException;

	public native boolean m2(int codecId, int flags);

	public native short m3(int registrationId) throws SettingsException;

	public native void m4(String userId) throws SettingsException;

	public native void m5(byte[] data) throws SettingsException;

	public native void setSecurityContext(boolean flag, TlsMethod tlsMethod, String value1, String value2, String value3) throws SettingsException;

	public native void m7(int value) throws SettingsException;

	public native void setNotificationHandler(int id, ScusrType type, String value1, String value2) throws SettingsException;

	public native void m9(int value) throws SettingsException;

	public native void n(int id, int value) throws SettingsException;

	public native void n0(int value) throws SettingsException;

	public native void n1(long handle, byte[] data, int length) throws SettingsException;

	public native void n2(long handle, byte[] data, int value1, int value2, int value3, int value4) throws SettingsException;

	public native void n3(int id, int value, float level) throws SettingsException;

	public native void n4() throws SettingsException;

	public native void n5(int value) throws SettingsException;

	public native void n6(String value) throws SettingsException;

	public native void setPresenceListener(int accountId, MediaInfo mediaInfo) throws SettingsException;

	public native void n8(int accountId) throws SettingsException;

	public native void setRegistrationCallback(int accountId, NetworkInfo2 networkInfo) throws SettingsException;

	public native void o(int accountId, int timeout) throws SettingsException;

	public native void o0(int accountId, boolean enabled) throws SettingsException;

	public native void setDeviceListener(int accountId, DtmfInfo dtmfInfo) throws SettingsException;

	public native void o2(int accountId) throws SettingsException;

	public native void setStateListener(int accountId, QualityInfo qualityInfo) throws SettingsException;

	public native void o4(int accountId) throws SettingsException;

	public native void setErrorListener(int accountId, SecurityInfo securityInfo) throws SettingsException;

	public native void o6(int buffer) throws SettingsException;

	public native void o7(int accountId, boolean detectNetworkChanges) throws SettingsException;

	public native void o8(int accountId, int maxSessions) throws SettingsException;

	public native void o9(int accountId, boolean keepAlive) throws SettingsException;

	public native void p(int port, int protocol) throws SettingsException;

	public native void p1(boolean enabled) throws SettingsException;

	public native void p2(byte[] certData) throws SettingsException;

	public native void p3(int accountId, TransferInfo transferInfo, String transferType) throws SettingsException;

	public native void p4(int accountId, ContactState contactState, String contactId) throws SettingsException;

	public native void p5(int callId, ContactState contactState, String message, int messageType) throws SettingsException;

	public native void p6(int chatId) throws SettingsException;

	public native void setSubscriptionListener(int accountId, SrtpType srtpType) throws SettingsException;

	public native void p8(String host);

	public native String p9();

	public native void q(boolean enabled) throws SettingsException;

	public native void q2(long param1, int param2, int param3, float param4, int param5) throws SettingsException;

	public native int q3() throws SettingsException;

	public native int q4() throws SettingsException;

	public native int q5() throws SettingsException;

	public native void q6(int accountId, int value) throws SettingsException;

	public native void q7(int accountId, int value) throws SettingsException;

	public native void q8(int accountId, int value) throws SettingsException;

	public native void q9(int accountId, int value) throws SettingsException;

	public native void r1(int headerFlags, int callId, String headerName) throws SettingsException;

	public native void r2(int accountId, int timeout) throws SettingsException;

	public native void r3(int accountId, int maxRetries) throws SettingsException;

	public native void r4(int accountId, HistoryListener historyListener, int maxEntries) throws SettingsException;

	public native int r5(int accountId, String displayName, String extraData) throws SettingsException;

	public native void r6(int accountId) throws SettingsException;

	public native void r7(String stunHost) throws SettingsException;

	public native void r8(String turnServer) throws SettingsException;

	public native void r9(int mode, int enabled) throws SettingsException;

	public native void s1(int mode, int enable) throws SettingsException;

	public native int s2();

	public native void s3(int ssrc, CodecType codecType, int flags, int payloadLen, int marker) throws SettingsException;

	public native int s4(String host, int port, int protocol, int secure) throws SettingsException;

	public native int s5(byte[] buffer, int length, int socketFd, int dstIp, int dstPort) throws SettingsException;

	public native void s6(int timeout, int flags) throws SettingsException;

	public native void s8(int socketFd) throws SettingsException;

	public native void s9(int sendSize, int recvSize) throws SettingsException;

	/**
	 * Returns an int from native code; the int and String parameters alternate, yet swapping
	 * targetNumber and message, or any two of the three ints, still compiles.
	 */
	public native int sendSMS(int senderId, String targetNumber, int encoding, String message, int flags) throws SettingsException;

	public native void setRTPAudioPort(int port) throws SettingsException;

	public native void setUserSipInstance(int instance, String instanceName) throws SettingsException;

	public native void setUserSipOutbound(int outbound, int flags) throws SettingsException;

	public native void startActivationSDK(SipStackContext context, String appKey, String appSecret, String deviceId) throws SettingsException;

	public native void t1() throws SettingsException;

	public native void t2(int interval, int mode) throws SettingsException;

	public native void t3(int priority);

	public native int t4(int value) throws SettingsException;

	public native int t5(int srcId, int srcLabel, int targetId) throws SettingsException;

	public native void t6(int value) throws SettingsException;

	public native void t7(int value) throws SettingsException;

	public native int t8(int value) throws SettingsException;

	public native void t9(int value);

	public native void u1(int sessionId, int width, int height, int flags) throws SettingsException;

	public native void u2(boolean enabled) throws SettingsException;

	public native void u3(double latitude) throws SettingsException;

	public native EventSource u4(CodecType codecType) throws SettingsException;

	public native void u5() throws SettingsException;

	public native void u6(int callId, boolean flag) throws SettingsException;

	public native void u7(int callId, boolean flag) throws SettingsException;

	public native void u8(boolean flag) throws SettingsException;

	public native void u9(int callId, boolean enabled) throws SettingsException;

	public native void v1(int id, boolean enabled) throws SettingsException;

	public native void v2(int callId) throws SettingsException;

	public native void v3(int callId, String logId, int logLevel, String category, StringBuffer sb) throws SettingsException;

	public native void v4(int callId) throws SettingsException;

	public native void v5(int callId, boolean enabled) throws SettingsException;

	public native void v6(int callId, boolean enabled) throws SettingsException;

	public native void v7(int callId, boolean enabled) throws SettingsException;

	public native void v8(int callId, boolean enabled) throws SettingsException;

	public native void v9(int accountId, String label) throws SettingsException;

	public native void w1(int accountId, String tag) throws SettingsException;

	public native void w2(int accountId, String group) throws SettingsException;

	public native void w3(int accountId) throws SettingsException;

	public native void w4(int accountId, String optionName, boolean optionValue) throws SettingsException;

	public native void w5(int accountId, boolean active) throws SettingsException;

	public native void w6(int accountId, boolean visible) throws SettingsException;

	public native void w7(int accountId, FileDirection direction, String chatId, String fileId,
                                     long size, String remoteUser, String remotePeer,
                                     String remoteMedia, DigestAlgorithm digest, byte[] digestValue, long seed, long offset, FileInterface fileInterface, String contentType, StringBuffer id) throws SettingsException;

	public native void w8(int sessionId, String sessionToken, String sessionType, String remoteEndpoint, DigestAlgorithm digest, String digestValue, StringBuffer statusOut) throws SettingsException;

	public native void w9(int accountId, FileInterface fileInterface, String contentType) throws SettingsException;

	public native void x1(int accountId) throws SettingsException;

	public native void x2(int mediaType, long timestamp, byte[] payload) throws SettingsException;

	public native void x3(int payloadSize, long timestamp, byte[] payload, long sequenceNum) throws SettingsException;

	public native void x4(int accountId) throws SettingsException;

	public native void x5(int accountId) throws SettingsException;

	public native void x6(int mediaId, ChatSessionBehavior behavior) throws SettingsException;

	public native void x7(int transportType, int mediaType) throws SettingsException;

	public native void x8(int mediaType) throws SettingsException;

	public native int x9(int timestamp, int sequenceNum, int direction) throws SettingsException;

	public native int y1(int accountId, String accountName, int statsFlag, String label) throws SettingsException;

	public native void y2(int accountId, boolean enabled) throws SettingsException;

	public native void y3(int accountId, boolean enabled) throws SettingsException;

	public native void y4(int accountId, String status) throws SettingsException;

	public native AccountHandle y6(String label, int accountType) throws SettingsException;

	public native void y7(int sessionId) throws SettingsException;

	public native void y8(int accountId, String contactId, String contactName, int contactSize) throws SettingsException;

	public native void y9(String licenseKey) throws SettingsException;

	public native void z1() throws SettingsException;

	public native void z2() throws SettingsException;

	/**
	 * Five String parameters in a row whose meaning rests on position alone, with an int result
	 * coming back from native code.
	 */
	public native int checkCredentials(String username, String password, String realm, String domain, String proxy) throws SettingsException;

	/**
	 * The expiry is a long, so values above 2147483647 pass through without truncation.
	 */
	public native void setAuthToken(String token, String refreshToken, LogLevel logLevel, long expiry) throws SettingsException;

	public native void z5() throws SettingsException;

	public native void z6(int accountId, AuthListener listener) throws SettingsException;

	public native void z7(int mode, int flags) throws SettingsException;

	public native void z8();

	public native void z9() throws SettingsException;

	/**
	 * The engine calls below are bound by their descriptive names. Each one takes effect inside
	 * the engine; callbacks it causes arrive later, from processEvents.
	 */
	public native void processEvents() throws SettingsException;

	public native void deviceVerify() throws SettingsException;

	public native void duplicateSession() throws SettingsException;

	public native void clearState() throws SettingsException;

	public native void dropSession() throws SettingsException;

	public native void destroySession() throws SettingsException;

	public native void networkChanged2() throws SettingsException;

	public native void flushEvents() throws SettingsException;

	public native void releaseResources() throws SettingsException;

	public native void reset() throws SettingsException;

	public native void reloadCodecs() throws SettingsException;

	public native void reloadStorage() throws SettingsException;

	public native void resetAudio() throws SettingsException;

	public native void resetAudioBuilder() throws SettingsException;

	/**
	 * Unlike the calls around it, this one declares no exception in its throws clause.
	 */
	public native void resetAuth();

	public native void disableDtx() throws SettingsException;

	/**
	 * Returns a String made by native code; JNI permits a null return, and nothing in this
	 * declaration or the next rules that out.
	 */
	public native String getVersion();

	public native String getLibraryRevision();

	public native void setProxyHost(String host) throws SettingsException;

	public native void setLanguage(String language) throws SettingsException;

	public native void setGlobalMute(boolean enabled) throws SettingsException;

	public native void setTransportType(int value) throws SettingsException;

	public native void setProxyMode(int value) throws SettingsException;

	public native void setCallQuality(int primary, int secondary, int quality) throws SettingsException;

	public native void acceptCall(int value) throws SettingsException;

	public native void setFirstUserField(String value) throws SettingsException;

	public native void setConfigPath(String path) throws SettingsException;

	public native void removeAccount(int value) throws SettingsException;

	public native void setKeepAliveInterval(int interval) throws SettingsException;

	public native void setDisplayName(String displayName) throws SettingsException;

	/**
	 * Looks up an error cause. The native side answers through setError on the same object.
	 */
	public native void setJitterBufferSize(int value) throws SettingsException;

	public native void setCallWaiting(int id) throws SettingsException;

	public native void setRtpPort(int sampleRate, int latency) throws SettingsException;

	/**
	 * No length or offset travels with the array, so any bound the native side applies has to come
	 * from the array itself.
	 */
	public native void sendData(byte[] data) throws SettingsException;

	public native void setEchoCancellation(boolean enabled) throws SettingsException;

	public native void setAutomaticGainControl(boolean enabled) throws SettingsException;

	public native void setNoiseSuppression(boolean enabled) throws SettingsException;

	public native void setSrtpEnabled(boolean enabled) throws SettingsException;

	public native void setServerUrl(String path) throws SettingsException;

	public native void setAecEnabled(boolean enabled) throws SettingsException;

	public native void setSpeakerGain(int gain) throws SettingsException;

	public native void setGain(int gain) throws SettingsException;

	public native void setGainEnabled(boolean enabled) throws SettingsException;

	public native void setSpeakerGainEnabled(boolean enabled) throws SettingsException;

	public native void setLatitude(int value) throws SettingsException;

	public native void setBackgroundMode(boolean enabled) throws SettingsException;

	public native void addCodec(CodecType codecType) throws SettingsException;

	public native void setLogFile(String path) throws SettingsException;

	public native void logMessage(String message) throws SettingsException;

	public native void setUserAgent(String value);

	public native void setCertificate(byte[] certData) throws SettingsException;

	public native void selectUser(int userId) throws SettingsException;

	public native void enableCallListener(int userId) throws SettingsException;

	public native void refreshRegistration(int userId) throws SettingsException;

	public native void setVideoMode(int userId) throws SettingsException;

	public native void unregisterUser(int userId) throws SettingsException;

	/**
	 * This method and isUserReleasePending declare no exception, unlike the other calls taking a
	 * userId around them.
	 */
	public native void releaseUser(int userId);

	public native boolean isUserReleasePending(int userId);

	public native void removeUser(int userId) throws SettingsException;

	public native void setAccountDomain(int userId, String authName) throws SettingsException;

	public native void setAudioGain(int userId, int timeout) throws SettingsException;

	public native void setBitrate(int userId, int expiry) throws SettingsException;

	public native void setPortRange(int userId, int value) throws SettingsException;

	public native void setRetransmitTimeout(int userId, int value) throws SettingsException;

	public native void setCallForward(int userId, int flags) throws SettingsException;

	public native void setMediaEnabled(int userId, boolean enabled) throws SettingsException;

	public native void setMaxRetries(int userId, int maxRetries) throws SettingsException;

	public native void setIncomingEnabled(int userId, boolean enabled) throws SettingsException;

	public native void setCallRecording(int userId, boolean enabled) throws SettingsException;

	public native void setCallHold(int userId, boolean enabled) throws SettingsException;

	public native void setRingVolume(int userId, int value) throws SettingsException;

	public native void setAudioMode(int userId) throws SettingsException;

	public native void resetAccount(int userId) throws SettingsException;

	public native void stopRecording(int id) throws SettingsException;

	public native void startHold(int userId) throws SettingsException;

	public native void stopHold(int userId) throws SettingsException;

	public native void flushBuffers(int userId) throws SettingsException;

	public native void setAutoReconnect(int userId, boolean enabled) throws SettingsException;

	public native void setMaxSessions(int userId, int maxSessions) throws SettingsException;

	public native void createCall(int userId, String number) throws SettingsException;

	public native void startCall(int callId) throws SettingsException;

	public native void hangUp(int callId) throws SettingsException;

	public native void rejectCall(int callId) throws SettingsException;

	public native void declineCall(int callId) throws SettingsException;

	public native void endCall(int callId) throws SettingsException;

	public native void unmuteCall(int callId) throws SettingsException;

	public native void bindCall(int conferenceId, int callId) throws SettingsException;

	public native void unbindCall(int conferenceId, int callId) throws SettingsException;

	public native void clearCallInfo(int conferenceId) throws SettingsException;

	public native void removeCallInfo(int conferenceId) throws SettingsException;

	public native void holdConference(int conferenceId) throws SettingsException;

	public native void muteConference(int conferenceId) throws SettingsException;

	public native void toggleConferenceSpeaker(int conferenceId) throws SettingsException;

	/**
	 * Overloaded with the next declaration: Java picks this version when the second argument's
	 * static type is String, and the other one when it is int.
	 */
	public native void transferCall(int callId, String number) throws SettingsException;

	public native void transferCall(int callId, int otherCallId) throws SettingsException;

	public native void releaseCall(int callId, int cause) throws SettingsException;

	public native void setSecurityCheck(int callId, boolean confirmed) throws SettingsException;

	public native void setAccountCredentials(int callId, RecordingFormat format, int value) throws SettingsException;

	public native void setPresenceMode(int callId) throws SettingsException;

	public native void finishRecording(int callId) throws SettingsException;

	public native void sendInbandDtmf(int tone) throws SettingsException;

	public native void onStringBy(int callId, int tone) throws SettingsException;

	static {
		// System.loadLibrary maps the name to the platform file name, libLAME.so on Android, and
		// throws UnsatisfiedLinkError if the library cannot be loaded; that Error escapes class
		// initialization and leaves the class unusable, so later uses throw NoClassDefFoundError.
		System.loadLibrary("LAME");
		// Loaded second, so everything LAME provides is already in the process when jniwrapper
		// loads.
		System.loadLibrary("jniwrapper");
		// Runs only after both loads succeed, so its implementation can come from either library;
		// it is the only call the class makes on its own.
		h4();
	}
}
