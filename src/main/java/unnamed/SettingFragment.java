/*
 * Builds the settings screen: it inflates the layout, makes this fragment the one click and
 * checked-change listener for every row and switch, and fills in the version, the cache size and
 * the logout button state. Switch changes are written straight to preferences as "1"/"0" strings,
 * or passed to RainPlaceHelper. Measuring and clearing the cache run on AsyncTasks, and their UI
 * steps run back on the main thread. Logging out takes two steps: a confirm dialog calls
 * requestLogout, which posts with flag 1, and the base class sends the reply to updateUi or
 * onDataError, where flag 1 wipes the stored user state or reports the network error.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.kyleduo.switchbutton.SwitchButton;
import com.albetor.sdk.proxy.Proxy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.SettingActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.debug.DevSettingActivity;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;

/**
 * 设置
 * 
 */
public class SettingFragment extends BaseFragment2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Inflated once per onCreateView; every view field below is looked up from it in bindViews.
	 */
	private View rootView;
	private SwitchButton unwifiBigPicSwitch;
	private SwitchButton unwifiAutoplaySwitch;
	private SwitchButton eggSwitch;
	private Button exitLoginButton;
	private TextView versionText;
	private TextView cacheSizeText;
	private TextView notifyText;
	private View clearCacheView;
	private View networkView;
	private View shareView;
	private View aboutView;
	private View devSettingView; // Dev Setting

	/**
	 * Title and text for sharing the app; shareApp passes the text twice, as both the body and the
	 * second text argument.
	 */
	private String shareTitle = "天啦！她们从备孕时就偷偷在用了";
	private String shareContent = "听说在上海，80%孕妇都在妈妈帮，备孕、怀孕、育儿，一个也不能少！";



	public static SettingFragment newInstance() {
		return new SettingFragment();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class's
		// onCreate runs; shareApp also passes it to the share metrics listener.
		PageName = "setting";
		super.onCreate(savedInstanceState);
	}



	private void initTitle() {

		// Called before inflation, so the title depends only on mBaseActivity, not on any view.
		mBaseActivity.onNaviTitleSet("设置");
	}



	@Override
	public void doRefershByMaualLogin() {
		super.doRefershByMaualLogin();
		// After a manual login, the logout button's visibility is checked again against the new
		// login state.
		updateLogoutButton();
	}



	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.initTitle();
		// With a null parent, the layout's root params are not resolved against the container, and
		// the view is not attached here.
		rootView = inflater.inflate(R.layout.fragment_setting, null);

		bindViews();
		initVersionInfo();
		return rootView;
	}



	private void bindViews() {
		unwifiBigPicSwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_unwifi_show_big_pic);
		// A preference that was never saved falls back to "", which is not "1", so the switch
		// starts unchecked.
		unwifiBigPicSwitch.setChecked("1".equals(AppPreferences.getUsualValueWithDefault(mBaseActivity,
				"is_notice_setting_unwifi_show_big_pic", "")));
		// The listener is added after setChecked, so setting the first state does not write the
		// preference back.
		unwifiBigPicSwitch.setOnCheckedChangeListener(this);

		unwifiAutoplaySwitch = (SwitchButton) rootView.findViewById(R.id.notice_setting_unwifi_autoplay);
		unwifiAutoplaySwitch.setChecked("1".equals(AppPreferences.getUsualValueWithDefault(mBaseActivity,
				"is_notice_setting_unwifi_auotplay", "")));
		unwifiAutoplaySwitch.setOnCheckedChangeListener(this);

		eggSwitch = (SwitchButton) rootView.findViewById(R.id.sw_allow_egg);
		eggSwitch.setChecked(RainPlaceHelper.isEggEnabled(mBaseActivity));
		eggSwitch.setOnCheckedChangeListener(this);

		notifyText = (TextView) rootView.findViewById(R.id.bt_notify);
		clearCacheView = rootView.findViewById(R.id.rl_clear_cache);
		networkView = rootView.findViewById(R.id.rl_network);
		cacheSizeText = (TextView) rootView.findViewById(R.id.tv_clear_cache_size);

		versionText = (TextView) rootView.findViewById(R.id.versiontxt);

		exitLoginButton = (Button) rootView.findViewById(R.id.bt_exit_login);

		shareView = rootView.findViewById(R.id.bt_share);
		aboutView = rootView.findViewById(R.id.rl_about);
		devSettingView = rootView.findViewById(R.id.dev_setting);

		notifyText.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		networkView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
		devSettingView.setOnClickListener(this);

		// The dev settings row is shown only in debug config; otherwise it keeps whatever
		// visibility the layout gives it.
		if (AppConfig2.getInstance(mBaseActivity).isDebug()) {
			devSettingView.setVisibility(View.VISIBLE);
		}

	}



	private void initVersionInfo() {
		String versionName = PackageUtils.getVersionName(mBaseActivity);
		versionText.setText("V" + versionName);

		// The version text and the logout button are set at once; the cache size shows later, when
		// the background task finishes.
		updateLogoutButton();

		// update cache size
		loadCacheSize();
	}



	private void loadCacheSize() {
		new AsyncTask<Void, Void, Float>() {

			@Override
			protected Float doInBackground(Void... params) {
				long extSize = AppUtils.getDirSize(mBaseActivity.getExternalCacheDir());
				long size = AppUtils.getDirSize(mBaseActivity.getCacheDir());
				// Adds internal and external cache bytes, then divides by 1024 twice to get
				// megabytes; for example, 2,097,152 + 1,048,576 bytes gives 3.0, shown as "3.00M".
				return ((float) (extSize + size) / 1024.f / 1024.f);
			}



			protected void onPostExecute(Float result) {
				showCacheSize(result);
			}



			/**
			 * 显示缓存大小
			 * 
			 * @param result
			 */
			protected void showCacheSize(Float result) {
				// The result comes back after the background work, so the text is skipped if the
				// activity is already finishing.
				if (!mBaseActivity.isFinishing()) {
					cacheSizeText.setText(String.format("%.2fM", result));
				}
			}
		}.execute();
	}



	public void openNoticeSetting() {
		// Opens SettingActivity with selector 3; this is the target of the bt_notify row.
		SettingActivity.start(mBaseActivity, 3);
	}



	private void shareApp() {
		// Shares the fixed site URL and default image, and adds a copy-link option; the metrics
		// listener is tagged with this page's name.
		ShareHelper.shareWithCopyLink(mBaseActivity,
				shareTitle,
				shareContent,
				shareContent,
				ShareSDKParam.SHARE_SITE_URL,
				ShareSDKParam.DEFAULT_SHARE_IMAGE_URL,
				ShareMetrics.createShareListener(PageName, "", 1));

	}



	public void openAbout() {
		SettingActivity.start(mBaseActivity, 2);
	}



	/**
	 * 显示退出登录的对话框
	 */
	public void showLogoutDialog() {
		// Shows the dialog only when logged in; tapping while logged out does nothing.
		if (mBaseActivity.isLogin()) {
			AlertDialog logoutDialog = new AlertDialog.Builder(mBaseActivity).setMessage(R.string.log_out_confirm_notice).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the request, so the loading dialog from
					// requestLogout is not stacked under it.
					dialog.dismiss();
					requestLogout();
				}
			}).setNegativeButton(R.string.cancel, null).create();
			logoutDialog.setCanceledOnTouchOutside(true);
			logoutDialog.show();
		}
	}



	/**
	 * 请求退出登录接口
	 */
	public void requestLogout() {
		BaseRequestProxy brp = new BaseRequestProxy(mBaseActivity);
		BaseResult bs = new BaseResult();
		Bundle params = new Bundle();
		params.putString("push_channel", "getui");
		// The client id is sent as "regid" only when it is non-empty; otherwise the request
		// carries the push channel alone.
		if (!TextUtils.isEmpty(AppPreferences.getClientId(mBaseActivity))) {
			params.putString("regid", AppPreferences.getClientId(mBaseActivity));
		}

		String url = mBaseActivity.channel + ApiUrls.logoutUrl;

		Handler handler = getDefaultNetworkHandler(0);
		brp.setAttachAuthId(false);
		// The loading dialog opened here is closed by dismissProgressDialog in both updateUi and
		// onDataError.
		mBaseActivity.showLoadingDialog(1);
		// Flag 1 tags this request; the reply comes back with the same flag and is matched in the
		// switches of updateUi and onDataError.
		brp.requestPost(url, 1, params, bs, handler);

	}



	@Override
	protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.updateUi(baseResult, flag, url, jsonResult, fromCache);
		// Dismissed before the flag switch, so the loading dialog closes for any flag, not only
		// for logout.
		mBaseActivity.dismissProgressDialog();
		switch (flag) {
			case 1:
				// 去除Uid保存
				AppPreferences.saveUid(mBaseActivity.getApplication(), 0L);
				getMyApplication().setUserInfo((UserInfoVO) null);
				CacheUtils.putString("loginJsonInfo", "");
				AppPreferences.saveHomeNoticeIds(mBaseActivity.getApplication(), "");
				// 清除提醒缓存
				AppPreferences.saveRemindList(mBaseActivity, "");
				AppPreferences.saveWeightNoticeRemind(mBaseActivity, "");
				CacheUtils.putString("userVoJsonInfo", "");
				PlszDbHelper.releaseInstance(mBaseActivity);
				getMyApplication().setUser((UserVO) null);
				PushUtils.refreshPush(mBaseActivity.getApp());
				MyApplication.getInstance().logout(mBaseActivity);
				// Runs last, after the logout calls, so the button is checked against the state
				// those calls leave behind.
				updateLogoutButton();
				break;

			default:
				break;
		}
	}



	@Override
	protected void onDataError(int flag, int errorCode) {
		super.onDataError(flag, errorCode);
		// The progress dialog is closed on failure too, so a failed logout does not leave it on
		// screen.
		mBaseActivity.dismissProgressDialog();
		switch (flag) {
			case 1:
				this.networkError(0, errorCode);
				break;
		}

	}



	/**
	 * 更新退出登录按钮的状态(是否可见)
	 */
	public void updateLogoutButton() {
		// The button is visible only while logged in; GONE also removes the space it takes in the
		// layout.
		if (mBaseActivity.isLogin()) {
			exitLoginButton.setVisibility(View.VISIBLE);
		} else {
			exitLoginButton.setVisibility(View.GONE);
		}
	}



	/**
	 * 显示清除缓存对话框
	 */
	public void showClearCacheDialog() {
		// Cancel is given a null listener, so it just closes the dialog; only confirm starts
		// clearCache.
		AlertDialog dialog = new AlertDialog.Builder(mBaseActivity).setMessage("确定要清空所有缓存吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearCache();
			}
		}).setNegativeButton("取消", null).create();
		dialog.show();
	}



	/**
	 * 清除缓存并显示提示
	 */
	private void clearCache() {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				// Deletes the internal and external cache directories and the topic reply image
				// directory, then logs out of the AlibcLogin session with no callback.
				AppUtils.deleteRecursive(mBaseActivity.getCacheDir());
				AppUtils.deleteRecursive(mBaseActivity.getExternalCacheDir());

				AppUtils.deleteRecursive(new File(ImagePaths.getTopicReplyImageDir(mBaseActivity)));
				// 清除淘宝用户信息
				AlibcLogin alibcLogin = AlibcLogin.getInstance();
				alibcLogin.logout(mBaseActivity, null);
				// Always returns true, so onCacheCleared always reports success.
				return true;
			}



			protected void onPostExecute(Boolean result) {
				onCacheCleared(result);
			};



			protected void onCacheCleared(Boolean result) {
				mBaseActivity.dismissProgressDialog();
				SafeToast.showToast(mBaseActivity.getApp(), "清除缓存成功！");
				// Sets the size to 0.00M directly rather than measuring it again with
				// loadCacheSize.
				cacheSizeText.setText(String.format("%.2fM", 0f));
			};



			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before doInBackground, so the loading indicator is up
				// before any files are deleted.
				mBaseActivity.showDefaultLoading();
			}
		}.execute();

	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Dispatches on view id; the two preference switches save the switch's current state,
		// which equals isChecked.
		switch (buttonView.getId()) {
			case R.id.notice_setting_unwifi_show_big_pic:
				AppPreferences.saveUsualValue(mBaseActivity,
						"is_notice_setting_unwifi_show_big_pic",
						unwifiBigPicSwitch.isChecked() ? "1" : "0");
				break;
			case R.id.notice_setting_unwifi_autoplay:
				AppPreferences.saveUsualValue(mBaseActivity,
						"is_notice_setting_unwifi_auotplay",
						unwifiAutoplaySwitch.isChecked() ? "1" : "0");
				break;
			case R.id.sw_allow_egg:
				RainPlaceHelper.setEggEnabled(mBaseActivity, isChecked);
				break;

		}

	}



	@Override
	public void onClick(View v) {
		// One handler covers every clickable row; an id with no matching case is ignored.
		switch (v.getId()) {
			case R.id.bt_notify:
				openNoticeSetting();
				break;
			case R.id.rl_clear_cache:
				showClearCacheDialog();
				break;
			case R.id.rl_network:
				showNetworkDiagnosis();
				break;
			case R.id.bt_share:
				shareApp();
				break;
			case R.id.rl_about:
				openAbout();
				break;
			case R.id.bt_exit_login:
				showLogoutDialog();
				break;
			case R.id.dev_setting:
				openDevSettings();
				break;
		}
	}

	private void showNetworkDiagnosis() {
		// The message adds a contact number taken from string resources; only the positive button
		// starts the diagnosis.
		AlertDialog dialog = new AlertDialog.Builder(mBaseActivity).setMessage("若您在使用妈妈帮时，出现了无法正常访问的情况，请将检测结果发至QQ："
				+ getString(R.string.mmbang_qq_num))
				.setPositiveButton("去检测", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when the user confirms; cancelling just closes the dialog.
						Proxy.networkDiagnosis(mBaseActivity);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}



	private void openDevSettings() {
		this.startActivity(new Intent(mBaseActivity, DevSettingActivity.class));
	}

}
