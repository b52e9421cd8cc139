/*
 * Supplies TabFragment with the request to "favorite/spots", the empty text, and a tap that starts
 * ActivityScenicSpotDetail for the item.
 */
package unnamed;

import android.content.Intent;

import com.prinodor.mmbang.o2o.ActivityScenicSpotDetail;

import org.json.JSONObject;

/**
 * The projects (spots) a user favoured; a tap opens the spot.
 */
public class FavoriteItemFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("favorite/spots", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏项目哦~";
    }

    @Override
    protected void openItem(JSONObject item) {
        // The id falls back from "spot_id" to "_id" to "id", and is 0 when none is present.
        startActivity(new Intent(getActivity(), ActivityScenicSpotDetail.class)
                .putExtra("id", item.optInt("spot_id", item.optInt("_id", item.optInt("id")))));
    }
}
