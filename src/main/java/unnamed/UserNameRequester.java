/*
 * Wraps each request object from AccountRequestFactory in a new RequestParams, so callers get one
 * request type for both email login and unbinding.
 */
package unnamed;

import android.content.Context;

/**
 * AccountRequestFactory with the names and request type its callers use.
 */
public class UserNameRequester extends AccountRequestFactory {

    public UserNameRequester(Context context) {
        super(context);
    }

    @Override
    public RequestParams loginWithEmail(String email, String pwd, String cWords, String cCode) {
        return new RequestParams(super.loginWithEmail(email, pwd, cWords, cCode));
    }

    /**
     * userId and platform go to unbindSnsAccount as given.
     */
    public RequestParams buildUnbindRequest(String userId, String platform) {
        return new RequestParams(unbindSnsAccount(userId, platform));
    }
}
