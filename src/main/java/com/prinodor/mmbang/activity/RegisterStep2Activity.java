/*
 * Final registration step. It builds a three-row form for nickname, QQ-or-email account and
 * password, and takes role, region and baby birth date from the launching intent. Input is checked
 * locally, then everything is posted to the register API. onResult2 parses the JSON reply into a
 * UserInfoVO with its babies, stores it in the application, and saves the user id and session
 * values to preferences; a failed reply shows the server's message instead.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.vo.ViewItem;
import com.prinodor.mmbang.widget.UITableView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.AppPreferences;
import unnamed.ValidationUtil;

public class RegisterStep2Activity extends BaseActivity {
	
	/**
	 * Created in code in initViews rather than inflated from the layout.
	 */
	EditText nickEdit,accountEdit,pwdEdit;
	UITableView formTable;
	/**
	 * Filled from intent extras in initViews; any missing int extra becomes 0, and missing
	 * province or city stay null.
	 */
	int role,birthYear,birthMonth,birthDay;
	String province,city;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step2);
		
		initViews();
		
	}
	
	
	private void initViews(){
		showTitle("妈妈帮");
		setLeftButtonResource(R.drawable.btn_navi_back);
		formTable = (UITableView)findViewById(R.id.tableView);
		
		nickEdit = new EditText(this);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    nickEdit.setLayoutParams(lp);
	    nickEdit.setBackgroundDrawable(null);
	    nickEdit.setHint("昵称");
	    
	    // Each field is wrapped in a non-clickable ViewItem, so tapping the row only focuses the
	    // text field.
	    ViewItem vi = new ViewItem(nickEdit);
	    vi.setClickable(false);
	    formTable.addViewItem(vi);
	    
	    accountEdit = new EditText(this);
	    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    accountEdit.setLayoutParams(lp1);
	    accountEdit.setBackgroundDrawable(null);
	    accountEdit.setHint("QQ或邮箱");
	    
	    ViewItem vi1 = new ViewItem(accountEdit);
	    vi1.setClickable(false);
	    formTable.addViewItem(vi1);
	    
	    pwdEdit = new EditText(this);
	    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    pwdEdit.setLayoutParams(lp2);
	    pwdEdit.setBackgroundDrawable(null);
	    pwdEdit.setHint("密码");
	    // Masks the password as it is typed.
	    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    ViewItem vi2 = new ViewItem(pwdEdit);
	    vi2.setClickable(false);
	    formTable.addViewItem(vi2);
	    
	    // Called once, after all three rows have been added in display order.
	    formTable.commit();
	    
	    Intent intent = getIntent();
        role = intent.getIntExtra("role", 0);
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        birthYear = intent.getIntExtra("year", 0);
        birthMonth = intent.getIntExtra("month", 0);
        birthDay = intent.getIntExtra("day", 0);
	}
	
	@Override
	public void onRightNaviBtnClick(View v) {
		// Sends the CLOSE_RECVER broadcast before returning to MainActivity.
		sendBroadcast(new Intent("CLOSE_RECVER"));  
		Intent i = new Intent();                      
		i.setClass(this, MainActivity.class);
		// CLEAR_TOP finishes every activity above an existing MainActivity in this task.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);  
	}
	
	public void onRegisterBtnClick(View v){
		// All three inputs are trimmed first, so length checks ignore surrounding spaces, e.g. "
		// ab " passes as a 2-character nickname.
		String name = accountEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		String nick = nickEdit.getText().toString().trim();
		
		if (!isNicknameValid(nick)){
			showTip("昵称是你在妈妈帮的名字，不能与别人相同。2-20个文字，可以用中英文、数字、下划线和中划线。注册成功后不可以再修改!");
			return;
		}
		// checkAccount returns 1 for an invalid account and 0 for a valid one.
		if (checkAccount(name) == 1){
			showTip("请输入正确的QQ号或者邮箱!");
			return;
		}
		
		if (!isPasswordValid(pwd)){
			showTip("密码请输入4-10个字符。请注意密码的安全，不要使用容易被猜出的字符组合，例如生日。");
			return;
		}
		
		if(ValidationUtil.isQQNumber(name)){
			name+="@qq.com";
		}
		name = name.toLowerCase();
		
		showDefaultLoading();
        HttpRequest httpRequest = new HttpRequest(this);
        BaseResult returnObj = new BaseResult();
        Bundle params = getBaseParams();
        params.putString("user_name", nick);
        params.putString("email", name);
        params.putString("password", pwd);
        params.putString("remember","1");
        //转换为接口使用的角色值
        int apiRole = role;
        // Maps the screen's role index to the API value: 0 to 3, 1 to 2, 2 to 1; any other value
        // is sent unchanged.
        if(role == 0){
        	apiRole = 3;
        }else if(role == 1){
        	apiRole = 2;
        }else if(role == 2){
        	apiRole = 1;
        }
        params.putString("role", String.valueOf(apiRole));
        params.putString("baby_birth_year", String.valueOf(birthYear));
        params.putString("baby_birth_month", String.valueOf(birthMonth));
        params.putString("baby_birth_day", String.valueOf(birthDay));
        params.putString("province", province);
        params.putString("city", city);
        // open_id is always sent empty from this screen.
        params.putString("open_id", "");
        
        String url = channel + ApiUrls.REGISTER_URL;
        Handler handler = getDefaultHandler();
        httpRequest.setUseCache(false);
        // POST with request type 0 and caching off; the reply arrives in onResult2.
        httpRequest.postRequest(url, 0, params, returnObj, handler);
	}
	
	/**
	 * A QQ number needs at least 5 characters, e.g. 1234 gives 1 and 12345 gives 0. Anything that
	 * is neither a QQ number nor an email gives 1.
	 */
	public int checkAccount(String result){
		int flag = 1;
		if(ValidationUtil.isQQNumber(result)){//qq
			if(result.length()>=5){
				flag = 0;
			}
		}else if(ValidationUtil.isEmail(result)){
			flag = 0;
		}
		return flag;
	}
	
	public boolean isPasswordValid(String result){
		// Accepts lengths 4 to 10 inclusive.
		if(result.length()<4 || result.length()>10){
			return false;
		}
		return true;
	}
	
	public boolean isNicknameValid(String result){
		// Accepts lengths 2 to 20 inclusive, counted in Java chars; only length is checked here.
		if(result.length()<2 || result.length()>20){
			return false;
		}
		return true;
	}
	
	@Override
	protected void onResult2(BaseResult result, int changeType, String url,
			String data, boolean isFromCache) {
		super.onResult2(result, changeType, url, data, isFromCache);
		dismissProgressDialog();

		try {
			JSONObject json = new JSONObject(data);
            // getBoolean throws when success is missing, and the catch below only logs it.
            boolean success = json.getBoolean("success");
            if (success) {
            	UserInfoVO user = new UserInfoVO();
            	JSONObject jsonInfo = json.getJSONObject("user_info");
            	user.user_id = jsonInfo.getInt("user_id");
            	user.user_name = jsonInfo.getString("user_name");
            	user.user_level = jsonInfo.getString("user_level");
            	// Only score is optional; a missing user_id, user_name, user_level, babies,
            	// baby_name or baby_info throws JSONException and skips saving the user.
            	user.score = jsonInfo.optString("score");
            	
            	JSONArray jsonBabies = jsonInfo.getJSONArray("babies");
            	int size = jsonBabies.length();
            	StringBuffer babyInfo = new StringBuffer();
            	for (int i = 0; i < size; i++) {
					BabyItemVO bi = new BabyItemVO();
					JSONObject baby = (JSONObject) jsonBabies.get(i);
					bi.baby_name = baby.getString("baby_name");
					bi.baby_info = baby.getString("baby_info");
					
					user.babies.add(bi);
					babyInfo.append(bi.baby_info).append("\r\n");
				}
            	
            	// The new user is stored in the application before its id and session values go to
            	// preferences.
            	getApp().setUserInfo(user);
            	
            	AppPreferences.saveUserId(getApplication(), user.user_id);
            	// sid and skey are saved only when sid is positive; a missing skey is saved as the
            	// string "0".
            	if(json.optLong("sid")>0){
					AppPreferences.saveSid((Context)getApplication(), String.valueOf(json.optLong("sid")));
					AppPreferences.saveSkey((Context)getApplication(), String.valueOf(json.optLong("skey")));
				}
            } else {
                showToast(json.getString("message"));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
