/*
 * Reads a user summary. The id, the name and the avatar object, parsed through JsonParser, come
 * from the top level. The played and to-play footprint strings are read from a nested "footprint"
 * object and stay null when it is absent.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import org.json.JSONObject;

import unnamed.JsonParser;

public class O2OUserVO extends BaseVO {

    public String played;
    public Avatar avatar;
    public String to_play;
    public String user_name;
    public int user_id;

    public O2OUserVO(JSONObject jsonObj){
        if(jsonObj != null){
            JSONObject footprintJSONObject = jsonObj.optJSONObject("footprint");
            if(footprintJSONObject != null){
                to_play = footprintJSONObject.optString("to_play");
                played = footprintJSONObject.optString("played");
            }
            user_id = jsonObj.optInt("user_id");
            user_name = jsonObj.optString("user_name");
            avatar = JsonParser.parseObject(jsonObj.optString("avatar"), Avatar.class);
        }
    }
}
