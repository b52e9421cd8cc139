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
     * The layout is inflated with this view as its parent, so its content is added as this view's
     * children.
     */
    private void initViews() {
        View.inflate(mContext, R.layout.item_record_empty_layout, this);
    }

}
