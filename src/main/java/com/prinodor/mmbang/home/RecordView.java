/*
 * Home-screen card for the record entry. It inflates its own layout. initRecordView then fills the
 * description and button text from the home data, and makes a click anywhere on the card open the
 * record target URL and log a tracking event. Without record data the card is hidden.
 */
package com.prinodor.mmbang.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;

public class RecordView extends LinearLayout {

    private TextView mRecordDesc;
    private TextView mRecordButton;

    public RecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor runs this, so both text views exist before initRecordView is called.
     */
    private void init() {
        inflate(getContext(), R.layout.record_layout, this);
        mRecordButton = (TextView) findViewById(R.id.goto_record);
        mRecordDesc =(TextView)findViewById(R.id.record_desc);
    }

    public void initRecordView(final HomeInfoNew homeInfoNew) {
        if (null != homeInfoNew && null != homeInfoNew.record) {
            setVisibility(VISIBLE);
            mRecordDesc.setText(homeInfoNew.record.title);

            mRecordButton.setText(homeInfoNew.record.button_title);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlCtrlUtil.startActivity(getContext(), homeInfoNew.record.target_url);
                    LogMetricsUtils.trackRecordHomeEntrance(getContext());
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the card takes no space when the home data or its
            // record part is null.
            setVisibility(GONE);
        }
    }


}
