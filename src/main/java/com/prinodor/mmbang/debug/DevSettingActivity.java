/*
 * Builds a developer settings screen: most buttons open other screens or run one-off actions,
 * while three URL fields and three switches read and write app preferences. onCreate finds and
 * wires the views. It then calls loadSettings to fill the fields and switches from stored
 * preferences, falling back to the current config values, and calls showDeviceInfo to fill the
 * info text. The switch listeners are attached only after loadSettings, so restoring stored states
 * with setChecked cannot write preferences back or kill the process. URL changes go through
 * saveSettings, and the toast tells the user they apply after a restart.
 */
package com.prinodor.mmbang.debug;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.kyleduo.switchbutton.SwitchButton;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.TopicDraftActivity;
import com.prinodor.mmbang.activity.VideoPlayerActivity;
import com.prinodor.mmbang.articledetail.ArticleDetailActivity;
import com.prinodor.mmbang.bang.activity.RecommendBangActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.GetAllRecommendBangRequest;
import com.prinodor.mmbang.business.bang.model.GetRecommendBangResponse;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.live.LiveDetailActivity;
import com.prinodor.mmbang.live.MyLivesActivity;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.thirdlogin.wechat.WeChatEntryActivity;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.HomeInfoNew;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BangApi;
import unnamed.EmptyResultCallback;
import unnamed.ThirdLoginLauncher;
import unnamed.AppConfig2;
import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.PackageUtils;
import unnamed.AppPreferences;
import unnamed.ToastUtils;

/**
 * 开发设置
 *
 */
