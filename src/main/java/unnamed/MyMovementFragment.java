/*
 * Lists a user's activities from user/activities page by page and opens a tapped one in
 * O2OWebViewActivity.
 */
package unnamed;

import com.prinodor.mmbang.o2o.O2OWebViewActivity;
import com.prinodor.mmbang.o2o.vo.Share;

import org.json.JSONObject;

/**
 * The activities of a user: type 1 those favoured, 2 those applied for; a tap opens the activity page.
 */
public class MyMovementFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("user/activities", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有活动哦~";
    }

    @Override
    protected void openItem(JSONObject item) {
        // The share data is parsed only when the item has a share object; otherwise null is passed
        // on.
        Share share = item.optJSONObject("share") != null
                ? JsonParser.parse(item.optJSONObject("share").toString(), Share.class) : null;
        // The id comes from "_id", then from "id", and is 0 when neither is present; a missing
        // is_favorited counts as true.
        O2OWebViewActivity.launchActivityDetailFromFragment(this, share, item.optBoolean("is_favorited", true),
                String.valueOf(item.optInt("_id", item.optInt("id"))));
    }
}
