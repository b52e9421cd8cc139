/*
 * Helps a user who cannot sign in: they can request a password reset for an account or e-mail
 * address, log in by QR code, or copy support contact ids to the clipboard. While an address is
 * typed, a trailing "@" opens a drop-down of mail suffixes from R.array.mail_suffix, and picking
 * one completes the address. The reset request goes out with key 3 and QR login with key 2, and
 * onResult2 handles each by its key. After a reset e-mail is sent, a dialog can open the webmail
 * site that matches the address's suffix.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.YayaAutoCompleteTextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.QrLoginHelper;
import unnamed.CacheUtils;
import unnamed.HttpRequest;
import unnamed.AvatarParser;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

public class LoginHelperActivity extends BaseActivity {

    /**
     * Holds either an account name or an e-mail address. The same text box feeds both suffix
     * completion and the reset request.
     */
    private YayaAutoCompleteTextView accountInput;
    private Button resetPwdButton;
    
    /**
     * Built with this activity's channel prefix. It sends the QR login request, whose reply
     * arrives in onResult2 under key 2.
     */
    private QrLoginHelper qrLoginHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_helper);
        getIntent().getIntExtra("from", 0);
        
        qrLoginHelper = new QrLoginHelper(this.channel);
        
        this.showTitle(getResources().getString(R.string.lg_title_helper));
        this.setLeftButtonImages(R.drawable.navi_back,R.drawable.navi_back_pressed);
        
        accountInput = (YayaAutoCompleteTextView)findViewById(R.id.lg_et_account);
        resetPwdButton = (Button)findViewById(R.id.lg_btn_reset_pwd);
        // Declared final so the item-click listener below can index it with the clicked position,
        // which matches the adapter's order.
        final String[] mailSuffix = getResources().getStringArray(R.array.mail_suffix);
        mailSuffixAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,mailSuffix);
        accountInput.setAdapter(mailSuffixAdapter);
        accountInput.addTextChangedListener(mailWatcher);
        accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String text = lastMailInput.substring(0,lastMailInput.lastIndexOf("@"));
                text += mailSuffix[position];
                accountInput.setText(text);
                accountInput.setSelection(text.length());
                hideKeyboard();
            }
        });
        
    }
    
    private ArrayAdapter<String> mailSuffixAdapter;
    /**
     * The trimmed input at the moment it last ended with "@". The item-click listener builds the
     * completed address from this value.
     */
    private String lastMailInput;
    private TextWatcher mailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s == null)return;
            // Only input that ends with "@" opens the suggestions. Filtering on "@" rather than on
            // the typed text keeps every suffix entry offered.
            if(s.toString().trim().endsWith("@")){
                lastMailInput = s.toString().trim();
                accountInput.performFiltering("@", 0);
            }
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Empty input sends nothing and shows no message. The untrimmed text is sent as "param", and
     * key 3 routes the reply to the reset branch of onResult2.
     */
    public void onResetPwdClicked(View v){
        String input = accountInput.getText().toString();
        if(input.length() > 0){
            showLoading();
            HttpRequest httpRequest = new HttpRequest(this);
            BaseResult result = new BaseResult();
            Bundle params = getBaseParams();
            params.putString("param", input);
            String url = channel + ApiUrls.RESET_PASSWORD;
            Handler handler = getDefaultHandler();
            httpRequest.setCacheEnabled(false);
            httpRequest.sendRequest(url, 3,params,result,handler);
        }
    }
    
    /**
     * Runs the base class's handling first, then closes the screen.
     */
    @Override
    public void onLeftNaviBtnClick(View view) {
        super.onLeftNaviBtnClick(view);
        finish();
    }
    
    /**
     * Detaches the watcher and the item listener from the input view when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountInput.removeTextChangedListener(mailWatcher);
        mailWatcher = null;
        accountInput.setOnItemClickListener(null);
    }
    
    /**
     * Request code 1 marks a scan result. Only a non-null "qrcode" extra starts a QR login; each
     * other case shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("qrcode");
                    if (result != null) {
                        showLoading();
                        qrLoginHelper.loginWithQrCode(this, result, getBaseParams(), getDefaultHandler(), 2);
                    }else {
                        ToastUtil.show(this,"扫描失败");
                    }
                }else {
                    ToastUtil.show(this,"未扫描到数据");
                }
            }else {
                ToastUtil.show(this,"取消扫描");
            }
        
            
        }
    }
    
    /**
     * Hides the loading view once for every key. The QR branch hides it again before its failure
     * toast.
     */
    @Override
    protected void onResult2(BaseResult responseData, int key,
            String url, String result, boolean isCache) {
        super.onResult2(responseData, key, url, result, isCache);
        hideLoadingView();
        switch (key) {
        case 2:
            if(result != null){
                try {
                    JSONObject json = new JSONObject(result);
                    UserInfoVO user = AvatarParser.parseUser(result);
                    // A successful QR login stores the session and user the same way
                    // LoginGuideActivity does, but this screen stays open afterwards.
                    if (user != null && user.user_id > 0) {
                        if (json.optLong("sid") > 0) {
                            AppPreferences.setSid((Context) this.getApplication(), json
                                    .optLong("sid") + "");
                            AppPreferences.setSkey((Context) this.getApplication(), json
                                    .optLong("skey") + "");
                        }
                        AppPreferences.setUserId(this.getApplication(), user.user_id);
                        getApp().setUserInfo(user);
                        CacheUtils.putString(this, "loginJsonInfo",result);
                        sendBroadcast(new Intent("REFERSH_RECVER"));
                        StatisticsUtil.onEvent(this, "TrackingQRCodeLogin");
                    }else {
                        hideLoadingView();
                        showToast("登录失败");
                    }
                } catch (JSONException e) {
                }
            }
            break;
        // The getBoolean and getString calls throw JSONException when a field is missing. The
        // catch prints the stack trace and shows no toast.
        case 3:
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("success")) {
                    if (json.getBoolean("send_result")) {
                        if (json.has("email")) {
                            String input = json.getString("email");
                            String suffix_ = "";
                            String[] mailSuffix = getResources().getStringArray(R.array.mail_suffix);
                            for (String str : mailSuffix) {
                                if(input.contains(str.substring(1))){
                                    suffix_ = str;
                                    break;
                                }
                            }
                            final String suffix = suffix_;
                            // The dialog offers a check-mail button only when a known suffix
                            // matched. Otherwise it just says the e-mail was sent.
                            if(suffix.length() > 0){
                                new AlertDialog.Builder(this).setMessage("我们已经发送重置密码邮件到你的邮箱"+input+"点击按钮去邮箱查看邮件")
                                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).setNegativeButton("查看邮件", new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The screen finishes before the browser is opened, so
                                        // coming back from the mail site skips this screen.
                                        dialog.dismiss();
                                        finish();
                                        openMailApp(suffix);
                                    }
                                }).create().show();
                            }else {
                                new AlertDialog.Builder(this).setMessage("我们已经发送重置密码邮件到你的邮箱"+input)
                                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();
                            }
                        } else {
                            // A reply with no "email" field is treated as a reset done without
                            // e-mail, so a toast is shown and the screen closes.
                            showToast("密码重置成功！");
                            finish();
                        }
                    } else {
                        showToast(json.optString("message"));
                    }
                } else {
                    showToast(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
    
    private void openMailApp(String suffix){
        // Acts only on a suffix that starts with "@" and has at least one more character. For
        // example "@example.com" opens the mail site "http://mail.example.com".
        if(suffix.length()>1 && suffix.startsWith("@")){
            Intent intent= new Intent(); 
            intent.setAction("android.intent.action.VIEW");    
            Uri content_url = Uri.parse("http://mail." + suffix.substring(1));   
            intent.setData(content_url);
            startActivity(intent);
        }
    }
    
    /**
     * Puts a fixed support id on the clipboard and shows a toast naming it. onWxContactClicked
     * below does the same with another id.
     */
    @SuppressLint("NewApi") public void onQQContactClicked(View v){
        android.content.ClipboardManager c = (android.content.ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText("4001234567");
        showToast("QQ号 4001234567 已经复制到粘帖板～");
    }

    @SuppressLint("NewApi") public void onWxContactClicked(View v){
        android.content.ClipboardManager c = (android.content.ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText("example_account");
        showToast("微信号 “example_account” 已经复制到粘帖板～");
    }
}
