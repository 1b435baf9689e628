/*
 * Writes the app's version code under report key "4" and its version name under key "5". The
 * package manager and package name are captured once at construction.
 */
package valnorel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class provide application info to the {@link ReportCollector}
 *
 * Provides the app version code and version name.
 */
class PackageInfoProvider implements ReportValue {
  private PackageManager packageManager;
  private String packageName;

  PackageInfoProvider(final Context context) {
    this.packageManager = context.getPackageManager();
    this.packageName = context.getPackageName();
  }

  @Override public void collect(final JSONObject json) throws JSONException {
    // Both keys are first set to empty strings, so they remain present when the package manager is
    // null or the package lookup fails.
    json.put(String.valueOf(4), "");
    json.put(String.valueOf(5), "");

    if (packageManager != null) {
      try {
        final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        if (packageInfo != null) {
          // versionCode is stored as a string, e.g. 42 becomes "42".
          json.put(String.valueOf(4), String.valueOf(packageInfo.versionCode));
          json.put(String.valueOf(5), packageInfo.versionName);
        }
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
  }
}
