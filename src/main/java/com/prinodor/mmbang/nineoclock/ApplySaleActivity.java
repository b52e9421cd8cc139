/*
 * Collects a product name, a contact name and a phone number for a supplier application. Tapping
 * the nav bar's right "提交" text checks that the user is logged in and that the fields are valid,
 * then sends them with the user id through NineProductApi.submitSupplier. The server answer is
 * handled in onResult2, which shows a toast and closes the screen when the response check passes.
 * A user who is not logged in is sent to login instead.
 */
package com.prinodor.mmbang.nineoclock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.vo.BaseResult;

import org.json.JSONObject;

import unnamed.NineProductApi;
import unnamed.ResponseChecker;
import unnamed.SafeToast;
import unnamed.ViewStateUtils;

public class ApplySaleActivity extends NavagationActivity {

	private EditText productNameEdit;
	private EditText applierNameEdit;
	private EditText applierPhoneEdit;
	private View contentLayout;
	private NineProductApi applyPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_sale);
		initApi();
		setupNavBar();
		initInputViews();
	}

	private void initApi() {
		// The API is built with this activity's response handler.
		applyPresenter = new NineProductApi(this, getResponseHandler());
	}

	@Override
	protected void onResult2(BaseResult baseResult, int requestId, String actionUrl, String resultString, boolean finishFlag) {
		super.onResult2(baseResult, requestId, actionUrl, resultString, finishFlag);
		try {
			// If parsing fails or the check rejects the response, the screen stays open;
			// exceptions are only printed.
			JSONObject jsonObject = new JSONObject(resultString);
			if (ResponseChecker.check(this, jsonObject, true)) {
				SafeToast.showToast(this, "申请填写成功~\n等待我们联系你哦~");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化输入框
	 */
	private void initInputViews() {
		productNameEdit = (EditText) findViewById(R.id.edtProductName);
		applierNameEdit = (EditText) findViewById(R.id.edtApplierName);
		applierPhoneEdit = (EditText) findViewById(R.id.edtApplierNumber);
		applierPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		contentLayout = findViewById(R.id.llLayoutContent);
		// Tapping the background of the content area dismisses the soft keyboard.
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
	}

	/**
	 * 初始化导航栏
	 */
	private void setupNavBar() {
		navViews.titleText.setText("申请资料填写");
		navViews.titleText.setTextSize(22);
		navViews.titleText.setTextColor(Color.WHITE);
		navViews.leftIcon.setImageDrawable(ViewStateUtils.createStateDrawable(this, R.drawable.night_back_icon, R.drawable.night_back_pressed));
		navViews.rightText.setText("提交");
		navViews.rightText.setTextSize(16);
		navViews.rightText.setTextColor(ViewStateUtils.createColorStateList(0xffffffff, 0xff666666));
		titleContainer.setBackgroundColor(0xffff840f);
		navViews.leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navViews.rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs both a login and valid input; a failed validation has already
				// shown its toast.
				if (isLogin()) {
					if (validateInput()) {
						long uid = app.getUserInfo().user_id;
						applyPresenter.submitSupplier(uid, productNameEdit.getText().toString(), applierNameEdit
								.getText().toString(), applierPhoneEdit.getText().toString(), 0);
					}
				} else {
					goLogin();
				}
			}
		});
	}

	/**
	 * 校验提交的内容
	 * @return
	 */
	private boolean validateInput() {
		// Fields are checked in order and trimmed first. The product name and contact need at
		// least 2 characters and the phone at least 8. The first failure shows one toast and
		// returns false, so " ab " passes as "ab" and "1234567" fails the phone rule.
		boolean flag = true;
		/** 产品名称 */
		String productName = productNameEdit.getText().toString();
		/** 联系人 */
		String applier = applierNameEdit.getText().toString();
		/** 电话号码 */
		String number = applierPhoneEdit.getText().toString();
		if (productName != null && !productName.trim().equals("") && productName.trim().length() >= 2) {
		} else {
			SafeToast.showToast(this, "产品名称必须2位以上哦~");
			flag = false;
			return flag;
		}
		/**联系人*/
		if (applier != null && !applier.trim().equals("") && applier.trim().length() >= 2) {
		} else {
			SafeToast.showToast(this, "联系人必须2位以上哦~");
			flag = false;
			return flag;
		}
		/**电话号码*/
		if (number != null && !number.trim().equals("") && number.trim().length() >= 8) {
		} else {
			SafeToast.showToast(this, "电话号码必须8位以上哦~");
			flag = false;
			return flag;
		}
		return flag;
	}
}
