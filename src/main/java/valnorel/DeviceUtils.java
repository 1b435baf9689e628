/*
 * Holds static device helpers: storage checks, thread priority changes, account lookups, finding
 * the Activity behind a Context, SIM country lookup, starting activities with a toast fallback,
 * short tones, Do Not Disturb detection and creation of the app's working directories. Several
 * methods take their Context from the application singleton, so they assume it is already set up.
 * The class keeps no state of its own, and its private constructor blocks outside instantiation.
 */
package valnorel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DeviceUtils {

  private DeviceUtils() {
  }

  /**
   * Needs mounted external storage and strictly more than 20480 free bytes. An unmounted card
   * returns false before any size query is made.
   */
  public static boolean hasEnoughStorage() {
    //Check if external storage is mounted
    boolean isSdPresent = android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    if (!isSdPresent) {
      return false;
    }
    return getAvailableStorageBytes() > 20480L;
  }

  public static long getAvailableStorageBytes() {
    File path = Environment.getExternalStorageDirectory();
    try {
      StatFs stat = new StatFs(path.getPath());
      @SuppressWarnings("deprecation")
      long blockSize = stat.getBlockSize();
      @SuppressWarnings("deprecation")
      long availableBlocks = stat.getAvailableBlocks();
      // Free space is available blocks times block size. For example, 5 blocks of 4096 bytes give
      // 20480, which hasEnoughStorage still rejects because it needs a larger value.
      return (availableBlocks * blockSize);
    } catch (IllegalArgumentException e) {
      // StatFs signals a path it cannot stat with IllegalArgumentException. Reporting 0 here makes
      // hasEnoughStorage return false.
      return 0;
    }
  }

  // Restores the current thread to normal priority.
  public static void setNormalPriority() {
    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    // The Java thread priority and the android.os.Process thread priority are set together, so
    // both are raised or lowered as a pair.
    setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
  }

  // Lowers the current thread to the lowest priority.
  public static void setBackgroundPriority() {
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
  }

  public static String getPrimaryGoogleAccount(Context context) {
    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

    // Takes the first account AccountManager lists for type com.google. With no such account it
    // returns an empty string, not null.
    return accounts != null && accounts.length > 0 ? accounts[0].name : "";
  }

  public static String[] getGoogleAccountNames(Context context) {
    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
    List<String> accountList = new ArrayList<>();
    if (accounts != null && accounts.length > 0) {
      for (Account account : accounts) {
        accountList.add(account.name);
      }
    }
    // With no Google accounts the result is an empty array, not null.
    return accountList.toArray(new String[accountList.size()]);
  }

  /**
   * Joins every account name that looks like an e-mail address, of any account type, with a pipe
   * between them. For example, names A and B give "A|B", and no match gives an empty string.
   */
  public static String getGoogleAccountsJoined(Context context) {
    final String[] emails = getEmailAccounts(context);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < emails.length; i++) {
      if (i == 0) {
        sb.append(emails[i]);
      } else {
        sb.append("|");
        sb.append(emails[i]);
      }
    }
    return sb.toString();
  }

  public static String[] getEmailAccounts(Context context) {
    Account[] accounts = AccountManager.get(context).getAccounts();
    List<String> accountList = new ArrayList<>();
    if (accounts.length > 0) {
      for (Account account : accounts) {
        // Keeps only names that match Android's e-mail pattern, whatever the account type.
        if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
          accountList.add(account.name);
        }
      }
    }
    return accountList.toArray(new String[accountList.size()]);
  }

  public static Activity getActivity(Context context) {
    // Unwraps ContextWrapper layers until an Activity appears. A chain that ends in a non-wrapper
    // Context yields null.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static AppCompatActivity getAppCompatActivity(Context context) {
    // Same unwrapping as getActivity, but it stops only at an AppCompatActivity, so a plain
    // Activity in the chain is passed over.
    while (context instanceof ContextWrapper) {
      if (context instanceof AppCompatActivity) {
        return (AppCompatActivity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

    public static String getCountryIso() {
        final TelephonyManager telephonyManager = (TelephonyManager) ValnorelApp.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            int simState = telephonyManager.getSimState();
            // Uses the SIM country only when a SIM is present and its state is known. Otherwise,
            // or when TelephonyManager throws IllegalStateException, it falls back to config entry
            // 215.
            if (simState != TelephonyManager.SIM_STATE_ABSENT &&
                    simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                return telephonyManager.getSimCountryIso();
            }
        } catch (IllegalStateException e) {
            DebugLog.log("AndroidUtils", "getCountryIso(): IllegalStateException e" + e);
        }
        return ConfigProvider.getConfigStore().getString(215);
    }

  /**
   * For example, base "Name" and inParens "home" give "Name (home)".
   */
  public static String joinWithParens(String base, String inParens) {
    return base + " (" + inParens + ")";
  }

  public static void startActivityOrShowError(Context context, Intent intent) {
    startActivityOrToast(context, intent, R.string.activity_not_available);
  }

  public static void startActivityOrToast(Context c, Intent i,
      int msgId) {
    try {
      // If no activity handles the intent, the ActivityNotFoundException is caught and the given
      // string resource is shown as a short toast.
      c.startActivity(i);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(c, msgId, Toast.LENGTH_SHORT).show();
    }
  }

  public static String truncate(String text) {
    if (text == null) {
      return "";
    }

    // Text longer than 20 characters keeps its first 19 plus "...", so a 25-character text becomes
    // 22 characters. A 20-character text is returned unchanged, and null becomes empty.
    return text.length() > 20 ? text.substring(0, 19) + "..." : text;
  }

  public static ToneGenerator createCrashToneIfEnabled() {
    // Plays tone type 53 for 4000 ms only when the crash-sound preference is on. Otherwise it
    // returns null, which callers must handle.
    return isCrashSoundEnabled() ? startTone(53, 4000) : null;
  }

  public static ToneGenerator startTone(int type, int duration) {
    final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
    toneGenerator.startTone(type, duration);
    // The generator is released by a task posted to the main looper once duration milliseconds
    // have passed, so the caller does not need to release it.
    new Handler(Looper.getMainLooper())
        .postDelayed(() -> releaseTone(toneGenerator), duration);
    return toneGenerator;
  }

  private static void releaseTone(ToneGenerator toneGenerator) {
    if (toneGenerator != null) {
      toneGenerator.release();
    }
  }

  private static boolean isCrashSoundEnabled() {
    // The preference key comes from a string resource, and an unset value counts as disabled.
    return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance())
      .getBoolean(ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_enable_crash_sound), false);
  }

  private static void setThreadPriority(int priority) {
    android.os.Process.setThreadPriority(priority);
  }

  public static boolean isDoNotDisturbEnabled() {
    // Before API 23, or when no NotificationManager is returned, this reports false.
    if (SdkVersion.isApi23OrLater()) {
      final NotificationManager notificationManager = ValnorelApp.getContext().getSystemService(NotificationManager.class);
      if (notificationManager != null) {
        int interruptionFilter = notificationManager.getCurrentInterruptionFilter();

        // Priority-only, total-silence and alarms-only filters all count as Do Not Disturb. Any
        // other filter value does not.
        return (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY
            || interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
            || interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS);
      }
    }
    return false;
  }

  /**
   * Creates application specific directories (Application data, Call recordings)
   */
  public static void createAppDirectories() {
    // The external log folder is created before its "log/" child at the end. mkdir makes only the
    // last path element, so the child needs its parent to exist first.
    File logDir = new File(ConfigItemsHelper.getExternalLogPath());
    if (!logDir.isDirectory()) {
      logDir.mkdir();
    }

    // Application data directory
    File dataDir = new File(ValnorelApp.getInstance().dataDir);
    if (!dataDir.isDirectory()) {
      dataDir.mkdir();
    }

    // Call recordings directory
    File recordsDir = new File(ValnorelApp.getCallRecordingsDir());
    if (!recordsDir.isDirectory()) {
      recordsDir.mkdir();
    }

    // Root dump directory
    File rootDir = new File(ValnorelApp.getDumpDir());
    if (!rootDir.isDirectory()) {
      rootDir.mkdir();
    }

    // Root dump descriptor directory
    File dumpDescDir = new File(ValnorelApp.getDumpDescriptorDir());
    if (!dumpDescDir.isDirectory()) {
      dumpDescDir.mkdir();
    }

    // Application logs directory
    File logSubDir = new File(ConfigItemsHelper.getExternalLogPath() + "log/");
    if (!logSubDir.isDirectory()) {
      logSubDir.mkdir();
    }
  }

}
