/*
 * Startup screen that prepares the app before its resources load. It clears the "prediagnosis"
 * store, creates the app's storage directories, loads AppInfo, and records the device UUID and
 * model in Constants and AppInfo. When the saved app version is below the installed version code,
 * it resets the install flags and saves the new version. It then starts LoadResourcesTask with
 * this activity.
 */
package com.calrevan.sdk.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.commons.DeviceUuidFactory;
import com.calrevan.sdk.ui.manager.AfterUploadInfoListener;
import com.calrevan.sdk.utils.FileUtils;
import com.calrevan.sdk.utils.PhoneUtil;
import com.calrevan.sdk.utils.Rms;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class LogoActivity extends EkuActivity implements AfterUploadInfoListener {
    private AppInfo config;
    private LinearLayout splashLayout;
    private Bitmap logoBitmap;
    private Rms settingsRms;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_activity);
        // The "prediagnosis" store is wiped on every launch, so none of its data carries over
        // between starts.
        Rms prediagnosisRms = new Rms(this, "prediagnosis");
        prediagnosisRms.clear();
        settingsRms = new Rms(this, "SYS_SETTING_RMS");
        
        // 启动时创建App的根路径
        FileUtils.createPath(Constants.APP_ROOT_DIR);
        // 启动时创建网络下载内容存储根路径
        FileUtils.createPath(Constants.APP_RES_ROOTDIR);
        // These three paths go through createTempPath, unlike the two roots above, which use
        // createPath.
        FileUtils.createTempPath(Constants.APP_RES_ROOTDIR_TEMP);
        FileUtils.createTempPath(Constants.APP_RES_ROOTDIR_MD5);
        FileUtils.createTempPath(Constants.APP_RES_ROOTDIR_EXCEPTION);
        // 启动时读入配置信息
        config = AppInfo.getInstance();
        
        // 检查并获取机器标识信息
        new DeviceUuidFactory(this);
        // The factory is constructed only for its effect and runs before the static getDeviceUuid
        // call.
        Constants.DEVICE_UDID = DeviceUuidFactory.getDeviceUuid().toString();
        Constants.deviceModel = PhoneUtil.getDeviceModel();
        AppInfo.setDeviceUdid(Constants.DEVICE_UDID);
        
        // 保存的版本号低于当前版本时，复位安装状态并保存当前版本号
        if (AppInfo.getAppVersion() < getVersionCode()) {
            if (settingsRms != null) {
                settingsRms.saveBoolean("isInstalled", false);
            }
            AppInfo.setInstallState(0);
            AppInfo.setAppVersion(getVersionCode());
        }
        if (splashLayout != null) {
            splashLayout.setVisibility(View.VISIBLE);
        }
        // 加载远程资源
        LoadResourcesTask task = new LoadResourcesTask(this);
        task.execute();
    }
    
    /**
     * Returns the installed package's versionCode, or -1 if the lookup throws.
     */
    final int getVersionCode() {
        final PackageManager packageManager = getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }
    /**
     * 读取assets中的文件
     */
    public final String readAssetFile(String fileName) {
        // Stays empty if the asset cannot be opened or read, and is returned as the empty string.
        String res = "";
        InputStream is = null;
        try {
            is = getResources().getAssets().open(fileName);
            // The buffer size comes from available(), and a single read call fills it.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            // Convert the buffer into a string.
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not the read succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory and clears the field so that the recycled bitmap is not
        // used again.
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
    }
    
    
}
