/*
 * Builds a tree of named nodes from nested JSON by recursion. buildFromJson reads the name and sub
 * keys, while buildShopFromJson reads text and children; otherwise the two work the same way.
 * Neither sets type, which stays 0.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrVo extends BaseVO {
  public String name;
  public List<AddrVo> sub;
  public int type;

  public static AddrVo buildFromJson(JSONObject dataObj) {
    AddrVo vo = new AddrVo();
    try {
      vo.name = dataObj.optString("name");
      JSONArray subArr = dataObj.optJSONArray("sub");
      // sub is always null on a new object, so every node, leaves included, ends with a non-null
      // list, empty when there are no children.
      if (vo.sub == null) {
        vo.sub = new ArrayList<AddrVo>();
      }
      if (subArr != null && subArr.length() > 0) {
        for (int i = 0; i < subArr.length(); i++) {
          // getJSONObject throws if an element is not an object; the catch then ends the loop,
          // returning this node with only the children read so far.
          JSONObject subdObj = subArr.getJSONObject(i);
          AddrVo subVo = buildFromJson(subdObj);
          vo.sub.add(subVo);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return vo;
  }

  public static AddrVo buildShopFromJson(JSONObject dataObj) {
    AddrVo vo = new AddrVo();
    try {
      vo.name = dataObj.optString("text");
      JSONArray subArr = dataObj.optJSONArray("children");
      if (vo.sub == null) {
        vo.sub = new ArrayList<AddrVo>();
      }
      if (subArr != null && subArr.length() > 0) {
        for (int i = 0; i < subArr.length(); i++) {
          // Same failure rule as buildFromJson: a non-object element ends the loop, keeping the
          // children already added.
          JSONObject subdObj = subArr.getJSONObject(i);
          AddrVo subVo = buildShopFromJson(subdObj);
          vo.sub.add(subVo);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return vo;
  }
  
  public String toString() {
    return "AddrVo [name=" + name + ", sub=" + sub + ", type=" + type + "]";
  }
}
