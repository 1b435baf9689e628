package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Display;

import com.we.kall.R;

/**
 * The Class ProximitySensor.
 */
public class ProximitySensor implements OrientationSensor.OrientationListener, AudioModeProvider.AudioModeListener, InCallPresenter2.CallListChangeListener, InCallPresenter2.MarkerListener
{

	/**
	 * Listens for state changes of the default display.
	 */
	public class DisplayStateListener implements DisplayManager.DisplayListener
	{
		
		/** The display on. */
		private boolean displayOn = true;
		
		/** The display manager. */
		private DisplayManager displayManager;

		/**
		 * Instantiates a new display state listener.
		 *
		 * @param displayManager the display manager
		 */
		DisplayStateListener(DisplayManager displayManager)
		{
			this.displayManager = displayManager;
		}

		/* (non-Javadoc)
		 * @see android.hardware.display.DisplayManager.DisplayListener#onDisplayAdded(int)
		 */
		@Override
		public void onDisplayAdded(int displayId)
		{
		}

		/* (non-Javadoc)
		 * @see android.hardware.display.DisplayManager.DisplayListener#onDisplayChanged(int)
		 */
		@Override
		public void onDisplayChanged(int displayId)
		{
			// Display.getState exists only from API 20, so earlier versions ignore display
			// changes.
			if (SdkVersion.isBeforeApi20())
			{
				return;
			}

			if (displayId != Display.DEFAULT_DISPLAY)
			{
				return;
			}

			Display display = displayManager.getDisplay(displayId);

			// Any state other than STATE_OFF, dozing included, counts as on.
			boolean displayOn = true;

			if (display.getState() == Display.STATE_OFF)
			{
				displayOn = false;
			}

			// Only transitions reach setProximityOn. Because displayOn starts true, the first
			// change acted on is a switch to off.
			if (this.displayOn != displayOn)
			{
				this.displayOn = displayOn;
				setProximityOn(displayOn);
			}
		}

		/* (non-Javadoc)
		 * @see android.hardware.display.DisplayManager.DisplayListener#onDisplayRemoved(int)
		 */
		@Override
		public void onDisplayRemoved(int displayId)
		{
		}

		/**
		 * Register.
		 */
		void register()
		{
			// A null handler delivers callbacks on the looper of the registering thread.
			displayManager.registerDisplayListener(this, null);
		}

		/**
		 * Unregister.
		 */
		void unregister()
		{
			displayManager.unregisterDisplayListener(this);
		}

	}

	/** The call state source. */
	private final AudioModeProvider callStateSource;
	
	/** The log tag. */
	private final String TAG_PROXIMITY = "ProximitySensor";
	
	/** The disabled by preference. */
	private boolean disabledByPreference = false;
	
	/** The context. */
	private Context context;
	
	/** The sensor near. */
	private boolean sensorNear = false;
	
	/** The orientation. */
	private int orientation = 0;
	
	/** The screen off requested. */
	private boolean screenOffRequested = false;
	
	/** The display state listener. */
	private final DisplayStateListener displayStateListener;

	/** The proximity wake lock. */
	private final PowerManager.WakeLock proximityWakeLock;
	
	/** The display manager. */
	private final DisplayManager displayManager;
	
	/** The proximity controller. */
	private final OrientationSensor proximityController;
	
	/** The power manager. */
	private final PowerManager powerManager;
	
	/** The landscape allowed. */
	private boolean landscapeAllowed;

