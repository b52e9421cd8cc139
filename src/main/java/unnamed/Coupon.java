/*
 * Holds one coupon record, built either empty with id 0 or from a JSON object by fixed keys;
 * missing keys give 0 or empty strings.
 */
package unnamed;

import org.json.JSONObject;

public class Coupon {

	public int id;
	public String userName;
	public int category;
	public String time;
	public int value;
	public String validDate;
	public long userId;
	/**
	 * Only the no-argument constructor keeps this default label; the JSON constructor overwrites
	 * it.
	 */
	public String categoryDesc = "不选择优惠券";
	public String desc;
	public String usedTime;
	
	public Coupon() {
		id = 0;
	}

	public Coupon(JSONObject json) {
		id = json.optInt("id");
		userName = json.optString("user_name");
		category = json.optInt("cat");
		time = json.optString("time");
		value = json.optInt("value");
		validDate = json.optString("valid_date");
		userId = json.optLong("user_id");
		categoryDesc = json.optString("cat_desc");
		desc = json.optString("desc");
		usedTime = json.optString("used_time");
	}

}
