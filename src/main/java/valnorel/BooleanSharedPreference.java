/*
 * Stores a Boolean in shared preferences as an encoded string, supplying the serialize and
 * deserialize hooks of SharedPrefsValue through EncryptedBooleanConverter.
 */
package valnorel;

import android.content.SharedPreferences;

public class BooleanSharedPreference extends SharedPrefsValue {

    public BooleanSharedPreference(SharedPreferences sharedPreferences, String keySharedPreference) throws CryptoException {
        super(sharedPreferences, keySharedPreference);
    }

    /**
     * A new converter is built on each call, so reads and writes share no converter state.
     */
    protected Boolean parseBoolean(String stringValue) throws CryptoException {
        EncryptedBooleanConverter converter = new EncryptedBooleanConverter();
        return converter.decodeBoolean(stringValue);
    }

    protected String formatBoolean(Boolean value) throws CryptoException {
        EncryptedBooleanConverter converter = new EncryptedBooleanConverter();
        return converter.encodeBoolean(value);
    }

    @Override
    protected Object deserialize(String stringValue) throws CryptoException {
        return parseBoolean(stringValue);
    }

    @Override
    protected String serialize(Object value) throws CryptoException {
        // The value must be a Boolean or null; any other type fails this cast with a
        // ClassCastException.
        return formatBoolean((Boolean)value);
    }
}
