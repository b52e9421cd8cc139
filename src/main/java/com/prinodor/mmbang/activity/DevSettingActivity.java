/*
 * Developer settings screen that shows the host url, baby url and api setting. For each, a
 * non-empty value saved in AppPreferences is shown in place of the built-in one. Pressing the save
 * button writes the non-empty fields back, and the toast says they apply after a restart. The mato
 * proxy switch writes its preference as soon as it changes. A block of device details is shown as
 * text.
 */
package com.prinodor.mmbang.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;

import unnamed.ApiUrls;
import unnamed.PackageUtils;
import unnamed.ServerConfig;
import unnamed.StorageUtil;
import unnamed.ToastUtil;
import unnamed.AppPreferences;

/**
 * 开发者选项活动
 * 
 */
public class DevSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * 域名IP编辑控件
	 */
	private EditText hostUrlEdit;
	/**
	 * 宝宝域名IP编辑控件
	 */
	private EditText babyUrlEdit;
	/**
	 * API设置编辑控件
	 */
	private EditText apiEdit;
	/**
	 * 设备信息文本
	 */
	private TextView phoneInfoText;
	
	/**
	 * MATO代理开关
	 */
	private SwitchButton matoProxySwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_setting);
		setNaviTitle("开发者选项");
		setLeftNaviIcons(R.drawable.navi_back, R.drawable.navi_back_pressed);

		hostUrlEdit = (EditText) findViewById(R.id.dev_host_url_edit);
		babyUrlEdit = (EditText) findViewById(R.id.dev_babby_url_edit);
		apiEdit = (EditText) findViewById(R.id.dev_api_edit);
		matoProxySwitch = (SwitchButton) findViewById(R.id.mato_proxy_switch);
		phoneInfoText = (TextView) findViewById(R.id.dev_phone_info_text);
		loadSettings();
		showDeviceInfo();
		// The listener is attached after loadSettings, so its setChecked call does not write the
		// preference straight back.
		matoProxySwitch.setOnCheckedChangeListener(this);
	}

	private void loadSettings() {
		String curIP = hostUrl;
		String curBabyUrl = ServerConfig.getInstance(this).getBabyUrl();
		String curApi =ApiUrls.current.api;
		// An empty or missing saved value leaves the built-in value in place, so the fields always
		// show what is in effect.
		String ip = AppPreferences.getString(this, "host_url");//用户修改过的IP地址
		String babyUrl = AppPreferences.getString(this, "baby_url");
		String api = AppPreferences.getString(this, "api_setting");
		boolean allowMatoProxy = AppPreferences.getBoolean(this, "allow_mato_proxy", false);

		if (!TextUtils.isEmpty(ip)) {
			curIP = ip;
		}
		if (!TextUtils.isEmpty(api)) {
			curApi = api;
		}
		if (!TextUtils.isEmpty(babyUrl)) {
			curBabyUrl = babyUrl;
		}
		hostUrlEdit.setText(curIP);
		babyUrlEdit.setText(curBabyUrl);
		apiEdit.setText(curApi);
		matoProxySwitch.setChecked(allowMatoProxy);
	}

	private void saveSettings() {
		// Empty fields are skipped, so clearing a field keeps the previously saved override
		// instead of removing it.
		if (!TextUtils.isEmpty(hostUrlEdit.getText().toString()))
			AppPreferences.putString(this, "host_url", hostUrlEdit.getText().toString());
		if (!TextUtils.isEmpty(babyUrlEdit.getText().toString()))
			AppPreferences.putString(this, "baby_url", babyUrlEdit.getText().toString());
		if (!TextUtils.isEmpty(apiEdit.getText().toString()))
			AppPreferences.putString(this, "api_setting", apiEdit.getText().toString());
	}

	/**
	 * 显示设备信息
	 */
	private void showDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sb.append("Android版本：").append(Build.VERSION.RELEASE).append("\n");
		sb.append("妈妈帮版本：").append(PackageUtils.getVersionName(this)).append("\n");
		sb.append("手机型号：").append(Build.MODEL).append("\n");
		sb.append("分辨率：").append(dm.widthPixels).append("x").append(dm.heightPixels)
				.append("\n");
		sb.append("屏幕密度：").append(dm.density).append("\n");
		sb.append("设备号：").append(StorageUtil.getDeviceId(this)).append("\n");
		phoneInfoText.setText(sb.toString());
	}

	/**
	 * Only the save button is handled, and saving just writes preferences; nothing on this screen
	 * applies the new values right away.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dev_ip_save_btn:
			saveSettings();
			ToastUtil.show(this, "链接修改成功,重启App后生效！");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the proxy switch is acted on; the saved value is read back by loadSettings with a
		// default of false.
		if(buttonView == matoProxySwitch){
			AppPreferences.putBoolean(this, "allow_mato_proxy", isChecked);
		}
	}

}
