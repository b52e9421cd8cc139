/*
 * Implemented by types that CommonUtils.toJsonArray turns into JSON array elements.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 能够将数据转换成JsonObject的Interface
 */

public interface JsonConvertible {
	JSONObject toJSONObject();
}
