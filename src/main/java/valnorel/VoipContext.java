package valnorel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.context.database.model.NetworkStatisticParcel;
import com.valnorel.android.context.database.model.RemoteNetworkStatisticsDataParcel;
import com.valnorel.android.context.database.model.TLSCertInfoModelParcel;
import com.valnorel.android.msg.transaction.SipMessage;
import com.valnorel.android.msg.transaction.SipMessageReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.CertErrorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Executor;

public class VoipContext extends SipStackContext {

    private static final String LOG_TAG = "VoipContext";

    public static final String CACHE_DIR_NAME = "cache";

    private static final String TEXT_PLAIN_TYPE = "text/plain";

    private static final int NO_ID = -1;

    private static final VoipContext INSTANCE = new VoipContext();

    private final SparseArray<ProbeSipTransport> mProbeMap = new SparseArray<>();

    private final Object mProbeMapLock = new Object();

    private final Object mCallbackListMapLock = new Object();

    private final SparseArray<CallListener> mCallbackListMap = new SparseArray<>();
    protected boolean externalAudioRequested = false;

    private int audioThread = 7;

    public void setAudioThreadPriority(int priority) {
        audioThread = priority;
    }

    private Set<String> acceptedCertificatesHash = new HashSet<>();

    public interface CallListener {

        void onCallStatusChanged(int callId, int status);

        void onCallError(int callId, ResultInfo resultInfo);

        void onCallConnected(int callId);

        void onCallDisconnected(int callId);
    }

    private final ValnorelDatabase mPhoneDBStore;
    private ValnorelApp app = ValnorelApp.getInstance();

    private final TaskQueue queue;
    private VoipWakeupTimer networkHandler;
    private Map<Integer, Map<String, String[]>> userHeaderFields;
    private Map<Integer, Map<String, String[]>> callHeaderFields;
    public VoipWakeupTimer getNetworkHandler() {
        if (networkHandler == null) {
            networkHandler = new VoipWakeupTimer(context, callbackExecutor);
        }
        return networkHandler;
    }
    private Map<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();

    private CallbackExecutor callbackExecutor = new CallbackExecutor();

    /**
     * Set of TCP/UDP port numbers which are already used.
     */
    private Set<Integer> mUsedPorts = new HashSet<Integer>();

    private ResultInfo lastError2 = new ResultInfo();

    private Context context;
    private WakeLockHolder wakeLockManager;

    private VoipContext() {
        transport = AccountRegistry.getInstance();
        transport.clear();

        mPhoneDBStore = ValnorelDatabase.getInstance();

        context = ValnorelApp.getInstance()
                .getApplicationContext();
        wakeLockManager = new WakeLockHolder((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        queue = new TaskQueue();
        new QueueWorker(queue);
    }

    @Override
    public void applyConfig() throws SettingsException, ProtocolException {
        DebugLog.log(LOG_TAG, "initDefaultConfiguration");

        SharedPreferences phone
                = app.getPreferences();
        Context context = app
                .getApplicationContext();
        setProxyHost(ValnorelApp.getDumpDir());

        super.applyConfig();

        setRtpPort(AudioLatencyListener.getSampleRate(), AudioLatencyListener.getLatency());

        final byte[] cert = loadCaCertificates();
        sendData(cert);

        registerCaCertificates();

        setEchoCancellation(phone.getBoolean(context.getText(R.string.pref_key_echo_cancellation)
                .toString(), ConfigProvider.getConfigStore().getBoolean(503)));

        setAutomaticGainControl(phone.getBoolean(context.getText(R.string.pref_key_automatic_gain_control)
                .toString(), ConfigProvider.getConfigStore().getBoolean(504)));

        setNoiseSuppression(phone.getBoolean(context.getText(R.string.pref_key_noise_suppression)
                .toString(), ConfigProvider.getConfigStore().getBoolean(505)));

        setSrtpEnabled(ConfigProvider.getConfigStore().getBoolean(1309));

        flushEvents();

        boolean useOnlyStrongCiphers = phone.getBoolean(context.getText(R.string
                .pref_key_security_use_only_strong_ciphers)
                .toString(), ConfigProvider.getConfigStore().getBoolean(312));

        String secureSuite = phone.getString(context.getText(R.string.pref_key_security_protocol_suite)
                .toString(), ConfigProvider.getConfigStore().getString(313));

        String msg = "initDefaultConfiguration" + " - sipInitTls \n" + "useOnlyStrongCiphers=" + useOnlyStrongCiphers + "\nsecureSuite=" + secureSuite;
        DebugLog.log(LOG_TAG, msg);

        // A failed TLS initialization is retried once before it is reported
        try {
            applyTlsConfig(useOnlyStrongCiphers, secureSuite);
        } catch (SettingsException e) {
            DebugLog.log(LOG_TAG, "initDefaultConfiguration" + " - Reset the port " +
                    "because of failure to initialize");

            try {
                applyTlsConfig(useOnlyStrongCiphers, secureSuite);
            } catch (SettingsException ex) {
                ErrorReporter.report(ValnorelApp.getInstance(),
                        "sipInitTls");
            }
        }

        setServerUrl(ValnorelApp.getInstance().dataDir + "cache");

        int aecEnabled = phone
                .getInt("speaker_g\u0430in", ConfigProvider.getConfigStore().getIntegerValue(507));
        if (aecEnabled == ConfigProvider.getConfigStore().getIntegerValue(507)) {
            setAecEnabled(false);
        } else {
            setAecEnabled(true);
            setSpeakerGain(aecEnabled);
        }

        SettingsNavigator.onResumeStub();
    }

    @Override
    public void initAccounts() throws SettingsException {

        DebugLog.log(LOG_TAG, "initCodecs");
        List<OrderedItem> codecList = mPhoneDBStore
                .getGeneralAudioCodecs();

        final int codecCount = codecList.size();
        for (int ii = 0; ii < codecCount; ii++) {
            GeneralCodec defaultCodec = (GeneralCodec) codecList
                    .get(ii);

            if (defaultCodec.isActive) {
                if (defaultCodec.hidden) {
                    CodecType codec = CodecType
                            .fromId(defaultCodec.address);
                    addCodec(codec);
                }
            }
        }
        // The DTMF codec is always added
        addCodec(CodecType.CODEC_TEL_EVENT);
    }

    @Override
    public boolean isFeatureOne() {

        boolean disable100RelProgresses = ConfigProvider.getConfigStore().getBoolean(2103);

        return disable100RelProgresses;
    }

    @Override
    public void onStringTwoInts(int callId, String peer, int code, int extra) {
        final CallListener callListener = getCallListener(callId);

        if (callListener != null) {
            callListener.onCallConnected(callId);
        }
    }

    @Override
    public void onCodeE(int userId) {
        final CallListener callListener;

        if (isFeatureTwo()) {
            if (userHeaderFields != null) {
                userHeaderFields.remove(userId);
            }
            if (callHeaderFields != null) {
                callHeaderFields.remove(userId);
            }
        }

        callListener = getCallListener(userId);

        if (callListener != null) {
            callListener.onCallDisconnected(userId);
        }

        // The user is unregistered, so its account no longer waits in RegisterThread.
        removeMappingByValue(userId);
        AccountManager2.getInstance().cleanupUser(userId);
    }

    @Override
    public void onTriple(int callId, int code, int cause) {
        final CallListener callListener;

        try {
            if (ConfigProvider.getConfigStore().getBoolean(1309)) {
                ErrorInfo errorInfo = getErrorInfo(cause);
                lastError2.setMessage(errorInfo.describe());
                lastError2.setExtraCode(errorInfo.errorCode);
                lastError2.setStatusCode(errorInfo.subCode);

            } else {
                String causeText = mPhoneDBStore.getCauseByCode(cause);
                lastError2.setMessage(causeText);
                lastError2.setExtraCode(cause);
                lastError2.setStatusCode(getErrorInfo(cause).subCode);
            }

            callListener = getCallListener(callId);

            if (callListener != null) {
                callListener.onCallError(callId, lastError2);
            }

            AccountManager2.getInstance().cleanupUser(callId);
        } catch (SettingsException e) {
            PhoneUtils.logException(LOG_TAG, e);
        }

        SettingsNavigator.onContextAttached(context);
    }

    @Override
    public void onTripleB(int callId, int code, int status) {
        final CallListener callListener;
        callListener = getCallListener(callId);

        if (callListener != null) {
            callListener.onCallStatusChanged(callId, status);
        }
    }

    @Override
    public void onSevenArgs(int userId, int isMsgWaitingExplicit, int nNewMessagesExplicit, int nOldMessagesExplicit, int nNewUrgentMessagesExplicit, int nOldUrgentMessagesExplicit, String szVoiceMailbox) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "onMessagesWaiting userId" + ", userId = " + userId
                    + ", hasMsg = " + isMsgWaitingExplicit + ", newMsg = " + nNewMessagesExplicit + ", oldMsg = " + nOldMessagesExplicit + ", newUrgentMsg = " + nNewUrgentMessagesExplicit
                    + ", oldUrgentMsg = " + nOldUrgentMessagesExplicit + ", mailbox = " + szVoiceMailbox);
        }

