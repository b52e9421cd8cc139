/*
 * Abstract base for topic detail screens that gets the current topic from subclasses through
 * getTopicItem. It offers shared helpers: opening the author's profile, refusing flowers to one's
 * own topic, and reading integer query parameters.
 */
package com.prinodor.mmbang.topicdetail;

import android.net.Uri;
import android.text.TextUtils;

import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.TopicItemVO;

import unnamed.SafeToast;

public abstract class BaseTopicDetailActivity extends BaseActivity {

    protected int pageType = 0;

    protected abstract TopicItemVO getTopicItem();

    /**
     * Subclasses set pageType; only the values 0 and 1 count as basic.
     */
    public boolean isBasicType() {
        return pageType == 0 || pageType == 1;
    }

    protected void openAuthorProfile(TopicItemVO ti) {
        if (ti != null) {
            PersonalActivityNew.start(this, ti.user_id, ti.user_name, ti.avatar);
        }
    }

    /**
     * Shows a toast and returns true when the logged-in user's id equals the topic author's id; it
     * returns false when there is no topic.
     */
    public boolean rejectSelfFlower() {
        boolean result = false;
        if (getTopicItem() != null &&
                MyApplication.getInstance().getUserInfo().user_id == getTopicItem().user_id) {
            SafeToast.showToast(this, "不要给自己送花哦~~");
            result = true;
        }

        return result;
    }

    /**
     * Returns 0 when the parameter is absent, empty or non-numeric, or when parsing throws. For
     * example, "?page=3" with key "page" gives 3, while "?page=x" gives 0.
     */
    protected int getIntQueryParam(String url, String paramsterKey) {
        int paramterValue = 0;
        String paramterValueStr = "";
        try {
            Uri uri = Uri.parse(url);
            paramterValueStr = uri.getQueryParameter(paramsterKey);
            if (!TextUtils.isEmpty(paramterValueStr)) {
                paramterValue = Integer.parseInt(paramterValueStr);
            }
        } catch (Exception ignore) {
        }
        return paramterValue;
    }
}
