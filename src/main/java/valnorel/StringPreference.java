/*
 * SharedPrefsValue for String values: serialize and deserialize forward to the protected
 * formatString and parseString hooks, each creating a new EncryptedStringConverter per call, so a
 * subclass can change the encoding by overriding only those hooks.
 */
package valnorel;

import android.content.SharedPreferences;

public class StringPreference extends SharedPrefsValue<String> {
	public StringPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
		super(sharedPreferences, key);
	}

	@Override
	protected String deserialize(String string) throws CryptoException {
		return parseString(string);
	}

	@Override
	protected String serialize(String value) throws CryptoException {
		return formatString(value);
	}

	protected String parseString(String string) throws CryptoException {
		return new EncryptedStringConverter().decodeString(string);
	}

	protected String formatString(String value) throws CryptoException {
		return new EncryptedStringConverter().encodeString(value);
	}
}
