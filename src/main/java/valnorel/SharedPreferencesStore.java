/*
 * PreferenceStore over one SharedPreferences file. Methods with an int key resolve it as a string
 * resource id through the Context to get the key name, while the String-key methods use the key as
 * given. Both forms reach the same entry when the resource text equals the literal. Each write
 * opens its own editor and applies it.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class SharedPreferencesStore implements PreferenceStore {
    private Context context;
    private SharedPreferences sharedPreferences;

    @Inject
    public SharedPreferencesStore(Context context2, SharedPreferences prefs) {
        this.context = context2;
        this.sharedPreferences = prefs;
    }

    @Override
    public void putString(String prefKey, String prefValue) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(prefKey, prefValue);
        // apply returns without waiting for the disk write and reports no failure, but later reads
        // through the same SharedPreferences see the value at once.
        editor.apply();
    }

    @Override
    public void putIntResource(int prefKey, int prefValue) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        // An id that is not a string resource makes getString throw Resources.NotFoundException
        // before anything is written.
        editor.putInt(this.context.getString(prefKey), prefValue);
        editor.apply();
    }

    @Override
    public void putBoolean(String prefKey, boolean prefValue) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(prefKey, prefValue);
        editor.apply();
    }

    @Override
    public void putBooleanResource(int prefKey, boolean prefValue) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(this.context.getString(prefKey), prefValue);
        editor.apply();
    }

    @Override
    public void putFloatResource(int prefKey, float prefValue) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putFloat(this.context.getString(prefKey), prefValue);
        editor.apply();
    }

    @Override
    public String getString(String prefKey, String defaultString) {
        return this.sharedPreferences.getString(prefKey, defaultString);
    }

    @Override
    public boolean getBoolean(String prefKey, boolean defaultBoolean) {
        return this.sharedPreferences.getBoolean(prefKey, defaultBoolean);
    }

    @Override
    public int getInt(int prefKey, int defaultValue) {
        // As with the other getters, a value stored under this key with a different type throws
        // ClassCastException rather than returning the default.
        return this.sharedPreferences.getInt(this.context.getString(prefKey), defaultValue);
    }

    @Override
    public float getFloat(int prefKey, float defaultValue) {
        return this.sharedPreferences.getFloat(this.context.getString(prefKey), defaultValue);
    }

    @Override
    public boolean getBoolean(int prefKey, boolean defaultValue) {
        return this.sharedPreferences.getBoolean(this.context.getString(prefKey), defaultValue);
    }
}
