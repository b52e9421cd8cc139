/*
 * Maps a user record from JSON, including a nested set of avatar URLs keyed by size names. A null
 * object leaves every field at its default.
 */
package unnamed;

import org.json.JSONObject;

public class UserRecord {
	
	public int id;
	public String userName;
	public int category;
	public String time;
	public double value;
	public String validDate;
	public long userId;
	public String categoryDesc;
	public AvatarUrls avatar;
	
	public UserRecord(JSONObject json) {
		if(json != null){
			id = json.optInt("id");
			userName = json.optString("user_name");
			category = json.optInt("cat");
			time = json.optString("time");
			// Read as a double; a missing key gives NaN rather than 0.
			value = json.optDouble("value");
			validDate = json.optString("valid_date");
			userId = json.optLong("user_id");
			categoryDesc = json.optString("cat_desc");
			// An avatar object is always created; its URLs stay null when there is no "avatar"
			// key.
			avatar = new AvatarUrls(json.optJSONObject("avatar"));
		}
	}
	
	public class AvatarUrls{
		public String w32;
		public String w100;
		public String w24;
		public String w160;
		public String w64;
		public String w48;
		
		public AvatarUrls(JSONObject json){
			if(json != null){
				w32 = json.optString("w32");
				w100 = json.optString("w100");
				w24 = json.optString("w24");
				w160 = json.optString("w160");
				w64 = json.optString("w64");
				w48 = json.optString("w48");
			}
		}
	}
	
}
