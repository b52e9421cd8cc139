/*
 * Builds the preference step's view in code and passes the user's choice on through submitLogin
 * with flag 1. One UserVO is shared: it comes from setUserVO or the arguments, readArguments falls
 * back to a blank one, and both setLocation and the confirm button write into it. initViews checks
 * a button in preferenceGroup, so it depends on createView having run first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinodor.mmbang.login.vo.UserVO;

/**
 * The pre-pregnancy preference step: the user's profile (from setUserVO or the "uservo" argument)
 * gets the chosen preference (1, 2 or 3, in the order shown) and is saved as the pre-pregnancy
 * status; the user's located province and city go with it when the host hands them in.
 */
public class PregnantInfoFragment extends LoginFlowFragment implements LocationAware {

    /**
     * Button i gets id i + 1, so this order fixes the stored value: the first entry is 1 and the
     * third is 3.
     */
    private static final String[] PREFERENCES = {"想要男宝宝", "想要女宝宝", "男孩女孩都喜欢"};

    private UserVO user;
    private RadioGroup preferenceGroup;

    /**
     * Starts with an empty argument Bundle, so a host that sets none still gives readArguments a
     * bundle to read.
     */
    public PregnantInfoFragment() {
        setArguments(new Bundle());
    }

    public void setUserVO(UserVO user) {
        this.user = user;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // A user in the arguments replaces one given through setUserVO; with neither, a blank
        // UserVO keeps the later field writes from hitting null.
        if (bundle != null && bundle.getSerializable("uservo") != null) {
            user = (UserVO) bundle.getSerializable("uservo");
        }
        if (user == null) {
            user = new UserVO();
        }
    }

    @Override
    public void setLocation(String province, String city) {
        user.province = province;
        user.city = city;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 15);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getActivity());
        title.setText("备孕偏好");
        layout.addView(title);
        preferenceGroup = new RadioGroup(getActivity());
        for (int i = 0; i < PREFERENCES.length; i++) {
            RadioButton button = new RadioButton(getActivity());
            // Ids start at 1, so the check below can tell a real choice apart from RadioGroup's -1
            // for "nothing checked".
            button.setId(i + 1);
            button.setText(PREFERENCES[i]);
            preferenceGroup.addView(button);
        }
        layout.addView(preferenceGroup);
        Button confirm = new Button(getActivity());
        confirm.setText("完成");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = preferenceGroup.getCheckedRadioButtonId();
                if (checked <= 0) {
                    SafeToast.showToast(getActivity(), "请选择备孕偏好~");
                    return;
                }
                // The checked id is the preference value itself; the second button stores 2.
                user.preference = checked;
                submitLogin(user, 1);
            }
        });
        layout.addView(confirm);
        return layout;
    }

    @Override
    protected void initViews() {
        // Restores an earlier preference of 1 to 3 by checking the button with that id; 0 leaves
        // every button unchecked.
        if (user.preference > 0) {
            preferenceGroup.check(user.preference);
        }
    }
}
