/*
 * Subclasses call submitLogin with the chosen role. It builds the role request through the
 * inherited loader and shows a loading view while the request runs. On success it tells the host
 * activity, when that host implements LoginSuccessListener; otherwise it toasts the server's
 * message.
 */
package unnamed;


import android.app.Activity;
import android.text.TextUtils;

import com.prinodor.mmbang.login.vo.UserVO;

import org.json.JSONObject;

/**
 * Base of the status steps of the login flow (before pregnancy, pregnant, baby born): sends the
 * chosen status to the server and tells the host when it is saved.
 */
public abstract class LoginFlowFragment extends BaseViewFragment {

    /** The page that opened the flow, from the "source" argument. */
    protected String fromPage;

    /** Saves user as the account's status of the given role; the host hears of success. */
    protected void submitLogin(UserVO user, int role) {
        // Sets the role on the caller's own object before building the request.
        user.role = role;
        RequestUrl requestInfo = loader.buildUserRoleRequest(user);
        sendRequestAlt(requestInfo.url, requestInfo.params, new JsonCallback(activity) {
            @Override
            public void onStart() {
                showLoading(false);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onJsonResult(JSONObject json) {
                if (json.optBoolean("success")) {
                    // The host is read again when the answer comes; if the fragment has left it,
                    // the result is null and nothing is told.
                    Activity host = getActivity();
                    if (host instanceof LoginSuccessListener) {
                        ((LoginSuccessListener) host).onLoginSuccess();
                    }
                } else {
                    String message = json.optString("message");
                    // An empty server message falls back to the generic error text.
                    SafeToast.showToast(activity, TextUtils.isEmpty(message)
                            ? ViewStateUtil.getErrorText(activity, null) : message);
                }
            }
        });
    }
}
