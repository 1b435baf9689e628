package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Printer;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.lang.ref.WeakReference;

/**
 * Plays the incoming-call ringtone on its own looper thread and repeats vibration on a second
 * thread. The mutable ring state is guarded by stateLock.
 */
public class Ringer
{
	private static final String LOG_CLASS_NAME = "Ringer";

	/** Indicates that the "vibrate when ringing" setting is "ON". */
	private final boolean vibrateEnabled;

	private final boolean ringVolumeMuted;

	private final Object stateLock = new Object();

	// Uri for the ringtone.
	private Uri ringtoneUri;

	private Vibrator vibrator;

	private volatile boolean vibrating;

	// Thread repeating the vibration
	private VibratorThread vibratorThread;

	// The ringtone being played
	private Ringtone ringtone;

	// Thread ringing
	private RingerThread ringerThread;

	// Handler bringing the ring alive
	private Handler handler;

	private long ringStartTime = -1;

	private long playStartTime = -1;

	private Context context;

	public Ringer(final Context context)
	{
		this.context = context;
		// The vibrate setting and ring volume are read once, at construction. Later changes to the
		// ringer mode or volume do not affect this instance.
		vibrateEnabled = shouldVibrate();
		if (vibrateEnabled)
		{
			vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		}

		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ringVolumeMuted = audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0;
	}

	boolean isActive()
	{
		synchronized (this.stateLock)
		{
			return this.isRingtonePlaying() || this.isVibrating();
		}
	}

	void ring()
	{
		synchronized (this.stateLock)
		{
			// Vibration starts before the Do Not Disturb and muted-volume checks, so a muted ring
			// stream can still vibrate.
			if (this.vibrateEnabled && this.vibratorThread == null)
			{
				this.vibrating = true;
				this.vibratorThread = new VibratorThread();
				this.vibratorThread.start();
			}

			if (DeviceUtils.isDoNotDisturbEnabled())
			{
				return;
			}

			if (this.ringVolumeMuted)
			{
				return;
			}

			this.ensureRingerThread();

			// A negative ringStartTime means nothing has rung since construction or since the last
			// stopRing().
			if (this.ringStartTime < 0)
			{
				// this is the first ring
				if (SipStatus.isSipActive())
				{
					DebugLog.log(LOG_CLASS_NAME, "ring - first ring");
				}
				this.ringStartTime = SystemClock.elapsedRealtime();
				this.handler.sendEmptyMessage(InternalHandler.PLAY_RING_ONCE);
			}
			else
			{
				// we've already started the ringing callback so this means we
				// have a running event or we a pending reset
				if (this.playStartTime > 0)
				{
					if (SipStatus.isSipActive())
					{
						DebugLog.log(LOG_CLASS_NAME, "ring - next ring");
					}
					// The repeat delay is the time between the first ring() and the first play()
					// call. For example, ringStartTime 10000 and playStartTime 10300 queue the
					// next PLAY_RING_ONCE after 300 ms. The handler calls ring() again after each
					// play, which keeps the loop going.
					this.handler.sendEmptyMessageDelayed(InternalHandler.PLAY_RING_ONCE, playStartTime
							- this.ringStartTime);
				}
				else
				{
					// we finished playing the ring so this is actually a reset
					if (SipStatus.isSipActive())
					{
						DebugLog.log(LOG_CLASS_NAME, "ring - reset");
					}
					this.ringStartTime = SystemClock.elapsedRealtime();
				}
			}
		}
	}