	/**
	 * Instantiates a new proximity sensor.
	 *
	 * @param context the context
	 * @param callStateSource the call state source
	 * @param proximityController the proximity controller
	 */
	public ProximitySensor(Context context, AudioModeProvider callStateSource, OrientationSensor proximityController)
	{
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// From Lollipop the lock level is checked first. If it is unsupported, proximityWakeLock
		// stays null and acquire and release do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK))
			{
				proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG_PROXIMITY);
			}
			else
			{
				proximityWakeLock = null;
			}
		}
		else
		{
			proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG_PROXIMITY);
		}

		this.context = context;
		this.proximityController = proximityController;
		this.proximityController.setOrientationListener(this);

		// DisplayManager exists only from API 17, so on older versions no display listener is
		// registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
			displayStateListener = new DisplayStateListener((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
			displayStateListener.register();
		}
		else
		{
			displayManager = null;
			displayStateListener = null;
		}

		this.callStateSource = callStateSource;
		this.callStateSource.addListener(this);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The stored preference wins. Config entry 509 supplies the default only when the key is
		// absent. update() re-reads this value.
		disabledByPreference = sharedPreferences.getBoolean(context.getText(R.string.pref_key_disable_proximity_sensor).toString(), ConfigProvider.getConfigStore().getBoolean(509));
	}

	/**
	 * Update proximity state.
	 */
	private synchronized void updateProximityState()
	{
		// When disabled by preference, the lock is left in whatever state it already had.
		if (disabledByPreference)
		{
			return;
		}

		int audioDevice = callStateSource.getAudioMode();

		// Audio modes 4, 8 and 2 keep the proximity lock off
		boolean isOnSpeaker = audioDevice == 4;
		isOnSpeaker |= (audioDevice == 8);
		isOnSpeaker |= (audioDevice == 2);

		boolean isInLandscape = (orientation == 2) ? true : false;

		// The lock is blocked in the listed audio modes, until screen-off has been requested, or
		// in landscape when landscape is allowed. For example, sensorNear with audio mode 4 still
		// releases the lock.
		boolean preventProximity = isOnSpeaker | !screenOffRequested | (landscapeAllowed && isInLandscape);

		if (sensorNear && !preventProximity)
		{
			acquireWakeLock();
		}
		else
		{
			// When blocked, the lock is released at once (flag 0). When simply not near, release
			// waits until nothing is in proximity.
			releaseWakeLock(preventProximity);
		}
	}

	/**
	 * Acquire wake lock.
	 */
	private void acquireWakeLock()
	{
		// The isHeld check keeps the hold count at one, so a single release frees the lock.
		if (proximityWakeLock != null && !proximityWakeLock.isHeld())
		{
			proximityWakeLock.acquire();
		}
	}

	/**
	 * Release wake lock.
	 *
	 * @param useWaitFlag when false, release waits until no proximity is sensed
	 */
	private void releaseWakeLock(boolean useWaitFlag)
	{
		if (proximityWakeLock == null || !proximityWakeLock.isHeld())
		{
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			proximityWakeLock.release(useWaitFlag ? 0 : PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
		}
		else
		{
			proximityWakeLock.release();
		}
	}

	/* (non-Javadoc)
	 * @see valnorel.CallListChangeListener#onCallListChanged(int, int, valnorel.CallRegistry)
	 */
	@Override
	public void onCallListChanged(int changeType, int callId, CallRegistry accessor)
	{
		// Near is true for callId 5, or for callId 3 when a call is ringing. Every other value
		// clears it.
		boolean spottedRinging = 3 == callId && accessor.hasAcceptedCall();
		boolean active = 5 == callId;

		boolean newNearSensor = active || spottedRinging;

		if (newNearSensor != sensorNear)
		{
			sensorNear = newNearSensor;
			// Orientation resets to 0 on every near-state flip, so an old landscape reading cannot
			// block the lock.
			orientation = 0;
			proximityController.setListening(sensorNear);
			updateProximityState();
		}
	}

	/**
	 * Tear down.
	 */
	public void tearDown()
	{
		// Teardown stops sensor listening, drops the display listener, then releases the lock
		// without waiting for proximity to clear.
		callStateSource.removeListener(this);
		forceProximityOff();
		if (displayStateListener != null)
		{
			displayStateListener.unregister();
		}
		releaseWakeLock(true);
	}

	/**
	 * Sets the landscape allowed.
	 *
	 * @param landscapeAllowed the new landscape allowed
	 */
	public void setLandscapeAllowed(boolean landscapeAllowed)
	{
		this.landscapeAllowed = landscapeAllowed;
		updateProximityState();
	}

	/* (non-Javadoc)
	 * @see valnorel.OrientationListener#onOrientationChanged(int)
	 */
	@Override
	public void onOrientationChanged(int orientation)
	{
		this.orientation = orientation;
		updateProximityState();
	}

	/**
	 * Sets the screen off requested.
	 *
	 * @param shouldBeOff the new screen off requested
	 */
	public void setScreenOffRequested(boolean shouldBeOff)
	{
		// A request to turn the screen back on is ignored while the screen is already off. A
		// request for off always applies.
		if (shouldBeOff)
		{
			screenOffRequested = true;
		}
		else if (powerManager.isScreenOn())
		{
			screenOffRequested = false;
		}
		updateProximityState();
	}

	/**
	 * Checks if is screen off.
	 *
	 * @return true, if is screen off
	 */
	public boolean isScreenOff()
	{
		return !powerManager.isScreenOn();
	}

	/* (non-Javadoc)
	 * @see valnorel.AudioModeListener#onMuteChanged(boolean, boolean)
	 */
	@Override
	public void onMuteChanged(boolean muted, boolean isMuteAllowed)
	{
	}

	/* (non-Javadoc)
	 * @see valnorel.AudioModeListener#onInCallStateChanged(int, boolean)
	 */
	@Override
	public void onInCallStateChanged(int state, boolean fromReceiver)
	{
	}

	/* (non-Javadoc)
	 * @see valnorel.AudioModeListener#onAudioModeChanged(int, boolean)
	 */
	@Override
	public void onAudioModeChanged(int mode, boolean isHoldAllowed)
	{
		updateProximityState();
	}

	/**
	 * Update.
	 */
	public void update()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the flag is refreshed; the lock state changes on the next event that calls
		// updateProximityState.
		disabledByPreference = sharedPreferences.getBoolean(context.getText(R.string.pref_key_disable_proximity_sensor).toString(), ConfigProvider.getConfigStore().getBoolean(509));
	}

	/**
	 * Force proximity off.
	 */
	void forceProximityOff()
	{
		// This only stops orientation listening. The wake lock is not touched here.
		proximityController.setListening(false);
	}

	/**
	 * Sets the proximity on.
	 *
	 * @param enabled the new proximity on
	 */
	void setProximityOn(boolean enabled)
	{
		proximityController.setListening(enabled);
	}
}
