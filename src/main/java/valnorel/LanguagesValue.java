/*
 * Records the system configuration's language under key "18" and the default Locale's language
 * under key "19". If reading either value throws, it falls back to an empty string and logs an
 * error.
 */
package valnorel;

import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class LanguagesValue implements ReportValue {
    @Override
    public void collect(JSONObject reportJson) throws JSONException {
        reportJson.put(String.valueOf(18), getSystemLanguage());
        reportJson.put(String.valueOf(19), getAppLanguage());
    }

    private String getSystemLanguage() {
        String value = "";
        try {
            // Resources.getSystem() gives the device-wide configuration, which can differ from
            // Locale.getDefault() when the process has changed its own default locale.
            value = Resources.getSystem().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            Log.e("LanguagesValue", "getSystemLanguage - could not get system language", e);
        }
        return value;
    }

    private String getAppLanguage() {
        String value = "";
        try {
            Locale currentLocale = Locale.getDefault();
            value = currentLocale.getLanguage();
        } catch (Exception e) {
            Log.e("LanguagesValue", "getAppLanguage - could not get app language", e);
        }
        return value;
    }
}