public class DevSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Button targetUrlButton;
    private Button recommendBangButton;
    private Button h5TestButton;
    private Button fileBrowseButton;
    private Button permissionTestButton;
    private Button shareButton;
    private Button weixinButton;
    private Button qqButton;
    private Button selectStatusButton;
    private Button metricsButton;
    private Button envTestButton;
    private Button rebootButton;
    private Button envPreButton;
    private Button envPrdButton;

    private Button liveDetailButton;
    private Button myLiveButton;
    private Button pedometerButton;
    private Button draftButton;
    private Button deviceInfoButton;
    private Button articleDetailButton;
    private Button vipshopButton;

    /**
     * Hold the host, baby and api URLs shared by loadSettings, switchEnvironment and saveSettings;
     * saveSettings reads all three, even when only two were changed.
     */
    private EditText hostUrlEdit;
    private EditText babyUrlEdit;
    private EditText apiEdit;
    private TextView phoneInfoText;

    /**
     * Each switch maps to one preference key in onCheckedChanged: allow_mato_proxy,
     * allow_metrics_gzip and allow_show_debug.
     */
    private SwitchButton matoProxySwitch;
    private SwitchButton metricsGzipSwitch;
    private SwitchButton showDebugSwitch;

    private Button alarmTestButton;

    /**
     * Opened through UrlCtrlUtil by the button with id get_device_info; no other code in this
     * class reads it.
     */
    private String defaultAppTestUrl = "http://testing-bucket.storage.example/app_test.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, since the lookups return null
        // without it.
        setContentView(R.layout.activity_dev_setting);

        showTitle("开发者选项");
        setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);

        // The edit fields are looked up before the environment buttons are wired, because
        // switchEnvironment writes into them and saveSettings reads them.
        hostUrlEdit = (EditText) findViewById(R.id.dev_host_url_edit);
        babyUrlEdit = (EditText) findViewById(R.id.dev_babby_url_edit);
        apiEdit = (EditText) findViewById(R.id.dev_api_edit);

        envTestButton = (Button) findViewById(R.id.env_test);
        envTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 comes from the env_test button; switchEnvironment maps each code to the
                // values it writes.
                switchEnvironment(1);
            }
        });

        rebootButton = (Button) findViewById(R.id.reboot_app);
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this app's own process without relaunching it, so settings the toast says
                // need a restart are picked up on the next manual launch.
                Process.killProcess(Process.myPid());   //获取PID
            }
        });

        envPreButton = (Button) findViewById(R.id.env_pre);
        envPreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnvironment(2);
            }
        });

        envPrdButton = (Button) findViewById(R.id.env_prd);
        envPrdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnvironment(3);
            }
        });

        // The switches are found here but get their listener only after loadSettings, further
        // down.
        matoProxySwitch = (SwitchButton) findViewById(R.id.mato_proxy_switch);
        metricsGzipSwitch = (SwitchButton) findViewById(R.id.metrics_gzip_switch);
        showDebugSwitch = (SwitchButton) findViewById(R.id.show_debug);
        alarmTestButton = (Button) findViewById(R.id.dev_alarm_test);
        targetUrlButton = (Button) findViewById(R.id.dev_target_url);
        targetUrlButton.setOnClickListener(this);

        alarmTestButton.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			Intent intent = new Intent(DevSettingActivity.this,
                       AlarmTestActivity.class);
                startActivity(intent);
      		}
      	});

        recommendBangButton = (Button) findViewById(R.id.recommend_bang);
        recommendBangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous; the click returns at once and the list screen opens
                // later from the callback.
                loadRecommendBangs();
            }
        });

        h5TestButton = (Button) findViewById(R.id.h5_test);
        h5TestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, H5TestActivity.class);
                startActivity(intent);
            }
        });

        metricsButton = (Button) findViewById(R.id.metrics);
        metricsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, TestMetricsActivity.class);
                startActivity(intent);
            }
        });


        phoneInfoText = (TextView) findViewById(R.id.dev_phone_info_text);
        // Both calls write into views found above, so they must come after those lookups; the info
        // text is built once here and is not refreshed later.
        loadSettings();
        showDeviceInfo();

        // Registered after loadSettings has set the stored states, so turning showDebugSwitch off
        // from storage never triggers the process kill in onCheckedChanged.
        matoProxySwitch.setOnCheckedChangeListener(this);
        metricsGzipSwitch.setOnCheckedChangeListener(this);
        showDebugSwitch.setOnCheckedChangeListener(this);


        fileBrowseButton = (Button) findViewById(R.id.file_browse);
        fileBrowseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, FileBrowserActivity.class);
                startActivity(intent);
            }
        });


        permissionTestButton = (Button) findViewById(R.id.androidm_permission_test);
        permissionTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the button id, this opens the video player with a hand-built VideoItem,
                // position 0 and an empty source string.
                Intent intent = new Intent();
                intent.setClass(DevSettingActivity.this, VideoPlayerActivity.class);
                HomeInfoNew.HotContent.HotItem.VideoItem videoItem = new HomeInfoNew.HotContent.HotItem.VideoItem();
                videoItem.url = "http://203.0.113.10/1/t/u/s/f/tusfebvqnwmlxsgsapdkeqkfbgzuca/hc.yinyuetai.com/7BDD015E946B1A1BF6FFE1F3C2E6A677.mp4";
                intent.putExtra("video", videoItem);
                intent.putExtra("position", 0);
                intent.putExtra("source","");
                startActivity(intent);
            }
        });

        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares fixed text, a link and a local image path to Sina Weibo through ShareSDK.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("ABCCC");
                sp.setUrl("http://app.example");
                sp.setImagePath("/sdcard/mmbang/save/1.jpg");
                // The listener is attached before share so that completion, error and cancel are
                // all logged under the tag ssss.
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.i("ssss", "onComplete");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.i("ssss", "onError" + throwable);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.i("ssss", "onCancel");
                    }
                });
                weibo.share(sp);
            }
        });

        weixinButton = (Button) findViewById(R.id.weixin);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, WeChatEntryActivity.class);
                startActivity(intent);
            }
        });

        qqButton = (Button) findViewById(R.id.qq);
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts QQ login with the label register, passing this activity as the launcher.
                ThirdLoginLauncher.loginWithQQ(DevSettingActivity.this, "register");
            }
        });

        selectStatusButton = (Button) findViewById(R.id.select_status);
        selectStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone binding screen with the flags false and true and the labels bind
                // and dev.
                ActivityBindPhone.start(DevSettingActivity.this, false, true, "bind", "dev");
            }
        });

        liveDetailButton = (Button) findViewById(R.id.live_detail);
        liveDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, LiveDetailActivity.class);
                startActivity(intent);
            }
        });

        myLiveButton = (Button) findViewById(R.id.my_live);
        myLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, MyLivesActivity.class);
                startActivity(intent);
            }
        });

        pedometerButton = (Button) findViewById(R.id.pedometer);
        pedometerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, PedoMeterActivity.class);
                startActivity(intent);
            }
        });

        draftButton = (Button) findViewById(R.id.draft);
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevSettingActivity.this, TopicDraftActivity.class);
                startActivity(intent);
            }
        });

        deviceInfoButton = (Button) findViewById(R.id.get_device_info);
        deviceInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the button id, this opens defaultAppTestUrl through UrlCtrlUtil; the
                // device details are already shown in phoneInfoText.
                UrlCtrlUtil.startActivity(DevSettingActivity.this, defaultAppTestUrl);
            }
        });

        articleDetailButton = (Button) findViewById(R.id.article_detail);
        articleDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Reads the id typed in the article_id field; a blank or non-numeric entry
                    // makes parseInt throw, the catch absorbs it and no screen opens.
                    int article_id =  Integer.parseInt(((EditText)findViewById(R.id.article_id)).getText().toString());
                    Intent intent = new Intent(DevSettingActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("article_id", article_id);
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });

        vipshopButton = (Button) findViewById(R.id.goto_vipshop);
        vipshopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is handed to UrlCtrlUtil exactly as written, with its query parameters
                // still percent-encoded.
                String link = "com.iyaya.mmbang://app/v1/applink?mobile=http%3A%2F%2Fm.vip.com%2Fproduct-1725039-301212863.html&android=vipshop%3A%2F%2FshowGoodsDetail%3Fpid%3D301212863%26goodType%3D0%26f%3Ddx&ios=vipshop%3A%2F%2FshowGoodsDetail%3Fpid%3D301212863%26goodType%3D0%26f%3Ddx";
                URLDecoder.decode(link);
                UrlCtrlUtil.startActivity(DevSettingActivity.this, link);
            }
        });
        
        
        Button btn_checkin_alarm = (Button) findViewById(R.id.checkin_alarm);
        btn_checkin_alarm.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			// Starts the alarm service with type 6, then resets the stored check-in alarm
      			// state.
      			AlarmService.startAlarmServiceOfType(DevSettingActivity.this, 6);
      			AppPreferences.resetCheckinAlarm(DevSettingActivity.this);
      		}
      	});
        
        Button post_record_guide = (Button) findViewById(R.id.post_record_guide);
        post_record_guide.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			// Only resets the stored post-record-guide flag to false; nothing is shown from
      			// this screen.
      			AppPreferences.setPostRecordGuideShown(DevSettingActivity.this, false);
      		}
      	});

    }

    /**
     * Codes 1, 2 and 3 come from the env_test, env_pre and env_prd buttons and overwrite only the
     * host and baby fields. Any other code leaves the fields as they are but still saves and
     * toasts. Because saveSettings writes every non-empty field, whatever is in apiEdit is
     * persisted alongside the new hosts.
     */
    private void switchEnvironment(int env) {
        if(env == 1) {
            hostUrlEdit.setText("http://mobile.testing.example");
            babyUrlEdit.setText("http://go.testing.example");
        } else if(env == 2) {
            hostUrlEdit.setText("https://re.app.example");
            babyUrlEdit.setText("http://go.app.example");
        } else if(env == 3) {
            hostUrlEdit.setText("https://mobile.app.example");
            babyUrlEdit.setText("http://go.app.example");
        }
        saveSettings();
        ToastUtils.show(this,"链接修改成功,重启App后生效！");
    }

    /**
     * Each field shows its stored preference when that is non-empty, otherwise the live value:
     * host and baby from AppConfig2, api from ApiUrls.BASE_URL. For example, with host_url empty
     * and baby_url set, the host field shows AppConfig2's host while the baby field shows the
     * stored value.
     */
    private void loadSettings() {
        String curIP = AppConfig2.getInstance(this).getHostUrl();
        String curBabyUrl = AppConfig2.getInstance(this).getBabyUrl();
        String curApi = ApiUrls.INSTANCE.BASE_URL;

        String ip = AppPreferences.getString(this, "host_url");
        String babyUrl = AppPreferences.getString(this, "baby_url");
        String api = AppPreferences.getString(this, "api_setting");

        // The defaults differ: proxy and gzip read as off when never stored, show-debug reads as
        // on.
        boolean allowMatoProxy = AppPreferences.getBoolean(this,"allow_mato_proxy",false);
        boolean allowMetricsGZIP = AppPreferences.getBoolean(this,"allow_metrics_gzip",false);
        boolean showDebug = AppPreferences.getBoolean(this, "allow_show_debug", true);
        
        if(!TextUtils.isEmpty(ip)){
            curIP = ip;
        }
        if(!TextUtils.isEmpty(api)){
            curApi = api;
        }

        if(!TextUtils.isEmpty(babyUrl)){
            curBabyUrl = babyUrl;
        }
        hostUrlEdit.setText(curIP);
        babyUrlEdit.setText(curBabyUrl);
        apiEdit.setText(curApi);
        matoProxySwitch.setChecked(allowMatoProxy);
        metricsGzipSwitch.setChecked(allowMetricsGZIP);
        showDebugSwitch.setChecked(showDebug);

    }

    /**
     * Only non-empty fields are written. Clearing a field and saving therefore keeps the
     * previously stored value, and loadSettings will show that old value again next time.
     */
    private void saveSettings() {
        if (!TextUtils.isEmpty(hostUrlEdit.getText().toString())) {
            AppPreferences.putString(this, "host_url", hostUrlEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(babyUrlEdit.getText().toString())) {
            AppPreferences.putString(this, "baby_url", babyUrlEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(apiEdit.getText().toString())) {
            AppPreferences.putString(this, "api_setting", apiEdit.getText().toString());
        }
    }

    /**
     * Builds one line each for OS release, app version, model, resolution, density and device id.
     * The user id, sid and skey lines are added only while MyApplication reports a logged-in user.
     */
    private void showDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        sb.append("Android版本：").append(Build.VERSION.RELEASE).append("\n");
        sb.append("妈妈帮版本：").append(PackageUtils.getVersionName(this)).append("\n");
        sb.append("手机型号：").append(Build.MODEL).append("\n");
        // Width comes first, so a 1080 by 1920 portrait screen appends 1080x1920.
        sb.append("分辨率：").append(metrics.widthPixels).append("x").append(metrics.heightPixels).append("\n");
        sb.append("屏幕密度：").append(metrics.density).append("\n");
        sb.append("设备号：").append(DeviceInfo.getDeviceId(this)).append("\n");
        if (MyApplication.getInstance().isLoggedIn()) {
            sb.append("UserID：").append(MyApplication.getInstance().getUserInfo().user_id).append("\n");
            sb.append("SID：").append(MyApplication.getInstance().getUserInfo().sid).append("\n");
            sb.append("SKEY：").append(MyApplication.getInstance().getUserInfo().skey).append("\n");
        }
        phoneInfoText.setText(sb.toString());
    }

    /**
     * Handles views that use this activity as their click listener; onCreate registers
     * targetUrlButton here, and ids without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dev_ip_save_btn:

                // Same save and toast as switchEnvironment, but it persists whatever the user
                // typed instead of a preset.
                saveSettings();
                ToastUtils.show(this,"链接修改成功,重启App后生效！");
                break;
            case R.id.dev_target_url:
                Intent targetUrlintent = new Intent(this, TargetUrlActivity.class);
                startActivity(targetUrlintent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checks by reference to tell which switch fired, then stores the new state under the key
        // that loadSettings reads back.
        if(buttonView == matoProxySwitch) {
            AppPreferences.putBoolean(this, "allow_mato_proxy", isChecked);
        } else if(buttonView == metricsGzipSwitch) {
            AppPreferences.putBoolean(this, "allow_metrics_gzip", isChecked);
        } else if(buttonView == showDebugSwitch) {
            AppPreferences.putBoolean(this, "allow_show_debug", isChecked);
            // Turning show-debug off ends the process right after the write is requested; turning
            // it on only stores the value.
            if (!isChecked) {
                Process.killProcess(Process.myPid());
            }
        }
    }

    /**
     * On success, with non-null data and items, it clears the recommend-bang flag and opens the
     * list. Any exception thrown there is logged, not rethrown. Failures are passed to the base
     * callback's onFailed unchanged.
     */
    private void loadRecommendBangs() {
        GetAllRecommendBangRequest request = new GetAllRecommendBangRequest();
        BangApi.getAllRecommendBang(request, new EmptyResultCallback<GetRecommendBangResponse>() {
            @Override
            public void onSuccess(GetRecommendBangResponse response) {
                // If data or items is null, nothing happens: no screen opens and the flag keeps
                // its value.
                if (response.data != null && response.data.items != null) {
                    try {
                        // Cleared before opening, so the flag stays false even when
                        // openRecommendBangs throws and the exception is only logged.
                        AppPreferences.setRecommendBangFlag(DevSettingActivity.this, false);
                        openRecommendBangs(response.data.items);
                    } catch (Exception ex) {
                        Logger.logException("DevSettingActitity", ex);
                    }
                }
            }

            @Override
            public void onFailed(GetRecommendBangResponse response, Exception ex) {
                super.onFailed(response, ex);
            }
        });
    }

    private void openRecommendBangs(List<BangItemVO> bangs) {
        // An empty list opens nothing, although the caller has already cleared the flag.
        if (bangs != null && bangs.size() > 0) {
            Intent intent = new Intent(this, RecommendBangActivity.class);
            // The cast selects putExtra's Serializable overload. It throws ClassCastException if
            // the response list is another List type, and the caller's catch then logs it.
            intent.putExtra("recommend_bangs", (ArrayList) bangs);
            startActivity(intent);
            // The same animation is used for both the entering and the exiting screen.
            overridePendingTransition(R.anim.pull_from_top_v2, R.anim.pull_from_top_v2);
        }
    }
}
