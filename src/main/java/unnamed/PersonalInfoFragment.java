/*
 * Shows one user's profile: avatar, nickname, pregnancy stage, location, three banner values, and
 * topic and building counts. It also links to that user's topics, buildings and a private message
 * screen. newInstance puts the UserInfoVO into the arguments, and onCreateView reads it back,
 * binds the views, attaches listeners and fills them. The arguments must therefore be set before
 * the view is created. Clicks reach onClick, which opens the matching activity; messaging first
 * requires the app user to be logged in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BuildingListActivity;
import com.prinodor.mmbang.activity.MyMsgRecordListActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.UserInfoVO;

@Deprecated
public class PersonalInfoFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * One static instance is shared by every caller. newInstance reuses it and only swaps the
     * arguments, so the last call decides which user the next view shows.
     */
    private static PersonalInfoFragment instance = null;

    /* 顶部 */
    private LinearLayout headerLayout;
    private RatioImageView avatarView;

    /* 信息 */
    private TextView nicknameView;
    private TextView babyStatusView;
    private TextView addressView;
    private TextView beansView;
    private TextView levelView;
    private TextView emblemView;

    private TextView topicView;
    private TextView buildingView;

    private Button sendLetterButton;

    private UserInfoVO userInfo;

    private ImageLoader avatarLoader;

    public static PersonalInfoFragment newInstance(UserInfoVO mUserInfoVO) {
        if (instance == null) {
            instance = new PersonalInfoFragment();
        }
        Bundle data = new Bundle();
        data.putSerializable("com.prinodor.mmbang.vo.UserInfoVO", mUserInfoVO);
        instance.setArguments(data);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persional, null);

        // The user is read from the argument key set by newInstance. getArguments must be
        // non-null, which holds when the fragment comes from newInstance.
        userInfo = (UserInfoVO) this.getArguments().getSerializable("com.prinodor.mmbang.vo.UserInfoVO");

        bindViews(view);
        bindListeners();
        initViews();
        return view;
    }

    private void bindViews(View view) {
        headerLayout = (LinearLayout) view.findViewById(R.id.fragment_persional_ll_header);
        avatarView = (RatioImageView) view.findViewById(R.id.fragment_persional_my_avatar);

        nicknameView = (TextView) view.findViewById(R.id.fragment_persional_tv_nickname);
        babyStatusView = (TextView) view.findViewById(R.id.fragment_persional_tv_babyStatus);
        addressView = (TextView) view.findViewById(R.id.fragment_persional_tv_userAddress);
        beansView = (TextView) view.findViewById(R.id.fragment_persional_tv_beans);
        levelView = (TextView) view.findViewById(R.id.fragment_persional_tv_level);
        emblemView = (TextView) view.findViewById(R.id.fragment_persional_tv_emblem);

        topicView = (TextView) view.findViewById(R.id.fragment_persional_tv_huati);
        buildingView = (TextView) view.findViewById(R.id.fragment_persional_tv_xiaolou);

        sendLetterButton = (Button) view.findViewById(R.id.fragment_persional_bt_sendLetter);
    }

    private void bindListeners() {
        topicView.setOnClickListener(this);
        buildingView.setOnClickListener(this);
        sendLetterButton.setOnClickListener(this);
    }

    private void initViews() {
        avatarLoader = new ImageLoader(mBaseActivity);

        setupHeader();
        fillUserInfo();
    }

    private void setupHeader() {
        // The header width is the screen width and its height is half of that; for example, a 1080
        // px screen gives a 1080×540 header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil2.getScreenWidth((Context) getActivity()),
            DensityUtil2.getScreenWidth((Context) getActivity()) / 2);
        headerLayout.setLayoutParams(params);
        headerLayout.setBackgroundResource(R.drawable.im_grzx_bg);
    }

    private void fillUserInfo() {
        // With no user, every view keeps its layout defaults.
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.user_name)) {
                nicknameView.setText("昵称");
            } else {
                nicknameView.setText(userInfo.user_name);
            }
            // Roles 1, 2 and 3 map to fixed labels. Any other value leaves the stage text as
            // inflated.
            switch (userInfo.role) {
            case 1:
                babyStatusView.setText("备孕");
                break;
            case 2:
                babyStatusView.setText("怀孕中");
                break;
            case 3:
                babyStatusView.setText("我是宝妈");
                break;
            }
            addressView.setText(userInfo.province + " " + userInfo.city);

            // 宝果，等级，勋章
            if (userInfo.banners != null && userInfo.banners.size() >= 3) {
                beansView.setText(userInfo.banners.get(0).desc);
                levelView.setText(userInfo.banners.get(1).desc);
                emblemView.setText(userInfo.banners.get(2).desc);
            }

            // Counts are formatted into the label; for example, 12 topics gives "话题  (12)".
            topicView.setText(String.format("话题  (%d)", userInfo.topics));
            buildingView.setText(String.format("小楼  (%d)", userInfo.buildings));

            avatarLoader.display(avatarView, userInfo.avatar100, R.drawable.default_user_head);
        }
    }

    public void openTopicList() {
        // Does nothing when no user is loaded.
        if (userInfo != null) {
            startActivity(new Intent(getActivity(), BangItemListActivity.class).putExtra("fromType", 1)
                    .putExtra("user_id", userInfo.user_id).putExtra("user_name", userInfo.user_name));
        }
    }

    public void openBuildingList() {
        if (userInfo != null) {
            startActivity(new Intent(getActivity(), BuildingListActivity.class).putExtra("user", userInfo));
        }
    }

    public void onSendPrivateLetter() {
        // The login check looks at the app's own user. The id and name sent are those of the
        // profile being shown.
        if (isLoggedIn()) {
            startActivity(new Intent(getActivity(), MyMsgRecordListActivity.class)
                    .putExtra("msg_user_id", userInfo.user_id).putExtra("msg_user_name", userInfo.user_name));
        } else {
            LoginLauncher.launchLogin(getActivity());
        }
    }

    public boolean isLoggedIn() {
        UserInfoVO user = getMyApplication().getUserInfo();
        // A missing app user, or a user_id of 0 or below, counts as logged out.
        return user != null && user.user_id > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_persional_tv_huati:
            openTopicList();
            break;
        case R.id.fragment_persional_tv_xiaolou:
            openBuildingList();
            break;
        case R.id.fragment_persional_bt_sendLetter:
            onSendPrivateLetter();
            break;
        default:
            break;
        }
    }
}
