/*
 * Defines the single step each report value performs: writing its entries into a shared JSON
 * object.
 */
package valnorel;

import org.json.JSONException;
import org.json.JSONObject;

public interface ReportValue {
    void collect(JSONObject paramJSONObject) throws JSONException;
}
