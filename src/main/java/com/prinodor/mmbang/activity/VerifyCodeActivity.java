/*
 * Collects an image verification code for registering, logging in, posting a topic or replying,
 * then returns it to the caller. The launching intent gives the source, cache id, action, code id
 * and the first image as base64. Tapping the change text requests a new image as action 1, and
 * submitting posts the typed code as action 2; both replies come back through onResult2. A passed
 * check ends with RESULT_OK carrying the code, its id and, for topics or replies, the new topic or
 * post id. A failed check clears the input, and on code 502 it swaps in the new cache id, code id
 * and image.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.recipe.vo.VOVerifyCode;
import com.prinodor.mmbang.vo.BaseResult;

import unnamed.ApiUrls;
import unnamed.AppConfig2;
import unnamed.BaseRequestProxy;
import unnamed.BitmapUtils;
import unnamed.LogUtil;

/**
 * 验证码输入界面，包括登录、注册、发帖、回复
 */
public class VerifyCodeActivity extends BaseActivity {
	private ImageView codeImage;
	private TextView changeCodeText;
	private EditText codeEdit;
	private Button submitButton;
	private String from = "";
	private String cacheId = "";
	private String action = "";
	private String codeId = "";//为什么不用每次去取，因为验证码由于重试有可能变化

	/**
	 * The "from" extra is compared as a string against these values; the register and login values
	 * are also sent to the server as the actions parameter.
	 */
	enum VerifySource {
		REGISTER("register"),
		LOGIN("login"),
		SEND_TOPIC("topic"),
		SEND_REPLY("reply"),
		SEND_COMMON("common");
		
		private String value;
		
		private VerifySource(String v) {
			this.value = v;
		}
		
		public String getValue() {
			return value;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		// Binds the views and listeners; this must run before readIntent, which sets the
		// image on codeImage.
		initViews();
		readIntent();
	}
	
	private void initViews() {
		setLeftButtonImages(R.drawable.login_back_black, R.drawable.login_back_black);
		showTitle("请输入验证码");

		codeImage = (ImageView)findViewById(R.id.verify_code_iv);
		changeCodeText = (TextView)findViewById(R.id.change_verify_code_tv);
		codeEdit = (EditText)findViewById(R.id.verify_code_et);
		codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				
				// The keyboard's Done key goes through performClick, so it passes the same
				// empty-input check as the button. submitButton is looked up below, which works
				// because this only runs on a later key press.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitButton.performClick();
					handled = true;
				}
				
