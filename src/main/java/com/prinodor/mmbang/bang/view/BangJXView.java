/*
 * Shows a titled list of featured topics for one bang. refresh inflates one row per topic, tags
 * each row with its index and logs an exposure per row. A row click looks that index up in the
 * last topic set and opens JXTopicActivity with the set's title and the bang id, logging a click.
 */
package com.prinodor.mmbang.bang.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.JXTopicActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.QualityTopicsVo;

//Bang - 精选 View
public class BangJXView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "BangJXView";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private TextView tvTitle;
    private LinearLayout contents;
    private View viewLine;
    private String mBang_id;

    private QualityTopicsVo mTopicsVo;

    public BangJXView(Context context, String bang_id) {
        super(context);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mBang_id = bang_id;
        initViews(context);
    }

    private void initViews(Context context) {
        mLayoutInflater.inflate(R.layout.topic_jx, this);
        tvTitle = (TextView) findViewById(R.id.tv_jx_text);
        contents = (LinearLayout) findViewById(R.id.ll_jx_contents);
        viewLine = findViewById(R.id.view_jx_line);
    }

    /**
     * A null, item-less or empty set hides the view and keeps the previous mTopicsVo; otherwise
     * old rows are removed first, so repeated refreshes do not stack rows.
     */
    public void refresh(final QualityTopicsVo topicsVo) {
        if (topicsVo == null || topicsVo.items == null || topicsVo.items.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        mTopicsVo = topicsVo;
        tvTitle.setText(topicsVo.title);

        if (topicsVo.items != null) {
            int result = topicsVo.items.size();

            contents.removeAllViews();

            for (int i = 0; i < result; i++) {
                QualityTopicsVo.TopicDesc topicDesc = topicsVo.items.get(i);

                View itemView = mLayoutInflater.inflate(R.layout.item_topic_jx, null);

                TextView title = (TextView) itemView.findViewById(R.id.tv_jx_title);
                TextView desc = (TextView) itemView.findViewById(R.id.tv_jx_desc);
                title.setText(topicDesc.title);
                desc.setText(topicDesc.content);

                itemView.setOnClickListener(this);
                // onClick casts this index back to find the topic in mTopicsVo; rows and items
                // line up because both come from the same refresh.
                itemView.setTag(i);
                contents.addView(itemView);

                LogMetricsUtils.trackBangTopicQuality(mContext, mBang_id, topicDesc.topic_id,false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj != null) {
            // Auto-unboxes the Integer tag set in refresh.
            int position = (int) obj;
            QualityTopicsVo.TopicDesc topicDesc = mTopicsVo.items.get(position);
            if (topicDesc != null) {
                Intent intent = new Intent(mContext, JXTopicActivity.class);
                intent.putExtra("title", mTopicsVo.title);

                intent.putExtra("bang_id", mBang_id);
                mContext.startActivity(intent);
                LogMetricsUtils.trackBangTopicQuality(mContext, mBang_id, topicDesc.topic_id, true);
            }
        }
    }
}
