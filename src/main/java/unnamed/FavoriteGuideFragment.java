/*
 * The fragment supplies TabFragment with the request, empty text and tap handling for favoured
 * guides. The list is fetched from "favorite/guides" with the inherited userId, type and page. A
 * tapped JSON item is turned into a Share and opened in the guide web page.
 */
package unnamed;

import com.prinodor.mmbang.o2o.O2OWebViewActivity;
import com.prinodor.mmbang.o2o.vo.Share;

import org.json.JSONObject;

/**
 * The guides a user favoured; a tap opens the guide page.
 */
public class FavoriteGuideFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("favorite/guides", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏攻略哦~";
    }

    @Override
    protected void openItem(JSONObject item) {
        // The "share" object is parsed into a Share; an item without it passes null.
        Share share = item.optJSONObject("share") != null
                ? JsonParser.parse(item.optJSONObject("share").toString(), Share.class) : null;
        // A missing "is_favorited" counts as true. The id is "_id", else "id", else 0, sent as a
        // string.
        O2OWebViewActivity.launchStrategyDetailFromFragment(this, share, item.optBoolean("is_favorited", true),
                String.valueOf(item.optInt("_id", item.optInt("id"))));
    }
}