				return handled;
			}
	    });
		submitButton = (Button)findViewById(R.id.send_verify_code_btn);
		
	    changeCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshCode();
			}
			
		});
	    
	    submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitCode();
			}
		
	});
	}

	private void readIntent() {
		if (getIntent() != null) {
			// If "from" is missing it stays null, and submitCode and handleVerifyResult call
			// from.equals on it.
			from = getIntent().getStringExtra("from");
			//缓存id
			cacheId = getIntent().getStringExtra("veify_code_cache_id");
			// When the extra is missing this becomes null, which the TextUtils.isEmpty check in
			// submitCode treats as empty.
			action = getIntent().getStringExtra("verify_code_action");
			Log.e("CacheId", "VerifyCodeActivity OnCreate : " + cacheId);
			//验证码id
			codeId = getIntent().getStringExtra("verify_code_id_key");
			Log.e("VerifyCodeId", "VerifyCodeActivity OnCreate : " + codeId);
			//base64编码的验证码图片
			String base64Image = getIntent().getStringExtra("base_64_image_key");
			if (!TextUtils.isEmpty(base64Image)) {	

				codeImage.setImageBitmap(BitmapUtils.decodeBitmap(base64Image));
			}
		}
	}

	@Override
	public void onLeftNaviBtnClick(View v) {
		hideKeyboard();
		setResult(RESULT_CANCELED);
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideKeyboard();
		setResult(RESULT_CANCELED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The Handler is created on the main thread here, so 200 ms after resume the runnable
		// switches to phone-style input, focuses the field and opens the keyboard on that thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				codeEdit.setFocusable(true);
				codeEdit.requestFocus();
				showKeyboard();
			}
			
		}, 200);
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int action, String url, String jsonResult, boolean fromCache) {
		// The loading dialog from refreshCode or submitCode is dismissed before either result is
		// handled; other action ids are dropped.
		dismissProgressDialog();
		
		// These action ids are the ones passed to requestPost: 1 is a refresh in refreshCode
		// and 2 is a submit in submitCode.
		switch (action) {
		case 1://重新获取验证码
			handleNewCodeResult(jsonResult);
			break;
		case 2://提交验证码
			handleVerifyResult(jsonResult);
			break;
		}
	}
	@Override
	protected void onErrorCode(int action, int statusCode) {
		// On a request failure only the dialog is closed; the image, code id and typed text stay
		// as they were.
		super.onErrorCode(action, statusCode);
		dismissProgressDialog();
	}

	/**
	 * 重新获取验证码
	 */
	private void refreshCode() {
		showCancelableLoading(true);
		BaseRequestProxy request = new BaseRequestProxy(VerifyCodeActivity.this);
		BaseResult baseResult = new BaseResult();
		Bundle params = new Bundle();
		Handler handler = getDefaultHandler();
		// Neither request carries the auth id.
		request.setAttachAuthId(false);
		// A refresh sends an empty id and empty code with actions set to "refresh"; the new id and
		// image are taken in handleNewCodeResult.
		params.putString("v_code_id", "");
		params.putString("v_code", "");
		params.putString("actions", "refresh");
		String url = AppConfig2.getInstance(VerifyCodeActivity.this).getHostUrl() + ApiUrls.verifyImgCodeUrl;
		request.requestPost(url, 1, params, baseResult, handler);
	}

	/**
	 * 输入验证码后，验证请求处理
	 */
	private void submitCode() {

		String vCode = codeEdit.getText().toString();
		// Empty input sends no request: it shows a toast and returns focus to the field.
		if (TextUtils.isEmpty(vCode)) {
			showToast("请输入验证码");
			focusView(codeEdit);
		} else {
			hideKeyboard();
			showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(VerifyCodeActivity.this);
			BaseResult baseResult = new BaseResult();
			Bundle params = new Bundle();
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			params.putString("v_code_id", codeId);
			params.putString("v_code", vCode);
			String url = AppConfig2.getInstance(VerifyCodeActivity.this).getHostUrl() + ApiUrls.verifyImgCodeUrl;
			// The intent's action is set first and then overwritten for register and login; for
			// example from "login" with action "x" sends actions=login. Topic and reply keep the
			// intent action, add cache_id and post to their own URLs; any other source keeps the
			// default URL.
			if (!TextUtils.isEmpty(action)) {
				params.putString("actions", action);
			}
			if (from.equals(VerifySource.REGISTER.getValue()) || from.equals(VerifySource.LOGIN.getValue())) {//登录注册
				params.putString("actions", from);
				url = AppConfig2.getInstance(VerifyCodeActivity.this).getHostUrl() + ApiUrls.verifyImgCodeUrl;
			} else if (from.equals(VerifySource.SEND_TOPIC.getValue())) {//发帖带验证码
				params.putString("cache_id", cacheId);
				url = AppConfig2.getInstance(VerifyCodeActivity.this).getHostUrl() + ApiUrls.topicEditVerifyImgCodeUrl;
			} else if (from.equals(VerifySource.SEND_REPLY.getValue())) {//回复带验证码
				params.putString("cache_id", cacheId);
				url = AppConfig2.getInstance(VerifyCodeActivity.this).getHostUrl() + ApiUrls.postEditVerifyImgCodeUrl;
			} 
			request.requestPost(url, 2, params, baseResult, handler);
		}
	}
	
	/**
	 * 处理更换验证码
	 * @param jsonResult
	 */
	private void handleNewCodeResult(String jsonResult) {
		
		try {
			VOVerifyCode codeResult = JSON.parseObject(jsonResult, VOVerifyCode.class);
			// The code id changes only when the reply is a success with data and its image
			// decodes, so the stored id always belongs to the image on screen.
			if (codeResult != null && codeResult.success && codeResult.data != null) {
				Bitmap image = BitmapUtils.decodeBitmap(codeResult.data.img);
				if (image != null) {
					this.codeId = codeResult.data.id;
					Log.e("VerifyCodeId", "VerifyCodeActivity handleChangeVerifyCodeResult : " + codeId);
					codeImage.setImageBitmap(image);
				} else {
					showToast("验证码加载失败，请重试");
				}
			} else if (codeResult != null && !TextUtils.isEmpty(codeResult.message)) {
				showToast(codeResult.message);
			} else {
				showToast("验证码加载失败，请重试");
			}
		} catch (Exception e) {
			LogUtil.logException("VerifyCodeActivity", e);
			showToast("验证码加载失败，请重试");
		}
	}
	
	/**
	 * 处理验证结果
	 * @param jsonResult
	 */
	private void handleVerifyResult(String jsonResult) {
		
		try {
			VOVerifyCode codeResult = JSON.parseObject(jsonResult, VOVerifyCode.class);
			// Any successful check shows the server message, if any, then returns the code and id
			// to the caller.
			if (codeResult != null && codeResult.success) {
				if (!TextUtils.isEmpty(codeResult.message)) {
					showToast(codeResult.message);
				}

				Intent intent = new Intent();
				String code = codeEdit.getText().toString();
				intent.putExtra("verify_code_key", code);
				intent.putExtra("verify_code_id_key", codeId);
				//发送验证码的时候，把生成的postid和topicid传递过去
				if (this.from.equals(VerifySource.SEND_REPLY.getValue())) {
					intent.putExtra("post_id", codeResult.post_id);
				} else if (this.from.equals(VerifySource.SEND_TOPIC.getValue())){
					intent.putExtra("topic_id", codeResult.topic_id);
				} else if (this.from.equals(VerifySource.SEND_COMMON.getValue())){
				} 

				setResult(RESULT_OK, intent);
				finish();
			} else {
				
				// On 502 the cache id and code id are replaced from the response, so the next
				// submit sends the new ones; the image is replaced only if it decodes.
				if (codeResult != null && codeResult.code == 502) {//返回502时更新缓存id和验证码图片
					cacheId = codeResult.data.cache_id;
					codeId = codeResult.data.id;
					Bitmap image = BitmapUtils.decodeBitmap(codeResult.data.img);
					if (image != null) {
						codeImage.setImageBitmap(image);
					}
					if (!TextUtils.isEmpty(codeResult.message)) {
						showToast(codeResult.message);
					}
				} else if (codeResult != null && !TextUtils.isEmpty(codeResult.message)) {
					showToast(codeResult.message);
				}
				// Every failed check clears the field and reopens the keyboard for another try.
				codeEdit.setText("");
				codeEdit.requestFocus();
				showKeyboard();
			}
		} catch (Exception e) {
			// Parse or processing errors are logged and shown as a wrong-code toast.
			LogUtil.logException("VerifyCodeActivity", e);
			showToast("验证码输入错误，请重新输入");
		}
	}
	
	private void focusView(View view) {
		// Making the view focusable in touch mode lets requestFocus succeed on touch devices.
		view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
	}
}
