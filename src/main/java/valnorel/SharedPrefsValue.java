/*
 * Base for one typed value stored as an encoded string under an encoded key: the key is encoded
 * once at construction, and subclasses supply serialize and deserialize for the value.
 */
package valnorel;

import android.content.SharedPreferences;

public abstract class SharedPrefsValue<T> {
	private String key;
	private SharedPreferences sharedPreferences;

	SharedPrefsValue(SharedPreferences sharedPreferences, String key) throws CryptoException {
		this.key = new EncryptedStringConverter().encodeString(key);
		this.sharedPreferences = sharedPreferences;
	}

	public T getValue(T defaultValue) throws CryptoException {
		T value = Preconditions2.checkNotNull(defaultValue);
		// The default is serialized and passed as the fallback, so a missing key still goes
		// through deserialize and the caller gets the default back after a round trip.
		String prefValue = getSharedPreferences().getString(key, serialize(value));
		return deserialize(prefValue);
	}

	public void setValue(T value) throws CryptoException {
		T newValue = Preconditions2.checkNotNull(value);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, serialize(newValue));
		editor.apply();
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	protected abstract T deserialize(String string) throws CryptoException;

	protected abstract String serialize(T value) throws CryptoException;
}
