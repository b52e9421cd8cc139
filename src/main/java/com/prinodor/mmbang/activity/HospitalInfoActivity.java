/*
 * Shows a hospital's profile: name, address, phone and a combined description. onCreate reads the
 * hospital from the "hvo" extra, sets the title bar, then requests the summary; onResult2 copies
 * the reply's fields onto that same hospital object and fills the four text views. The request
 * reads hospital.circle_id directly, so the activity expects the extra to be present.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.LinkRouter;

public class HospitalInfoActivity extends BaseActivity {
	private HospitalVO hospital;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_info);

		initTitleBar();
		loadHospitalSummary();
	}

	private void initTitleBar() {
		hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
		// Title and back button are set only when a hospital was passed in.
		if (hospital != null) {
			showTitle("医院简介");
			setLeftButtonResource(R.drawable.btn_navi_back);
		}
	}

	private void loadHospitalSummary() {
		showDefaultLoading();
		
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("id", hospital.circle_id);

		String url = channel + ApiUrls.hospitalSummaryUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean pIsResponseFromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, pIsResponseFromCache);
		dismissProgressDialog();

		// Replies are ignored when no hospital was passed in.
		if (hospital != null) {
			try {
				JSONObject json = new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					// 请求成功
					JSONObject jsonData = json.getJSONObject("data");
					// Each field here is read with getString, so a missing key throws and is
					// caught below, leaving every view unfilled.
					hospital.logoUrl = jsonData.getString("pics");
					hospital.about = jsonData.getString("about");
					String fck = jsonData.getString("fck_about");
					// The two extra description parts are appended only when non-empty, each after
					// a CRLF. For example about "A", fck_about "B" and an empty ek_about give
					// "A\r\nB".
					if ((fck != null) && (fck.length() > 0)) {
						hospital.about += "\r\n";
						hospital.about += fck;
					}
					String ek = jsonData.getString("ek_about");
					if ((ek != null) && (ek.length() > 0)) {
						hospital.about += "\r\n";
						hospital.about += ek;
					}
					hospital.telp = jsonData.getString("telephone");
					hospital.address = jsonData.getString("address");

					TextView tv = (TextView) findViewById(R.id.name);
					tv.setText(hospital.name);

					tv = (TextView) findViewById(R.id.addr);
					// An empty address or phone shows a placeholder text instead; only a real
					// phone number is linkified.
					if (TextUtils.isEmpty(hospital.address)) {
						tv.setText("暂无");
					} else {
						tv.setText(hospital.address);
					}

					tv = (TextView) findViewById(R.id.telp);
					if (TextUtils.isEmpty(hospital.telp)) {
						tv.setText("暂无");
					} else {
						tv.setText(hospital.telp);
						tv.setAutoLinkMask(Linkify.ALL);
						LinkRouter.linkifyTextView(tv);
					}

					tv = (TextView) findViewById(R.id.desc);
					tv.setText(hospital.about);
					// The description links only web URLs, unlike the phone view which uses every
					// link type.
					tv.setAutoLinkMask(Linkify.WEB_URLS);
					LinkRouter.linkifyTextView(tv);
				} else {
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
