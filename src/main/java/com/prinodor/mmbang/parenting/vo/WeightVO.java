/*
 * Parses a JSON object into a week, a normal weight and a list of per-week weight entries taken
 * from the "weights" array, with one inner WeightItem per array element. A null source leaves
 * every field at its default, including a null weightList.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightVO extends BaseVO {
    public int week;
    public double normal_weight;
    public List<WeightItem> weightList;
    
    /**
     * Inner, non-static class, so each item needs an enclosing WeightVO. A null object gives week
     * 0 and weight 0.0.
     */
    public class WeightItem {
        public int week;
        public double weight;
        public WeightItem(JSONObject jsonData) {
            if (jsonData != null) {
                week = jsonData.optInt("week");
                // With org.json, a missing "weight" key yields NaN rather than 0.
                weight = jsonData.optDouble("weight");
            }
        }
    }
    
    public WeightVO(JSONObject jsonData) {
        if (jsonData != null) {
            week = jsonData.optInt("week");
            normal_weight = jsonData.optDouble("normal_weight");
            initWeightItem(jsonData);
        }
    }
    
    private void initWeightItem(JSONObject jsonData) {
        // Clearing an existing list keeps a repeat parse from appending to old entries. An absent
        // or empty array leaves the list empty, not null.
        if (weightList == null) {
            weightList = new ArrayList<WeightVO.WeightItem>();
        } else {
            weightList.clear();
        }
        JSONArray jArray = jsonData.optJSONArray("weights");
        if (jArray != null && jArray.length() > 0) {
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                // A non-object element comes back as null here, yet still adds an item with
                // defaults, so the list length matches the array length.
                JSONObject json = jArray.optJSONObject(i);
                WeightItem weightItem = new WeightItem(json);
                weightList.add(weightItem);
            }
        }
    }
}
