/*
 * Handles incoming push messages and the push settings of accounts. onPushReceived holds a partial
 * wake lock for up to 15 seconds, publishes a delay event to subscribers of getPushEvents, lets
 * PushReceivedHandler process pending pushes, logs the message and then vibrates or plays a tone.
 * Other methods switch the push-notification and SRTP flags on SIP accounts, restart accounts, add
 * or clear an "X-Push-Stop" header and pass the token's binding parameters to the VoIP context.
 * The private IP check calls back through onPrivateIpCheckNeeded, which enables push for all
 * allowed accounts on the supplied executor.
 */
package valnorel;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.Vibrator;

import com.google.firebase.messaging.RemoteMessage;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class PushManager implements PendingPrivateIpCheck.PrivateIpCheckListener {

	private VoipContext serviceClient = VoipContext.getInstance();
	
	private ValnorelDatabase		accountManager = ValnorelDatabase.getInstance();
	private AccountManager2 accountRepository;
	private AccountRegistry2		userIdMapper;
	private PushReceivedHandler     pushAccountSync;
	private PushBindingParams 		bindingStore;
	private final PendingPrivateIpCheck 	pushClient;
	/**
	 * Created lazily and shared; pushEmitter is set only when a subscriber connects, so events
	 * before any subscription are dropped.
	 */
	private Observable<DelayEvent> pushEvents;
	private ObservableEmitter<DelayEvent> pushEmitter;
	private PowerManager.WakeLock wakeLock;
	private final Executor executor;
	private final PrivateIpValidator pushFilter;
	/**
	 * Smallest send-to-receive latency seen so far, starting at Integer.MAX_VALUE so the first
	 * message sets it.
	 */
	private long minLatency = Integer.MAX_VALUE;


	public PushManager(
			 Context context
			,AccountManager2 accountRepo
			,AccountRegistry2 userIdRepo
			,String token
			,Executor executor) {

		this.accountRepository = accountRepo;
		this.userIdMapper = userIdRepo;
		bindingStore = new PushBindingParams(token);

		pushAccountSync = new PushReceivedHandler(
				accountRepository, userIdMapper, VoipContext.getInstance()
		);

		// The check object receives this instance as its listener, and the validator built on it
		// decides which accounts may get push.
		pushClient = new PendingPrivateIpCheck(context, this);
		pushFilter = new PrivateIpValidator(pushClient);
		this.executor = executor;

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				"com.valnorel.android.app:PushWakeLock"
		);
	}

	private void logPushMessage(RemoteMessage message, boolean hasPush) {

		String log = describePushMessage(message);
		DebugLog.log("PushManager", log);

		// Only when pending pushes were processed is the text also passed to the VoIP context; an
		// AccountException3 from that call is logged and ignored.
		if (hasPush) {

			try {

				VoipContext instance = VoipContext.getInstance();
				instance.G1(log);

			} catch (AccountException3 e) {

				DebugLog.log("PushManager", "logPushEvents: " + e.getMessage());
			}
		}
	}

	private String describePushMessage(RemoteMessage remoteMessage) {

		long currentTime = System.currentTimeMillis();
		return "Push message: Sent: " + formatTime(remoteMessage.getSentTime())
				+ " Received: " + formatTime(currentTime);
	}

	public void onPushReceived(RemoteMessage message) {

		// The timeout releases the lock after 15 seconds even if nothing releases it earlier.
		wakeLock.acquire(15000L);
		emitPushEvent(message);
		// Runs after emitting, so the delay event's arrival time is taken before this processing.
		boolean hasPush = pushAccountSync.processPendingPushes();
		logPushMessage(message, hasPush);
		alertUser();
	}

	private void alertUser() {

		if (PushPreferences.isPushSoundEnabled()) {

			// Returns when the app context is unavailable, before any system service is looked up.
			if (ValnorelApp.getContext() == null) {
				return;
			}

			AudioManager audioManager =
					(AudioManager) ValnorelApp.getInstance().getApplicationContext()
							.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();

			// Vibrate and silent modes both vibrate for one second, normal mode plays a tone, and
			// any other mode does nothing.
			switch (ringerMode) {

				case AudioManager.RINGER_MODE_VIBRATE:
				case AudioManager.RINGER_MODE_SILENT: {

					Vibrator vibrate = (Vibrator)
							ValnorelApp.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
					vibrate.vibrate(1000);
					break;
				}

				case AudioManager.RINGER_MODE_NORMAL: {

					DeviceUtils.startTone(93, 200);
					break;
				}
			}
		}
	}

	public PendingPrivateIpCheck getPushClient() {

		return pushClient;
	}

	/**
	 * Synchronized with addUserBindingParams so the parameters are not read while the token
	 * changes.
	 */
	public synchronized void bindKeyAndSync(String token) {

		bindingStore.setToken(token);
		removeActiveAccounts();
	}

	public Observable<DelayEvent> getPushEvents() {

		if (pushEvents == null) {

			// share() lets many subscribers use one emitter; after all of them dispose, a new
			// subscriber runs create again and replaces pushEmitter.
			pushEvents = Observable.<DelayEvent>create(emitter -> {
				pushEmitter = emitter;
			}).share();
		}

		return pushEvents;
	}

	private void emitPushEvent(RemoteMessage message) {

		// Events are dropped while no stream or emitter exists, or the emitter has been disposed.
		if (pushEvents == null || pushEmitter == null || pushEmitter.isDisposed()) {

			return;
		}

		long events = System.currentTimeMillis();
		long sent = message.getSentTime();
		long time = events - sent;

		if (time < minLatency) {
			minLatency = time;
		}

		// The reported delay is relative to the fastest message so far: latencies of 300 then 450
		// ms give delays of 0 and 150.
		time = time - minLatency;
		pushEmitter.onNext(new DelayEvent(sent, time));
	}

	public void refreshAccountPush() {

		// Only accounts the validator allows are changed and restarted, and their SRTP flag is set
		// from isProxyProtocolsEnabled.
		PushPreferences.setPushEnabled(true);

		for (Account2 account : accountRepository.getList()) {

			if (pushFilter.isAllowed(account)) {

				setPushEnabled(account, true);
				setUserPushEnabled(
						account, PushPreferences.isProxyProtocolsEnabled()
				);

				accountRepository.restartAccount(account);
			}
		}
	}

	public void setPushEnabledForAll(boolean isPushEnabled) {

		for (Account2 account : accountRepository.getList()) {

			// Accounts already in the requested state are skipped; enabling needs the validator's
			// approval, disabling does not.
			if (isPushEnabled == account.isEnablePushNotification()) {

				continue;
			}

			if (isPushEnabled) {

				if (pushFilter.isAllowed(account)) {

					setPushEnabled(account, true);
				}
			} else {

				setPushEnabled(account, false);
			}
		}
	}

	public void setPushForSipAccounts(boolean enablePush) {

		List<Account2> accountList = accountManager.getAccountList();

		for (Account2 account : accountList) {

			setUserPushEnabled(account, enablePush);
		}
	}

	public void addXPushStopHeader(int localAccountId) {

		if (SipStatus.isSipAvailable()) {

			DebugLog.log("PushManager", "addXPushStopHeader userId - " + localAccountId);
		}

		// 0 is treated as no user, and config key 410 makes both header methods return without
		// acting.
		if (localAccountId == 0) {

			return;
		}

		if (ConfigProvider.getConfigStore().getBoolean(410)) {

			return;
		}

		try {

			// The l8 call with the header name comes before the y8 call that passes "yes"; a
			// failure in either is only logged.
			serviceClient.l8(localAccountId, "X-Push-Stop");
			serviceClient.y8(localAccountId, "X-Push-Stop", "yes", 8);

		} catch (AccountException3 e) {

			if (SipStatus.isSipAvailable()) {

				DebugLog.log("PushManager", "addXPushStopHeader WrapperException - " + e);
			}
		}
	}

	public void addXPushStopForAll() {

		List<Account2> accounts = accountManager.getAccountList();

		for (Account2 account : accounts) {

			int id = account.getAccountId();
			addXPushStopHeaderByIndex(id);
		}
	}

	public void clearXPushStopHeaderByIndex(int localAccountId) {

		// Both ByIndex methods turn the account id into a user id before calling the header
		// methods.
		clearXPushStopHeader(userIdMapper.getUserIdByAccountId(localAccountId));
	}

	public void addXPushStopHeaderByIndex(int localAccountId) {

		addXPushStopHeader(userIdMapper.getUserIdByAccountId(localAccountId));
	}

	public void clearXPushStopHeader(int localAccountId) {

		if (SipStatus.isSipAvailable()) {

			DebugLog.log("PushManager", "clearXPushStopHeader userId - " + localAccountId);
		}

		if(localAccountId == 0) {

			return;
		}

		if (ConfigProvider.getConfigStore().getBoolean(410)) {

			return;
		}

		try {

			serviceClient.l8(localAccountId, "X-Push-Stop");

		} catch (AccountException3 e) {

			if (SipStatus.isSipAvailable()) {

				DebugLog.log("PushManager", "clearXPushStopHeader WrapperException - " + e);
			}
		}
	}

	public synchronized void addUserBindingParams(int localAccountId) {

		try {

			// A failure on one parameter ends the loop, so the remaining parameters are not
			// passed.
			for (Map.Entry<String, String> entry :
					bindingStore.getParams().entrySet()) {

				if (SipStatus.isSipAvailable()) {

					DebugLog.log("PushManager", "addUserBindingParam - "
							+ "key = " + entry.getKey() + ", "
							+ "param = " + entry.getValue());
				}

				serviceClient.l4(
						  localAccountId
						, true
						, entry.getKey()
						, entry.getValue());
			}

		} catch (AccountException3 e) {

			PhoneUtils.logException("PushManager", e);
		}
	}

	private void removeActiveAccounts() {

		// Restarts happen only while PollEventsService runs, and only for accounts with push
		// enabled.
		if (!PollEventsService.isRunning()) {
			return;
		}

		List<Account2> accounts = accountRepository.getList();

		for (Account2 account : accounts) {

			if (!account.isEnablePushNotification()) {
				continue;
			}

			accountRepository.restartAccount(account);
		}
	}

	private void setPushEnabled(Account2 account, boolean isPushEnabled) {

		// Non-SIP accounts are left unchanged; each change is saved straight to the database.
		if (!account.getAccountType().equals(Protocol.PROTO_SIP)) {
			return;
		}

		account.setEnablePushNotification(isPushEnabled);
		accountManager.updateAccount(account);
	}

	private void setUserPushEnabled(Account2 account, boolean isSrtpEnabled) {

		if (!account.getAccountType().equals(Protocol.PROTO_SIP)) {
			return;
		}

		// The flag written here is the SRTP setting, again only for SIP accounts.
		account.setEnableSrtp(isSrtpEnabled);
		accountManager.updateAccount(account);
	}

	@Override
	public void onPrivateIpCheckNeeded() {

		// Runs off the calling thread, on the executor given to the constructor.
		executor.execute(() -> enableAllPush());
	}

	private void enableAllPush() {

		setPushEnabledForAll(true);
	}

	private String formatTime(long milliSeconds) {

		// "hh" is the 12-hour clock with no AM/PM marker, so 14:05:09 in the default time zone
		// prints as 02:05:09.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);

		return dateFormat.format(calendar.getTime());
	}
}
