/*
 * buildFromJson turns a workplace guide JSON reply into this object. On success it fills data with
 * categories and their items, and picks up city_name. On failure it records the message. Any
 * missing or wrongly typed key throws out of the method.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职场指南
 * 
 * @see WorkGuideVO#buildFromJson
 * 
 */
public class WorkGuideVO extends BaseVO {
    private static final long serialVersionUID = 1L;
    public ArrayList<WorkGuideCategoryVO> data = new ArrayList<WorkGuideCategoryVO>();
    public boolean success;
    public String message;
    public String city_name;

    public static WorkGuideVO buildFromJson(String jsonResult) throws Exception {
        WorkGuideVO wgo = new WorkGuideVO();

        JSONObject json = new JSONObject(jsonResult);

        // getBoolean throws if "success" is absent, so a reply without it never reaches either
        // branch.
        if (json.getBoolean("success")) {
            wgo.success = true;
            JSONArray jsonData = json.getJSONArray("data");
            int len = jsonData.length();

            // 遍历data
            for (int i = 0; i < len; i++) {
                WorkGuideCategoryVO wgco = new WorkGuideCategoryVO();
                JSONObject jsonItem = jsonData.getJSONObject(i);

                // Each element of data is read as a category if it has "cat", otherwise as a city
                // entry if it has "city_name"; an element with neither is skipped. Example:
                // [{"cat":"A","data":[...]},{"city_name":"X"}] yields one category and city_name
                // X. An element with both keys is taken as a category, and its city_name is
                // ignored. A later city entry overwrites an earlier one.
                if (jsonItem.has("cat")) {
                    String cat = jsonItem.getString("cat");
                    wgco.cat = cat;

                    // 遍历data.data
                    JSONArray jsonDataList = jsonItem.getJSONArray("data");
                    int itemLen = jsonDataList.length();
                    for (int k = 0; k < itemLen; k++) {

                        WorkGuideCategoryVO.WorkGuideCategoryItemVO wgcio = wgco.new WorkGuideCategoryItemVO();
                        JSONObject jsonSub = jsonDataList.getJSONObject(k);

                        // content, comment_count, _id and title are all required; getString or
                        // getInt throws on a missing key or a value that cannot be converted,
                        // which aborts the whole build.
                        wgcio.content = jsonSub.getString("content");
                        wgcio.comment_count = jsonSub.getInt("comment_count");
                        wgcio._id = jsonSub.getInt("_id");
                        wgcio.title = jsonSub.getString("title");

                        wgco.data.add(wgcio);
                    }

                    wgo.data.add(wgco);
                } else if (jsonItem.has("city_name")) {
                    wgo.city_name = jsonItem.getString("city_name");
                }

            }
        } else {
            wgo.success = false;
            // A failed reply must carry "message", or getString throws; data stays empty in this
            // case.
            wgo.message = json.getString("message");
        }

        return wgo;
    }

}
