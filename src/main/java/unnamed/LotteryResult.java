/*
 * Parses one lottery draw result from JSON, together with its nested prize.
 */
package unnamed;

import org.json.JSONObject;

public class LotteryResult {

	public String value;
	public boolean win;
	public int count;
	public int color;
	public Prize prize;
	
	public LotteryResult(JSONObject json) {
		value = json.optString("value");
		win = json.optBoolean("win");
		count = json.optInt("count");
		color = json.optInt("color");
		// A prize is always created; when "prize" is absent, a null object reaches Prize and its
		// fields stay 0 and null.
		prize = new Prize(json.optJSONObject("prize"));
	}
	
	public class Prize {
		public int valid;
		public int category;
		public String categoryDesc;
		
		public Prize(JSONObject json) {
			if(json != null){
				valid = json.optInt("valid");
				category = json.optInt("cat");
				categoryDesc = json.optString("cat_desc");
			}
		}
	}
}
