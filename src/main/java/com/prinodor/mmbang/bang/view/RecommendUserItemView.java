/*
 * Displays one recommended-user card with a follow button, and after a successful follow replaces
 * itself with the next recommendation or removes itself from its parent list. showRecommendUser
 * binds a user and resets the follow state. A follow tap sends a request, and its success handler
 * swaps the button background and asks for one more recommendation, passing the talent label id
 * and the shared extra parameters. The reply either fades the card out and back in with the new
 * user or removes it from llRecommendLayout, and the listener receives the topic item once that
 * layout is empty.
 */
package com.prinodor.mmbang.bang.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.bang.model.GetSingleRecommendFollowResponse;
import com.prinodor.mmbang.business.bang.model.model.RecommendedFollowUser;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiRequestFactory;
import unnamed.ItemSelectListener;
import unnamed.BangTracker;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.JsonResultHandler2;
import unnamed.ImageLoader;
import unnamed.DensityUtil;
import unnamed.HttpClient2;
import unnamed.UserInfoParser;
import unnamed.LogUtil;
import unnamed.SafeToast;

public class RecommendUserItemView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "RecommendItemView";
    private Context mContext;
    private ImageLoader mBitmapTools;
    private HttpClient2 mHttpTools;
    private ApiRequestFactory mUtility;
    private ImageView mIvUserHead;
    private TextView mTvUserName;
    private TextView mTvUserDesc;
    private TextView mTvFollow;
    /**
     * Lets each bound user trigger at most one background change and one next-recommendation
     * request; showRecommendUser resets it.
     */
    private boolean hasFollowed = false;
    private TextView mTvDarenLabel;
    /**
     * The currently shown user. The follow click and both requests read it, so showRecommendUser
     * must run before the button is tapped.
     */
    private RecommendedFollowUser talentRecommendUser;
    /**
     * The same map object the caller passed in. Each next-recommendation request adds its entries
     * and each reply replaces them, so the caller sees the updated values.
     */
    private Map<String, String> moreParams;
    private TopicItemVO mTopicItemVO;
    /**
     * The parent list this card removes itself from when there is nothing more to show.
     */
    private LinearLayout llRecommendLayout;

    public void setOnRecommendEventListener(ItemSelectListener onRecommendEventListener) {
        this.onRecommendEventListener = onRecommendEventListener;
    }

    private ItemSelectListener onRecommendEventListener;

    public RecommendUserItemView(Context context, LinearLayout llLayout, TopicItemVO topicItemVO, Map<String, String> moreParams) {
        super(context);
        mContext = context;
        mTopicItemVO = topicItemVO;
        llRecommendLayout = llLayout;
        this.moreParams = moreParams;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.item_recommend_daren_layout, this);
        mBitmapTools = new ImageLoader(mContext);
        mHttpTools = new HttpClient2(mContext);
        mUtility = new ApiRequestFactory(mContext);

        mIvUserHead = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecommendEventListener != null) {
                    // Passes the current user as is, which is null if no user has been bound yet.
                    onRecommendEventListener.onRecommendedUserSelected(talentRecommendUser);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_follow:
                // The click is tracked before the request is sent, so it is counted whether or not
                // the follow succeeds.
                BangTracker.trackFollowRecommendClick(talentRecommendUser.user_id);
                follow();
                break;
            default:
                break;
        }
    }

    public void showRecommendUser(RecommendedFollowUser recommendedFollowUser) {
        talentRecommendUser = recommendedFollowUser;
        //重置关注按钮状态
        hasFollowed = false;
        // A card being rebound may still show the followed background from the previous user, so
        // the button is restored here.
        mTvFollow.setBackgroundResource(R.drawable.btn_follow);
        //用户头像
        if (mIvUserHead != null) {
            String mAvatarUrl = UserInfoParser.pickAvatarUrl(recommendedFollowUser.avatars);
            mBitmapTools.display(mIvUserHead, mAvatarUrl, R.drawable.default_user_head);
        }
        //用户昵称
        if (mTvUserName != null && !TextUtils.isEmpty(recommendedFollowUser.user_name)) {
            mTvUserName.setText(recommendedFollowUser.user_name);
        }

        //用户说明
        if (mTvUserDesc != null && !TextUtils.isEmpty(recommendedFollowUser.brief)) {
            // The description is trimmed to fit a fixed width before it is set.
            String text = measureIntroduction(mTvUserDesc, recommendedFollowUser.brief);
            mTvUserDesc.setText(text);
        }

        if (recommendedFollowUser.talent_label != null && !TextUtils.isEmpty(recommendedFollowUser.talent_label.title)) {
            mTvDarenLabel.setText(recommendedFollowUser.talent_label.title);
            showDarenLabel();
        } else {
            hideDarenLabel();
        }
    }

    private String measureIntroduction(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // The limit is a fixed 120 dp converted to pixels, not the view's measured width. The
        // paint uses the TextView's pixel text size, so the measurements match what the view
        // draws.
        int layoutWidth = DensityUtil.dipToPx(mContext, 120f);
        TextPaint paint = new TextPaint();
        paint.setTextSize(tv.getTextSize());
        float m = paint.measureText(text, 0, text.length());
        if (m < layoutWidth) {
            return text;
        }

        //逐字截取,直到超出宽度
        String result = null;
        // Prefixes grow one character at a time from five characters, and the first prefix wider
        // than the limit is dropped for the one before it. For a 20-character text whose
        // 12-character prefix is the first too wide, 11 characters come back. If no prefix up to
        // length minus one is too wide, that last prefix is returned.
        for(int i = 5; i < text.length(); ++i) {
            result = text.substring(0, i);
            float width = paint.measureText(result);
            if(width > layoutWidth) {
                return text.substring(0, i - 1);
            }
        }
        return result;
    }

    private void showDarenLabel() {
        if (mTvDarenLabel != null) {
            mTvDarenLabel.setVisibility(View.VISIBLE);
        }
    }

    private void hideDarenLabel() {
        if (mTvDarenLabel != null) {
            mTvDarenLabel.setVisibility(View.GONE);
        }
    }

    private void follow() {
        if (mUtility != null) {
            final RequestUrl url = mUtility.buildWhoRequest("" + talentRecommendUser.user_id);
            mHttpTools.request(url, new JsonResultHandler(mContext, 0) {
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading UI appears only when the context is a BaseActivity; otherwise
                    // the request runs without it.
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
                public void onJsonData(JSONObject jsonObject, String msg) {
                    super.onJsonData(jsonObject);
                    if (!TextUtils.isEmpty(msg)) {
                        SafeToast.showToast(mContext, msg);
                    }
                    // Exceptions from the UI update or the follow-up request are logged and not
                    // rethrown.
                    try {
                        // The background swap and the fetch of the next user happen only once per
                        // bound user, even if this handler fires again.
                        if (!hasFollowed) {
                            mTvFollow.setBackgroundResource(R.drawable.btn_has_followed);
                            hasFollowed = true;

                            //显示关注推荐用户
                            getSingleFollowRecommend();
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onFailed(JSONObject jsonObject, String message) {
                    super.onFailed(jsonObject, message);
                    if (!TextUtils.isEmpty(message)) {
                        SafeToast.showToast(mContext, message);
                    }
                }
            });
        }
    }

    private void getSingleFollowRecommend() {
        if (mUtility != null) {
            int id = 0;
            // Without a talent label the request uses id 0.
            if (talentRecommendUser.talent_label != null)
                id = talentRecommendUser.talent_label.id;

            final RequestUrl requestUrl = mUtility.buildTagRequest(id);
            if (moreParams != null) {
                // Extra parameters from the previous reply are added to this request.
                requestUrl.params.putAll(moreParams);
            }

            mHttpTools.request(requestUrl, new JsonResultHandler2(mContext) {
                @Override
                public void onResult(String json) {
                    super.onResult(json);
                    GetSingleRecommendFollowResponse response = JSON.parseObject(json, GetSingleRecommendFollowResponse.class);
                    if (response != null && response.data != null && response.data.items != null) {
                        // Only the first returned item is used. An empty list means no more users,
                        // and the card is removed.
                        if (response.data.items.size() > 0) {
                            //显示更多推荐关注用户
                            RecommendedFollowUser recommendedUser = response.data.items.get(0);
                            startShowRecommendUserAnimation(recommendedUser);
                        } else {
                            //无更多推荐关注用户
                            hideRecommendFollowView();
                        }
                        if (moreParams != null) {
                            moreParams.clear();
                            // The map is cleared before putAll, so keys missing from the new reply
                            // do not linger.
                            moreParams.putAll(response.data.more_params);
                        }
                    } else {
                        //无更多推荐关注用户
                        hideRecommendFollowView();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On a network error the card is only hidden with GONE, not removed, so the
                    // parent's child count and the empty-list callback are not affected.
                    RecommendUserItemView.this.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onCancelled() {

                }
            });
        }
    }

    //从推荐列表中移除当前View
    private void hideRecommendFollowView() {
        llRecommendLayout.removeView(RecommendUserItemView.this);
        // The topic listener fires only when this removal leaves the parent empty.
        if(llRecommendLayout.getChildCount() == 0 && onRecommendEventListener != null) {
            onRecommendEventListener.onTopicItemSelected(mTopicItemVO);
        }
    }

    private void startShowRecommendUserAnimation(final RecommendedFollowUser recommendedUser) {
        // The card fades out over 250 ms and is rebound with the new user at the end, then fades
        // back in over another 250 ms.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha",  1f, 0f)
                .setDuration(250);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A missing user or a user_id of 0 counts as no recommendation and removes the
                // card.
                if (recommendedUser != null && recommendedUser.user_id != 0) {
                    showRecommendUser(recommendedUser);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(RecommendUserItemView.this, "alpha", 0f, 1f)
                            .setDuration(250);
                    fadeIn.start();
                } else {
                    hideRecommendFollowView();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeOut.start();
    }


}
