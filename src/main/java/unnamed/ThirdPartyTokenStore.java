/*
 * Reads stored token strings by key from one of two private SharedPreferences files, one file per
 * getter; a missing key yields "".
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ThirdPartyTokenStore {

	public static String getSinaToken(Application app, String key) {
		SharedPreferences sp = app.getSharedPreferences("sina_token_mmbang",
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static String getTencentToken(Application app, String key) {
		SharedPreferences sp = app.getSharedPreferences("tencent_token_mmbang",
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
