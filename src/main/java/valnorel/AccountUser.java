/*
 * Creates and registers one account's user in the SIP engine, and tracks its registration state.
 * The constructor starts an InitThread. Under the shared lock, that thread removes the account's
 * old engine mapping, creates the user with engine.makeCall, applies codec, DTMF, keep-alive,
 * STUN, ZRTP and transport settings, then sets initialized and requests registration. register()
 * starts a RegisterThread that polls until the engine holds no key for the account, initialization
 * is done and usesUdp is clear. It then registers this object as call listener for userId, under
 * the same lock. Engine callbacks whose userId differs from this user's are ignored; matching ones
 * update registration state, keep-alive and the stored error.
 */
package valnorel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The RegisterThread hands this instance to the engine as call listener, so the four callbacks
 * below arrive for the userId stored by InitThread.
 */
public class AccountUser implements VoipContext.CallListener {
    /**
     * Serializes InitThread's removal and re-creation of the engine user with RegisterThread's
     * listener registration, so registration never runs in the middle of a rebuild.
     */
    private final Object lock = new Object();
    private SipStackContext engine;
    private AccountBase account;
    private DTMFSender dtmfSender;
    /**
     * Used until applyDtmfConfig or applyDtmfStyle parses a non-null style from the account; a
     * null style keeps whatever mode was set before.
     */
    private DtmfMode dtmfMode = DtmfMode.E_DTMF_MEDIA_OUTBAND;
    private Set<String> accountNames;
    /**
     * Holds the status code of the last stored failure message; resetRegistrationState puts it
     * back to 0.
     */
    private int errorCode = 0;
    private RegistrationState registrationState = RegistrationState.NOT_REGISTERED;
    private InitThread initThread;
    private RegisterThread registerThread;
    private ResultInfo q931Message;
    /**
     * Volatile because InitThread writes it and RegisterThread.shouldWait reads it on another
     * thread.
     */
    private volatile boolean initialized = false;
    /**
     * Stays -1 until engine.makeCall succeeds in InitThread; callbacks compare against it, and
     * several engine setters return early while it is -1.
     */
    private volatile int userId = -1;
    private String balanceUrl;
    private String rateUrl;
    private String username;
    private String password;
    private boolean keepAlive;
    private StackOptions stunSession;
    /**
     * Set by markUdpTransport when a STUN session is attached to a UDP account and cleared by
     * StunListener.onUdpReset; while true, RegisterThread keeps waiting.
     */
    private volatile boolean usesUdp = false;
    private UserStats userStats;

    /**
     * The InitThread starts before the constructor returns, so callers can't assume userId or the
     * account settings are ready yet.
     */
    public AccountUser(SipStackContext engine, AccountBase account) {
        this.account = account;
        this.engine = engine;
        userStats = new UserStats(engine);
        startInitThread();
    }

