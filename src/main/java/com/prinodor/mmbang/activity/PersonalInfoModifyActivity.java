/*
 * Screen where a logged-in user edits profile fields: avatar, nickname, baby status, region,
 * phone, prenatal hospital, introduction, mailing address and WeChat/QQ binding. onCreate loads a
 * province/city table from assets and wires each row to onClick, which opens a dialog, another
 * activity or the photo picker; onResume repaints the rows from the application-wide user object.
 * Region saving (request id 1), profile reload (id 2) and avatar upload (id 3) report back through
 * onResult2, which writes the new values into that shared user object and broadcasts the change.
 * Child screens return through onActivityResult, and a receiver registered in onCreate and
 * unregistered in onDestroy reloads the profile on a refresh broadcast.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.model.CardConfig;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.ActivitySetDescription;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.login.thirdlogin.LoginType;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.PhotoPicker;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.ErrorHintHelper;
import unnamed.RequestParams;
import unnamed.BitmapTools;
import unnamed.PhotoPickCallbacks;
import unnamed.ThirdLoginLauncher;
import unnamed.UserNameRequester;
import unnamed.BangListRequest;
import unnamed.CardUtils;
import unnamed.CacheUtils;
import unnamed.AvatarParser;
import unnamed.Logger;
import unnamed.AppPreferences;
import unnamed.ToastUtils;

/**
 * 修改个人信息页
 */