	void stopRing()
	{
		synchronized (this.stateLock)
		{
			if (SipStatus.isSipAvailable())
			{
				DebugLog.log(LOG_CLASS_NAME, "stopRing - start");
			}

			// handler is non-null only while a RingerThread exists. Clearing the queue first drops
			// any pending PLAY_RING_ONCE before STOP_RING is queued.
			if (this.handler != null)
			{
				// Tell the handler to stop playing ringtones.
				this.handler.removeCallbacksAndMessages(null);
				final Message msg = this.handler.obtainMessage(InternalHandler.STOP_RING);
				// The ringtone travels in the message because the field is cleared below. This
				// lets the looper thread stop the exact instance that was playing.
				msg.obj = this.ringtone;

				if (SipStatus.isSipAvailable())
				{
					DebugLog.log(LOG_CLASS_NAME, "stopRing - handler.sendMessage STOP_RING");
				}

				if (SipStatus.isSipAvailable())
					this.handler.getLooper().dump(new Printer()
					{
						@Override
						public void println(String x)
						{
							logLine(x);
						}
					}, "RingHandler");

				this.handler.sendMessage(msg);

				if (SipStatus.isSipAvailable())
				{
					DebugLog.log(LOG_CLASS_NAME, "stopRing - message STOP_RING sent");
				}

				// STOP_RING quits the looper, so this thread and handler cannot be reused.
				// Resetting the times to -1 makes the next ring() a first ring on a new thread.
				this.ringerThread = null;
				this.handler = null;
				this.ringtone = null;
				this.ringStartTime = -1;
				this.playStartTime = -1;
			}

			if (this.vibratorThread != null)
			{
				// vibrating is volatile, so VibratorThread sees this without the lock. The thread
				// exits after its current sleep, which takes at most 2 s.
				this.vibrating = false;
				this.vibratorThread = null;
			}

			// We can still safely call cancel on the vibrator, even if it's
			// not active.
			if (this.vibrator != null)
			{
				this.vibrator.cancel();
			}
		}
	}

	private static void logLine(final String line)
	{
		Log.i(LOG_CLASS_NAME, line);
	}

	/**
	 * Sets the ringtone Uri.
	 *
	 * @param ringtoneUri Uri for the ringtone. Null is ignored.
	 */
	void setRingtoneUri(final Uri ringtoneUri)
	{
		if (ringtoneUri != null)
		{
			this.ringtoneUri = ringtoneUri;
		}
	}

