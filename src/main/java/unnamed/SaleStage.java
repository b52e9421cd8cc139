/*
 * Maps one sale stage from JSON. The stage name is given by the caller rather than read from the
 * object, and missing keys become 0, false or empty strings.
 */
package unnamed;

import org.json.JSONObject;

public class SaleStage {
	public String stageName;
	public String value;
	public String time;
	public boolean expired;
	public int interval;
	public boolean start;
	public int color;
	public String begin;
	
	public SaleStage(JSONObject json, String stageName){
		this.stageName = stageName;
		value = json.optString("value");
		time = json.optString("time");
		expired = json.optBoolean("expired");
		interval = json.optInt("interval");
		start = json.optBoolean("start");
		color = json.optInt("color");
		begin = json.optString("begin");
	}
}