        if (!FeatureGates.isGate1729Enabled()) {
            return;
        }

        Intent mwiIntent = new Intent("com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE");
        mwiIntent.putExtra("USER_ID_EXTRA", userId);
        mwiIntent.putExtra("HAS_MSG_EXTRA",
                isMsgWaitingExplicit > 0);
        mwiIntent.putExtra("NEW_MSG_EXTRA", nNewMessagesExplicit);
        mwiIntent.putExtra("OLD_MSG_EXTRA", nOldMessagesExplicit);
        mwiIntent.putExtra("NEW_URG_MSG_EXTRA", nNewUrgentMessagesExplicit);
        mwiIntent.putExtra("OLD_URG_MSG_EXTRA", nOldUrgentMessagesExplicit);
        mwiIntent.putExtra("MAILBOX_EXTRA", szVoiceMailbox);

        LocalBroadcastManager.getInstance(app).sendBroadcast(mwiIntent);
    }

    @Override
    public void onStringNotice(final int userId, final int callId, final String peer) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallIncoming(callId, peer, userId);
            }
        });
    }

    private void broadcastCallIncoming(int callId, String peer, int userId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 1);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("peer", peer);
        intent.putExtra("userId", userId);
        sendCallBroadcast(intent);
    }

    @Override
    public void onStringQuad(final int userId, final int callId, final String peer, final String peerNumber,
                             final String info, final String extra, final int code) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallDetails(callId, peer, userId, peerNumber);
            }
        });
    }

    private void broadcastCallDetails(int callId, String peer, int userId, String peerNumber) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 2);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("peer", peer);
        intent.putExtra("userId", userId);
        intent.putExtra("peer_number", peerNumber);
        sendCallBroadcast(intent);
    }

    @Override
    public void onRequestResponse(final int callId, final CodecType audioCodec,
                             final Response3 callDirection) {

        try {
            String message = "onCallAccepted " +
                    "callId=" + callId +
                    "\naudioCodec=" + audioCodec +
                    "\ncallDirection=" + callDirection;

            message += " start";
            logMessage(message);
            DebugLog.log(LOG_TAG, message);

            post(new Runnable() {

                @Override
                public void run() {
                    broadcastCallAccepted(callId, audioCodec);
                }
            });

            message = "onCallAccepted " +
                    "callId=" + callId +
                    "\naudioCodec=" + audioCodec +
                    "\ncallDirection=" + callDirection;

            message += " finish";
            logMessage(message);
            DebugLog.log(LOG_TAG, message);
        } catch (SettingsException e) {
            Log.e(LOG_TAG, "onCallAccepted" + " - logging failed", e);
        }
    }

    private void broadcastCallAccepted(int callId, CodecType audioCodec) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 6);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("audio_codec", audioCodec);
        sendCallBroadcast(intent);
    }

    @Override
    public void onRequest(final int callId, final CodecType audioCodec) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallCodecChanged(callId, audioCodec);
            }
        });
    }

    private void broadcastCallCodecChanged(int callId, CodecType audioCodec) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 7);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("audio_codec", audioCodec);
        sendCallBroadcast(intent);
    }

    @Override
    public void onRequestB(final int callId, final CodecType audioCodec) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallMediaStarted(callId, audioCodec);
            }
        });
    }

    private void broadcastCallMediaStarted(int callId, CodecType audioCodec) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 24);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("audio_codec", audioCodec);
        sendCallBroadcast(intent);
    }

    @Override
    public void onCodeFf(final int callId) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallHeld(callId);
            }
        });
    }

    private void broadcastCallHeld(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 3);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onPairB(final int callId, final int cause) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallRejected(callId, cause);
            }
        });
    }

    private void broadcastCallRejected(int callId, int cause) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 8);
        intent.putExtra("callId", String.valueOf(callId));

        try {
            ErrorInfo info = getErrorInfo(cause);
            intent.putExtra("cause", info.text);
            intent.putExtra("q931code", info.detail);
        } catch (SettingsException e) {
        }
        sendCallBroadcast(intent);
    }

    @Override
    public void onCodeGg(final int callId) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallHungUp(callId);
            }
        });
    }

    private void broadcastCallHungUp(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 4);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onCodeH2(final int callId) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallTerminated(callId);
            }
        });
    }

    private void broadcastCallTerminated(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 5);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onPairC(final int callId, final int cause) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallTransferFailed(callId, cause);
            }
        });
    }

    private void broadcastCallTransferFailed(int callId, int cause) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 9);
        intent.putExtra("callId", String.valueOf(callId));

        try {
            ErrorInfo info = getErrorInfo(cause);
            intent.putExtra("cause", info.text);
            intent.putExtra("q931code", info.detail);
            intent.putExtra("layerCode", info.subCode);
        } catch (SettingsException e) {
        }
        sendCallBroadcast(intent);
    }

    @Override
    public void onStringTriad(final int callId, final String peer,
                                 final String transferDestination, final String replaces) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallTransferRequested(callId, peer, transferDestination);
            }
        });
    }

    private void broadcastCallTransferRequested(int callId, String transferName, String transferNumber) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 13);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("transfer_name", transferName);
        intent.putExtra("transfer_number", transferNumber);
        sendCallBroadcast(intent);
    }

    @Override
    public void onCodeI2(final int callId) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallRedirectPending(callId);
            }
        });
    }

    private void broadcastCallRedirectPending(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 14);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onPairD(final int callId, final int cause) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallReplaced(callId, cause);
            }
        });
    }

    private void broadcastCallReplaced(int callId, int cause) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 15);
        intent.putExtra("callId", String.valueOf(callId));

        try {
            ErrorInfo info = getErrorInfo(cause);
            intent.putExtra("cause", info.text);
        } catch (SettingsException e) {
        }
        sendCallBroadcast(intent);
    }

    @Override
    public void onNotification(int callId, Notification2 notification) {
        DebugLog.log(LOG_TAG, "onCallRecvDTMF" + " " + "callId=" + callId);
    }

    @Override
    public void onPairE(int callId, int tone) {
        DebugLog.log(LOG_TAG, "onCallRecvDTMF" + " " + "callId=" + callId);
        CallRegistry callInfoList = CallRegistry.getInstance();
        Call2 callInfo = callInfoList.getCall(String.valueOf(callId));
        AccountUser account = callInfo.getAccount();
        try {
            account.getDtmfSender().onToneDone();
        } catch (SettingsException e) {
            DebugLog.log(LOG_TAG, "Failed to send DTMF");
        }
    }


    @Override
    public void onRequestC(int callId, CodecType audioCodec) {
        DebugLog.log(LOG_TAG, "audioCodec: " + audioCodec.toString());
    }

    @Override
    public void onPairF(final int callId, final int cause) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallRejectedWithCause(callId, cause);
            }
        });
    }

    private void broadcastCallRejectedWithCause(int callId, int cause) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 10);
        intent.putExtra("callId", String.valueOf(callId));

        try {
            intent.putExtra("cause", getErrorInfo(cause).text);
        } catch (SettingsException e) {
        }
        sendCallBroadcast(intent);
    }

    @Override
    public void onStringQuadEvent(final int callId, final String peerName,
                                     final String peerNumber, String replacedCallId, String event) {
        DebugLog.log(LOG_TAG, "callId=" + callId);
        if (!FeatureGates.isGate1725Enabled()) {
            return;
        }

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallNotified(callId, peerName, peerNumber);
            }
        });
    }

    private void broadcastCallNotified(int callId, String peer, String peerNumber) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 26);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("peer", peer);
        intent.putExtra("peer_number", peerNumber);
        sendCallBroadcast(intent);
    }

    @Override
    public void onString(int callId, String url) {
        DebugLog.log(LOG_TAG, " - onCallRecvURL");
    }

    @Override
    public void onStringBy(int callId, String text) {
        DebugLog.log(LOG_TAG, " - onCallRecvText");
    }

    @Override
    public void onTripleStringsB(int callId, String contact, String name, String reason) {
        DebugLog.log(LOG_TAG, " - onCallRedirected");
    }

    @Override
    public void onTripleStrings(final int userId, final int oldCallId, final int newCallId,
                                final String peer, final String peerNumber, String extra) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallReferred(oldCallId, newCallId, peer, peerNumber);
            }
        });
    }

    private void broadcastCallReferred(int oldCallId, int newCallId, String peer, String peerNumber) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 16);
        intent.putExtra("oldCallId", String.valueOf(oldCallId));
        intent.putExtra("newCallId", String.valueOf(newCallId));
        intent.putExtra("peer", peer);
        intent.putExtra("peer_number", peerNumber);
        sendCallBroadcast(intent);
    }

    @Override
    public void onReady() {
        DebugLog.log(LOG_TAG, " - onExternalAudioRequested");
        if (!externalAudioRequested) {
            externalAudioRequested = true;
            new AudioLatencyListener(this, audioThread);
        }
    }

    @Override
    public void onStringWithInt(final int userId, final String peer, int code) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastUserNotified(userId, peer);
            }
        });
    }

    private void broadcastUserNotified(int userId, String peer) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 25);
        intent.putExtra("userId", String.valueOf(userId));
        intent.putExtra("peer", peer);
        sendCallBroadcast(intent);
    }

    @Override
    public void onCodeG(int id) {
        CallRegistry callInfoList = CallRegistry.getInstance();
        Call2 callInfo = callInfoList.getCurrentCall();
        if (callInfo != null) {
            AccountUser account = callInfo.getAccount();
            try {
                account.getDtmfSender().onToneDone();
            } catch (SettingsException e) {
                DebugLog.log(LOG_TAG, "Failed to send DTMF e=" + e);
            }
        }
    }

    @Override
    public void onEndpoint(FetchResult result, String message,
                           String info, String data, String extra, String details,
                           String note) {
        ActivationState state = new ActivationState();
        if (result.equals(FetchResult.SUCCESS)) {
            state.markSuccess();
        } else {
            if (result.equals(FetchResult.FAILED)) {
                if (message
                        .equals("No more prepaid certificates")
                        || message
                        .equals("Please make an order!")) {
                    state.markDepleted();
                } else {
                    state.markFailure();
                }
            } else {
                state.markFailure();
            }
        }

        try {
            releaseResources();
        } catch (SettingsException e) {
            DebugLog.log(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void onContact(int userId, int contactId, ContactState contactState, String note) {
        DebugLog.log(LOG_TAG, " - onContactStatus");
        PresenceEventHandler presenceListener = app.getSettingsStore();
        if (presenceListener != null) {
            presenceListener.onContactStateChanged(userId, contactId, contactState, note);
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "userId="
                    + userId + " contactId=" + contactId + " contactState="
                    + contactState + " note=" + note);
        }
    }

    @Override
    public void onTransfer(int userId, int contactId, TransferInfo rejectionType, String reason) {
        DebugLog.log(LOG_TAG, " - onContactTerminated");
        PresenceEventHandler listener = app.getSettingsStore();
        if (listener != null) {
            listener.onSubscriptionRejected(userId, contactId, rejectionType, reason);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "userId=" + userId + " contactId="
                    + contactId + " rejectionType=" + rejectionType + " reason=" + reason);
        }
    }

    @Override
    public void onEventM(int userId, int contactId) {
        DebugLog.log(LOG_TAG, " - onContactRetrying");
        PresenceEventHandler listener = app.getSettingsStore();
        if (listener != null) {
            listener.onRequestFailed(userId, contactId);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "userId=" + userId + " contactId="
                    + contactId);
        }
    }

    // =================================================================
    // MESSAGES
    // =================================================================
    @Override
    public void onStringBytes(int userId, int contactId, String subject, String subject2,
                                 String message, int nLen, byte[] blifeNumber) {
        DebugLog.log(LOG_TAG, " - onMessageReceived");
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "userId=" + userId +
                    " contactId=" + contactId +
                    " contactPhone=" + subject +
                    " contactName=" + subject2 +
                    " contentType=" + message +
                    " contentLength=" + nLen +
                    " body=" + blifeNumber);
        }

        if (!new MessageFeature().isEnabled()) {
            return;
        } else if (!message.equals(TEXT_PLAIN_TYPE)) {
            return;
        }

        Intent incomingSipMessage = new Intent("com.valnorel.android.msg.transaction.SIP_MESSAGE_RECEIVED", null,
                app, SipMessageReceiver.class);
        SipMessage msg = new SipMessage();
        msg.userId = userId;
        msg.messageType = contactId;
        msg.address = subject;
        msg.contactName = subject2;
        msg.body = StringUtils.encode(blifeNumber);

        incomingSipMessage.putExtra("message", msg);
        app.sendBroadcast(incomingSipMessage);
    }

    @Override
    public void onBinaryEvent(int userId, int contactId, int messageId, int contentLength, byte[] body) {
        DebugLog.log(LOG_TAG, " - onMessageSent");
        sendMessageStatus(messageId, 0, 0);
    }

    @Override
    public void onBinaryEventExt(int userId, int contactId, int msgObjectHandle, int errorCode, byte[] body, int releaseCause) {
        DebugLog.log(LOG_TAG, " - onMessageFailed");
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "userId=" + userId +
                    " contactId=" + contactId +
                    " messageId=" + msgObjectHandle +
                    " contentLength=" + errorCode +
                    " body=" + body +
                    " releaseCause=" + releaseCause);
        }

        sendMessageStatus(msgObjectHandle, 64, releaseCause);
    }

    @Override
    public void onRegistrationInfo(final int callId, final ChannelType channel,
                                       final NetQuality quality) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastNetworkQualityChanged(callId, channel, quality);
            }
        });
    }

    private void broadcastNetworkQualityChanged(int callId, ChannelType channel, NetQuality quality) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_QUALITY_LEVEL_CHANGED");
        intent.putExtra("methodId", 19);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("callChannel", channel);
        intent.putExtra("networkQualityLevel", quality);
        sendCallBroadcast(intent);
    }

    @Override
    public void onCallStats(final int callId, final ChannelType channel,
                                final long packetsSent, final long packetsReceived, final long infSem,
                                final long recvSem, final long bytesSent, final long bytesRecv,
                                final long packetsLost, final long packetsDiscarded,
                                final long jitter,
                                final long roundTripTime, final int nwQulty,
                                final int rdFrac) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastNetworkStatistics(packetsSent, packetsReceived, infSem, recvSem, bytesSent, bytesRecv,
                        packetsLost, packetsDiscarded, jitter, roundTripTime, nwQulty, rdFrac, callId, channel);
            }
        });
    }

    private void broadcastNetworkStatistics(long packetsSent, long packetsReceived, long infSem, long recvSem, long bytesSent, long bytesRecv, long packetsLost,
                                        long packetsDiscarded, long jitter, long roundTripTime, int nwQulty,
                                        int rdFrac, int callId, ChannelType channel) {
        NetworkStatisticParcel networkStatisticParcel = new NetworkStatisticParcel();
        networkStatisticParcel.setPacketsSent(packetsSent);
        networkStatisticParcel.setPacketsReceived(packetsReceived);
        networkStatisticParcel.setInfSem(infSem);
        networkStatisticParcel.setRecvSem(recvSem);
        networkStatisticParcel.setBytesSent(bytesSent);
        networkStatisticParcel.setBytesRecv(bytesRecv);
        networkStatisticParcel.setPacketsLost(packetsLost);
        networkStatisticParcel.setPacketsDiscarded(packetsDiscarded);
        networkStatisticParcel.setJitter(jitter);
        networkStatisticParcel.setRoundTripTime(roundTripTime);
        networkStatisticParcel.setNetworkQuality(nwQulty);
        networkStatisticParcel.setRdFrac(rdFrac);

        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_STATISTICS_CHANGED");
        intent.putExtra("methodId", 18);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("callChannel", channel);
        intent.putExtra("networkStatisticsData", networkStatisticParcel);
        sendCallBroadcast(intent);
    }
    @Override
    public void onMapEvent(final int callId, final Map<String, String[]> headerFields) {

        DebugLog.log(LOG_TAG, " - onSipCallHeaderFields" + "  callId:" + callId);
        DebugLog.log(LOG_TAG, " - onSipCallHeaderFields" + "  callId:" + callId + " headerFields:" + headerFields.toString());
    }

    @Override
    public void onMapB(int userId, Map<String, String[]> headerFields) {
        DebugLog.log(LOG_TAG, " - onSipUserHeaderFields" + "  userId:" + userId);
        DebugLog.log(LOG_TAG, " - onSipUserHeaderFields" + "  userId:" + userId + " headerFields:" + headerFields.toString());
        if (userHeaderFields == null) {
            userHeaderFields = new HashMap<Integer, Map<String, String[]>>();
        }
        userHeaderFields.put(userId, headerFields);
    }

    @Override
    public boolean isFeatureTwo() {

        final boolean CALLBACK_SIP_HEADER_FIELDS;

        CALLBACK_SIP_HEADER_FIELDS = ConfigProvider.getConfigStore().getBoolean(2104);

        return CALLBACK_SIP_HEADER_FIELDS;
    }


    @Override
    public void onLongInt(int callId, long pthreadIdObject, int codecId) {
        if (SipStatus.isSipActive()) {
            DebugLog.log(LOG_TAG, "onVideoStarted: callId:" + String.format("%08x", callId));
            DebugLog.log(LOG_TAG, "onVideoStarted: pThreadId:" + String.format("%08x", pthreadIdObject));
            DebugLog.log(LOG_TAG, "onVideoStarted: codec:" + codecId);
        }
        FeatureFlags featureFlags = new FeatureFlags();
        if (featureFlags.isActive()) {
            VideoManager.getInstance().onVideoStarted(callId, pthreadIdObject, codecId);
        }
    }

    @Override
    public void onLongE(int callId, long pthreadIdObject) {
        if (SipStatus.isSipActive()) {
            DebugLog.log(LOG_TAG, "onVideoStopped: callId:" + String.format("%08x", callId));
            DebugLog.log(LOG_TAG, "onVideoStopped: pThreadId:" + String.format("%08x", pthreadIdObject));
        }
        FeatureFlags featureFlags = new FeatureFlags();
        if (featureFlags.isActive()) {
            VideoManager.getInstance().onVideoStopped(callId, pthreadIdObject);
        }
    }

    @Override
    public void onFloatEvent(int callId, int dir, int width, int height, float fps) {
        if (SipStatus.isSipActive()) {
            DebugLog.log(LOG_TAG, "onVideoFormatSelected: callId:" + callId);
            DebugLog.log(LOG_TAG, "onVideoFormatSelected: dir:" + dir);
            DebugLog.log(LOG_TAG, "onVideoFormatSelected: width:" + width);
            DebugLog.log(LOG_TAG, "onVideoFormatSelected: height:" + height);
            DebugLog.log(LOG_TAG, "onVideoFormatSelected: fps:" + fps);
        }
        FeatureFlags featureFlags = new FeatureFlags();
        if (featureFlags.isActive()) {
            VideoManager.getInstance().onVideoFormatSelected(callId, dir, width, height, fps);
        }
    }

    @Override
    public void onCodeI(final int callId) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallVideoUpdated(callId);
            }
        });
    }

    private void broadcastCallVideoUpdated(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 17);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onSevenStrings(int errorMask, String password, String host,
                                    String username, String realm, String certHash,
                                    String token, byte val[]) {

        DebugLog.log(LOG_TAG, DebugLog
                .format("onSecureCertError errorMask=%d", errorMask));

        if (errorMask == 0) {
            return;
        }

        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = getLastProbeSession();
            if (probeListener != null) {
                probeListener.pause();
            }
        }

        List<CertRecord> certList = mPhoneDBStore.getAllCertificates();
        for (int ii = 0; ii < acceptedCertificatesHash.size(); ii++) {
            if (acceptedCertificatesHash.contains(certHash)) {
                //Certificate is marked as accepted
                return;
            }
        }

        for (int ii = 0; ii < certList.size(); ii++) {
            try {
                if (new String(val, "UTF-8").equals(certList.get(ii).getCert())) {
                    //Certificate is present in database.
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                PhoneUtils.logException(LOG_TAG, e);
            }
        }

        final AccountSettings2 info = new AccountSettings2();
        info.setPriority(errorMask);
        info.setPassword(password);
        info.setHost(host);
        info.setUsername(username);
        info.setRealm(realm);
        info.setDisplayName(certHash);
        info.setToken(token);
        info.setData(val);
        TLSCertInfoModelParcel tlsCertInfo = new TLSCertInfoModelParcel(info);

        if (!CertErrorDialogController.isBackPressedRecently()) {
            Intent intent = new Intent(app, CertErrorActivity.class);
            intent.putExtra("info_parcel", tlsCertInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
    }

    /**
     * The library revision, under the name the debug and crash mail subjects use.
     */
    public String getCodecList() {
        return getLibraryRevision();
    }

    public Set<String> getAcceptedCertHashes() {
        return acceptedCertificatesHash;
    }

    @Override
    public void onKeyMaterial(int callId, long threadId, int width, int height,
                            byte cbY[], byte cbU[], byte cbV[], int widthY, int widthU,
                            int widthV) {

        if (SipStatus.isSipActive()) {
            DebugLog.log(LOG_TAG, "onVideoFrameIYUVCbk: callId:" + callId);
        }
        FeatureFlags featureFlags = new FeatureFlags();
        if (featureFlags.isActive()) {
            VideoManager.getInstance().onVideoFrameIYUV(callId, threadId, width, height,
                    cbY, cbU, cbV, widthY, widthU, widthV);
        }
    }

    @Override
    public void onEventQ(final int callId, final int cause) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastZrtpFailed(callId, cause);
            }
        });
    }

    private void broadcastZrtpFailed(int callId, int cause) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_FAILED");
        intent.putExtra("methodId", 22);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("callChannel", ChannelType.E_CHANNEL_AUDIO);
        intent.putExtra("cause", String.valueOf(cause));
        sendCallBroadcast(intent);
    }

    @Override
    public void onSecurityEvent(final int callId, final String info,
                                final boolean knownPeer, final boolean cacheMismatch, final boolean peerKnowsUs,
                                final SecurityInfo securityInfo, final String sas,
                                final MediaInfo mediaInfo, final NetworkInfo2 networkInfo,
                                final DtmfInfo dtmfInfo,
                                final QualityInfo qualityInfo) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastZrtpSuccess(callId, sas, peerKnowsUs, knownPeer, cacheMismatch);
            }
        });
    }

    private void broadcastZrtpSuccess(int callId, String sas, boolean peerKnowsUs, boolean knownPeer, boolean cacheMismatch) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_SUCCESS");
        intent.putExtra("methodId", 21);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("callChannel", ChannelType.E_CHANNEL_AUDIO);
        intent.putExtra("zrtpSas", sas);
        intent.putExtra("zrtpPeerKnowsUs", peerKnowsUs);
        intent.putExtra("zrtpKnownPeer", knownPeer);
        intent.putExtra("zrtpCacheMismatch", cacheMismatch);
        sendCallBroadcast(intent);
    }

    @Override
    public void onAccountInfo(final int callId, final ChannelType channel,
                                 final CallSecurity securityLevel) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastSecurityLevelChanged(callId, channel, securityLevel);
            }
        });
    }

    private void broadcastSecurityLevelChanged(int callId, ChannelType channel, CallSecurity securityLevel) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_SECURITY_LEVEL_CHANGED");
        intent.putExtra("methodId", 20);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("callChannel", channel);
        intent.putExtra("securityLevel", securityLevel);
        sendCallBroadcast(intent);
    }

    @Override
    public void onCallInfo(final int callId, final ChannelType channel, final int cause) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastZrtpError(callId, channel, cause);
            }
        });
    }

    private void broadcastZrtpError(int callId, ChannelType channel, int cause) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_ZRTP_FAILED");
        intent.putExtra("methodId", 23);
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("callChannel", channel);
        intent.putExtra("cause", String.valueOf(cause));
        sendCallBroadcast(intent);
    }

    // =================================================================
    // PRESENCE CALLBACKS
    // =================================================================
    @Override
    public void onCodeW(int userId) {
        DebugLog.log(LOG_TAG, " - onPublicationSucceeded");

        PresenceEventHandler presenceListener = app.getSettingsStore();
        if (presenceListener != null) {
            presenceListener.onAccountOnline(userId);
        }
    }

    @Override
    public void onCodeX(int userId) {
        DebugLog.log(LOG_TAG, " - onPublicationRetrying");
        PresenceEventHandler presenceListener = app.getSettingsStore();
        if (presenceListener != null) {
            presenceListener.onAccountOffline(userId);
        }
    }

    @Override
    public void onCodeY(int userId) {
        DebugLog.log(LOG_TAG, " - onPublicationFailed");

        PresenceEventHandler presenceListener = app.getSettingsStore();
        if (presenceListener != null) {
            presenceListener.onAccountLost(userId);
        }
    }

    @Override
    public void onStringTriple(int userId, int contactId, String uri, String displayName, String message) {
        DebugLog.log(LOG_TAG, " - onSubscriptionRequest");

        PresenceEventHandler presenceListener = app.getSettingsStore();
        if (presenceListener != null) {
            presenceListener.onSubscribeRequest(userId, contactId, uri, displayName, message);
        }
    }

    @Override
    public void onStringB(int userId, int contactId, String reason) {
        DebugLog.log(LOG_TAG, " - onSubscriptionTerminated");

        PresenceEventHandler presenceListener = app.getSettingsStore();
        if (presenceListener != null) {
            presenceListener.onUnsubscribed(userId, contactId, reason);
        }
    }

    @Override
    public void onCallHandle(final int callId, LibResult result) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallHandle(callId);
            }
        });
    }

    private void broadcastCallHandle(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 11);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onCallHandleB(final int callId, LibResult result) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastCallHandleB(callId);
            }
        });
    }

    private void broadcastCallHandleB(int callId) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_STATE_CHANGED");
        intent.putExtra("methodId", 12);
        intent.putExtra("callId", String.valueOf(callId));
        sendCallBroadcast(intent);
    }

    @Override
    public void onRemoteStatistics(final int callId, final int fractionLost, final long cumulativeLost,
                                   final int jitter, final int roundTripDelay) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastRemoteNetworkStatistics(fractionLost, cumulativeLost, jitter, roundTripDelay, callId);
            }
        });
    }

    private void broadcastRemoteNetworkStatistics(int fractionLost, long cumulativeLost, int jitter,
                                                  int roundTripDelay, int callId) {
        RemoteNetworkStatisticsDataParcel remoteStatisticsParcel = new RemoteNetworkStatisticsDataParcel();
        remoteStatisticsParcel.setFractionLost(fractionLost);
        remoteStatisticsParcel.setCumulativeLost(cumulativeLost);
        remoteStatisticsParcel.setJitter(jitter);
        remoteStatisticsParcel.setRoundTripDelay(roundTripDelay);

        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_NETWORK_REMOTE_STATISTICS_CHANGED");
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("remoteNetworkStatisticsData", remoteStatisticsParcel);
        sendCallBroadcast(intent);
    }

    public void sendSipMessage(int type, String content, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        StringBuffer userIdRef = new StringBuffer();
        Intent fillIn = new Intent();
        int resultCode = 2;

        try {
            int contentLength = content.getBytes("UTF-8").length;

            getContactInfo(type,
                    contentLength,
                    content,
                    userIdRef);
            synchronized (pendingIntents) {
                pendingIntents.put(Integer.valueOf(userIdRef.toString()), deliveryIntent);
                resultCode = 1;
            }
        } catch (SettingsException e) {
            fillIn.putExtra("SipMessageReceiverService.EXTRA_SIP_MESSAGE_ERROR_CODE", 1);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            sentIntent.send(app, resultCode, fillIn);
        } catch (PendingIntent.CanceledException e) {
            PhoneUtils.logException(LOG_TAG, e);
        }
    }

    public Map<Integer, Map<String, String[]>> getUserHeaderFields() {
        return userHeaderFields;
    }

    public Map<Integer, Map<String, String[]>> getCallHeaderFields() {
        return callHeaderFields;
    }

    @Override
    public void removeUser(int id) throws SettingsException {

        if (transport.findAccount(id) == null) {
            super.removeUser(id);
        }

        synchronized (mCallbackListMapLock) {
            mCallbackListMap.remove(id);
        }
    }

    @Override
    public void disableDtx() throws SettingsException {
        if (!DebugSettings.isDebugFlagCached()) {
            DebugLog.log(LOG_TAG, "StopResipLog called while not Running!");
            return;
        }
        super.disableDtx();
        DebugLog.log(LOG_TAG, "StopResipLog");
        ToastUtils.showToast("VoipContext - StopResipLog:", 0);
        if (DebugSettings.isDebugLogLengthLimited()) {
            stopLogPolling();
        }
        DebugSettings.setDebugFlagCached(false);
    }

    public void startResipLog() throws SettingsException {
        if (DebugSettings.isDebugFlagCached()) {
            DebugLog.log(LOG_TAG, "startResipLog called while Running!");
            return;
        }
        String debugFile = DebugLogFiles.createLogFile();
        setLogFile(debugFile);
        DebugLog.log(LOG_TAG, "Start resip log : " + debugFile);
        ToastUtils.showToast("VoipContext - Start resip log : " + debugFile, 0);
        if (DebugSettings.isDebugLogLengthLimited()) {
            startLogPolling(debugFile);
        }
        DebugSettings.setDebugFlagCached(true);
    }

    public void registerCallListener(int id, CallListener listener) throws SettingsException {
        synchronized (mCallbackListMapLock) {
            mCallbackListMap.put(id, listener);
            enableCallListener(id);
        }
    }

    /**
     * Registers a probe session and returns its id.
     */
    public int registerProbeSession(ProbeSipTransport probeSipTransport)
            throws SettingsException {

        synchronized (mProbeMapLock) {
            final int userId = super.checkCredentials(probeSipTransport.getDomain(),
                    probeSipTransport.getOutboundProxy(), probeSipTransport.getUsername(),
                    probeSipTransport.getAuthenticationUsername(),
                    probeSipTransport.getPassword());

            mProbeMap.put(userId, probeSipTransport);
            return userId;
        }
    }

    public void unregisterProbeSession(int userId) {
        synchronized (mProbeMapLock) {
            mProbeMap.remove(userId);
        }
    }

    public void resumeProbe() {
        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = getLastProbeSession();
            if (probeListener != null) {
                probeListener.resume();
            }
        }
    }

    public void restartProbe() {
        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = getLastProbeSession();

            if (probeListener != null) {
                try {
                    probeListener.restart();
                    probeListener.setAllowPause(false);
                } catch (ProbeSipTransport.ProbeException e) {
                }
            }
        }
    }

    private void applyTlsConfig(boolean useOnlyStrongCiphers, String secureSuite) throws SettingsException {

        if (secureSuite.equals(TlsMethod.E_SECURE_SSLv23.toString())) {
            setSecurityContext(useOnlyStrongCiphers, TlsMethod.E_SECURE_SSLv23, null, null, null);
        } else {
            setSecurityContext(useOnlyStrongCiphers, TlsMethod.E_SECURE_TLSv1, null, null, null);
        }
    }

    @Override
    public boolean isFeatureThree() {
        boolean pollEventsRunning = PollEventsService.isRunning();

        return pollEventsRunning;
    }

    protected void sendCallBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onIntArray(final int callId, int count, final int[] remoteCodecs) {

        post(new Runnable() {

            @Override
            public void run() {
                broadcastRemoteCodecList(callId, remoteCodecs);
            }
        });
    }

    private void broadcastRemoteCodecList(int callId, int[] remoteCodecs) {
        final Intent intent = new Intent("com.branduin.android.appCallbackIntentAction.CALL_REMOTE_CODEC_LIST");
        intent.putExtra("callId", String.valueOf(callId));
        intent.putExtra("isVideoCall",
                VideoCapabilities.hasVideoCodec(remoteCodecs)
        );
        sendCallBroadcast(intent);
    }

    @Override
    public void onSubscriptionInt(int probeId, ProbeType currentState, int causeCode) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, DebugLog.format("onProbeError probeId=%d " +
                            "currentState=%s causeCode=%d",
                    probeId, currentState, causeCode
            ));
        }

        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = mProbeMap.get(probeId);
            if (probeListener != null) {
                probeListener.onProbeError(probeId,
                        currentState,
                        toResultInfo(causeCode));
            }
        }
    }

    @Override
    public void onSixLongs(long inputTotalCount, long inputOverrunCount25ms, long inputOverrunCount50ms,
                           long outputTotalCount, long outputOverrunCount25ms, long outputOverrunCount50ms) {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "onAudioHighThreadStatistics"
                    + ", inputTotalCount - " + inputTotalCount + ", inputOverrunCount25ms - " + inputOverrunCount25ms
                    + ", inputOverrunCount50ms - " + inputOverrunCount50ms
                    + ", outputTotalCount" + " - " + outputTotalCount
                    + ", outputOverrunCount25ms" + " - " + outputOverrunCount25ms
                    + ", outputOverrunCount50ms" + " - " + outputOverrunCount50ms);
        }

        AudioStatisticsCollector statisticsCollector = InCallPresenter2.getPresenter().getUiHelper();
        if (statisticsCollector != null) {
            statisticsCollector.addCounts(inputTotalCount, inputOverrunCount25ms, inputOverrunCount50ms,
                    outputTotalCount, outputOverrunCount25ms, outputOverrunCount50ms);
        }
    }

    @Override
    public void onSubscription(int probeId, ProbeType newState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, DebugLog.format("onProbeState probeId=%d " +
                            "newState=%s",
                    probeId, newState
            ));
        }

        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = mProbeMap.get(probeId);

            if (probeListener != null) {
                probeListener.onProbeState(probeId, newState);
            }
        }
    }

    @Override
    public void onEvent(int probeId, TransportType transportType) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, DebugLog.format("onProbeSuccess probeId=%d " +
                            "transportType=%s",
                    probeId, transportType
            ));
        }

        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = mProbeMap.get(probeId);

            if (probeListener != null) {
                probeListener.onProbeSuccess(probeId,
                        transportType);
            }
        }
    }

    @Override
    public void onEventX(int probeId, int causeCode) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, DebugLog.format("onProbeFailed probeId=%d " +
                            "causeCode=%d",
                    probeId, causeCode
            ));
        }

        synchronized (mProbeMapLock) {
            ProbeSipTransport probeListener = mProbeMap.get(probeId);
            if (probeListener != null) {
                probeListener.onProbeFailed(probeId,
                        toResultInfo(causeCode));
            }
        }
    }

    @Override
    public void onSession(String deviceId, String deviceName, AudioDeviceState deviceState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, DebugLog.format("onAudioDeviceError deviceId=%s " +
                            "deviceName=%s deviceState=%s",
                    deviceId, deviceName, deviceState
            ));
        }
    }

    @Override
    public void onSessionB(String deviceId, String deviceName, AudioDeviceState deviceState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, DebugLog.format("onAudioDeviceStateChange deviceId=%s" +
                            " deviceName=%s deviceState=%s",
                    deviceId, deviceName, deviceState
            ));
        }
    }

    @Override
    public void onStringEvent(int i, int i2, int i3, int i4, String s, int i5, String s2) {

    }

    @Override
    public void onStringEventExt(int i, int i2, int i3, int i4, String s, int i5, String s2, int i6) {

    }

    @Override
    public void onQuad(int i, int i2, int i3, String s) {

    }

    @Override
    public void onTripleStringsInt(int i, int i2, int i3, String s, String s2, String s3, int i4) {

    }

    @Override
    public void onManyStrings(int i, int i2, int i3, String s, String s2, String s3, String s4, int i4, String s5, String s6) {

    }

    @Override
    public void onCallState(int i, int i2, int i3, String s, String s2, String s3, FileDirection direction, String s4, long l, String s5, String s6, String s7, DigestAlgorithm algorithm, byte[] data, int i5, long l1, long l2) {

    }

    @Override
    public void onBoolEvent(int i, int i2, int i3, String s, String s2, String s3, boolean b) {

    }

    @Override
    public void onStringInt(int i, int i2, String s, int i3) {

    }

    @Override
    public void onEventU(int i, int i2) {

    }

    @Override
    public void onStringPair(int i, int i2, String s, String s2) {

    }

    @Override
    public void onMixedEvent(int i, int i2, String s, String s2, boolean b, String s3, String s4) {

    }

    @Override
    public void onLongs(int i, long l, long l1, int i2, long l2, long l3) {

    }

    @Override
    public void onLongBytes(int i, long l, long l1, byte[] bytes, long l2) {

    }

    @Override
    public void onLongBytesB(int i, long l, long l1, byte[] bytes, long l2) {

    }

    @Override
    public void onTripleStringsC(int i, String s, String s2, String s3) {

    }

    @Override
    public void onContactPair(int i, ContactState c1, int i1, String s, ContactState c2,
                                 int i2, String s2, String s3) {

    }

    @Override
    public void onCallHandleInt(int i, LibResult callHandle, int i2) {

    }

    @Override
    public void onCallHandleCodes(LibResult callHandle, int i, int i1, int i2) {

    }

    @Override
    public void onCallHandleC(int i, LibResult callHandle) {

    }

    @Override
    public void onShorts(short[] shorts) {

    }

    @Override
    public void onEventW(int i, int i2) {

    }

    @Override
    public void onEventS(int i, int i2) {

    }

    @Override
    public void onEventR(int i, int i2) {

    }

    @Override
    public void onEventV(int i, int i2) {

    }

    @Override
    public void onQuadB(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onStringM(int i, String s) {

    }

    @Override
    public void onCodeF(int i) {

    }

    @Override
    public void onCodeH(int i) {

    }

    @Override
    public void onCodeJ(int i) {

    }

    @Override
    public void onCodeK(int i) {

    }

    @Override
    public void onCodeL(int i) {

    }

    @Override
    public void onCodeM(int i) {

    }

    @Override
    public void onCodeN(int i) {

    }

    @Override
    public void onCodeO(int i) {

    }

    @Override
    public void onCodeP(int i) {

    }

    @Override
    public void onTripleD(int i, int i1, int i2) {

    }

    @Override
    public void onConference(int i, PeerState state) {

    }

    @Override
    public void onMessage(int i, AccountBase accountBase) {

    }

    @Override
    protected int getCallManagerPrimaryValue() {

        int port;
        port = getPortPreference(R.string.pref_key_random_port_sip,
                R.string.pref_key_sip_port,
                ConfigProvider.getConfigStore()
                        .getBoolean(1107),
                ConfigProvider.getConfigStore()
                        .getIntegerValue(1108));

        return port;
    }

    @Override
    protected int getCallManagerSecondaryValue() {

        int port;

        port = getPortPreference(R.string.pref_key_random_port_iax,
                R.string.pref_key_iax_port,
                ConfigProvider.getConfigStore()
                        .getBoolean(1109),
                ConfigProvider.getConfigStore()
                        .getIntegerValue(1110));

        return port;
    }

    @Override
    protected int getRtpAudioPort() {

        int port;

        port = getPortPreference(R.string.pref_key_random_port_rtp,
                R.string.pref_key_rtp_port,
                ConfigProvider.getConfigStore()
                        .getBoolean(1111),
                ConfigProvider.getConfigStore()
                        .getIntegerValue(1112));

        return port;
    }

    @Override
    protected int getRemoveAccountId() {

        int port;

        port = getPortPreference(R.string.pref_key_random_port_tls,
                R.string.pref_key_tls_port,
                ConfigProvider.getConfigStore()
                        .getBoolean(1113),
                ConfigProvider.getConfigStore()
                        .getIntegerValue(1114));

        return port;
    }

    @Override
    protected String getFirstUserField() {

        String header;

        header = ConfigProvider.getConfigStore()
                .getString(1405);

        return header;
    }

    @Override
    protected String getSecondUserField() {

        String header;

        header = ConfigProvider.getConfigStore()
                .getString(1406);

        return header;
    }

    @Override
    protected int getCallQualityPrimaryValue() {

        SharedPreferences phone;
        int nAudioDriver;

        phone = app.getPreferences();
        nAudioDriver = Integer.valueOf(
                phone.getString(app.getText(
                        R.string.pref_key_audio_driver).toString(),
                        Integer.toString(1))
        );

        return nAudioDriver;
    }

    @Override
    protected int getAcceptCallValue() {

        SharedPreferences phone;
        int resamplerQuality;

        phone = app.getPreferences();
        if (phone.getBoolean(app.getText(
                R.string.pref_key_resampler_reduce_cpu_usage).toString(), false)) {

            resamplerQuality = 4;
        } else {

            resamplerQuality = 3;
        }

        return resamplerQuality;
    }

    @Override
    public int getCallQualitySecondaryValue() {

        int nNativeSampleRate = getSampleRate();

        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "AudioTrack/AudioRecorder.getSampleRate: " +
                    nNativeSampleRate);
        }

        if (SdkVersion.isApi17OrLater()) {
            AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);

            String audioManagerProperty = audioManager
                    .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

            if (audioManagerProperty == null) {
                nNativeSampleRate = ConfigProvider.getConfigStore().getIntegerValue(1401);
            } else {

                nNativeSampleRate = Integer.parseInt(audioManagerProperty);
            }

            if (SipStatus.isSipAvailable()) {
                DebugLog.log(LOG_TAG, "AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE: " +
                        nNativeSampleRate);
            }
        }

        if (manufacturer.equalsIgnoreCase("samsung") &&
                model.equalsIgnoreCase("Galaxy Nexus")) {

            nNativeSampleRate = ConfigProvider.getConfigStore().getIntegerValue(1401);
        }

        if (manufacturer.equalsIgnoreCase("LGE") &&
                model.equalsIgnoreCase("Nexus 5") &&
                SdkVersion.isApi21OrLater()) {

            nNativeSampleRate = 16000;
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG,
                    "getNativeSampleRate: return nSampleRate=" + nNativeSampleRate);
        }

        int samplingRate = Integer.valueOf(
                ValnorelApp.getInstance().getPreferences().getString(
                        context.getString(R.string.pref_key_set_sampling_rate),
                        String.valueOf(-1)
                ));
        if (samplingRate != -1)
            nNativeSampleRate = samplingRate;
        return nNativeSampleRate;
    }

    @Override
    protected String getUserAgent() {

        String userAgent = UserAgentProvider.getUserAgent();

        return userAgent;
    }

    @Override
    protected int getReservedValue() {

        int port;

        port = nextRandomPort();

        return port;
    }

    @Override
    protected int getSpareValue() {

        int nativeBufferSize = getMinBufferSize();

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "AudioTrack/AudioRecorder.getBufferSize: " +
                    nativeBufferSize);
        }

        if (SdkVersion.isApi17OrLater()) {
            AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);

            String audioManagerProperty = audioManager.
                    getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

            // Without the property the buffer size from AudioTrack/AudioRecord is kept
            if (audioManagerProperty != null) {
                nativeBufferSize = Integer.parseInt(audioManagerProperty);
            }

            if (SipStatus.isSipAvailable()) {
                DebugLog.log(LOG_TAG,
                        "AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER: " +
                                nativeBufferSize);
            }
        }

        return nativeBufferSize;
    }

    @Override
    protected StackOptions.StunConfig getConfigRecord() {
        return new StackOptions.StunConfig(ConfigProvider.getConfigStore().getString(229),
                ConfigProvider.getConfigStore().getIntegerValue(230),
                ConfigProvider.getConfigStore().getIntegerValue(231),
                ConfigProvider.getConfigStore().getBoolean(240));
    }

    private ResultInfo toResultInfo(int cause) {

        ErrorInfo errorInfo = null;
        try {
            errorInfo = getErrorInfo(cause);
        } catch (SettingsException ignore) {
        }

        ResultInfo resultInfo = new ResultInfo();

        if (errorInfo != null) {
            resultInfo.setMessage(errorInfo.describe());
            resultInfo.setExtraCode(errorInfo.errorCode);
        }

        return resultInfo;
    }

    private ProbeSipTransport getLastProbeSession() {
        if (mProbeMap.size() > 0) {
            return mProbeMap.valueAt(
                    mProbeMap.size() - 1);
        } else {

            return null;
        }
    }

    private void sendMessageStatus(int messageId, int statusCode, int cause) {
        synchronized (pendingIntents) {
            Integer objId = messageId;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SipMessageStatusService.EXTRA_SIP_MESSAGE_STATUS", statusCode);
            if (cause > 0) {
                ErrorInfo errorInfo = null;
                try {
                    errorInfo = getErrorInfo(cause);
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log(LOG_TAG, "message=" + errorInfo.describe()
                                + "; errorCode=" + errorInfo.errorCode);
                    }
                } catch (SettingsException ignore) {
                    PhoneUtils.logException(LOG_TAG, ignore);
                }
                returnIntent.putExtra("SipMessageStatusService.EXTRA_SIP_MESSAGE_ERROR_MESSAGE", errorInfo.describe());
            }

            PendingIntent deliveryIntent = pendingIntents.get(objId);

            try {
                deliveryIntent.send(app, 0, returnIntent);
            } catch (PendingIntent.CanceledException e) {
                PhoneUtils.logException(LOG_TAG, e);
            } finally {
                pendingIntents.remove(objId);
            }
        }
    }

    private CallListener getCallListener(int id) {
        synchronized (mCallbackListMapLock) {

            return mCallbackListMap.get(id);
        }
    }

    private int getPortPreference(int randomPortPrefKey, int portPrefKey,
                                  boolean defaultIsRandomPort, int defaultPortValue) {

        SharedPreferences phone = PreferenceManager.getDefaultSharedPreferences(app);
        int port;

        if (phone.getBoolean(context.getText(randomPortPrefKey).toString(),
                defaultIsRandomPort)) {

            port = nextRandomPort();
        } else {

            port = Integer.valueOf(phone.getString(context.getText(
                    portPrefKey).toString(), String.valueOf(defaultPortValue)));
        }

        return port;
    }

    private int nextRandomPort() {
        int defaultPort = DomainValidator.nextPort();

        if (mUsedPorts == null) {
            mUsedPorts = new HashSet<>();
        }

        while (!mUsedPorts.add(defaultPort)) { //adds and checks uniqueness
            defaultPort = DomainValidator.nextPort();
        }

        return defaultPort;
    }

    private byte[] loadCaCertificates() {
        final byte[] buffer;

        try {
            final InputStream stream = app.getAssets().open("ca-certificates.crt");

            buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
        } catch (IOException e) {
            PhoneUtils.logException(LOG_TAG, e);
            return null;
        }

        return buffer;
    }

    private void registerCaCertificates() {
        final List<CertRecord> certificates = mPhoneDBStore.getAllCertificates();
        if (certificates != null) {
            for (int ii = 0; ii < certificates.size(); ii++) {
                CertRecord cert = certificates.get(ii);

                final String content = cert.getCert();
                final byte[] certContent = content.getBytes(Charset.forName("UTF-8"));

                try {
                    setCertificate(certContent);
                } catch (SettingsException e) {
                    PhoneUtils.logException(LOG_TAG, e);
                }
            }
        }
    }

    public static int getSampleRate() {
        return AudioTrack.
            getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL);
    }

    public static int getMinBufferSize() {
        int recBuffSize = AudioRecord.getMinBufferSize(getSampleRate(),
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        int playBuffSize = AudioTrack.getMinBufferSize(getSampleRate(),
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        if (playBuffSize == recBuffSize || playBuffSize > recBuffSize) {

            recBuffSize = playBuffSize;
        }

        return recBuffSize;
    }

    public static VoipContext getInstance() {
        return INSTANCE;
    }

    private void post(Runnable task) {
        queue.put(task);
    }

    class LogFilePoller extends Observable implements Runnable {
        private boolean isRunning = false;
        private File file;
        private long lastLength;

        LogFilePoller(File file) {
            this.file = file;
            lastLength = file.length();
        }

        public File getFile() {
            return file;
        }

        public void stopRunning() {
            isRunning = false;
        }

        @Override
        public void run() {
            isRunning = true;
            while (isRunning) {
                try {
                    final long fileLength = file.length();
                    if (fileLength != lastLength) {
                        lastLength = fileLength;
                        setChanged();
                        notifyObservers();
                    }
                    Thread.sleep(180000L);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public void startLogPolling(String logFilePath) {
        logPoller = new LogFilePoller(new File(logFilePath));
        LogSizeObserver observer = new LogSizeObserver(logPoller);
        logPoller.addObserver(observer);
        new Thread(logPoller).start();
    }

    public void stopLogPolling() {
        if (logPoller != null) {
            logPoller.stopRunning();
        }
    }

    private LogFilePoller logPoller;

    class LogSizeObserver implements Observer {
        private LogFilePoller poller;

        LogSizeObserver(LogFilePoller poller) {
            this.poller = poller;
        }

        @Override
        public void update(Observable o, Object arg) {
            if (poller == o) {
                DebugLog.log(LOG_TAG, "Debug log file length changed to : " + poller.getFile().length());
                try {
                    truncateLogFile();
                } catch (OutOfMemoryError e) {
                    DebugLog.log(LOG_TAG, "No enought memory to correct the length");
                }
            }
        }

        private void truncateLogFile() {
            final int logLength = ConfigProvider.getConfigStore().getIntegerValue(1308);
            if (poller.getFile().length() < logLength) {
                return;
            }

            RandomAccessFile logFile = null;
            try {
                logFile = new RandomAccessFile(poller.getFile(), "rwd");

                final long fileLength = logFile.length();
                byte[] tail = new byte[(int) fileLength];
                logFile.readFully(tail);

                // Keep only the last logLength bytes of the file
                logFile.setLength(0);
                logFile.write(tail, (int) (fileLength - logLength),
                        logLength);
                DebugLog.log(LOG_TAG, "Debug log file was corrected with new file length to the limit");
            } catch (FileNotFoundException ex) {
                DebugLog.log(LOG_TAG, "Debug log file cannot be found for random access read.");
            } catch (IOException ex) {
                DebugLog.log(LOG_TAG, "Debug log file cannot be used for random access.");
            } finally {
                if (logFile != null) {
                    try {
                        logFile.close();
                    } catch (IOException ex) {
                        DebugLog.log(LOG_TAG, "Debug log file cannot be closed. e=" + ex);
                    }
                }
            }
        }
    }

    private static Looper createLooper() {
        final HandlerThread handlerThread = new HandlerThread("VoipService.Executor");
        handlerThread.start();

        return handlerThread.getLooper();
    }

    class CallbackExecutor extends Handler implements Executor {

        CallbackExecutor() {
            super(createLooper());
        }

        @Override
        public void execute(Runnable task) {
            wakeLockManager.acquire(task);
            Message.obtain(this, 0, task).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                runTask((Runnable) msg.obj);
            } else {
                DebugLog.log(LOG_TAG, "can't handle msg: " + msg);
            }
        }

        private void runTask(Runnable task) {
            try {
                task.run();
            } catch (Throwable t) {
                DebugLog.log(LOG_TAG, "run task: " + task + " t=" + t);
            } finally {
                wakeLockManager.release(task);
            }
        }
    }

}
