/*
 * Keeps provisioning credentials in the default shared preferences and builds the provisioning URL
 * from them. getProvisioningUrl reads the stored username and password, using empty strings when
 * absent. It fills a template from the config store with them and a version string.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class ProvisioningUtils {
    private ProvisioningUtils() {
    }

    public static void saveCredentials(Context context, String username, String password) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit();
        editor.putString("provisioning_user", username);
        editor.putString("provisioning_password", password);
        // commit() writes synchronously, so the credentials are stored before this returns.
        editor.commit();
    }

    public static String getProvisioningUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String username = prefs.getString("provisioning_user", "");
        String password = prefs.getString("provisioning_password", "");
        return buildProvisioningUrl(username, password);
    }

    public static String buildProvisioningUrl(String username, String password) {
        return buildProvisioningUri(username, password).toString();
    }

    /**
     * Example: username "a b" becomes "a%20b" inside the template; the version is inserted
     * unencoded.
     */
    private static Uri buildProvisioningUri(String username, String password) {
        ConfigStore2 configStore = ConfigProvider.getConfigStore();
        String urlTemplate = configStore.getString(1904);
        String version = configStore.getString(1905);

        // Username and password are URL encoded and the version is inserted as given, before the template is parsed.
        return Uri.parse(urlTemplate
                .replace("{{USERNAME}}", Uri.encode(username))
                .replace("{{PASSWORD}}", Uri.encode(password))
                .replace("{{VERSION}}", version))
                .buildUpon()
                .build();
    }
}
