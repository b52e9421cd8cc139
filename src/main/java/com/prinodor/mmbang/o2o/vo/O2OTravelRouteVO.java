/*
 * Parses one page of travel routes. It keeps the "is_more" flag and the raw "more_params" text,
 * held in MoreParams for the next page. It also builds one ItemO2OTravelRouteVO per "items"
 * element, with the scene title, scene id and a Route_data bound by JsonParser from "data".
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonParser;

public class O2OTravelRouteVO extends BaseVO {

    private static final long serialVersionUID = 5592965186527740725L;

    public List<ItemO2OTravelRouteVO> travelRouteVOList = new ArrayList<>();

    public boolean is_more;

    public MoreParams more_params;

    public O2OTravelRouteVO(JSONObject jsonObject) {
        if (jsonObject != null) {
            is_more = jsonObject.optBoolean("is_more");
            more_params = new MoreParams(jsonObject.optString("more_params"));
            JSONArray optJSONArray = jsonObject.optJSONArray("items");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    ItemO2OTravelRouteVO itemO2OTravelRouteVO = new ItemO2OTravelRouteVO(optJSONArray.optJSONObject(i));
                    travelRouteVOList.add(itemO2OTravelRouteVO);
                }
            }
        }
    }

    /**
     * An inner class, so every item holds a reference to its O2OTravelRouteVO and must be created
     * through one, as the constructor does.
     */
    public class ItemO2OTravelRouteVO {
        public String scene_title;
        public int scene_id;
        public Route_data route_data;

        public ItemO2OTravelRouteVO(JSONObject jsonObject) {
            if (jsonObject != null) {
                scene_title = jsonObject.optString("scene_title");
                scene_id = jsonObject.optInt("scene_id");
                // optString gives an empty string for a missing key, so this test always passes.
                if(jsonObject.optString("data") != null) {
                    route_data = JsonParser.parseObject(jsonObject.optString("data"), Route_data.class);
                }
            }
        }
    }
}
