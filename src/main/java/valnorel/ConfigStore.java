/*
 * Holds process-wide configuration in one singleton, with three separate tables keyed by integer
 * id: strings, lists and arbitrary objects. Every accessor synchronizes on the instance. Booleans
 * and integers are parsed from the string table on each read, so setString is what sets them.
 */
package valnorel;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

final class ConfigStore implements ConfigStore2 {

   private static final ConfigStore2 INSTANCE = new ConfigStore();

   private final SparseArray<Object> objectValues = new SparseArray<>();
   private final HashMap<Integer, List<?>> listValues = new HashMap<>();
   private final HashMap<Integer, String> stringValues = new HashMap<>();
   private boolean loaded = false;

   private ConfigStore() {
   }

   @Override public synchronized boolean getBoolean(int id) {
      // Boolean.valueOf gives true only for "true", ignoring case; a missing id gives false.
      return Boolean.valueOf(stringValues.get(id));
   }

   @Override public synchronized String getString(int id) {
      return stringValues.get(id);
   }

   @Override public synchronized Integer getIntegerValue(int id) {
      // A missing or non-numeric string makes Integer.valueOf throw NumberFormatException.
      return Integer.valueOf(stringValues.get(id));
   }

   @Override public synchronized List<String> getStringList(int id) {
      // Unchecked cast; the list stored with setList under this id must hold the expected element
      // type.
      return (List<String>) listValues.get(id);
   }

   @Override public synchronized List<Integer> getIntegerList(int id) {
      return (List<Integer>) listValues.get(id);
   }

   @Override public synchronized boolean isLoaded() {
      return loaded;
   }

   @Override public synchronized void setLoaded(boolean load) {
      loaded = load;
   }

   @Override public synchronized void setString(int id, String value) {
      stringValues.put(id, value);
   }

   @Override public synchronized void setList(int id, List<?> value) {
      listValues.put(id, value);
   }

   @Override public synchronized void setValue(int id, Object value) {
      objectValues.put(id, value);
   }

   @Override public synchronized Object getValue(int id) {
      return objectValues.get(id);
   }

   public static ConfigStore2 getInstance() {
      return INSTANCE;
   }
}
