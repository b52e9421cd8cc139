/*
 * Reads and stores login state. redirectIfNotLoggedIn sends the user to the status-selection
 * screen when they are neither logged in nor marked as having set user info. handleLoginResponse
 * sets that mark after a successful login response, along with the uid, session and cached user
 * data.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 用户信息
 */

public class UserInfoHelper {

    /**
     * 检查本地登录状态, 如果未登录则跳转到设置状态
     */
    public static void redirectIfNotLoggedIn(BaseActivity baseActivity) {
        // This preference key is shared with handleLoginResponse, which sets it to true once a
        // valid user is stored.
        boolean isSetUserInfo = new PrefsHelper(baseActivity).getBoolean("PKEY_BOOL_IS_SET_USER_INFO", false);
        boolean isLogin = baseActivity.isLogin();
        // 未登陆并未设置我的状态跳转至选择状态页面
        if (!isSetUserInfo && !isLogin) {
            SelectStatusActivity.start(baseActivity, "welcome");
        }
    }

    /**
     * 处理登陆的信息
     */
    public static void handleLoginResponse(BaseActivity context, JSONObject json) {
        try {
            // getBoolean throws when success is missing or not a boolean; the catch below then
            // skips all saving.
            boolean success = json.getBoolean("success");
            if (success) {
                UserInfoVO userInfo = UserInfoParser.parseUserInfo(json.toString());
                UserVO userVo = UserInfoParser.parseUserVO(json.toString());
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    // index_params is saved only when data exists and the value is non-empty;
                    // otherwise this code leaves the stored value untouched.
                    String index_params = jsonData.optString("index_params");
                    if (!TextUtils.isEmpty(index_params)) {
                        AppPreferences.saveUsualParam(context, "home_index_params", index_params);
                    }
                }
                // Session, uid, cached JSON and the refresh broadcast are stored only for a
                // positive user_id; sid and skey are kept only when sid is positive.
                if (userInfo != null && userInfo.user_id > 0) {
                    if (json.optLong("sid") > 0) {
                        AppPreferences.saveSessionId(context.getApplication(), String.valueOf(json.optLong("sid")));
                        AppPreferences.saveSessionKey(context.getApplication(), String.valueOf(json.optLong("skey")));
                    }
                    AppPreferences.saveUid(context.getApplication(), userInfo.user_id);
                    context.getApp().setUserInfo(userInfo);

                    PrefsHelper prefsHelper = new PrefsHelper(context);
                    prefsHelper.putBoolean("PKEY_BOOL_IS_SET_USER_INFO", true);

                    CacheUtils.putString("loginJsonInfo", json.toString());
                    context.getApp().setUser(userVo);
                    if (json != null) {
                        CacheUtils.putString("userVoJsonInfo",
                                json.toString());
                    }
                    context.sendBroadcast(new Intent("REFERSH_RECVER"));
                }
                // These two calls run for every successful response, even when no valid user was
                // parsed.
                GlobalConfigManager.getInstance().refresh();
                AppPreferences.saveHasSuccessLoginBefore(context, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
