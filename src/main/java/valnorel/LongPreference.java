/*
 * SharedPrefsValue for Long values: serialize and deserialize forward to the protected formatLong
 * and parseLong hooks, each creating a new EncryptedLongConverter per call, so a subclass can
 * change the encoding by overriding only those hooks.
 */
package valnorel;

import android.content.SharedPreferences;

public class LongPreference extends SharedPrefsValue<Long> {

	public LongPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
		super(sharedPreferences, key);
	}

	@Override
	protected Long deserialize(String string) throws CryptoException {
		return parseLong(string);
	}

	@Override
	protected String serialize(Long value) throws CryptoException {
		return formatLong(value);
	}

	protected Long parseLong(String string) throws CryptoException {
		return new EncryptedLongConverter().decodeLong(string);
	}

	protected String formatLong(Long value) throws CryptoException {
		return new EncryptedLongConverter().encodeLong(value);
	}
}
