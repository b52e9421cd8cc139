/*
 * Lets a logged-in user rename their "home" record, closing at once if no one is logged in. It
 * reads the current name from the launching intent, puts it into the edit box, and opens the
 * keyboard shortly after each resume. On save, it checks that the name is 2 to 10 characters,
 * sends it with the user id through RecordApi.setHomeName, and shows a loading dialog until the
 * call ends. On success it returns the new name to the caller under "record_home_name" and
 * finishes. On failure it stays open and shows a toast.
 */
package com.prinodor.mmbang.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.record.model.SetHomeNameRequest;
import com.prinodor.mmbang.business.record.model.SetHomeNameResponse;

import unnamed.EmptyResultCallback;
import unnamed.RecordApi;
import unnamed.SafeToast;

public class EditRecordHomeNameActivity extends BaseActivity
{
    private EditText homeNameEdit;
    private TextView saveButton;
    /**
     * Name passed in under the "home_name" extra; null when the extra is absent.
     */
    private String homeName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_edit_home_name_layout);
        if (MyApplication.getInstance().isLoggedIn())
        {
            showTitle("修改小家名称");
            readIntent();

            homeNameEdit = (EditText) findViewById(R.id.et_home_name);

            if (!TextUtils.isEmpty(homeName))
            {
                homeNameEdit.setText(homeName);
                // Puts the cursor after the last character so the user can keep typing or delete
                // at once.
                homeNameEdit.setSelection(homeNameEdit.getText().length());
            }
            saveButton = (TextView) findViewById(R.id.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    submitHomeName();
                }
            });
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The 200 ms delay lets the window settle before focus and keyboard are requested.
        homeNameEdit.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                homeNameEdit.setFocusable(true);
                homeNameEdit.requestFocus();
                showKeyboard();
            }
        }, 200);
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            homeName = intent.getStringExtra("home_name");
        }
    }

    private void submitHomeName()
    {
        // Kept final so the success callback can send back exactly the text that was submitted.
        final String input = homeNameEdit.getText().toString();
        if (validateHomeName(input))
        {
            SetHomeNameRequest request = new SetHomeNameRequest();
            request.user_id = MyApplication.getInstance().getUserInfo().user_id;
            request.record_name = input;
            RecordApi.setHomeName(request, new EmptyResultCallback<SetHomeNameResponse>()
            {
                @Override
                public void onStart()
                {
                    showDefaultLoading();
                }

                @Override
                public void onSuccess(SetHomeNameResponse body)
                {
                    Intent intent = new Intent();
                    intent.putExtra("record_home_name", input);
                    setResult(RESULT_OK, intent);
                    SafeToast.showToast(EditRecordHomeNameActivity.this, "修改成功~");
                    finish();
                }

                @Override
                public void onFailed(SetHomeNameResponse body, Exception e)
                {
                    // The server's message is shown when the response carries one; otherwise a
                    // generic network toast is shown.
                    if (body != null && !TextUtils.isEmpty(body.message))
                    {
                        SafeToast.showToast(EditRecordHomeNameActivity.this, body.message);
                    }
                    else
                    {
                        SafeToast.showToast(EditRecordHomeNameActivity.this, "网络不给力~");
                    }
                }

                @Override
                public void onFinish()
                {
                    // Closes the dialog opened in onStart, after either success or failure.
                    dismissProgressDialog();
                }
            });
        }
    }

    private boolean validateHomeName(String homeName)
    {
        // Length counts UTF-16 chars, so "我家" is 2 and passes, "家" is 1 and fails, and an
        // 11-character name fails; 2 through 10 inclusive are accepted.
        int length = homeName.length();
        if (length < 2)
        {
            SafeToast.showToast(this, "小家名不能少于2个字哦");
            return false;
        }
        else if (length > 10)
        {
            SafeToast.showToast(this, "小家名不能大于10个字哦");
            return false;
        }

        return true;
    }
}
