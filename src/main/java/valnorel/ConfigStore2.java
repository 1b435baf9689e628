package valnorel;

import java.util.List;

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
}