    @Override
    public void onCallConnected(int userId) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("User", DebugLog.format("onUserRegistered userId=%d", userId));
        }
        // A callback for any other userId, including one that arrives while this user is still -1,
        // is dropped after logging.
        if (this.userId != userId) {
            DebugLog.log("User", "onUserRegistered - userIds does not match");
            return;
        }
        AccountRegistry accountRegistry;
        accountRegistry = ValnorelApp.getInstance().accountSettings;
        // When the registry knows the userId, keep-alive starts both through the registry's
        // handler and for the found user's account, that user is marked READY, its error is
        // cleared and registration is requested again. Otherwise the engine is told via
        // setCallWaiting, and its failure is ignored.
        if (accountRegistry.hasUserId(userId)) {
            AccountUser user = accountRegistry.findAccountByUserId(userId);
            AccountHandler handler = (AccountHandler) accountRegistry.findByUserId(userId);
            if (handler != null) {
                handler.startKeepAlive(((VoipContext) engine).getNetworkHandler());
            }
            if (user != null) {
                AccountHandler.startKeepAliveForAccount((Account2) user.getAccount(), ((VoipContext) engine).getNetworkHandler());
                user.setRegistrationState(RegistrationState.READY);
                user.resetRegistrationState();
                user.requestRegistration();
            }
            SettingsNavigator.onStateChangedCode(userId);
            (new PushRegistrationValidator(userId, account)).validate();
            userStats.onUserRegistered(account, getUserId());
            ConfigStore2 con = ConfigProvider.getConfigStore();
            if (con.getBoolean(2815)) {
                (new CertServerReporter()).sendCertificateReport();
            }
        } else {
            try {
                engine.setCallWaiting(userId);
            } catch (AccountException3 ignored) {
            }
        }
        // Both branches end here, so logFirstRegistration runs for every matching connect
        // callback.
        SettingsNavigator.onPauseStub();
        logFirstRegistration(userId);
    }

    @Override
    public void onCallDisconnected(final int userId) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("User", DebugLog.format("onUserUnregistered userId=%d", userId));
        }
        if (this.userId != userId) {
            DebugLog.log("User", "onUserUnregistered - userIds does not match");
            return;
        }
        // Only keep-alive stops; registrationState keeps its previous value.
        AccountHandler.stopKeepAlive();
    }


    @Override
    public void onCallError(final int userId, final ResultInfo q931Message) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("User", "onUserRegistrationFailure \nuserId=" + userId + "\nq931Message=" + q931Message);
        }
        if (this.userId != userId) {
            DebugLog.log("User", "onUserRegistrationFailure - userIds does not match");
            return;
        }
        // Skips the log and the write when the state is already FAILED, so repeated failures don't
        // log repeatedly.
        if (getRegistrationState() != RegistrationState.FAILED) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("User", "onUserRegistrationFailure - set status to " + RegistrationState.FAILED);
            }
            setRegistrationState(RegistrationState.FAILED);
        }
        AccountHandler.stopKeepAlive();
        // Stores the message so errorCode takes its status code, then requests registration again
        // so each failure leads to another attempt.
        setQ931Message(q931Message);
        requestRegistration();
    }


    @Override
    public void onCallStatusChanged(final int userId, int retransmitTime) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("User", "onUserRegistrationRetrying \nuserId=" + userId + "\nretrySeconds" + retransmitTime);
        }
        if (this.userId != userId) {
            DebugLog.log("User", "onUserRegistrationRetrying - userIds does not match");
            return;
        }
        AccountRegistry accountRegistry = ValnorelApp.getInstance().accountSettings;
        AccountHandler accountHandler = (AccountHandler) accountRegistry.findByUserId(userId);
        if (accountHandler != null) {
            accountHandler.startKeepAlive(((VoipContext) engine).getNetworkHandler());
        }
        // Example: a retransmit time of 40 gives 42, which is above 30, so keep-alive restarts
        // with a 42 second interval. A time of 20 gives 22, so keep-alive is only resumed.
        int reRegisterTimeoutSeconds = retransmitTime + 2;
        if (reRegisterTimeoutSeconds > 30) {
            AccountHandler.startKeepAliveWithInterval(account, reRegisterTimeoutSeconds, ((VoipContext) engine).getNetworkHandler());
        } else {
            AccountHandler.resumeKeepAlive(account);
        }
    }

    private void logFirstRegistration(int userId) {
        AccountRegistry registry = ValnorelApp.getInstance().accountSettings;
        AccountUser user = registry.findAccountByUserId(userId);
        if (user == null) {
            return;
        }
        // String.valueOf turns a null name into "null", so all accounts without a name share one
        // entry in the set.
        String accountName = String.valueOf(user.getAccountName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        Set<String> set = prefs.getStringSet("logged_successful_registrations", new HashSet<String>());
        // Because the name is persisted in preferences, the analytics event fires at most once per
        // account name across app runs.
        if (set != null && !set.contains(accountName)) {
            Analytics.logEvent(ValnorelApp.getContext(), "registration_successful");
            // The set returned by SharedPreferences must not be modified in place
            set = new HashSet<String>(set);
            set.add(accountName);
            prefs.edit().putStringSet("logged_successful_registrations", set).apply();
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("User", DebugLog.format("logFirstRegistration accountName: " + accountName));
            }
        }
    }


    /**
     * The state and registration request come first; the thread part then starts a RegisterThread
     * if none exists, or replaces one that was stopped or has finished. Only RuntimeExceptions
     * from starting the thread on this thread are converted; exceptions thrown inside run() end
     * that thread instead.
     */
    public void register() throws AccountException3 {
        setRegistrationState(RegistrationState.REGISTERING);
        requestRegistration();
        try {
            if (registerThread == null) {
                startRegisterThread();
            } else if (!registerThread.isRunning() || !registerThread.isAlive()) {
                stopRegisterThread();
                startRegisterThread();
            }
        } catch (RuntimeException e) {
            throw new AccountException3(e.getMessage());
        }
    }

    public void stopRegisterThread() {
        // A local copy keeps the null check and stopRunning() on the same instance if the field is
        // replaced concurrently.
        RegisterThread registerThread = this.registerThread;
        if (registerThread != null) {
            registerThread.stopRunning();
            this.registerThread = null;
        }
    }

    public void requestRegistration() {
        // With the poll service running, the engine listener gets event 101 with this user;
        // otherwise the service is started and no event is sent from here.
        if (PollEventsService.isRunning()) {
            engine.getListener().onEvent(101, this);
        } else {
            PhoneUtils.startPollEventsService();
        }
    }

    public void unregister() throws AccountException3 {
        // Nothing happens when the state is NOT_REGISTERED, including FAILED users still counting
        // as active, or when a poll service instance exists but is not ready.
        if (!isRegistrationActive()) {
            return;
        }
        PollEventsService service = PollEventsService.getInstance();
        if (service != null && !service.isReady()) {
            return;
        }
        // The engine call needs a created user, so it is skipped while userId is -1; the
        // RegisterThread is stopped in both cases.
        if (this.userId != -1) {
            engine.mapCallId(this.userId, account.getAccountId());
        }

        stopRegisterThread();
    }

    public boolean writeUserId(AccountRegistry accountRegistry) {
        accountRegistry.findByUserId(userId);
        return false;
    }

    /**
     * True when one of the current calls was made or received by the registry's holder of this
     * user.
     */
    public boolean hasActiveCall(AccountRegistry accountRegistry) {
        ActionHolder holder = accountRegistry.findByUserId(userId);
        if (holder == null) {
            return false;
        }
        for (Call2 call : CallRegistry.getInstance().getCalls()) {
            // Accounts are matched by reference identity with the holder's handler, not by equals.
            if (call.getAccount() == holder.getHandler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the error data is cleared; registrationState is left for the caller to set.
     */
    public void resetRegistrationState() {
        this.errorCode = 0;
        this.q931Message = null;
    }

    public AccountBase getAccount() {
        return this.account;
    }

    /**
     * Only the reference is dropped; a running InitThread keeps going.
     */
    public void clearInitThread() {
        if (initThread != null) {
            initThread = null;
        }
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getAccountId() {
        return account.getAccountId();
    }

    public String getAccountName() {
        return account.getName();
    }

    public void setAccountName(String value) {
        account.setName(value);
    }

    public ResultInfo getQ931Message() {
        return q931Message;
    }

    public void setQ931Message(ResultInfo q931Message) {
        // The status code is read before anything is stored, so a null message throws
        // NullPointerException and leaves both fields unchanged.
        errorCode = q931Message.getStatusCode();
        this.q931Message = q931Message;
    }

    public boolean hasQ931Message() {
        return q931Message != null ? true : false;
    }

    public RegistrationState getRegistrationState() {
        return registrationState;
    }

    public void setRegistrationState(RegistrationState registrationState) {
        this.registrationState = registrationState;
    }

    public boolean isStunActive() {
        // The field is replaced by attachStun on the InitThread, so the check and the call use one
        // local snapshot.
        StackOptions stunSession = this.stunSession;
        return stunSession != null && stunSession.isActive();
    }

    public DTMFSender getDtmfSender() {
        // Created lazily with the current dtmfMode; applyDtmfStyle replaces it whenever the mode
        // may have changed.
        if (dtmfSender == null) {
            initDtmfSender();
        }
        return dtmfSender;
    }

    public void applyDtmfStyle(AccountBase acc) {
        if (acc.getDtmfStyle() != null) {
            dtmfMode = parseDtmfStyle(acc.getDtmfStyle());
        }
        initDtmfSender();
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getPassword() {
        return password;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public Set<String> getAccountNames() {
        return accountNames;
    }

    public void setAccountNames(Set<String> accountNames) {
        this.accountNames = accountNames;
    }

    public void clearAccountNames() {
        accountNames.clear();
    }

    /**
     * Example: a style equal to E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC's string becomes mode
     * E_DTMF_SIGNALLING_OUTBAND, is sent to the engine, then applySignallingDtmf passes 1 to
     * setRingVolume. enableTelEvents runs last.
     */
    public void applyDtmfConfig(AccountBase acc) throws AccountException3 {
        String dtmfStyle = acc.getDtmfStyle();
        if (dtmfStyle != null) {
            dtmfMode = parseDtmfStyle(acc.getDtmfStyle());
        }

        engine.setCallListener(userId, dtmfMode);
        // If the mode is signalling outband from an earlier call but this account has no style, no
        // ring volume value is sent.
        if (dtmfMode.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND)) {
            if (dtmfStyle != null)
                applySignallingDtmf(dtmfStyle);
        }

        enableTelEvents();
    }

    public void enableTelEvents() throws AccountException3 {
        if (this.userId == -1) {
            return;
        }
        // The tel-event codec is registered only in media outband mode and only once a user
        // exists.
        if (dtmfMode.equals(DtmfMode.E_DTMF_MEDIA_OUTBAND)) {
            engine.setCallEventListener(userId, CodecType.CODEC_TEL_EVENT);
        }
    }

    public void updateCodecs(AccountBase acc) throws AccountException3 {
        sendCodecs(acc);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces "User$", then status, id, dtmfBand and dtmfSender each on its own line, and a
        // closing "$".
        sb.append("User").append('$').append('\n').append("status=").append(registrationState).append('\n').append("id=").append(userId).append('\n').append("dtmfBand=").append(dtmfMode).append('\n').append("dtmfSender=").append(dtmfSender).append('\n').append('$');
        return sb.toString();
    }

    public void applyMediaSettings(AccountBase accountBase) throws AccountException3 {
        engine.setIncomingEnabled(this.userId, accountBase.isUsePreconditions());
    }

    public void applyNetworkSettings(AccountBase accountBase) throws AccountException3 {
        engine.setCallRecording(this.userId, accountBase.isEnableUserRegEvent());
    }

    public void applyCallSettings(AccountBase accountBase) throws AccountException3 {
        engine.setCallHold(this.userId, accountBase.isEnableVideoFmtp());
    }

    private void startInitThread() {
        initThread = new InitThread();
        initThread.start();
    }

    private void startRegisterThread() {
        registerThread = new RegisterThread();
        registerThread.start();
    }

    /**
     * Every state except NOT_REGISTERED counts as active, FAILED included.
     */
    private boolean isRegistrationActive() {
        return !registrationState.equals(RegistrationState.NOT_REGISTERED);
    }

    private void initDtmfSender() {
        dtmfSender = DTMFSender.create(engine, dtmfMode);
    }

    private DtmfMode parseDtmfStyle(String style) {
        // Both signalling strings give the same mode; the symbolic choice survives only because
        // applySignallingDtmf reads the raw style string.
        if (style.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND.toString()) || style.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC.toString())) {
            return DtmfMode.E_DTMF_SIGNALLING_OUTBAND;
        } else {
            return DtmfMode.fromString(style);
        }
    }

    private void applySignallingDtmf(String dtmfStyle) throws AccountException3 {
        if (dtmfStyle.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC.toString())) {
            engine.setRingVolume(userId, 1);
        } else {
            engine.setRingVolume(userId, 0);
        }
    }

    /**
     * Synchronized on this, not on lock; InitThread calls it while already holding lock. After
     * setAudioMode, only entries that are both active and hidden send their codec, looked up by
     * the entry's address.
     */
    private synchronized void sendCodecs(AccountBase acc) throws AccountException3 {
        if (this.userId == -1) {
            return;
        }
        engine.setAudioMode(userId);
        final int size = acc.codecList.size();
        for (int i = 0; i < size; i++) {
            OrderedItem orderedItem = acc.codecList.get(i);
            if (orderedItem.isActive) {
                if (orderedItem.hidden) {
                    engine.setCallEventListener(userId, CodecType.fromId(orderedItem.address));
                }
            }
        }
    }

    private void markUdpTransport(AccountBase acc) {
        // Only ever sets the flag; clearing it is left to StunListener.onUdpReset.
        TransportType type = TransportType.fromString(acc.getTransportType());
        if (type.equals(TransportType.E_TRANSPORT_UDP)) {
            usesUdp = true;
        }
    }

    private int parseStunPort(String portStr) {
        // Everything but digits and dots is stripped before parsing: " 3478 " gives 3478, and "0"
        // falls back to the engine's configured port. A result like "3.4" or "" throws
        // NumberFormatException, which InitThread's catch of AccountException3 does not handle.
        int port = Integer.valueOf(portStr.trim().replaceAll("[^0-9.]", ""));
        if (port == 0) {
            port = engine.getConfigRecord().port;
        }
        return port;
    }

    /**
     * Runs only for accounts with isUseZtrp set, immediately before applyZrtpOptions on the same
     * userId.
     */
    private void applyDefaultOptions(final int userId) throws AccountException3 {
        engine.resetAccount(userId);
        engine.stopRecording(userId);
        engine.startHold(userId);
        engine.stopHold(userId);
        engine.flushBuffers(userId);
    }

    private void applyZrtpOptions(final int userId) throws AccountException3 {
        engine.setPresenceListener(userId, MediaInfo.E_ZRTP_HASH_S384);
        engine.setPresenceListener(userId, MediaInfo.E_ZRTP_HASH_S256);
        engine.setRegistrationCallback(userId, NetworkInfo2.E_ZRTP_CIPHER_AES1);
        engine.setDeviceListener(userId, DtmfInfo.E_ZRTP_AUTH_HS80);
        engine.setDeviceListener(userId, DtmfInfo.E_ZRTP_AUTH_HS32);
        engine.setStateListener(userId, QualityInfo.E_ZRTP_KEY_EC38);
        engine.setStateListener(userId, QualityInfo.E_ZRTP_KEY_DH3K);
        engine.setStateListener(userId, QualityInfo.E_ZRTP_KEY_EC25);
        engine.setStateListener(userId, QualityInfo.E_ZRTP_KEY_DH2K);
        engine.setErrorListener(userId, SecurityInfo.E_ZRTP_SAS_B32);
        engine.setErrorListener(userId, SecurityInfo.E_ZRTP_SAS_B256);
        engine.setAutoReconnect(userId, true);
        engine.setMaxSessions(userId, -1);
    }

    /**
     * Called when the engine rejects user creation. It discards the old init thread and, after
     * one of RegisterThread's 100 ms poll intervals, runs initialization again from the start, so
     * a user the engine keeps refusing is not created again in a tight loop.
     */
    private void handleInvalidUser() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("User", "handleUserInvalidHandler");
        }
        if (initThread != null) {
            initThread = null;
        }
        try {
            // This runs on the failing InitThread while it still holds lock, so the new InitThread
            // started below blocks on lock until this one returns.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interrupt ends the retry: no new InitThread starts and userId keeps its old
            // value.
            return;
        }
        startInitThread();
    }

    class RegisterThread extends Thread {
        /**
         * Cleared by stopRunning(); the loop checks it once per pass, so a stop takes effect after
         * at most one sleep.
         */
        private boolean isRunning = true;

        private RegisterThread() {
        }

        void stopRunning() {
            this.isRunning = false;
        }

        public boolean isRunning() {
            return this.isRunning;
        }

        private boolean shouldWait() {
            // Waiting continues while the engine still has a key for the account, InitThread has
            // not finished, or a STUN session has flagged UDP.
            return engine.hasKey(account.getAccountId()) || !initialized || usesUdp;
        }

        @Override
        public void run() {
            super.run();
            DebugLog.log("User", DebugLog.format("RegisterThread - start \naccountId=%d \nuserId=%d", account.getAccountId(), userId));
            final long startTime = System.currentTimeMillis();
            int waitTime = 100;
            long currentTime = 0;
            boolean isIncreasedWaitTime = false;

            // Poll every 100 ms, slow down after five minutes and give up after fifteen
            while (isRunning) {
                if (!shouldWait()) {
                    synchronized (lock) {
                        try {
                            // The loop breaks after this block either way, so the thread makes one
                            // attempt: it registers only if a user exists and isFeatureThree() is
                            // true.
                            if (userId != -1 && engine.isFeatureThree()) {
                                new PushAccountHandler(account).registerPushAccount(userId);
                                DebugLog.log("User", DebugLog.format("RegisterThread - registerUser \naccountId=%d \nuserId=%d", account.getAccountId(), userId));
                                ((VoipContext) engine).registerCallListener(userId, AccountUser.this);
                            }
                        } catch (NumberFormatException e) {
                            throw new RuntimeException(e.getMessage());
                        } catch (AccountException3 e) {
                            // A "registerUser | WAIT" failure is tolerated and still ends the
                            // loop; any other message ends the thread with a RuntimeException.
                            if (!e.getMessage().equals("registerUser | WAIT")) {
                                throw new RuntimeException(e.getMessage());
                            }
                        }
                        break;
                    }
                }
                try {
                    sleep(waitTime);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e.getMessage());
                }
                if (currentTime >= 300000 && !isIncreasedWaitTime) {
                    waitTime *= 2;
                    isIncreasedWaitTime = true;
                }
                if (isIncreasedWaitTime && currentTime >= 900000) {
                    break;
                }
                currentTime = System.currentTimeMillis() - startTime;
            }
        }
    }

    class InitThread extends Thread {
        private InitThread() {
        }

        @Override
        public void run() {
            super.run();
            // Reset first so a running RegisterThread waits for the whole re-initialization.
            initialized = false;
            DebugLog.log("User", DebugLog.format("InitThread - begin accountId=%d", account.getAccountId()));
            try {
                synchronized (lock) {
                    // The account's old engine mapping goes before the new user is created, which
                    // also lets shouldWait's hasKey check pass.
                    engine.removeMappingByKey(account.getAccountId());
                    initUser();
                }
            } catch (AccountException3 e) {
                DebugLog.log("User", "InitThread - Exception " + e.getMessage());
                PhoneUtils.logException("User", e);
            }
        }

        private void initUser() throws AccountException3 {
            AccountBase acc;
            DebugLog.log("User", DebugLog.format("InitThread - initUser start accountId=%d", account.getAccountId()));
            // For SIP accounts, the proxy settings go to a new Account2 built from the stored
            // account rather than to the stored one.
            if (ProxyConfigurator.isSipAccount(account)) {
                acc = new Account2((Account2) account);
                (new ProxyConfigurator(acc)).apply();
            } else {
                acc = account;
            }
            // Without a ready poll service nothing is created, initialized stays false and
            // registration is not requested.
            if (PollEventsService.hasInstance() && PollEventsService.getInstance().isReady()) {
                if (acc.getAccountType().equals(Protocol.PROTO_SIP)) {
                    String outboundProxy = acc.getOutboundProxy();
                    if (outboundProxy == null) {
                        outboundProxy = "";
                    }

                    try {
                        // SIP passes the caller id twice and an empty string for a missing proxy;
                        // the IAX branch passes context and caller number instead.
                        userId = engine.makeCall(acc.getAccountType(), acc.getUsername(), acc.getPassword(), outboundProxy, acc.getHost(), acc.getCallerId(), acc.getCallerId());

                    } catch (ProtocolException e2) {
                        // A rejected user starts the delayed retry and leaves the rest of
                        // initialization undone.
                        handleInvalidUser();
                        return;
                    }
                    if (acc.isUseSpecificCodecSetup()) {
                        sendCodecs(acc);
                    }
                    String authUser = acc.getAuthenticationUser();
                    if (authUser != null && !authUser.equals("")) {
                        engine.setAccountDomain(userId, authUser);
                    }


                    // NO sends 0, USE_CUSTOM sends the parsed timeout (for example "30" gives 30),
                    // and any other type sends -1; a non-numeric custom timeout throws
                    // NumberFormatException.
                    if (acc.getKeepAliveType().equals(ReregistrationMode.NO.toString())) {
                        engine.setAudioGain(userId, 0);
                    } else {
                        if (acc.getKeepAliveType().equals(ReregistrationMode.USE_CUSTOM.toString())) {
                            engine.setAudioGain(userId, Integer.valueOf(acc.getKeepAliveTimeOut()));
                        } else {
                            engine.setAudioGain(userId, -1);
                        }

                    }
                    engine.setBitrate(userId, Integer.valueOf(acc.getRegistrationExpiryTime()));
                    engine.setMessageListener(userId, (TransportType.fromString(acc.getTransportType())));
                    engine.setPortRange(userId, acc.isUseRportForSignaling() ? 1 : 0);
                    engine.setRetransmitTimeout(userId, acc.isUseRportForMedia() ? 1 : 0);


                    // Runs after makeCall because it passes the new userId to the engine.
                    applyDtmfConfig(acc);
                    StackOptions.StunConfig config = null;
                    StunMode mod = StunMode.fromString(acc.getUseStun());
                    // USE_CUSTOM builds a config from the account with the cleaned port and the
                    // flag mask; USE_DEFAULT takes the engine's config record; any other mode
                    // leaves config null, which makes attachStun clear stunSession.
                    if (mod.equals(StunMode.USE_CUSTOM)) {
                        int port = parseStunPort(acc.getStunPort());
                        config = new StackOptions.StunConfig(acc.getStunServer(), port, Long.valueOf(acc.getStunRefreshPeriod()), acc.isUseStunDnsSrvReq());
                        int mask = buildStunFlags(acc.isStunAllowOnPrivateAddr(), acc.isStunAllowWithPrivateSrv());
                        engine.setCallForward(userId, mask);
                    } else if (mod.equals(StunMode.USE_DEFAULT)) {
                        config = engine.getConfigRecord();
                    }
                    if (config != null) {
                        // Example: a refresh period of 60 becomes 60000.
                        config.refreshPeriod *= 1000;
                    }
                    attachStun(config, acc);
                    if (acc.isUseZtrp()) {
                        applyDefaultOptions(userId);
                        applyZrtpOptions(userId);
                    }
                    if (engine.isFeatureTwo()) {
                        engine.setMediaEnabled(userId, true);
                    }
                    // TLS accounts get the notification handler, and SDES SRTP only when useStrp
                    // is set.
                    if (acc.transportType.equals(TransportType.E_TRANSPORT_TLS.toString())) {
                        engine.setNotificationHandler(userId, ScusrType.E_SCUSR_COMMON, "0", "0");
                        if (acc.useStrp) {
                            engine.setSubscriptionListener(userId, SrtpType.E_SRTP_SDES);
                        }
                    }
                    if (engine.isFeatureOne()) {
                        applyMediaSettings(acc);
                    }
                    applyNetworkSettings(acc);
                    applyCallSettings(acc);
                    userStats.onUserInitialized(acc, getUserId());
                    engine.setMaxRetries(userId, 1);
                } else if (acc.getAccountType().equals(Protocol.PROTO_IAX)) {
                    try {
                        userId = engine.makeCall(acc.getAccountType(), acc.getUsername(), acc.getPassword(), acc.getHost(), acc.getContext(), acc.getCallerId(), acc.getCallerNumber());
                    } catch (ProtocolException e2) {
                        handleInvalidUser();
                        return;
                    }
                    if (acc.isUseSpecificCodecSetup()) {
                        sendCodecs(acc);

                    }
                    engine.setBitrate(userId, Integer.valueOf(acc.getRegistrationExpiryTime()));

                }
                // Runs for SIP and IAX alike, rebuilding the DTMF sender with the mode parsed from
                // this account.
                applyDtmfStyle(acc);
                balanceUrl = acc.getBalanceUrl();
                rateUrl = acc.getRateUrl();
                username = acc.getUsername();
                password = acc.getPassword();
                // Set only after every setting and the stored credentials are in place, so
                // RegisterThread cannot register a half-configured user.
                initialized = true;
                requestRegistration();
                DebugLog.log("User", DebugLog.format("InitThread - initUser finish \naccountId=%d; \nuserId=%d", account.getAccountId(), userId));
            } else {
                DebugLog.log("User", "PollEventsService is not running");
            }
        }

        private void attachStun(final StackOptions.StunConfig config, AccountBase acc) throws AccountException3 {
            if (config == null) {
                stunSession = null;
                return;
            }
            stunSession = CacheRegistry.getInstance().create(engine, config);
            // The UDP flag is set before attach, so RegisterThread holds off until the session
            // reports onUdpReset.
            markUdpTransport(acc);
            stunSession.attach(userId, new StunListener(acc));


        }

        /**
         * Bit 1 marks the public option and bit 2 the private one: both true gives 3, only private
         * gives 2, neither gives 0.
         */
        private int buildStunFlags(boolean usePublic, boolean usePrivate) {
            int mask = 0;
            if (usePublic) {
                mask = 1;
            }
            if (usePrivate) {
                if (mask != 0) {
                    mask |= 2;
                } else {
                    mask = 2;
                }
            }
            return mask;
        }
    }

    /**
     * Keeps the account so a transport change can re-check for UDP; onUdpReset clears the flag and
     * lets RegisterThread proceed.
     */
    class StunListener implements StackOptions.StunListener {
        private AccountBase stunAccount;

        StunListener(AccountBase accountBase) {
            stunAccount = accountBase;
        }

        @Override
        public void onUdpReset() {
            usesUdp = false;
        }

        @Override
        public void onStunTransportChanged() {
            markUdpTransport(stunAccount);
        }
    }
}
