/*
 * Writes the path given at construction under report key "16".
 */
package valnorel;

import org.json.JSONException;
import org.json.JSONObject;

class DumpPathProvider implements ReportValue {
  private final String path;

  DumpPathProvider(final String path) {
    this.path = path;
  }

  @Override public void collect(final JSONObject json) throws JSONException {
    json.put(String.valueOf(16), path);
  }
}