	/**
	 * Returns true if the device should vibrate for incoming calls.
	 */
	private boolean shouldVibrate()
	{
		final AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		final boolean vibrate;
		// Before API 16 the platform decides. Otherwise Do Not Disturb or silent mode turns
		// vibration off, and the user preference decides, defaulting to config entry 506.
		if (SdkVersion.isBeforeApi16())
		{
			vibrate = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
		}
		else
		{
			// if phone's in silent mode, we shouldn't vibrate
			if (DeviceUtils.isDoNotDisturbEnabled() || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
			{
				vibrate = false;
			}
			else
			{
				final ValnorelApp app = ValnorelApp.getInstance();
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
				final String prefKey = app.getString(R.string.pref_key_call_vibration);
				vibrate = prefs
						.getBoolean(prefKey,
								ConfigProvider.getConfigStore()
										.getBoolean(506));
			}
		}

		return vibrate;
	}

	/**
	 * @return true if we're playing a ringtone.
	 */
	private boolean isRingtonePlaying()
	{
		synchronized (this.stateLock)
		{
			// A queued PLAY_RING_ONCE counts as playing, so the gap between repeats still reports
			// the ringer as active.
			return (this.ringtone != null && this.ringtone.isPlaying())
					|| (this.handler != null && this.handler.hasMessages(InternalHandler.PLAY_RING_ONCE));
		}
	}

	/**
	 * @return true if we're vibrating in response to an incoming call.
	 */
	private boolean isVibrating()
	{
		synchronized (this.stateLock)
		{
			return this.vibratorThread != null;
		}
	}

	/** Ensures that the ringer thread is running. */
	private void ensureRingerThread()
	{
		// This is called under stateLock from ring(). The RingerThread constructor blocks until
		// the looper exists, so getLooper() is non-null here.
		if (this.ringerThread == null)
		{
			// Lazily load the ringer thread.
			this.ringerThread = new RingerThread("Ringer.RingerThread");
			this.handler = new InternalHandler(this.ringerThread.getLooper(), this);
		}
	}

	/**
	 * Runs a looper thread on which the ringtones are played.
	 */
	class RingerThread implements Runnable
	{
		private final Object lock = new Object();

		private Looper looper;

		/**
		 * This blocks until the new thread has prepared its looper. Interrupts are swallowed and
		 * the wait continues, and the while loop covers spurious wakeups.
		 */
		RingerThread(final String name)
		{
			new Thread(null, this, name).start();
			synchronized (this.lock)
			{
				while (this.looper == null)
				{
					try
					{
						this.lock.wait();
					}
					catch (final InterruptedException ignored)
					{
					}
				}
			}
		}

		public Looper getLooper()
		{
			return this.looper;
		}

		@Override
		public void run()
		{
			// The looper is published under the same lock the constructor waits on, which keeps
			// the assignment visible to the waiting thread.
			synchronized (this.lock)
			{
				Looper.prepare();
				this.looper = Looper.myLooper();
				this.lock.notifyAll();
			}

			Looper.loop();
		}
	}

	/**
	 * Encapsulates the way we play Rings.
	 */
	static class InternalHandler extends Handler
	{
		/** Plays the ringtone a single time. */
		public static final int PLAY_RING_ONCE = 1;

		/** Indicates that we should stop the ringtone. */
		public static final int STOP_RING = 3;

		/**
		 * The weak reference keeps queued messages from holding the Ringer alive. Messages that
		 * arrive after it is collected are ignored.
		 */
		private final WeakReference<Ringer> ringerRef;

		InternalHandler(final Looper looper, final Ringer ringer)
		{
			super(looper);
			this.ringerRef = new WeakReference<>(ringer);
		}

		@Override
		public void handleMessage(final Message msg)
		{
			final Ringer outerClass = this.ringerRef.get();
			if (outerClass == null)
			{
				if (SipStatus.isSipAvailable())
				{
					DebugLog.log(LOG_CLASS_NAME, "InternalHandler handleMessage - ringer null");
				}

				return;
			}

			switch (msg.what)
			{
				case PLAY_RING_ONCE:
					if (SipStatus.isSipActive())
					{
						DebugLog.log(LOG_CLASS_NAME, "InternalHandler handleMessage - PLAY_RING_ONCE");
					}

					// create the ringtone if it hasn't been created yet
					if (outerClass.ringtone == null && !this.hasMessages(STOP_RING))
					{
						final Ringtone ringtone = RingtoneManager.getRingtone(outerClass.context, outerClass.ringtoneUri);
						synchronized (outerClass.stateLock)
						{
							if (!this.hasMessages(STOP_RING))
							{
								outerClass.ringtone = ringtone;
							}
						}
					}

					final Ringtone tone = outerClass.ringtone;
					if (tone != null && !hasMessages(STOP_RING))
					{
						// Start playing unless it already is
						if (!tone.isPlaying())
						{
							tone.play();
							synchronized (outerClass.stateLock)
							{
								// Only the first play sets playStartTime, so the repeat delay
								// computed in ring() stays the same for the whole ring.
								if (outerClass.playStartTime < 0)
								{
									outerClass.playStartTime = SystemClock.elapsedRealtime();
								}
							}
						}

						synchronized (outerClass.stateLock)
						{
							if (!hasMessages(STOP_RING))
							{
								// This re-enters ring() through the reentrant stateLock to
								// schedule the next repeat, unless a stop is already queued.
								outerClass.ring();
							}
						}
					}
					break;

				case STOP_RING:
					if (SipStatus.isSipAvailable())
					{
						DebugLog.log(LOG_CLASS_NAME, "InternalHandler handleMessage - STOP_RING");
					}

					// Stop playing Ringtone, for real.
					final Ringtone ringtone = (Ringtone) msg.obj;
					if (ringtone != null)
					{
						ringtone.stop();
					}

					// Quitting ends RingerThread. The message queue is not used again after this.
					getLooper().quit();
					break;
			}
		}
	}

	/**
	 * Thread that vibrates repeatedly while vibrating is set.
	 */
	class VibratorThread extends Thread
	{
		/**
		 * The thread vibrates for 1000 ms, then sleeps 2000 ms (duration plus gap), so each cycle
		 * is 1 s on and 1 s off.
		 */
		private final int vibrateDuration = 1000;

		private final int vibrateGap = 1000;

		VibratorThread()
		{
			super("Ringer.VibratorThread");
		}

		@Override
		public void run()
		{
			while (vibrating)
			{
				vibrator.vibrate(vibrateDuration);
				SystemClock.sleep(vibrateDuration + vibrateGap);
			}
		}
	}
}
