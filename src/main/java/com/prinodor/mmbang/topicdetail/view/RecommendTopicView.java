/*
 * View that loads and shows recommended topics for a topic detail page. requestData sends the main
 * topic's id to the recommended-topic endpoint and passes the JSON reply to
 * handleGetRecommendResult. That method hides the view when there are no items; otherwise it
 * rebuilds one row per item, showing either an image or a title, with clicks opening a route for
 * type 1 or a web page for type 2. Each row also adds a map of exposure fields to a pending list,
 * which logShownMetrics then sends as one exposure record.
 */
package com.prinodor.mmbang.topicdetail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.RecommendedTopicVO;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.HttpClient2;
import unnamed.MetricsManager;
import unnamed.ImageLoader2;
import unnamed.AppConfig2;
import unnamed.JsonUtils;

public class RecommendTopicView extends LinearLayout {
    private BaseActivity mContext;
    private HttpClient2 httpTools;

    /**
     * Holds one metrics map per displayed recommendation. handleGetRecommendResult fills it, and
     * logShownMetrics sends it as data_items.
     */
    private List<Map<String, String>> mWaitingShownRecommendTopics = new ArrayList<>();

    public RecommendTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecommendTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * tivMain must be non-null because its topic_id is read here. source is passed on to both
     * click and exposure tracking.
     */
    public void requestData(final TopicItemVO tivMain, final String source) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = AppConfig2.getInstance(mContext).getHostUrl() + ApiUrls.recommendedTopicUrl;
        requestInfo.params.put("topic_id", tivMain.topic_id + "");

