/*
 * Collects the profile needed to finish sign-up, then posts it to the register endpoint: the
 * nickname, a province and city, and, depending on the chosen role, the baby's name, birth or due
 * date and gender. onCreate reads the intent extras, loads the province and city lists from the
 * cities.json asset and wires the views. Moving focus away from the nickname field sends a server
 * check. Both requests go through HttpRequest, code 2 for the nickname check and 1 for
 * registration, and onResult2 branches on that code. The role buttons decide which baby fields are
 * shown and which of them validateInput demands before submitRegister runs.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.CacheUtils;
import unnamed.HttpRequest;
import unnamed.AvatarParser;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

public class RegisterStep1Activity extends BaseActivity {

	TextView locationText;
	EditText nameEdit;
	EditText nicknameEdit;
	TextView birthdayText;
	TextView genderText;
	
	/**
	 * Filled from the intent in onCreate: phone is sent as mobile, openId is sent only when
	 * non-empty, and userName prefills the nickname field.
	 */
	String phone;
	int fromType;
	String openId;
	protected String userName;

	/**
	 * Built in initViews and handed to each date picker that registSetpInfo2Clicked creates, so
	 * initViews must run before that dialog can open.
	 */
	protected DatePickerDialog.OnDateSetListener dateSetListener = null;

	/**
	 * genders is read from the same array the gender dialog lists, so a dialog index also indexes
	 * it. provinceNames keeps the asset's province order, and citiesByProvince maps each of those
	 * names to its cities.
	 */
	private String[] genders;
	private String[] provinceNames = null;
	HashMap<String, String[]> citiesByProvince;
	
	/**
	 * Both stay empty until a city is picked in the two-step location dialog.
	 */
	protected String province = "";
	protected String city = "";
	/**
	 * birthMonth is 1-based (January is 1) because setBirthday receives Calendar.MONTH + 1. gender
	 * is the dialog index plus one, so it stays 0 until a choice is made.
	 */
	protected int birthYear;
	protected int birthMonth;
	protected int birthDay;
	protected int gender;
	/**
	 * Role code sent to the server. 3 is the start value and matches setRole(0), which shows the
	 * baby birthday fields; 2 shows the due-date fields; 1 hides every baby field.
	 */
	private int role = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		fromType = getIntent().getIntExtra("from", 0);
		openId = getIntent().getStringExtra("open_id");
		userName = getIntent().getStringExtra("user_name");
		this.setContentView(R.layout.activity_register_step1);
		showTitle("用户信息");
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		setRightButtonImages(R.drawable.red_right_button, R.drawable.red_right_button_pressed, "完成");
		genders = this.getResources().getStringArray(R.array.gendalList);
		loadCities();
		initViews();
	}

	private void initViews() {
		locationText = (TextView) this.findViewById(R.id.regist_step1_location);
		nameEdit = (EditText) this.findViewById(R.id.regist_step1_name);
		nicknameEdit = (EditText) this.findViewById(R.id.regist_step1_info1);
		birthdayText = (TextView) this.findViewById(R.id.regist_step1_info2);
		genderText = (TextView) this.findViewById(R.id.regist_step1_info3);
		
		nameEdit.setText(userName);
		// Losing focus triggers the server nickname check. The touch listener below moves focus
		// onto the view that is tapped, so tapping any of those views also fires this check.
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkNickname();
				}
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				// Any edit restores black text, undoing the pink that onResult2 applies when the
				// nickname is taken.
				nameEdit.setTextColor(Color.BLACK);
			}
		});
		// Makes the touched view focusable and focuses it, so the nickname field loses focus, then
		// hides the keyboard. Returning false lets the view's own click handling still run.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				hideKeyboard();
				return false;
			}
		};
		locationText.setOnTouchListener(touchListener);
		nicknameEdit.setOnTouchListener(touchListener);
		birthdayText.setOnTouchListener(touchListener);
		genderText.setOnTouchListener(touchListener);
		findViewById(R.id.btn1).setOnTouchListener(touchListener);
		findViewById(R.id.btn2).setOnTouchListener(touchListener);
		findViewById(R.id.btn3).setOnTouchListener(touchListener);

		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Starts from the current moment and replaces only year, month and day, so the
				// span below is close to a whole number of days.
				Calendar duePeriodCal = Calendar.getInstance();
				duePeriodCal.set(Calendar.YEAR, year);
				duePeriodCal.set(Calendar.MONTH, monthOfYear);
				duePeriodCal.set(Calendar.DATE, dayOfMonth);
				long limitDaySpan = duePeriodCal.getTimeInMillis() - System.currentTimeMillis();
				// a date more than 279 days ahead cannot be a due date
				if (limitDaySpan > 0 && (duePeriodCal.getTimeInMillis() - System.currentTimeMillis()) / 24 / 3600 / 1000 > 279) {
					ToastUtil.show(RegisterStep1Activity.this, "宝宝预产期有误");
				} else {
					setBirthday(duePeriodCal.get(Calendar.YEAR), duePeriodCal.get(Calendar.MONTH) + 1, duePeriodCal.get(Calendar.DAY_OF_MONTH));
				}
			}
		};
	}

	/**
	 * 检测是否合法的昵称
	 */
	protected void checkNickname() {
		// An empty name sends nothing and shows no loading indicator.
		String nick = nameEdit.getText().toString();
		if (nick != null && nick.length() > 0) {
			showDefaultLoading();
			HttpRequest request = new HttpRequest(this);
			BaseResult result = new BaseResult();
			Bundle bundle = getBaseParams();
			bundle.putString("user_name", nick);
			String url = channel + ApiUrls.CHECK_NICKNAME;
			Handler handler = getDefaultHandler();
			request.setCacheEnabled(false); //不缓存
			// Request code 2 is what onResult2 tests to treat the reply as a nickname check.
			request.post(url, 2, bundle, result, handler);
		}
	}

	/**
	 * 加载省市区信息
	 */
	private void loadCities() {
		// The asset is a JSON array of objects, each with a name string and a cities array of
		// strings. For example, an entry named X with two cities gives provinceNames[i] = X and a
		// two-element city array.
		citiesByProvince = new HashMap<String, String[]>();
		try {
			InputStream biIS = this.getAssets().open("cities.json");
			BufferedReader in = new BufferedReader(new InputStreamReader(biIS));
			String line;
			StringBuffer buffer = new StringBuffer();
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			String jsonText = buffer.toString();
			JSONArray array = new JSONArray(jsonText);
			int size = array.length();
			provinceNames = new String[size];
			for (int i = 0; i < size; i++) {
				JSONObject jsonItem = (JSONObject) array.get(i);
				String province = jsonItem.getString("name");
				JSONArray arrayCity = jsonItem.getJSONArray("cities");
				int len = arrayCity.length();
				String[] cities = new String[len];
				for (int j = 0; j < len; j++) {
					cities[j] = (String) arrayCity.get(j);
				}
				citiesByProvince.put(province, cities);
				provinceNames[i] = province;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeftNaviBtnClick(View view) {
		super.onLeftNaviBtnClick(view);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the no-baby layout is reapplied; reapplying role 3 or 2 would clear the baby fields.
		if (role == 1) {
			setRole(2);
		}
	}

	/**
	 * Second step of the location choice: lists the cities of the province picked in
	 * onRegistStepLocationClicked and records the pair through setLocation.
	 */
	private void showCityPicker(final String prov) {
		new AlertDialog.Builder(this).setTitle("请选择市/区").setItems(citiesByProvince.get(prov), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] cities = citiesByProvince.get(prov);
				setLocation(prov, cities[which]);
			}
		}).create().show();
	}

	private void setLocation(String prov, String city) {
		this.province = prov;
		this.city = city;
		// validateInput checks this displayed text, not the province and city fields.
		locationText.setText(prov + "，" + city);
	}

	private void setGender(int pos) {
		genderText.setText(genders[pos]);
		// Dialog index 0 becomes gender 1, so gender 0 means nothing has been chosen.
		gender = pos+1;
	}

	private void setBirthday(int year, int month, int day) {
		this.birthYear = year;
		this.birthMonth = month;
		this.birthDay = day;
		birthdayText.setText(birthYear + "." + birthMonth + "." + birthDay);
	}

	/**
	 * Checks the visible text in order: nickname, then location, then for roles 2 and 3 the due
	 * date or birthday, baby nickname and gender. The first empty one shows a toast and returns
	 * false. Role 1 needs only nickname and location.
	 */
	public boolean validateInput() {
		if (nameEdit.getText().toString().trim().equals("")) {
			ToastUtil.show(this, "请输入用户昵称");
		} else if(locationText.getText().toString().trim().equals("")) {
			ToastUtil.show(this, "请输入用户地址");
		} else {
			if(role == 2) {
				if (birthdayText.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入宝宝预产期");
					return false;
				} else if (nicknameEdit.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入宝宝昵称");
					return false;
				} else if (genderText.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入宝宝性别");
					return false;
				}
			} else if(role == 3) {
				if (birthdayText.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入宝宝生日");
					return false;
				} else if (nicknameEdit.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入宝宝昵称");
					return false;
				} else if (genderText.getText().toString().trim().equals("")) {
					ToastUtil.show(this, "请输入宝宝性别");
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Posts with request code 1, whose reply onResult2 handles in its resultCode 1 branch. Baby
	 * fields are sent only when role is not 1, and open_id only when the intent supplied one.
	 */
	public void submitRegister() {
		hideKeyboard();
		showDefaultLoading();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		bundle.putString("user_name", nameEdit.getText().toString());
		bundle.putString("mobile", phone);
		bundle.putString("remember", "1"); //1表示保持登录
		bundle.putString("role", String.valueOf(role));

		// The baby date fields hold the 1-based month from setBirthday, the gender the 1-based one from setGender.
		if(role != 1) {
			bundle.putString("baby_birth_year", String.valueOf(birthYear));
			bundle.putString("baby_birth_month", String.valueOf(birthMonth));
			bundle.putString("baby_birth_day", String.valueOf(birthDay));
			bundle.putString("baby_name", nicknameEdit.getText().toString());
			bundle.putString("baby_gender", String.valueOf(gender));
		}
		bundle.putString("province", province);
		bundle.putString("city", city);
		if(!TextUtils.isEmpty(openId)) {
			bundle.putString("open_id", openId);
		}
		String url = channel + ApiUrls.REGISTER;
		Handler handler = getDefaultHandler();
		request.setCacheEnabled(false); //不缓存
		request.post(url, 1, bundle, result, handler);
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		// Validation must pass before any request is sent.
		if (validateInput()) {
			submitRegister();
		}
	}

	/**
	 * Opens the province list; choosing a province opens showCityPicker for it.
	 */
	public void onRegistStepLocationClicked(View v) {
		new AlertDialog.Builder(this).setTitle("请选择省/直辖市").setItems(provinceNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showCityPicker(provinceNames[which]);
			}
		}).create().show();
	}

	/**
	 * Opens a date picker set to today, and the chosen date reaches dateSetListener.
	 */
	public void registSetpInfo2Clicked(View view) {
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		final DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
		datePickerDialog.show();
		Handler handler = getDefaultHandler();
		// Posted rather than run at once, so the focus lookup happens after show() has returned.
		handler.post(new Runnable() {
			public void run() {
				View focusView = datePickerDialog.getCurrentFocus();
				LogUtil.logDebug("lumo", "getCurrentFocus=" + focusView);
				if (focusView != null) {
					InputMethodManager imm = (InputMethodManager) RegisterStep1Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
				}
			}
		});
	}
	
	/**
	 * Lists the same array as genders, so the tapped index goes straight to setGender.
	 */
	public void registSetpInfo3Clicked(View view) {
		new AlertDialog.Builder(this)
				.setTitle("选择宝宝性别")
				.setItems(R.array.gendalList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setGender(which);
					}
				}).create().show();
	}
	
	/**
	 * Maps the three role buttons to setRole indices 0, 1 and 2.
	 */
	public void onRoundBtnClick(View v) {
		if(v.getId() == R.id.btn1) {
			setRole(0);
		} if(v.getId() == R.id.btn2) {
			setRole(1);
		} if(v.getId() == R.id.btn3) {
			setRole(2);
		}
	}
	
	/**
	 * Indices 0 and 1 show the baby fields and clear their text, differing only in the date hint.
	 * Index 2 hides those fields and the separators without clearing them. Any other index changes
	 * nothing.
	 */
	private void setRole(int idx) {
		if(idx == 0) {
			role = 3;
			this.findViewById(R.id.sep1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
			nicknameEdit.setVisibility(View.VISIBLE);
			nicknameEdit.setHint("宝宝昵称");
			nicknameEdit.setText("");
			birthdayText.setVisibility(View.VISIBLE);
			birthdayText.setHint("宝宝生日");
			birthdayText.setText("");
			genderText.setVisibility(View.VISIBLE);
			genderText.setHint("性别");
			genderText.setText("");
		} else if(idx == 1) {
			role = 2;
			this.findViewById(R.id.sep1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.sep2).setVisibility(View.VISIBLE);
			nicknameEdit.setVisibility(View.VISIBLE);
			nicknameEdit.setHint("宝宝昵称");
			nicknameEdit.setText("");
			birthdayText.setVisibility(View.VISIBLE);
			birthdayText.setHint("预产期");
			birthdayText.setText("");
			genderText.setVisibility(View.VISIBLE);
			genderText.setHint("性别");
			genderText.setText("");
		} else if(idx == 2){
			role = 1;
			this.findViewById(R.id.sep1).setVisibility(View.GONE);
			this.findViewById(R.id.sep2).setVisibility(View.GONE);
			nicknameEdit.setVisibility(View.GONE);
			birthdayText.setVisibility(View.GONE);
			genderText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResult2(BaseResult baseResult, int resultCode, String url, String jsonText, boolean fromCache) {
		super.onResult2(baseResult, resultCode, url, jsonText, fromCache);
		// Runs for both request codes, so the progress dialog closes whatever the outcome.
		dismissProgressDialog();
		if (resultCode == 2) {
			if (jsonText != null) {
				try {
					JSONObject json = new JSONObject(jsonText);
					if (json != null && json.optBoolean("success", false)) {
						// A true is_exist means the name is taken, and the text turns pink until
						// the next edit.
						if(json.optBoolean("is_exist")) {
							showToast("咦，昵称已经有人用啦，换一个吧~");
							nameEdit.setTextColor(0xFFFF6191);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (resultCode == 1) {
			if (jsonText != null) {
				try {
					JSONObject json = new JSONObject(jsonText);
					if (json != null && json.optBoolean("success", false)) {
						StatisticsUtil.onEvent(this, "TrackingLoginRegisterSuccess");
						UserInfoVO user = AvatarParser.parseUser(jsonText);
						// Registration counts only when the parsed user has a positive user_id;
						// otherwise the failure toast is shown.
						if (user != null && user.user_id > 0) {
							// sid and skey are stored only when the reply carries a positive sid,
							// because optLong yields 0 when it is missing.
							if (json.optLong("sid") > 0) {
								AppPreferences.saveSid(getApplication(), String.valueOf(json.optLong("sid")));
								AppPreferences.saveSkey(getApplication(), String.valueOf(json.optLong("skey")));
							}
							AppPreferences.saveUserId(getApplication(), user.user_id);
							getApp().setUserInfo(user);
							
							// Saves the raw reply under loginJsonInfo and broadcasts
							// REFERSH_RECVER so receivers can react to the new login.
							CacheUtils.saveString(this, "loginJsonInfo", jsonText);
							sendBroadcast(new Intent("REFERSH_RECVER"));
							// The type extra picks the tracking event: qq_login and weibo_login
							// each have their own, and any other type logs none. No extra at all
							// counts as a phone sign-up.
							if(getIntent().hasExtra("type")) {
								String type = getIntent().getStringExtra("type");
								if(type != null) {
									if(type.equals("qq_login")) {
										StatisticsUtil.onEvent(this, "TrackingQQRegist");
									} else if(type.equals("weibo_login")) {
										StatisticsUtil.onEvent(this, "TrackingSinaRegist");
									}
								}
							} else {
								StatisticsUtil.onEvent(this, "TrackingTelRegist");
							}
						} else {
							dismissProgressDialog();
							showToast("注册失败");
						}
					} else if (json != null && !json.optString("message", "").equals("")) {
						showToast(json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
