/*
 * Builds GET and upload requests against serverUrl, each on a new HttpRequest with caching off and
 * a new BaseResult. Every public method first copies the caller's Bundle, so baseParams itself is
 * never changed and can be reused for the next call. A null Bundle starts the request with no
 * parameters. The address is serverUrl followed by the ApiUrls path, joined by plain
 * concatenation.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.vo.BaseResult;

/**
 * The personal page's requests: a user's info and counts, and a new avatar. Each answer reaches
 * the handler as HttpRequest's message with the given flag.
 */
public class UserInfoLoader {

    private final String serverUrl;

    public UserInfoLoader(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * The info of the user userId; fromHome marks a request made from the home page.
     */
    public void loadUserInfo(Activity activity, boolean fromHome, long userId, Bundle baseParams, Handler handler, int flag) {
        Bundle params = copy(baseParams);
        params.putString("user_id", String.valueOf(userId));
        if (fromHome) {
            // The from parameter is sent only for requests made from the home page; otherwise the
            // key is absent altogether.
            params.putString("from", "home");
        }
        get(activity, ApiUrls.userInfoUrl, params, handler, flag);
    }

    /**
     * The user's info with its counts (replies, flowers, messages, topics, favorites).
     */
    public void loadUserStats(Activity activity, long userId, Bundle baseParams, Handler handler, int flag) {
        Bundle params = copy(baseParams);
        // Uses the same address and user_id as loadUserInfo, only without the from key.
        params.putString("user_id", String.valueOf(userId));
        get(activity, ApiUrls.userInfoUrl, params, handler, flag);
    }

    /**
     * Sends the image file at imagePath as the user's avatar.
     */
    public void uploadAvatar(Activity activity, String imagePath, Bundle baseParams, Handler handler, int flag) {
        Bundle params = copy(baseParams);
        // The value is a file path, not the file's content, under a key that begins with
        // BaseConst.filePrefix.
        params.putString(BaseConst.filePrefix + "avatar", imagePath);
        HttpRequest request = new HttpRequest(activity);
        request.setCacheEnabled(false);
        request.uploadFile(serverUrl + ApiUrls.editAvatarUrl, flag, params, new BaseResult(), handler);
    }

    private static Bundle copy(Bundle baseParams) {
        return baseParams == null ? new Bundle() : new Bundle(baseParams);
    }

    private void get(Activity activity, String path, Bundle params, Handler handler, int flag) {
        HttpRequest request = new HttpRequest(activity);
        request.setCacheEnabled(false);
        request.get(serverUrl + path, flag, params, new BaseResult(), handler);
    }
}
