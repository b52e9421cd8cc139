/*
 * Shows one recommended user as a card with avatar, name, an introduction clipped to 120 dp and an
 * optional label, and swaps in a replacement after the follow button is tapped. showDarenInfo
 * fills the card and records the user id that follow later sends. follow posts a request carrying
 * that id and the comma-joined exclusion list, and on a JSON reply waits 300 ms before
 * showRecommendUser fades the card out. When the fade ends, the card is either refilled with the
 * returned user and faded back in, or removed from its parent row, with a report once that row is
 * empty. The exclusion list reference comes from the caller and is edited in place here.
 */
package com.prinodor.mmbang.fragment.dynamic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RecommendRequestUtility;
import unnamed.HttpJsonCallback;
import unnamed.RequestInfo;
import unnamed.BitmapLoader;
import unnamed.DisplayUtils;
import unnamed.HttpClient2;
import unnamed.OnRecommendEventListener;
import unnamed.LogUtils;
import unnamed.ToastUtils;

public class RecommendItemView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "RecommendItemView";
    private ImageView mIvUserHead;
    private TextView mTvDarenLabel;
    private TextView mTvUserName;
    private TextView mTvUserDesc;
    private TextView mTvFollow;
    /**
     * Parent row holding this card; only the three-argument constructor sets it, and the
     * no-replacement path of showRecommendUser removes the card from it.
     */
    private LinearLayout llRecommendLayout;
    private BitmapLoader mBitmapTools;
    private RecommendRequestUtility mUtility;
    private Context mContext;
    private HttpClient2 mHttpTools;
    /**
     * Id of the user now on the card, set by showDarenInfo and read when follow is tapped, so it
     * is null until a user has been shown.
     */
    private String mUserId;
    /**
     * Ids sent with the follow request; follow removes the followed id and showRecommendUser adds
     * the replacement's id, so this must be set before follow runs.
     */
    private List<String> mExcludeUids;
    private OnRecommendEventListener onRecommendEventListener;
    /**
     * Passed back through onRecommendEmpty when the last card leaves the parent row; only the
     * three-argument constructor sets it.
     */
    private TopicItemVO mTopicItemVO;

    public void setOnRecommendEventListener(OnRecommendEventListener onRecommendEventListener) {
        this.onRecommendEventListener = onRecommendEventListener;
    }

    public RecommendItemView(Context context, TopicItemVO topicItemVO, LinearLayout llRecommendLayout) {
        super(context);
        this.mContext = context;
        mTopicItemVO = topicItemVO;
        this.llRecommendLayout = llRecommendLayout;
        initView();
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the card into this layout and wires clicks: avatar taps go to onHeadClick and are
     * ignored while no listener is set, and the follow button routes through onClick.
     */
    private void initView() {
        inflate(mContext, R.layout.item_recommend_daren_layout, this);
        mBitmapTools = new BitmapLoader(mContext);
        mHttpTools = new HttpClient2(mContext);
        mUtility = new RecommendRequestUtility(mContext);
        mIvUserHead = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecommendEventListener != null) {
                    onRecommendEventListener.onHeadClick();
                }
            }
        });
        mTvDarenLabel = (TextView) findViewById(R.id.iv_daren_tag);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvUserDesc = (TextView) findViewById(R.id.tv_user_desc);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mTvFollow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the follow button registers this listener; the avatar has its own anonymous
        // listener.
        switch (v.getId()) {
            case R.id.tv_follow:
                follow(mUserId);
                break;
        }
    }

    public void setExcludeUserIds(List<String> allUserIds) {
        this.mExcludeUids = allUserIds;
    }

    /**
     * An empty name or introduction leaves that view untouched, so a card refilled after a follow
     * keeps the previous user's text there; the label is the only field hidden explicitly when
     * missing.
     */
    public void showDarenInfo(TopicItemVO.TalentRecommendUser talentRecommendUser) {
        mUserId = talentRecommendUser.user_id;
        if (mIvUserHead != null) {
            mBitmapTools.loadBitmap(mIvUserHead, talentRecommendUser.avatars.getW64(), R.drawable.ic_default_normal);
        }
        if (mTvUserName != null && !TextUtils.isEmpty(talentRecommendUser.user_name)) {
            mTvUserName.setText(talentRecommendUser.user_name);
        }
        if (mTvUserDesc != null && !TextUtils.isEmpty(talentRecommendUser.introduction)) {
            String introduction = measureIntroduction(mTvUserDesc, talentRecommendUser.introduction);
            mTvUserDesc.setText(introduction);
        }
        if (talentRecommendUser.talent_label != null && !TextUtils.isEmpty(talentRecommendUser.talent_label.title)) {
            mTvDarenLabel.setText(talentRecommendUser.talent_label.title);
            showDarenLabel();
        } else {
            hideDarenLabel();
        }
    }

    /**
     * Clips the text to a fixed 120 dp measured with the view's text size, adding no ellipsis. If
     * the whole string fits, it is returned unchanged; otherwise prefixes are measured from five
     * characters upward, and the first one wider than the limit is shortened by one character. For
     * example, if the 12-character prefix is the first to exceed 120 dp, the first 11 characters
     * are returned. If only the full string is too wide, the loop ends with all but the last
     * character.
     */
    private String measureIntroduction(TextView mTvUserDesc, String introduction) {
        if (!TextUtils.isEmpty(introduction)) {
            // A fixed width rather than the view's measured width, so the result does not depend
            // on layout having run.
            int textViewWidth = DisplayUtils.dip2px(mContext, 120.0F);
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(mTvUserDesc.getTextSize());
            float desWidth = textPaint.measureText(introduction, 0, introduction.length());
            if (desWidth < textViewWidth) {
                return introduction;
            } else {
                String result = null;
                int startMeasureLength = 5;
                for (int i = startMeasureLength; i < introduction.length(); i++) {
                    result = introduction.substring(0, i);
                    float textWidth = textPaint.measureText(result);
                    if (textWidth > textViewWidth) {
                        result = introduction.substring(0, i - 1);
                        return result;
                    }
                }
                return result;
            }
        }
        return "";
    }

    private void showDarenLabel() {
        if (mTvDarenLabel != null) {
            mTvDarenLabel.setVisibility(VISIBLE);
        }
    }

    private void hideDarenLabel() {
        if (mTvDarenLabel != null) {
            mTvDarenLabel.setVisibility(GONE);
        }
    }

    /**
     * Sends the followed id, the value 1 and the excluded ids joined by commas; the loading
     * indicator is shown and dismissed only when the context is a BaseActivity, and nothing is
     * sent if mUtility is null.
     */
    private void follow(final String userId) {
        if (mUtility != null) {
            RequestInfo requestInfo = mUtility.buildFollowRequest(userId, 1, TextUtils.join(",", mExcludeUids));
            mHttpTools.send(requestInfo, new HttpJsonCallback(mContext, -1) {
                @Override
                public void onStart() {
                    super.onStart();
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).showDefaultLoading();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                    }
                }

                @Override
                protected void onJsonData(final JSONObject jsonObject) {
                    super.onJsonData(jsonObject);
                    try {
                        // The replacement is applied 300 ms later through a Handler on the current
                        // thread, which is why jsonObject and userId are final.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TopicItemVO.TalentRecommendUser talentRecommendUser = null;
                                try {
                                    // A missing or unparsable recommend_user leaves
                                    // talentRecommendUser null, which makes showRecommendUser
                                    // remove the card instead of refilling it.
                                    if (jsonObject.has("recommend_user")) {
                                        String jsonString = jsonObject.getJSONObject("recommend_user").toString();
                                        talentRecommendUser = JSON.parseObject(jsonString, TopicItemVO.TalentRecommendUser.class);
                                    }
                                } catch (JSONException e) {
                                    LogUtils.error(TAG, e);
                                }
                                // The followed id leaves the list here; the replacement's id is
                                // only added after the fade-out ends.
                                mExcludeUids.remove(userId);
                                showRecommendUser(talentRecommendUser);
                            }
                        }, 300);
                    } catch (Exception ex) {
                        LogUtils.error(TAG, ex);
                    }
                }

                @Override
                protected void onFailed(JSONObject jsonObject) {
                    super.onFailed(jsonObject);
                    ToastUtils.show(mContext, "关注失败");
                }
            });
        }

    }

    private void showRecommendUser(final TopicItemVO.TalentRecommendUser talentRecommendUser) {
        // Fades the card out over 250 ms, and decides what to show only once the fade ends, so the
        // content swap happens while the card is invisible.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f).setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // A replacement counts only with a non-empty user_id; its id joins the exclusion
                // list so it is sent with later follow requests that use this list.
                if (talentRecommendUser != null && !TextUtils.isEmpty(talentRecommendUser.user_id)) {
                    showDarenInfo(talentRecommendUser);
                    mExcludeUids.add(talentRecommendUser.user_id);
                    ObjectAnimator.ofFloat(RecommendItemView.this, "alpha", 0.0f, 1.0f).setDuration(250).start();
                } else {
                    // Without a replacement the card leaves its parent row, and if it was the last
                    // child, onRecommendEmpty receives the topic item.
                    llRecommendLayout.removeView(RecommendItemView.this);
                    int childCount = llRecommendLayout.getChildCount();
                    if (childCount == 0) {
                        if (onRecommendEventListener != null) {
                            onRecommendEventListener.onRecommendEmpty(mTopicItemVO);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }
}
