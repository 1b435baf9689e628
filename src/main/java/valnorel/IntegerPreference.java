/*
 * SharedPrefsValue for Integer values: serialize and deserialize forward to the protected
 * formatInteger and parseInteger hooks, which create a new EncryptedIntegerConverter on every
 * call, so a subclass can change the encoding by overriding only those hooks.
 */
package valnorel;

import android.content.SharedPreferences;

public class IntegerPreference extends SharedPrefsValue<Integer> {
	public IntegerPreference(SharedPreferences sharedPreferences, String key) throws CryptoException {
		super(sharedPreferences, key);
	}

	@Override
	protected Integer deserialize(String string) throws CryptoException {
		return parseInteger(string);
	}

	@Override
	protected String serialize(Integer value) throws CryptoException {
		return formatInteger(value);
	}

	protected Integer parseInteger(String string) throws CryptoException {
		return new EncryptedIntegerConverter().decodeInteger(string);
	}

	protected String formatInteger(Integer value) throws CryptoException {
		return new EncryptedIntegerConverter().encodeInteger(value);
	}
}
