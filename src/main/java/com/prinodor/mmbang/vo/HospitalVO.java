/*
 * Hospital circle record with static helpers that convert it to and from a JSON string.
 * toJsonString writes a subset of fields, mapping name to title, logoUrl to pics and the two
 * booleans to 1 or 0, and returns an empty string for null input. toHospitalVO reverses that
 * mapping and also reads city_title and distance_desc, keys that toJsonString never writes, so
 * after a round trip those two are empty strings. members, about, address and telp take part in
 * neither conversion.
 */
package com.prinodor.mmbang.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalVO extends CircleVO {

    private static final long serialVersionUID = 1L;

    // 医院id
    public int id;

    // 医院名称
    public String name;

    // 医院等级
    public String level;

    // 医院logo地址
    public String logoUrl;

    // 成员数
    public int members;

    public boolean is_joined;

    public String about;

    public String address;

    //城市code，用于跳转
    public String city_code;

    //城市名，用于展示
    public String city_title;

    public String telp;

    //距离，高德坐标计算
    public String distance;

    // 产检引导
    public String guide_target_url;

    //是否显示追加报告
    public boolean is_chanjian_hospital;

    /**
     * A null String field such as name leaves its key out, because org.json's put removes the key
     * when it is given null.
     */
    public static String toJsonString(HospitalVO hvo) {
        String jsonString = "";
        if (hvo != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", hvo.id);
                json.put("title", hvo.name);
                json.put("level", hvo.level);
                json.put("pics", hvo.logoUrl);
                json.put("city_code", hvo.city_code);
                json.put("circle_id", hvo.circle_id);
                // Booleans become 1 or 0 so that toHospitalVO can read them back with optInt.
                json.put("is_join", hvo.is_joined ? 1 : 0);
                json.put("guide_target_url", hvo.guide_target_url);
                json.put("is_chanjian_hospital", hvo.is_chanjian_hospital ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonString = json.toString();
        }

        return jsonString;
    }

    public static HospitalVO toHospitalVO(String jsonString) {
        HospitalVO hv = null;
        try {
            // Created before parsing, so malformed JSON returns this default-valued object rather
            // than null.
            hv = new HospitalVO();
            JSONObject hos = new JSONObject(jsonString);
            hv.name = hos.optString("title");
            hv.city_code = hos.optString("city_code");
            hv.city_title=hos.optString("city_title");
            hv.distance=hos.optString("distance_desc");
            hv.level = hos.optString("level");
            hv.logoUrl = hos.optString("pics");
            // Only the value 1 counts as joined; 0, 2 or a missing key all give false.
            hv.is_joined = hos.optInt("is_join") == 1 ? true : false;
            hv.id = hos.optInt("id");
            hv.circle_id = hos.optString("circle_id");
            hv.guide_target_url = hos.optString("guide_target_url");
            hv.is_chanjian_hospital = hos.optInt("is_chanjian_hospital") == 1 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hv;
    }
}
