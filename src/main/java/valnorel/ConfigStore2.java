package valnorel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface ConfigStore2 {

    Integer getIntegerValue(int key);
    List<String> getStringList(int key);
    List<Integer> getIntegerList(int key);
    void setValue(int key, Object value);
    void setList(int key, List<?> list);
    /**
     * Returns a primitive, so it cannot signal a missing key with null.
     */
    boolean getBoolean(int key);
    String getString(int key);
    void setString(int key, String value);
    boolean isLoaded();
    void setLoaded(boolean isLoaded);
    Object getValue(int key);

    /**
     * Same as getIntegerValue; the other int readers below are further names for it.
     */
    default Integer getInteger(int key) {
        return getIntegerValue(key);
    }

    default Integer getInt(int key) {
        return getIntegerValue(key);
    }

    default Integer getIntConfig(int key) {
        return getIntegerValue(key);
    }

    default Integer getIntValue(int key) {
        return getIntegerValue(key);
    }

    default Integer getNumber(int key) {
        return getIntegerValue(key);
    }

    /**
     * The raw stored value, for options kept as objects (e.g. lists).
     */
    default Object getOption(int key) {
        return getValue(key);
    }

    default List<String> getStringArray(int key) {
        return getStringList(key);
    }

    /**
     * A copy of the string list; later changes to the store do not show through it.
     */
    default Set<String> getStringSet(int key) {
        return new HashSet<>(getStringList(key));
    }

    default void put(int key, String value) {
        setString(key, value);
    }
}
