/*
 * Typed preference access. SharedPreferencesStore treats int keys as string resource ids and
 * String keys as literal names, and each getter returns its second argument when the key is
 * absent.
 */
package valnorel;

public interface PreferenceStore {
    boolean getBoolean(int i, boolean z);

    boolean getBoolean(String str, boolean z);

    float getFloat(int i, float f);

    int getInt(int i, int i2);

    String getString(String str, String str2);

    void putBoolean(String str, boolean z);

    void putBooleanResource(int i, boolean z);

    void putFloatResource(int i, float f);

    void putIntResource(int i, int i2);

    void putString(String str, String str2);
}