        httpTools.request(requestInfo, new JsonResultHandler(mContext) {
            @Override
            public void onResult(String jsonResult) {
                super.onResult(jsonResult);
                handleGetRecommendResult(tivMain, source, jsonResult);
            }
        });
    }

    private void initViews(Context context) {
        // The cast throws ClassCastException unless the view is created with a BaseActivity
        // context.
        mContext = (BaseActivity) context;
        httpTools = new HttpClient2(mContext);

        inflate(context, R.layout.include_recommend_topic_layout, this);
    }

    /**
     * A reply without success true, or with data that parses to null, leaves the view as it is.
     * Any exception, including a JSON parse failure, is printed and swallowed.
     */
    private void handleGetRecommendResult(@Nullable final TopicItemVO topicItem, final String source, String jsonResult) {
        try {
            JSONObject json = new JSONObject(jsonResult);
            // optBoolean gives false when the key is missing, which is treated the same as a
            // failed reply.
            if (json.optBoolean("success")) {
                RecommendedTopicVO mRecommendedTopicVO = JsonUtils.fromJson(json.optString("data"), RecommendedTopicVO.class);
                if (mRecommendedTopicVO != null) {
                    if (mRecommendedTopicVO.items != null && mRecommendedTopicVO.items.size() > 0) {
                        setVisibility(View.VISIBLE);
                        View view_recommend_topic_gap = findViewById(R.id.view_recommend_topic_gap);
                        // The gap view is hidden only when the main topic carries an ad with a
                        // non-empty image; otherwise its layout visibility stays.
                        if (topicItem != null) {
                            AdVO adVO = topicItem.topic_ad;
                            if (adVO != null && !TextUtils.isEmpty(adVO.img)) {
                                view_recommend_topic_gap.setVisibility(View.GONE);
                            }
                        }

                        // With an empty title, the heading keeps whatever text it already shows.
                        if (!TextUtils.isEmpty(mRecommendedTopicVO.title)) {
                            TextView recommended_title = (TextView) findViewById(R.id.recommended_title);
                            recommended_title.setText(mRecommendedTopicVO.title);
                        }

                        LinearLayout recommend_content = (LinearLayout) findViewById(R.id.recommend_content);
                        // Cleared so that a new reply replaces the rows instead of adding to them.
                        recommend_content.removeAllViews();
                        int size = mRecommendedTopicVO.items.size();
                        for (int i = 0; i < size; i++) {
                            final RecommendedTopicVO.RecommendedTopicItem item = mRecommendedTopicVO.items.get(i);
                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_detail_recommend_content, null);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            ImageView image = (ImageView) view.findViewById(R.id.adv_pic);
                            View line = view.findViewById(R.id.item_line);

                            // The case-insensitive match on "img" shows only the picture. Any
                            // other value, including null, shows only the title text.
                            if ("img".equalsIgnoreCase(item.recommend_type)) {
                                image.setVisibility(View.VISIBLE);
                                title.setVisibility(View.GONE);
                                ImageLoader2.load(mContext, item.recommend_pic, image);
                            } else {
                                image.setVisibility(View.GONE);
                                title.setVisibility(View.VISIBLE);
                                title.setText(item.title);
                            }

                            recommend_content.addView(view);

                            // Positions are 1-based: the first item reports position 1.
                            final int pos = i + 1;
                            view.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    LogMetricsUtils.trackTopicRecommendClick("" + topicItem.topic_id, ("" + pos), "" + item.topic_id, ("" + item.type), item.target_url, item.url, source, item.recommend_type);
                                    // Types other than 1 and 2 open nothing, though the click was
                                    // still tracked just above.
                                    switch (item.type) {
                                        case 1:
                                            HashMap<String, Object> extraDataMap = new HashMap<String, Object>();
                                            extraDataMap.put("source", "recommend_in_topicdetail");
                                            UrlCtrlUtil.startActivity(mContext, item.target_url, null, extraDataMap);
                                            break;
                                        case 2:
                                            WebViewDispatcher.open(mContext, true, item.url, "");
                                            break;
                                    }
                                }
                            });

                            // The divider is hidden only on the last row. For example, with 3
                            // items rows 1 and 2 show it and row 3 does not.
                            if (i == size - 1) {
                                line.setVisibility(View.GONE);
                            } else {
                                line.setVisibility(View.VISIBLE);
                            }

                            Map<String, String> metricsRecommendTopicItem = new HashMap<>();
                            // Type 1 records topic_id and type 2 records web_url, both alongside
                            // type, target_url, position and recommend_type. Any other type adds
                            // an empty map. Concatenating a null field with "" stores the text
                            // "null".
                            switch (item.type) {
                                case 1:
                                    metricsRecommendTopicItem.put("topic_id", "" + item.topic_id);
                                    metricsRecommendTopicItem.put("type", "" + item.type);
                                    metricsRecommendTopicItem.put("target_url", "" + item.target_url);
                                    metricsRecommendTopicItem.put("position", "" + pos);
                                    metricsRecommendTopicItem.put("recommend_type", item.recommend_type);
                                    break;
                                case 2:
                                    metricsRecommendTopicItem.put("web_url", "" + item.url);
                                    metricsRecommendTopicItem.put("type", "" + item.type);
                                    metricsRecommendTopicItem.put("target_url", "" + item.target_url);
                                    metricsRecommendTopicItem.put("position", "" + pos);
                                    metricsRecommendTopicItem.put("recommend_type", item.recommend_type);
                                    break;
                            }
                            mWaitingShownRecommendTopics.add(metricsRecommendTopicItem);
                        }
                        // Sent once, after all rows are built, rather than once per row.
                        logShownMetrics(topicItem.topic_id, source);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing when the pending list is empty. Otherwise one exposure record carries the main
     * topic id, the source, the pending maps and the current time in milliseconds.
     */
    private void logShownMetrics(int topic_id, String source) {

        if (mWaitingShownRecommendTopics.size() > 0) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("maintopic_id", topic_id);
            tags.put("source", source);
            tags.put("data_items", mWaitingShownRecommendTopics);
            tags.put("timespan", System.currentTimeMillis());

            MetricsManager.getInstance().recordExposure("topicdetail_recommend_topic", tags);
        }
    }
}
