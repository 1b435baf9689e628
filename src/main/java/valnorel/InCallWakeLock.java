package valnorel;

import android.content.Context;
import android.os.PowerManager;

/**
 * The Class InCallWakeLock.
 */
public class InCallWakeLock implements InCallPresenter2.CallListChangeListener, InCallPresenter2.IncomingCallListener
{
	
	/** The wake lock. */
	private final PowerManager.WakeLock wakeLock;

	/** The wake lock tag. */
	private final String TAG_WAKE_LOCK = "InCallWakeLock";

	/**
	 * Instantiates a new in call wake lock.
	 *
	 * @param context the context
	 */
	public InCallWakeLock(Context context)
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running during a call while still letting the screen turn
		// off.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG_WAKE_LOCK);
	}
	/* (non-Javadoc)
	 * @see valnorel.CallListChangeListener#onCallListChanged(int, int, valnorel.CallRegistry)
	 */
	@Override
	public void onCallListChanged(int changeType, int callId, CallRegistry accessor)
	{
		// A callId of 1 releases the lock and any other value acquires it. The isHeld checks keep
		// repeated events from stacking acquisitions that one release would not undo.
		if (callId == 1)
		{
			if (wakeLock.isHeld())
			{
				wakeLock.release();
			}
		}
		else
		{
			if (!wakeLock.isHeld())
			{
				wakeLock.acquire();
			}
		}
	}

	/* (non-Javadoc)
	 * @see valnorel.IncomingCallListener#onCallEvent(int, int, valnorel.Call2)
	 */
	@Override
	public void onIncomingCall(int callId, int event, Call2 call)
	{
		// Every call event acquires the lock. Only onCallListChanged with callId 1 releases it.
		if (!wakeLock.isHeld())
		{
			wakeLock.acquire();
		}
	}
}
