/*
 * Lets the user toggle five server-stored notification categories and one local silent-push
 * setting. initViews sets each switch from the cached user info and local preferences before
 * adding listeners, so those initial states send nothing. A toggle on a server-backed switch, when
 * online and logged in, sends all five current values with a flag naming the changed setting.
 * updateUi receives that flag as the request id and either copies the new value into the cached
 * user info on success or flips the switch back on failure. The silent-push switch is applied and
 * saved locally only.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

public class NotifySettingFragment extends BaseFragment2 implements CompoundButton.OnCheckedChangeListener {

	private View rootView;
	private SwitchButton  rmhtSwitch, yuerSwitch, flowerSwitch, privateSwitch, newsSwitch, pushSilenceSwitch;
	
	public static NotifySettingFragment newInstance() {
		return new NotifySettingFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void setTitleBar() {
		// The title is set each time the view is created.
		mBaseActivity.onNaviTitleSet("推送通知");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitleBar();
		rootView = inflater.inflate(R.layout.fragment_notify, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		newsSwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_news_info);
		privateSwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_private_info);
		flowerSwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_flower_info);
		yuerSwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_yuer_info);
		rmhtSwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_rmht_info);
		pushSilenceSwitch  = (SwitchButton) rootView.findViewById(R.id.notice_setting_push_silence);
		// Runs before the listeners are registered, so setting the stored states triggers no
		// requests.
		refreshSwitches();
		
		newsSwitch.setOnCheckedChangeListener(this);
		privateSwitch.setOnCheckedChangeListener(this);
		flowerSwitch.setOnCheckedChangeListener(this);
		yuerSwitch.setOnCheckedChangeListener(this);
		rmhtSwitch.setOnCheckedChangeListener(this);
		pushSilenceSwitch.setOnCheckedChangeListener(this);
	}

	public void refreshSwitches() {
		UserInfoVO loginUser = MyApplication.getInstance().getUserInfo();
		// Saved as "1" or "0"; a missing preference defaults to "1", so the silent switch shows on
		// until changed.
		pushSilenceSwitch.setChecked("1".equals(AppPreferences.getUsualValueWithDefault(mBaseActivity, "is_notice_setting_push_silence", "1")));
		// A stored value of 1 shows the switch on; any other value shows it off.
		newsSwitch.setChecked(loginUser.notice_setting.news == 1);
		privateSwitch.setChecked(loginUser.notice_setting.message == 1);
		flowerSwitch.setChecked(loginUser.notice_setting.flower == 1);
		yuerSwitch.setChecked(loginUser.notice_setting.yuer == 1);
		rmhtSwitch.setChecked(loginUser.notice_setting.rmht == 1);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// When offline or logged out, only the toast or login dialog appears, the switch is left
		// as toggled, and no request is made.
		if (!NetworkUtils.isConnected(mBaseActivity)) {
			SafeToast.showToast(mBaseActivity, "无网络连接");
		} else {
			if (checkLogin()) {
				// All five values come from the switches, so every request carries the full set,
				// not only the one that changed.
				int news = newsSwitch.isChecked() ? 1 : 0;
				int message = privateSwitch.isChecked() ? 1 : 0;
				int flower = flowerSwitch.isChecked() ? 1 : 0;
				int yuer = yuerSwitch.isChecked() ? 1 : 0;
				int rmht = rmhtSwitch.isChecked() ? 1 : 0;
				// The flag names the changed setting, 1 news through 5 rmht, and comes back to
				// updateUi as id.
				int flag = 0;
				switch (v.getId()) {
					case R.id.notice_setting_news_info:
						// This parses as (news == 1) == isChecked; e.g. stored 0 and switched on
						// gives false == true, which is false, so flag 1 is sent, while a switch
						// that already matches the stored value returns here.
						if (getMyApplication().getUserInfo().notice_setting.news == 1 == isChecked) {
							return;
						}
						flag = 1;
						break;
					case R.id.notice_setting_private_info:
						if (getMyApplication().getUserInfo().notice_setting.message == 1 == isChecked) {
							return;
						}
						flag = 2;
						break;
					case R.id.notice_setting_flower_info:
						// The same test written the other way round: the stored state differs from
						// the switch, so flag 3 is sent.
						if (getMyApplication().getUserInfo().notice_setting.flower == 1 != isChecked) {
							flag = 3;
						} else {
							return;
						}
						break;
					case R.id.notice_setting_yuer_info:
						if (getMyApplication().getUserInfo().notice_setting.yuer == 1 == isChecked) {
							return;
						}
						flag = 4;
						break;
					case R.id.notice_setting_rmht_info:
						if (getMyApplication().getUserInfo().notice_setting.rmht == 1 == isChecked) {
							return;
						}
						flag = 5;
						break;
					case R.id.notice_setting_push_silence:
						// Silent mode is applied and saved on the device, and the return skips the
						// server request.
						PushUtils.setSilentMode(mBaseActivity, pushSilenceSwitch.isChecked());
						AppPreferences.saveUsualValue(mBaseActivity, "is_notice_setting_push_silence", pushSilenceSwitch.isChecked() ? "1" : "0");
						return;
				}
				submitSetting(flag, news, message, flower, yuer, rmht);
			}

		}
	}

	/**
	 * flag is passed as the request id so the response handler knows which switch to confirm or
	 * revert.
	 */
	public void submitSetting(int flag, int news, int message, int flower, int yuer, int rmht) {
		mBaseActivity.showDefaultLoading();
		BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		UserInfoVO vo = getMyApplication().getUserInfo();
		if (vo != null) {
			// user_id is added only when a cached user exists.
			bundle.putString("user_id", vo.user_id + "");
		}
		bundle.putString("news", news + "");
		bundle.putString("message", message + "");
		bundle.putString("flower", flower + ""); 
		bundle.putString("yuer", yuer + "");
		bundle.putString("rmht", rmht + "");

		// The URL is the activity's channel prefix followed by the remind-me path.
		String url = mBaseActivity.channel + ApiUrls.setRemindMeUrl;
		Handler handler = getDefaultNetworkHandler();
		request.setAttachAuthId(false);
		request.requestGet(url, flag, bundle, result, handler);
	}

	@Override
	protected void updateUi(BaseResult baseResult, int id, String method, String jsonResult, boolean fromOtherCache) {
		super.updateUi(baseResult, id, method, jsonResult, fromOtherCache);
		// The dialog is dismissed for every response id before the switch-specific handling.
		mBaseActivity.dismissProgressDialog();

		switch (id) {
			case 1:// 资讯通知
				// Success is a substring test for "success" on the raw response text; a null
				// response counts as failure.
				if (jsonResult != null && jsonResult.contains("success")) {
					// The cache takes the switch's current state, e.g. on becomes 1, so the next
					// toggle compares against this value.
					MyApplication.getInstance().getUserInfo().notice_setting.news = newsSwitch.isChecked() ? 1 : 0;
				} else {
					// On failure the switch is flipped back; onCheckedChanged then finds it equal to
					// the stored value and sends nothing.
					newsSwitch.setChecked(!newsSwitch.isChecked() ? true : false);
				}
				break;
			case 2:// 私信通知
				if (jsonResult != null && jsonResult.contains("success")) {
					MyApplication.getInstance().getUserInfo().notice_setting.message = privateSwitch.isChecked() ? 1 : 0;
				} else {
					privateSwitch.setChecked(!privateSwitch.isChecked() ? true : false);
				}
				break;
			case 3:// 鲜花通知
				if (jsonResult != null && jsonResult.contains("success")) {
					MyApplication.getInstance().getUserInfo().notice_setting.flower = flowerSwitch.isChecked() ? 1 : 0;
				} else {
					flowerSwitch.setChecked(!flowerSwitch.isChecked() ? true : false);
				}
				break;
			case 4:// 育儿通知
				if (jsonResult != null && jsonResult.contains("success")) {
					MyApplication.getInstance().getUserInfo().notice_setting.yuer = yuerSwitch.isChecked() ? 1 : 0;
				} else {
					yuerSwitch.setChecked(!yuerSwitch.isChecked() ? true : false);
				}
				break;
			case 5:// 热门话题通知
				if (jsonResult != null && jsonResult.contains("success")) {
					MyApplication.getInstance().getUserInfo().notice_setting.rmht = rmhtSwitch.isChecked() ? 1 : 0;
				} else {
					rmhtSwitch.setChecked(!rmhtSwitch.isChecked() ? true : false);
				}
				break;
		}

	}

	/**
	 * Returns true when logged in; otherwise, if the activity is not finishing, shows a dialog
	 * offering login and returns false. A logged-out user on a finishing activity gets true.
	 */
	public boolean checkLogin() {
		if (!mBaseActivity.isLogin() && !mBaseActivity.isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(mBaseActivity).setMessage("登录后才能使用这个功能哦~")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBaseActivity.goLogin();
							dialog.dismiss();
						}

					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(true).create();
			dialog.show();
			return false;
		}
		return true;
	}
}
