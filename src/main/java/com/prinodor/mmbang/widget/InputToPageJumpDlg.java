/*
 * Collects a page or floor number in a small OK/Cancel dialog. OK accepts any trimmed text of one
 * to five characters, sets mBntSendCliked and dismisses; otherwise it shows a toast worded for the
 * current style. The view fields exist only once onCreate has run, which happens when the dialog
 * is first shown.
 */
package com.prinodor.mmbang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;

/**
 * Dialog that asks for a page or floor number to jump to; callers read mBntSendCliked and
 * editTextPage after it closes.
 */
public class InputToPageJumpDlg extends Dialog {

    private Context mContext;
    public EditText editTextPage;
    private TextView curTypeText,curPageText;
    private Button mBtnSend;
    private Button mBtnCancel;
    /**
     * Zero selects the page-number wording; any other value selects the floor-number wording in
     * the error toast.
     */
    private int curStyle;
    /**
     * Stays true after the first accepted OK; nothing here resets it.
     */
    public boolean mBntSendCliked = false;

    public InputToPageJumpDlg(Context context) {
        super(context);
        mContext = context;
    }

    public InputToPageJumpDlg(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_page_jump);

        editTextPage = (EditText) findViewById(R.id.etInputPage);
        curTypeText=(TextView)findViewById(R.id.type);
        curPageText=(TextView)findViewById(R.id.curPage);
        mBtnSend = (Button) findViewById(R.id.btnok);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageText = editTextPage.getText().toString().trim();
                // Only length is checked here, so non-numeric text of five characters or fewer is
                // accepted.
                if (pageText.equals("") || pageText.length() > 5) {
                    if (curStyle == 0) {  //页码
                        Toast.makeText(mContext, "请输入正确的页码!", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mContext, "请输入正确的楼码!", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    mBntSendCliked = true;
                    dismiss();
                }
            }
        });

        mBtnCancel = (Button) findViewById(R.id.btncancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * curTypeText is null until onCreate runs, so call this only after show(), or it throws
     * NullPointerException.
     */
    public void setStyle(int style) {
        curStyle = style;
        if (style == 0) {  //页码
            curTypeText.setText("页");
        }
        if (style == 1) {  //楼码
            curTypeText.setText("楼");
        }
    }
    public void setCurText(String text){
        // Like setStyle, this needs onCreate to have run first.
        curPageText.setText(text) ;
    }
}
