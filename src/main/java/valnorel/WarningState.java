package valnorel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Static encapsulation of warning states (on/off) for different warning types.
 */
public class WarningState {
	
	/**
	 * Synchronized so single add, remove and contains calls from different threads see consistent
	 * membership.
	 */
	private static Set<WarningType> activeWarnings =
			Collections.synchronizedSet(EnumSet.noneOf(WarningType.class));
	private static boolean initialized = false;
	
	/**
	 * Initializes the static state once, activating all dismissible warning types.
	 */
	public static void initialize() {
		// Runs its body only once per process, so repeat calls never undo later activate or
		// deactivate calls.
		if (!initialized) {
			for (WarningType type : WarningType.values()) {
				if (type.isDismissible()) {
					activeWarnings.add(type);
				}
			}
			initialized = true;
		}
	}
	
	/**
	 * Returns whether there are no active warnings.
	 * @return true if no active warnings
	 */
	public static boolean hasNoActiveWarnings() {
		return activeWarnings.isEmpty();
	}

	/**
	 * Determines whether the warning is active or not.
	 * @param type type of warning
	 * @return true if active
	 */
	public static boolean isActive(WarningType type) {
		return activeWarnings.contains(type);
	}

	/**
	 * Deactivate the warning, meaning it should no longer be visible.
	 * @param type type of warning
	 */
	public static void deactivate(WarningType type) {
		activeWarnings.remove(type);
	}

	/**
	 * Activates the warning, meaning it should be visible to the user.
	 * @param type type of warning
	 */
	public static void activate(WarningType type) {
		activeWarnings.add(type);
	}

	/**
	 * Determines whether push notifications are not active although the app
	 * has been running for at least two hours.
	 * @return true if push should be enabled
	 */
	public static boolean hasBeenRunningLongEnough(Activity activity) {
		if (PushUtils.isPushActive(activity)) {
			return false;
		}
		ValnorelApp application = (ValnorelApp) activity.getApplication();
		// Elapsed hours are truncated, so 1 h 59 min running returns false.
		long timeRunning = System.currentTimeMillis() - application.getStartTime();
		return TimeUnit.MILLISECONDS.toHours(timeRunning) >= 2;
	}

	public static boolean shouldShowPushWarning(Context context) {
		return !PushUtils.isPushActive(context) ||
				BackgroundModeHelper.isRunInBackground();
	}

	public static boolean shouldShowHuaweiWarning(Context context) {
		// On Huawei with Android 8 or later this is true even when push is active.
		return !PushUtils.isPushActive(context) ||
				(DeviceInfo2.isHuawei() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O));
	}

	public static boolean shouldShowWakelockWarning(Context context) {
		return !PushUtils.isPushActive(context);
	}

	/**
	 * True whenever push is inactive, whatever the other checks say.
	 */
	public static boolean shouldShowAnyWarning(Context context) {
		return shouldShowPushWarning(context) ||
				shouldShowHuaweiWarning(context) ||
				shouldShowWakelockWarning(context) ||
				shouldShowBatteryWarning(context);
	}

	public static boolean shouldShowBatteryWarning(Context context) {
		// Always false below Android 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return IncomingChannelCheckTrigger.hasIncomingChannelProblem(context);
		}
		return false;
	}
}
