/*
 * Parses one page of a guide list. The constructor keeps the "is_more" flag and the raw
 * "more_params" text, wrapped in MoreParams for the next page request, and builds one
 * ItemO2OGuideVo per "items" element in array order. Each item copies its flat fields with opt
 * getters, so absent keys become empty strings, 0 or false, and binds the nested "share" and
 * "avatar" objects through JsonParser.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonParser;

public class O2OGuideVo extends BaseVO {

    private static final long serialVersionUID = 5592965186527740725L;

    public List<ItemO2OGuideVo> O2OGuideVoList = new ArrayList<>();

    public boolean is_more;

    public MoreParams more_params;

    public O2OGuideVo(JSONObject jsonObject) {
        if (jsonObject != null) {
            is_more = jsonObject.optBoolean("is_more");
            // An absent "more_params" still yields a MoreParams, holding an empty string.
            more_params = new MoreParams(jsonObject.optString("more_params"));
            JSONArray optJSONArray = jsonObject.optJSONArray("items");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // A non-object element gives null from optJSONObject; the item then keeps
                    // every default but is still added, so the list length always equals the array
                    // length.
                    ItemO2OGuideVo item = new ItemO2OGuideVo(optJSONArray.optJSONObject(i));
                    O2OGuideVoList.add(item);
                }
            }
        }
    }

    /**
     * Static nested, so items can be built without an outer O2OGuideVo.
     */
    public static class ItemO2OGuideVo {

        public String cover;

        public String pic;

        public int _id;

        public String title;

        public int from;

        public int scene_id;

        public boolean is_favorited;

        public long update_time;

        public String user_name;

        public String scene_title;

        public String user_id;

        public int is_recommend;

        public String time;

        public int status;

        public int db_id;

        public Avatar avatar;

        public Share share;


        public ItemO2OGuideVo(JSONObject jsonObject) {
            if (jsonObject != null) {
                is_favorited = jsonObject.optBoolean("is_favorited");
                user_id = jsonObject.optString("user_id");
                title = jsonObject.optString("title");
                scene_title = jsonObject.optString("scene_title");
                time = jsonObject.optString("time");
                user_name = jsonObject.optString("user_name");
                cover = jsonObject.optString("cover");
                pic = jsonObject.optString("pic");
                update_time = jsonObject.optInt("update_time");
                scene_id = jsonObject.optInt("scene_id");
                _id = jsonObject.optInt("_id");
                status = jsonObject.optInt("status");
                is_recommend = jsonObject.optInt("is_recommend");
                from = jsonObject.optInt("from");

                // optString returns an empty string, not null, for a missing key, so this test
                // passes either way and JsonParser decides what share becomes.
                if (jsonObject.optString("share") != null) {
                    share = JsonParser.parseObject(jsonObject.optString("share"), Share.class);
                }

                if (jsonObject.optString("avatar") != null) {
                    avatar = JsonParser.parseObject(jsonObject.optString("avatar"), Avatar.class);
                }
            }

        }

        @Override
        public String toString() {
            return "update_time=" + update_time;
        }
    }
}