public class PersonalInfoModifyActivity extends NavagationActivity implements
        View.OnClickListener {
    private RelativeLayout avatarLayout; // 头像
    private RatioImageView avatarImage;
    private RelativeLayout nicknameLayout; // 昵称
    private TextView nicknameText;

    private RelativeLayout statusLayout; // 状态
    private TextView statusText;

    private RelativeLayout regionLayout; // 区域
    private TextView regionText;

    private boolean isTalent;

    private View mobileLayout; // 绑定手机号
    private TextView mobileText;
    
    private RelativeLayout hospitalLayout;//产检医院
    private TextView hospitalText;
    
    private RelativeLayout descLayout;//个人简介
    private TextView descText;
    
    private RelativeLayout addressLayout;//收件地址

    private RelativeLayout weixinLayout;//微信
    private TextView weixinText;
    
    private RelativeLayout qqLayout;//QQ
    private TextView qqText;
    
    private ImageView nicknameArrow;

    private PhotoPicker photoPicker;

    private BitmapTools imageLoader;

    /**
     * Maps each province name to its city array; filled by loadCities, while provinces keeps the
     * same names in asset order for the first dialog. If reading the asset fails, the map stays
     * empty or partial and provinces may stay null.
     */
    HashMap<String, String[]> citiesByProvince;
    protected DatePickerDialog.OnDateSetListener dateSetListener = null;
    private String[] provinces = null;
    /**
     * Last picked province/city pair; saveRegion sends them, and onResult2 case 1 copies them into
     * the user object only after the server reports success.
     */
    protected String selectedProvince = "";
    protected String selectedCity = "";

    /**
     * Snapshot of the application's user object, re-read on each onResume; the bind rows, the
     * mobile dialog and the unbind result read and write it.
     */
    private UserInfoVO userInfo;
    private UserNameRequester accountApi;

    /**
     * Reloads the profile from the server when the "refresh_userinfo" action arrives; registered
     * in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_userinfo".equals(intent.getAction())) {
                reloadUserInfo();
            }
        }
    };

    // 进入宝宝状态页前的角色，返回时用于判断是否变化
    private int role = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountApi = new UserNameRequester(this);
        
        // Extra defaults to false, in which case initViews hides the introduction row.
        isTalent = getIntent().getBooleanExtra("is_talent", false);
        setContentView(R.layout.activity_personal_modify);
        navViews.titleText.setTextColor(getResources().getColor(R.color.c_text_main_8));
        navViews.titleText.setText("个人信息");
        navViews.leftIcon.setBackgroundResource(R.drawable.an_back);
        navViews.leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalInfoModifyActivity.this.finish();
            }
        });

        // Picked photos are cropped to a 600x600 square before the callback in onActivityResult
        // receives them.
        photoPicker = new PhotoPicker(this);
        photoPicker.setCrop(true);
        photoPicker.setCropSize(600, 600);

        imageLoader = new BitmapTools(this);

        // The city table is read synchronously from assets before the rows are wired, so the
        // province dialog has data once clicks are possible.
        loadCities();
        initViews();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh_userinfo");
        // Registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(userInfoReceiver, myIntentFilter);
    }

    private void initViews() {
        this.avatarLayout = (RelativeLayout) findViewById(R.id.rl_toxiang);
        this.avatarImage = (RatioImageView) findViewById(R.id.iv_touxiang);
        this.nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nicheng);
        this.nicknameText = (TextView) findViewById(R.id.tv_nicheng);
        this.statusLayout = (RelativeLayout) findViewById(R.id.rl_wodezhuangtai);
        this.statusText = (TextView) findViewById(R.id.tv_wodezhuangtai);
        this.mobileLayout = findViewById(R.id.rl_mobile);
        this.regionLayout = (RelativeLayout) findViewById(R.id.rl_diqu);
        this.mobileText = (TextView) findViewById(R.id.tv_mobile);
        this.regionText = (TextView) findViewById(R.id.tv_diqu);
        this.hospitalLayout = (RelativeLayout) findViewById(R.id.rl_chanjian_hosptial);
        this.hospitalText = (TextView) findViewById(R.id.tv_chanjian_hosptial);
        this.nicknameArrow = (ImageView) findViewById(R.id.ic_nicheng_arrow);
        this.descLayout = (RelativeLayout) findViewById(R.id.rl_desc);
        this.descText = (TextView) findViewById(R.id.tv_personal_desc);
        this.addressLayout = (RelativeLayout) findViewById(R.id.rl_recipient_address);

        this.avatarLayout.setOnClickListener(this);
        this.nicknameLayout.setOnClickListener(this);
        this.statusLayout.setOnClickListener(this);
        this.regionLayout.setOnClickListener(this);
        this.mobileLayout.setOnClickListener(this);
        this.hospitalLayout.setOnClickListener(this);
        this.descLayout.setOnClickListener(this);
        this.addressLayout.setOnClickListener(this);
        // Only the introduction row depends on isTalent; the other rows stay in the layout's
        // visibility.
        if (!isTalent) {
            descLayout.setVisibility(View.GONE);
        }
        this.weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        this.weixinLayout.setOnClickListener(this);
        this.weixinText = (TextView) findViewById(R.id.tv_weixin);

        this.qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
        this.qqLayout.setOnClickListener(this);
        this.qqText = (TextView) findViewById(R.id.tv_qq);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that changes made on child screens (name, introduction,
        // hospital, mobile) show when the user comes back.
        userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            imageLoader.displayImage(avatarImage, userInfo.avatar100,
                    R.drawable.default_user_head);
            nicknameLayout.setVisibility(View.VISIBLE);
            nicknameText.setText(userInfo.user_name);
            // Nickname counts as locked when a name exists, the remaining modify count is below 1
            // and the user holds no "change_name" card; the same test hides the arrow further down
            // and blocks editing in onNickClicked.
            if (!TextUtils.isEmpty(userInfo.user_name)
                    && userInfo.user_name_modify_times < 1
                    && !CardUtils.hasCard(userInfo.cards, "change_name")) {
            	nicknameText.setCompoundDrawables(null, null, null, null);
            }
            // Region formatting: empty province shows the city alone, empty city shows the
            // province alone, and both join with a full-width comma, e.g. province "广东" and city
            // "深圳" give "广东，深圳".
            if (TextUtils.isEmpty(userInfo.province)) {
                regionText.setText(userInfo.city);
            } else {
                if (TextUtils.isEmpty(userInfo.city)) {
                    regionText.setText(userInfo.province);
                } else {
                    regionText.setText(userInfo.province + "，" + userInfo.city);
                }
            }
            
            Logger.debug("devlog", "hospital:"
                    + (userInfo.chanjian_hospital != null ? userInfo.chanjian_hospital.name : null));
            // The hospital label is only overwritten when a non-empty name exists; otherwise it
            // keeps its current text.
            if (userInfo.chanjian_hospital != null
            		&& !TextUtils.isEmpty(userInfo.chanjian_hospital.name)) {
            	hospitalText.setText(userInfo.chanjian_hospital.name);
			}
            
            // Saved so that onActivityResult for request code 1 can tell whether the status screen
            // changed the role.
            role = userInfo.role;
            // The first baby's type picks the label: 1, 2 and 3 map to the three texts, and any
            // other value leaves the label as is. A null or empty babies list throws here and the
            // catch leaves the label unchanged.
            try {
                int type = userInfo.babies.get(0).type;

                switch (type) {
                case 1:
                    statusText.setText("备孕");
                    break;
                case 2:
                    statusText.setText("怀孕中");
                    break;
                case 3:
                    statusText.setText("我是辣妈");
                    break;
                }
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(userInfo.user_name)
                    && userInfo.user_name_modify_times < 1
                    && !CardUtils.hasCard(
                            userInfo.cards, "change_name")) {
                nicknameArrow.setVisibility(View.INVISIBLE);
            } else {
                nicknameArrow.setVisibility(View.VISIBLE);
            }
            
            if (isTalent) {
            	descText.setText(userInfo.introduction);
            }
            // The introduction text is filled whether or not its row is visible.
            descText.setText(userInfo.introduction);
            // Display rule for mobile: a value containing "*" is shown as is; otherwise, at length
            // 6 or more, the first 2 characters are kept, "****" is inserted and the rest resumes
            // from index 6. For example, "13812345678" becomes "13" + "****" + "45678". A shorter
            // unmasked value leaves the label unchanged, and an empty value shows the bind prompt.
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                if(userInfo.mobile.contains("*")) {
                    mobileText.setText(userInfo.mobile);
                } else if(userInfo.mobile.length() >= 6) {
                    String mobile = userInfo.mobile.substring(0,2) + "****" +
                            userInfo.mobile.substring(6, userInfo.mobile.length());
                    mobileText.setText(mobile);
                }
            } else {
                mobileText.setText(R.string.text_bind_phone);
            }
            
            setRightView();
        }
    }

    /**
     * Labels each third-party row: a bound account offers unbinding, an unbound one offers
     * binding. Runs on resume and after a successful unbind.
     */
    private void setRightView() {
    	if (userInfo != null) {
    		if (userInfo.is_bind_wechat) {
    			weixinText.setText(R.string.text_unbind);
    		} else {
    			weixinText.setText(R.string.text_bind_now);
    		}

    		if (userInfo.is_bind_qq) {
    			qqText.setText(R.string.text_unbind);
    		} else {
    			qqText.setText(R.string.text_bind_now);
    		}

		}
    }
    
    /**
     * Reads the whole cities.json asset into one string and expects a JSON array of objects, each
     * with a "name" and a "cities" array whose entries are cast to String.
     */
    private void loadCities() {
        // 加载城市
        citiesByProvince = new HashMap<String, String[]>();

        try {
            InputStream biIS = getAssets().open("cities.json");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(biIS));
            String line;
            StringBuffer buffer = new StringBuffer();
            // readLine drops line breaks, so lines are joined without separators; JSON parsing is
            // unaffected.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            String str = buffer.toString();
            JSONArray array = new JSONArray(str);
            int size = array.length();
            // Sized before the loop, so a parse error partway through leaves the later entries
            // null and the map holding only the provinces read so far.
            provinces = new String[size];

            for (int i = 0; i < size; i++) {
                JSONObject jsonItem = (JSONObject) array.get(i);
                String province = jsonItem.getString("name");
                JSONArray arrayCity = jsonItem.getJSONArray("cities");
                int len = arrayCity.length();
                String[] cities = new String[len];
                for (int j = 0; j < len; j++) {
                    String city = (String) arrayCity.get(j);
                    cities[j] = city;
                }
                citiesByProvince.put(province, cities);
                provinces[i] = province;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 
     * show select city dialog
     */
    private void showCityDialog(final String prov) {
        // Lists the cities of the chosen province; the click handler looks up the same array again
        // and passes the entry at the clicked index to applyRegion.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("请选择市/区")
                .setItems(citiesByProvince.get(prov),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                String[] cities = citiesByProvince.get(prov);

                                applyRegion(prov, cities[which]);

                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The label changes at once, before the server confirms; the user object is only updated when
     * onResult2 sees success.
     */
    private void applyRegion(String prov, String city) {
        selectedProvince = prov;
        selectedCity = city;
        regionText.setText(prov + "，" + city);

        saveRegion();
    }

    private void saveRegion() {
        String area = regionText.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            showToast("请选择城市~");
            return;
        }

        // Paired with dismissProgressDialog at the start of onResult2, which handles request id 1
        // passed below.
        showDefaultLoading();

        BangListRequest bangListRequest = new BangListRequest(this);
        BaseResult result = new BaseResult();
        Bundle params = new Bundle();
        params.putString("province", selectedProvince);
        params.putString("city", selectedCity);
        String url = channel + ApiUrls.locationUpdateUrl;
        Handler handler = this.getDefaultHandler();
        bangListRequest.setAttachAuthId(false);
        bangListRequest.requestPost(url, 1,
                params, result, handler);
    }

    /**
     * First step of region selection: choosing a province chains into showCityDialog, which ends
     * in applyRegion and saveRegion.
     */
    public void onUserInfoClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择省/直辖市")
                .setItems(provinces, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCityDialog(provinces[which]);
                    }
                });
        builder.create().show();
    }

    /**
     * The first baby's type chooses the status screen: 1 opens the pregnancy screen, 2 edits that
     * baby with action 2, and 3 opens the baby list with the whole user. All use request code 1 so
     * onActivityResult can compare the role afterwards; other types open nothing.
     */
    public void onStatusClicked(View v) {
        if (!isLogin()) {
            goLogin();
            return;
        }

        UserInfoVO user = getApp().getUserInfo();
        switch (user.babies.get(0).type) {
        case 1:
            startActivityForResult(new Intent(this,
                    BabyPregnancyActivity.class), 1);
            break;
        case 2:
            startActivityForResult(
                    new Intent(this, BabyEditActivity.class).putExtra("baby",
                            user.babies.get(0)).putExtra("action", 2), 1);
            break;
        case 3:
            startActivityForResult(
                    new Intent(this, BabyListActivity.class)
                            .putExtra("user", user), 1);
            break;
        }
    }

    /**
     * With the same lock test as onResume, a locked nickname shows a dialog whose positive button
     * opens the card config's target URL when a card config exists. Otherwise the name screen
     * starts with request code 1004, which onActivityResult turns into a reload.
     */
    public void onNickClicked(View v) {
        UserInfoVO user = MyApplication.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(user.user_name) && user.user_name_modify_times < 1 && !CardUtils.hasCard(
                user.cards, "change_name")) {
            new AlertDialog.Builder(this)
                    .setMessage("没有可用的修改昵称次数\n你可以通过棒棒糖购买改名卡后再试")
                    .setPositiveButton("查看改名卡", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CardConfig cardConfig = MyApplication.getInstance().globalConfig.getCard();
                            if(cardConfig != null) {
                                UrlCtrlUtil.startActivity(PersonalInfoModifyActivity.this, cardConfig.target_url);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else {
            ActivitySetName.startForResultWithType(this, 1004, 1004);
        }
    }

    @Override
    protected void onResult2(final BaseResult baseResult, int requestId,
            String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, requestId, url, jsonResult, fromCache);

        // Dismisses the loading indicator first, for every request id.
        dismissProgressDialog();

        switch (requestId) {
        // Region save result: on success the chosen pair is copied into both the top-level fields
        // and city_info (when present), stored back into the application, result code 9 is set and
        // a refresh broadcast is sent. On failure the server message is toasted; malformed JSON is
        // only printed.
        case 1:
            try {
                JSONObject json = new JSONObject(jsonResult);
                boolean success = json.getBoolean("success");
                if (success) {
                    userInfo.province = selectedProvince;
                    userInfo.city = selectedCity;
                    if (userInfo.city_info != null) {
                        userInfo.city_info.province = selectedProvince;
                        userInfo.city_info.city = selectedCity;
                    }
                    MyApplication.getInstance().setUserInfo(userInfo);

                    Intent i = new Intent();
                    i.setClass(PersonalInfoModifyActivity.this,
                            PersonalActivityNew.class);
                    setResult(9, i);
                    sendBroadcast(new Intent("REFERSH_RECVER"));
                } else {
                    showToast(json.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        // Profile reload result: a user object parsed from the response replaces the application's
        // user only when it is non-null with a positive user_id, and the raw JSON is cached under
        // "loginJsonInfo" before the rows are refreshed.
        case 2:

            if (jsonResult != null) {
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        UserInfoVO vo = AvatarParser.parseUserInfo(jsonResult);
                        if (vo != null && vo.user_id > 0) {

                            getApp().setUserInfo(vo);
                            // optLong yields 0 for a missing key, so the stored session id and key
                            // are only replaced when the response carries a positive sid.
                            if (json.optLong("sid") > 0) {
                                AppPreferences.saveSessionId(getApplication(),
                                        String.valueOf(json.optLong("sid")));
                                AppPreferences.saveSessionKey(getApplication(),
                                        String.valueOf(json.optLong("skey")));
                            }

                            AppPreferences.saveUid(getApplication(),
                                    vo.user_id);
                            getApp().setUserInfo(vo);

                            CacheUtils.putString("loginJsonInfo", jsonResult);
                            sendBroadcast(new Intent("REFERSH_RECVER"));

                            nicknameLayout.setVisibility(View.VISIBLE);
                            nicknameText.setText(vo.user_name);
                            if (!TextUtils.isEmpty(vo.user_name)
                                    && vo.user_name_modify_times < 1
                                    && !CardUtils.hasCard(
                                            vo.cards, "change_name")) {
                                nicknameText.setCompoundDrawables(null, null, null, null);
                            }

                            // An empty introduction in the reply keeps the text already shown.
                            if (!TextUtils.isEmpty(vo.introduction) ) {
                                descText.setText(vo.introduction);
                            }
                            
                            // Unlike onResume, this path shows the mobile value exactly as
                            // returned, without masking.
                            if (!TextUtils.isEmpty(vo.mobile)) {
                                mobileText.setText(vo.mobile);
                            } else {
                                mobileText.setText(R.string.text_bind_phone);
                            }
                        }
                    } else {
                        showAlertMessage(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        // Avatar upload result: both URL sizes are parsed from the reply and written into the
        // shared user object, the 100 size is redrawn, and a "user_avatar" broadcast is sent; the
        // success flag is not examined here.
        case 3:
            String avatar100 = AvatarParser.parseAvatar100Url(jsonResult);
            String avatar160 = AvatarParser.parseAvatar160Url(jsonResult);

            getApp().getUserInfo().avatar100 = avatar100;
            getApp().getUserInfo().avatar160 = avatar160;
            imageLoader.displayImage(avatarImage,
                    getApp().getUserInfo().avatar100,
                    R.drawable.default_user_head);

            Intent intent = new Intent("user_avatar");
            sendBroadcast(intent);
            break;
        default:
            break;
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Routing: 1004 (nickname) or 2001 (introduction) with RESULT_OK reloads the profile;
    	// request 1 with any result code checks for a role change. Every other combination,
    	// including 1004 or 2001 without RESULT_OK, goes to the photo picker.
    	if ((requestCode == 1004
                || requestCode == REQUEST_CODE_EDIT_DESCRIPTION)
                && resultCode == RESULT_OK) {
    	    reloadUserInfo();
        } else if (requestCode == 1) {
            // The broadcast goes out only when the role differs from the one captured in onResume.
            if (role != getApp().getUserInfo().role) {
                Logger.info("mmbang", "role");
                Intent intent = new Intent("baby_status_change");
                sendBroadcast(intent);
            }
            
        } else {
    	
	        photoPicker.handleResult(requestCode, resultCode, data,
	        		new PhotoPickCallbacks.PhotoPickCallback() {
						
						@Override
						public void onPhotosPicked(List<PhotoModel> photos) {
							// Only the first picked photo is uploaded, under request id 3, which
							// onResult2 handles as the avatar case.
							if (!photos.isEmpty()) {
								uploadAvatar(PersonalInfoModifyActivity.this,
										photos.get(0).getOriginalPath(),
										getDefaultHandler(), 3);
							}
						}
					});
        }
    }
    
    /**
     * Fetches the full profile by user_id with request id 2; the request is sent only when a user
     * with a positive id exists.
     */
    public void reloadUserInfo() {
        showDefaultLoading();
        UserInfoVO user = getApp().getUserInfo();
        if (user != null && user.user_id > 0) {
            BangListRequest bangListRequest = new BangListRequest(this);
            BaseResult result = new BaseResult();
            Bundle params = new Bundle();
            params.putString("user_id", String.valueOf(user.user_id));
            
            String url = channel + ApiUrls.userMenuUrl;
            bangListRequest.setAttachAuthId(false);
            bangListRequest.requestGet(url, 2, params, result,
                    getDefaultHandler());
        }
    }
    
    /**
     * The file path is sent under a key built from BaseConst.filePrefix plus "file" in a multipart
     * request; flag becomes the request id, which is 3 from the photo callback.
     */
    public void uploadAvatar(Context context, String path, Handler mHan, int flag) {

        BangListRequest bangListRequest = new BangListRequest(context);
        BaseResult result = new BaseResult();
        Bundle params = new Bundle();
        params.putString(BaseConst.filePrefix + "file", path);

        String url = channel + ApiUrls.editAvatarUrl;
        bangListRequest.setAttachAuthId(false);
        bangListRequest.requestMultipart(url, flag, params, result, mHan);
    }

	@Override
	public void onClick(View v) {
		// Dispatches each wired row by view id to its handler.
		switch (v.getId()) {
		case R.id.rl_toxiang:
			photoPicker.pickPhoto();
			break;
		case R.id.rl_nicheng:
			onNickClicked(v);
			break;
		case R.id.rl_diqu:
			onUserInfoClicked(v);
			break;
        case R.id.rl_recipient_address:
            RecipientAddressActivity.start(this, 0);
            break;
        case R.id.rl_desc:
            editDescription();
            break;
		case R.id.rl_chanjian_hosptial:
			openHospitalList();
			break;
		case R.id.rl_wodezhuangtai:
			onStatusClicked(v);
			break;
		case R.id.rl_mobile:
			bindMobile();
			break;
		
		case R.id.rl_weixin:
			// A bound account asks for confirmation before unbinding; an unbound one starts the
			// third-party login in "register" mode. The metric is tracked when the row is tapped,
			// before any confirmation.
			if (userInfo != null && userInfo.is_bind_wechat) {
				confirmUnbind(LoginType.WECHAT.getValue());
				LogMetricsUtils.trackUcenterWechat("unbind");
			} else {
				ThirdLoginLauncher.loginWithWeChat(this, "register");
				LogMetricsUtils.trackUcenterWechat("bind");
			}
			break;
			
		case R.id.rl_qq:
			if (userInfo != null && userInfo.is_bind_qq) {
				confirmUnbind(LoginType.QQ.getValue());
				LogMetricsUtils.trackUcenterQq("unbind");
			} else {
				ThirdLoginLauncher.loginWithQQ(this, "register");
				LogMetricsUtils.trackUcenterQq("bind");
			}
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Any platform value other than the WeChat one is labelled QQ.
	 */
	private void confirmUnbind(final int platform) {
		String platformName = "微信";
		if (platform == LoginType.WECHAT.getValue()) {
			platformName = "微信";
		} else {
			platformName = "QQ";
		}
		
		// Both positional placeholders receive the same platform name, once in the question and
		// once in the warning.
		String message = String.format(unbindWarningFormat, platformName, platformName);
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unbindAccount(MyApplication.getInstance().getLoginUserId(), platform);
				dialog.dismiss();
			}
		})
		.setNegativeButton("暂不解绑", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setCancelable(true)
		.create().show();
	}
	
	private final String unbindWarningFormat = "确定要解绑%1$s？解绑后将不能使用%2$s登录妈妈帮";
	
	/**
	 * Opens the hospital list in mode 1 with FLAG_ACTIVITY_CLEAR_TOP; the chosen hospital shows up
	 * through onResume when this screen returns.
	 */
	public void openHospitalList() {
		startActivity(new Intent(this, HospitalListTabActivity.class).
        		putExtra("current_mode", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	/**
	 * Tracked on every tap. A logged-in user with a mobile number first confirms the change in a
	 * dialog showing the unmasked number; without a number the bind screen opens directly, and a
	 * user who is not logged in is sent to login.
	 */
	public void bindMobile() {
        LogMetricsUtils.trackEditPersonBindMobile(this);
        if (isLogin()) {
            if (userInfo.mobile != null && userInfo.mobile.length() > 0) {
                String text = String.format("您已经绑定的手机号码是：\n%s\n确定要修改此绑定号码吗？", userInfo.mobile);
                new AlertDialog.Builder(this)
                        .setMessage(text)
                        .setPositiveButton("修改号码", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	ActivityBindPhone.start(PersonalInfoModifyActivity.this, false, true, "personal_bind", "user_center");
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
            	ActivityBindPhone.start(this, false, true, "personal_bind", "user_center");
            }
        } else {
            goLogin();
        }
    }

	/**
	 * Routed in onActivityResult to a profile reload when the result is RESULT_OK.
	 */
	private final static int REQUEST_CODE_EDIT_DESCRIPTION = 2001;
	private void editDescription() {
	    if (!isLogin()) {
            goLogin();
        } else {
            // Passes the current introduction so the edit screen starts with it.
            if (descText.getText() != null) {
                ActivitySetDescription.startForResult(this, descText.getText().toString(), REQUEST_CODE_EDIT_DESCRIPTION);
            } else {
                ActivitySetDescription.startForResult(this, null, REQUEST_CODE_EDIT_DESCRIPTION);
            }
        }
	}
	
	/**
	 * Sends the unbind request with the user id and platform as strings. The loading indicator
	 * shows on start and is dismissed on finish. On success, only the matching bind flag is
	 * cleared, the user object is stored back and the rows are relabelled; on failure the server
	 * message is toasted. Parse errors and onError produce nothing beyond the finish handling.
	 */
	private void unbindAccount(long userId, final int platform) {
		RequestParams send = accountApi.buildUnbindRequest("" + userId, "" + platform);
        httpHelper.send(send, new ErrorHintHelper(this) {
            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onResult(final String string) {
                try {
                	JSONObject json = new JSONObject(string);
                    boolean success = json.optBoolean("success");
                    if (success) {
                    	ToastUtils.show(PersonalInfoModifyActivity.this, "解绑成功！");
                    	
                    	if (platform == LoginType.WECHAT.getValue()) {
                    		userInfo.is_bind_wechat = false;
                    	} else if (platform == LoginType.QQ.getValue()) {
                    		userInfo.is_bind_qq = false;
                    	}
                    	MyApplication.getInstance().setUserInfo(userInfo);
                    	setRightView();
                        
                    } else {
                        String errorMsg = json.optString("message");
                        ToastUtils.show(PersonalInfoModifyActivity.this, errorMsg);
                    }
                }catch (Exception e) {}
                
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception e) {
            }
        });
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Removes the receiver registered in onCreate.
	    if (userInfoReceiver != null) {
	        unregisterReceiver(userInfoReceiver);
	    }
	}

}
