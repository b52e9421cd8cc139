/*
 * Shows the about screen: the installed version name, a hint when the application object reports a
 * different latest version, and rows for feedback, a private message, a chat link, a phone dialer
 * and a manual update check. initViews wires every clickable view to this fragment, and onClick
 * sends each view id to one action method. onResume works out the update hint again each time the
 * fragment returns, reading the shared latestVersionName. checkUpdate shares the
 * canShowUpdateDialog flag with the listener it installs, so a second manual check is refused
 * until the pending one starts or is cancelled.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.MyMsgRecordListActivity;
import com.prinodor.mmbang.base.MyApplication;

public class AboutFragment extends BaseFragment2 implements View.OnClickListener {

    private View rootView;

    private View telLayout;

    private View qqLayout;

    private View checkUpdateLayout;

    private TextView versionText;

    private TextView currentVersionText;

    private String currentVersion;

    private Button privateMsgButton;

    private Button feedbackButton;

    // 自动检测更新
    private boolean autoCheck = true;

    // 是否能显示更新弹窗
    private boolean canShowUpdateDialog = true;

    /**
     * Created on the first manual check and reused afterwards, so later checks go through the same
     * manager and its listener.
     */
    private UpdateManager updateChecker = null;

    private View updateHint;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setAboutTitle() {
        mBaseActivity.setTitleTruncated("关于", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setAboutTitle();
        this.rootView = inflater.inflate(R.layout.fragment_about, null);
        this.initViews();
        return this.rootView;
    }

    private void initViews() {
        // currentVersion is read here and compared in onResume, so initViews must run in
        // onCreateView before the fragment resumes.
        this.currentVersion = PackageUtils.getVersionName(mBaseActivity);
        this.versionText = (TextView) this.rootView.findViewById(R.id.tv_version);
        this.updateHint = this.rootView.findViewById(R.id.version_has_update);
        this.currentVersionText = (TextView) this.rootView.findViewById(R.id.versiontxt);
        this.privateMsgButton = (Button) this.rootView.findViewById(R.id.bt_private_msg);
        this.feedbackButton = (Button) this.rootView.findViewById(R.id.bt_feed_back);
        this.telLayout = this.rootView.findViewById(R.id.rl_tel);
        this.qqLayout = this.rootView.findViewById(R.id.rl_qq);
        this.checkUpdateLayout = this.rootView.findViewById(R.id.rl_check_update);

        this.currentVersionText.setText("当前版本" + "   V" + currentVersion);
        this.versionText.setText("V" + currentVersion);
        this.privateMsgButton.setOnClickListener(this);
        this.feedbackButton.setOnClickListener(this);
        this.telLayout.setOnClickListener(this);
        this.qqLayout.setOnClickListener(this);
        this.checkUpdateLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // 检查是否有新版本提示
        if (TextUtils.isEmpty(MyApplication.getInstance().latestVersionName)) {
            if (this.updateHint != null) {
                this.updateHint.setVisibility(View.GONE);
                this.currentVersionText.setText("已经是最新版本" + "  V" + currentVersion);
            }
        }
        else {
            if (!MyApplication.getInstance().latestVersionName.equals(currentVersion)) {
                this.updateHint.setVisibility(View.VISIBLE);
            }
            else {
                this.updateHint.setVisibility(View.GONE);
                this.currentVersionText.setText("已经是最新版本" + "   V" + currentVersion);
            }
        }
        super.onResume();
    }

    /**
     * Without a login the login flow starts and no screen is opened.
     */
    public void startFeedback() {
        // 用户登陆情况下
        if (mBaseActivity.isLogin()) {
            startActivity(new Intent(mBaseActivity, CreateTopicInputActivity.class)
                    .putExtra("fromType", 3));
        }
        else {
            mBaseActivity.goLogin();
        }
    }

    public void startPrivateMsg() {
        if (mBaseActivity.isLogin()) {
            // The thread is opened for a fixed user id and display name, behind the same login
            // check as startFeedback.
            startActivity(new Intent(mBaseActivity, MyMsgRecordListActivity.class)
                    .putExtra("msg_user_id", 9836427L)
                    .putExtra("msg_user_name", "官方客服"));
        }
        else {
            mBaseActivity.goLogin();
        }
    }

    /**
     * If no installed app handles the chat link, startActivity throws and the catch shows a toast
     * instead.
     */
    public void openQq() {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.mmbang_qq_num)
                    + "&version=1";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            SafeToast.showToast(mBaseActivity, "当前手机未安装QQ");
        }
    }

    public void dialTel() {
        try {
            // ACTION_DIAL only fills the number into a dialer; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + getString(R.string.mmbang_tel_num)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            SafeToast.showToast(mBaseActivity, "当前手机未安装电话软件");
        }
    }

    public void checkUpdate() {
        // A missing network or an APK download in progress each show a toast and return before any
        // manager is touched.
        if (!NetworkUtils.isNetworkAvailable(mBaseActivity)) {
            SafeToast.showToast(mBaseActivity, "您的网络出问题啦~");
            return;
        }
        if (MyApplication.getInstance().apkDownloading) {
            SafeToast.showToastById(mBaseActivity, R.string.version_downloading_text);
            return;
        }
        if (this.updateChecker == null) {
            this.updateChecker = new UpdateManager(mBaseActivity);
        }
        // The flag is cleared right after the check starts and set back only by onUpdateStart or
        // onUpdateCancel, so taps while a check is pending do nothing.
        if (canShowUpdateDialog) {
            this.updateChecker.setListener(new UpdateManager.UpdateListener() {

                @Override
                public void onUpdateStart() {
                    canShowUpdateDialog = true;
                }

                @Override
                public void onUpdateCancel() {
                    canShowUpdateDialog = true;
                }
            });

            this.updateChecker.checkUpdate(autoCheck, true);
            canShowUpdateDialog = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_qq:
                this.openQq();
                break;
            case R.id.bt_private_msg:
                this.startPrivateMsg();
                break;
            case R.id.bt_feed_back:
                this.startFeedback();
                break;
            case R.id.rl_tel:
                this.dialTel();
                break;
            case R.id.rl_check_update:
                this.checkUpdate();
                break;

            default:
                break;
        }
    }
}
