package com.prinodor.mmbang.record.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;

public class RecordEmptyView extends LinearLayout {

    private Context mContext;

    public RecordEmptyView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }


    /**
     * The layout is inflated with no parent and the result is discarded, so this view itself gains
     * no children.
     */
    private void initViews() {
        View.inflate(mContext, R.layout.item_record_empty_layout, null);
    }

}
