package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONObject;

/**
 * Sets the user's nickname: the new name is sent to the server, kept in the app's user info on
 * success, and the host hears of it (LoginSuccessListener) or closes.
 */
public class SetNicknameFragment extends BaseFragment3 {

    private EditText nameEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 15);
        layout.setPadding(padding, padding, padding, padding);

        nameEdit = new EditText(getActivity());
        nameEdit.setHint("请输入昵称");
        nameEdit.setSingleLine(true);
        UserInfoVO userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.user_name)) {
            nameEdit.setText(userInfo.user_name);
            nameEdit.setSelection(userInfo.user_name.length());
        }
        layout.addView(nameEdit);

        Button save = new Button(getActivity());
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName(nameEdit.getText().toString().trim());
            }
        });
        layout.addView(save);
        return layout;
    }

    private void saveName(final String name) {
        if (TextUtils.isEmpty(name)) {
            SafeToast.showToast(getActivity(), "请输入昵称");
            return;
        }
        RequestUrl requestInfo = new AccountRequestFactory(getActivity())
                .updateUserName(MyApplication.getInstance().getLoginUserId(), name);
        sendRequestAlt(requestInfo.url, requestInfo.params, new JsonCallback(getActivity()) {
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
                    UserInfoVO userInfo = MyApplication.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.user_name = name;
                    }
                    Activity host = getActivity();
                    if (host instanceof LoginSuccessListener) {
                        ((LoginSuccessListener) host).onLoginSuccess();
                    } else if (host != null) {
                        host.finish();
                    }
                } else {
                    String message = json.optString("message");
                    SafeToast.showToast(getActivity(), TextUtils.isEmpty(message)
                            ? ViewStateUtil.getErrorText(getActivity(), null) : message);
                }
            }
        });
    }
}
