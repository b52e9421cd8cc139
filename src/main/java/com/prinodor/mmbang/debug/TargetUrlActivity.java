/*
 * Debug screen with one text field and a button that trims the entered target URL and hands it to
 * UrlCtrlUtil.startActivity to open whatever screen that URL maps to.
 */
package com.prinodor.mmbang.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;

public class TargetUrlActivity extends NavagationActivity implements View.OnClickListener {
    private EditText targetUrlEdit;
    private Button openTargetUrlButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDefaultStyle();
        // Sets the navigation bar title, through the NavagationActivity base class, before the
        // content view is inflated.
        showTitle("targetUrl测试");
        setContentView(R.layout.dev_target_url);
        targetUrlEdit = (EditText) findViewById(R.id.et_target_url);
        openTargetUrlButton = (Button) findViewById(R.id.open_target_url);
        openTargetUrlButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_target_url:
                // Surrounding whitespace is trimmed so that stray spaces pasted with the URL do
                // not reach the URL handler.
                String target_url = targetUrlEdit.getText().toString().trim();
                UrlCtrlUtil.startActivity(this, target_url);
                break;
        }
    }
}
