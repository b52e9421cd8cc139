/*
 * Shows a small H5 test screen whose buttons all share one click handler. Opening H5 passes a
 * fixed app link with an encoded webview target to UrlCtrlUtil. Installing hybrid content calls
 * H5InstallManager with the application instance and the name h5. Clearing history calls
 * clearH5History.
 */
package com.prinodor.mmbang.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import unnamed.H5InstallManager;

public class H5TestActivity extends BaseActivity implements View.OnClickListener{
    private Button openH5Button;
    private Button installHybridButton;
    private Button downloadHybridButton;
    private Button clearH5HistoryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test);

        openH5Button = (Button) findViewById(R.id.btn_open_h5);
        openH5Button.setOnClickListener(this);

        downloadHybridButton = (Button) findViewById(R.id.btn_download_hybrid);
        downloadHybridButton.setOnClickListener(this);


        clearH5HistoryButton = (Button) findViewById(R.id.btn_clear_h5_history);
        clearH5HistoryButton.setOnClickListener(this);

        installHybridButton = (Button) findViewById(R.id.btn_install_hybrid);
        installHybridButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case, such as btn_download_hybrid, fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.btn_open_h5:

                // The link is passed still percent-encoded. Its query fields are fixed literals
                // and are not filled from the current device or session.
                UrlCtrlUtil.startActivity(this, "com.iyaya.mmbang://app/webview/http%3A%2F%2Fmobile.testing.example%2Fother%2Fh5%2Fsearch%2F%3Fvendor%3DMeizu%26sid%3DSID_PLACEHOLDER%26screen_size%3Dl%26device%3DMX4%26new_channels%3Dchannel%26old_channels%3Dchannel%26imei%3DIMEI_PLACEHOLDER%26app_os%3Dandroid%26device_id%3DDEVICE_ID_PLACEHOLDER%26term%3DMeizu%26skey%3DSKEY_PLACEHOLDER%26keyword%3D%25E6%2590%259C%25E7%25B4%25A2%26app_client_id%3D2%26os_version%3D6.0.1%26api_version%3D0.0.2%26time%3D1477908148%26aid%3DAID_PLACEHOLDER%26wma%3D02%253A00%253A00%253A00%253A00%253A00%26resolution%3D1152%252A1776%26channel%3Dchannel/");
                break;
            case R.id.btn_install_hybrid:

                // Passes the application instance rather than this activity as the context for the
                // install.
                H5InstallManager.install(MyApplication.getInstance(),"h5");
                break;
            case R.id.btn_clear_h5_history:

                clearH5History();
                break;
        }
    }

    private void clearH5History() {
    }
}
