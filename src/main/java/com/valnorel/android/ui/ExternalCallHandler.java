/*
 * Takes dial requests from other apps and sends the number either into the app's own calling path
 * or to the system dialer; the call button action only opens the main screen. onCreate reads the
 * number from the intent and calls placeCall. placeCall hands the number to the system dialer when
 * there is no connected network, or when the app is running but cannot dial. Otherwise it dials at
 * once through a local broadcast, or, if the app is not running, starts account setup and waits.
 * During that wait, a RegistrationHandler registered under key 101 calls onRegistrationComplete
 * once the default account is usable. The registration is removed on pause, on destroy and on
 * completion.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;

import java.lang.ref.WeakReference;

import valnorel.Account2;
import valnorel.AccountCache;
import valnorel.ActionReceiver;
import valnorel.ActiveCallState;
import valnorel.ConnectionStateTrigger;
import valnorel.DebugLog;
import valnorel.HandlerRegistry;
import valnorel.PermissionHelper;
import valnorel.PermissionHelperFactory;
import valnorel.PhoneUtils;
import valnorel.ProgressDialogFragment;
import valnorel.SipStatus;
import valnorel.ToastUtils;
import valnorel.TriggerException;

public class ExternalCallHandler extends Activity {

	/**
	 * Set from the intent before placeCall runs; placeCall and both dial helpers read it.
	 */
	private String dialNumber;
	/**
	 * Set only by listenForRegistration; stays null when the number was dialed without waiting for
	 * registration.
	 */
	private HandlerRegistry.Registration registrationListener;
	PermissionHelper permissionChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SipStatus.isSipAvailable()) {
			DebugLog.log("ExternalCallHandler", "onCreate ");
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		// Stays true unless a call gets placed
		boolean finish = true;

		// An intent with no action carries nothing to act on, so the activity closes at once.
		if (action == null) {
			finish();
			return;
		}

		permissionChecker = PermissionHelperFactory.phoneHelper();

		// These checks are independent ifs, not else-ifs. The first three match the action
		// ignoring case; the CALL_VALNOREL check uses equals and so is case-sensitive.
		if (action.equalsIgnoreCase(Intent.ACTION_CALL)
				|| action.equalsIgnoreCase(Intent.ACTION_DIAL)) {
			// A null number leaves finish true, so the activity closes without dialing.
			dialNumber = PhoneNumberUtils.getNumberFromIntent(intent, this);
			if (dialNumber != null) {
				placeCall();
				finish = false;
			}
		}

		if (action.equalsIgnoreCase("android.intent.action.CALL_PRIVILEGED")
				|| action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
			if (intent.getData() != null) {
				// The scheme-specific part is the URI without its scheme, so tel:555-0100 yields
				// 555-0100.
				dialNumber = intent.getData().getSchemeSpecificPart();
				if (dialNumber != null) {
					placeCall();
					finish = false;
				}
			}
		}

		// finish stays true here, so this activity closes after launching the main screen.
		if (action.equalsIgnoreCase(Intent.ACTION_CALL_BUTTON)) {
			PhoneUtils.startPollEventsService();
			Intent launchMain = new Intent(this, MainActivity.class);
			launchMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launchMain);
		}
		
		ActiveCallState callState = new ActiveCallState();
		boolean hasOngoing = callState.isActive();

		if (action.equals("com.valnorel.android.ui.CALL_VALNOREL")
				&& intent.hasExtra("extra_number") && hasOngoing) {
			dialNumber = intent
					.getStringExtra("extra_number");
			placeCall();
			finish = false;
		}

		// On the registration path the activity must stay open to show the progress dialog and
		// receive the handler callback. The other paths call finish() inside placeCall themselves.
		if (finish) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground drops a pending registration wait and ends the activity, so a
		// dial still waiting for registration is not placed.
		HandlerRegistry.getInstance().unregister(registrationListener);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerRegistry.getInstance().unregister(registrationListener);
	}

	/**
	 * The listener is removed first so that later messages cannot re-enter. The number is then
	 * dialed in the app if canDial(false) allows it, and through the system dialer otherwise.
	 */
	protected void onRegistrationComplete() {
		HandlerRegistry.getInstance().unregister(registrationListener);
		boolean dialerLocked = false;
		if (PhoneUtils.canDial(dialerLocked)) {
			sendDialBroadcast();
		} else {
			startSystemDialer();
		}
		
		dismissProgressDialog();
		finish();
	}

	private void placeCall() {
		// With no network, or when Valnorel runs but cannot dial, the number goes to the system
		// dialer. Otherwise the phone service is stopped and the number is either dialed at once
		// or after registration.
		if (shouldRegisterFirst()) {
			startSystemDialer();
			finish();
		} else {
			PhoneUtils.stopPhoneService();
			if (!PhoneUtils.isValnorelRunning()) {
				// The activity is not finished here; it stays open until onRegistrationComplete or
				// onPause.
				registerAccount();
			} else {
				sendDialBroadcast();
				finish();
			}
		}
	}

	private void sendDialBroadcast() {
		Intent dialIntent = ActionReceiver.getCallIntent(this,
				dialNumber, "A Dial Event", "A Dial from Dialer Integration");
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialIntent);
	}

	private void startSystemDialer() {
		// Without the permission the user only sees a toast, and no call is started.
		if (permissionChecker.arePermissionsGranted(this)) {
			Intent intent = new Intent(Intent.ACTION_CALL);
			// The number is placed into the tel: URI as its encoded scheme-specific part.
			intent.setData(Uri.fromParts("tel", dialNumber, null));
			startActivity(intent);
		} else {
			ToastUtils.show(this,R.string.permission_place_call);		}
	}

	/**
	 * True means the system dialer must be used: either no connected network, or the app is
	 * running and canDial(false) refuses. False lets placeCall take the in-app path.
	 */
	private boolean shouldRegisterFirst() {
		if (!isNetworkConnected()) {
			return true;
		}

		boolean forceStartSystemDialer = PhoneUtils.isValnorelRunning()
				&& !PhoneUtils.canDial(false);

		if (forceStartSystemDialer) {
			return true;
		}
		return false;
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as disconnected.
		if (activeNetInfo == null) {
			return false;
		}
		return activeNetInfo.isConnected();
	}

	private void registerAccount() {
		PhoneUtils.startPollEventsService();
		triggerAccountSetup();
		listenForRegistration();
		showProgressDialog();
	}

	private void triggerAccountSetup() {
		try {
			// A failure is only printed. The listener is still registered and the dialog still
			// shown, so the activity waits until a later message reports a ready account or it is
			// paused.
			new ConnectionStateTrigger().trigger(this);
		} catch (TriggerException e) {
			e.printStackTrace();
		}
	}

	private void listenForRegistration() {
		Handler handler = new RegistrationHandler(this);
		registrationListener = new HandlerRegistry.Registration(
				101, handler);
		HandlerRegistry.getInstance().register(registrationListener);
	}

	private void showProgressDialog() {
		ProgressDialogFragment progressDialog = new ProgressDialogFragment();
		progressDialog.setText(getString(R.string.registering_account));
		getFragmentManager()
				.beginTransaction()
				.add(progressDialog,
						"ProgressDialogFragment").commit();
	}

	private void dismissProgressDialog() {
		FragmentManager fm = getFragmentManager();
		// Uses the same tag as showProgressDialog. If no dialog was shown, the lookup is null and
		// nothing is removed.
		Fragment fragment = (fm
				.findFragmentByTag("ProgressDialogFragment"));
		if (null != fragment) {
			fm.beginTransaction().remove(fragment).commit();
		}
	}

	/**
	 * Holds the activity only through a weak reference, so a pending registration does not keep it
	 * alive, and runs the completion callback at most once.
	 */
	static class RegistrationHandler extends Handler {
		private WeakReference<ExternalCallHandler> activityRef;
		private boolean executed;

		public RegistrationHandler(ExternalCallHandler slientStart) {
			this.activityRef = new WeakReference<ExternalCallHandler>(
					slientStart);
		}

		@Override
		public void handleMessage(Message msg) {
			ExternalCallHandler activity = activityRef.get();
			// Messages that arrive before the account is ready are ignored, so a later 101 message
			// can still complete the dial. executed is set even when the activity is gone.
			if (msg.what == 101
					&& !executed) {
				if (isAccountReady()) {
					executed = true;
					if (activity != null) {
						activity.onRegistrationComplete();
					}
				}
			}
		}

		private boolean isAccountReady() {
			Account2 defaultAccount = AccountCache.getInstance()
					.getDefaultAccount();
			// The account counts as ready when it exists, its id differs from 0xFFFFFFFF, and it
			// reports itself active.
			return defaultAccount != null
					&& defaultAccount.getAccountId() != 0xFFFFFFFF
					&& defaultAccount.isActive();
		}
	}
}
