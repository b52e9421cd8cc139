/*
 * Parses one trial report's detail: the product summary, report images, score, author data,
 * optional avatar and share objects, and rejection state. The constructor reads the JSON object
 * directly, so it must be non-null. The avatar and share values are taken as JSON text and passed
 * to JsonUtils.fromJson with their target class, and stay null when the key is absent or empty.
 */
package com.prinodor.mmbang.trialcenter.vo;

import android.text.TextUtils;

import com.prinodor.mmbang.vo.Avatar;
import com.prinodor.mmbang.o2o.vo.Share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonUtils;

public class TrialReportDetailVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public Product product;

    public List<TrialPhotoVO> images;

    public int product_id;

    public int report_id;

    public float score;

    public String comment;

    public String created;

    public String modified;

    public boolean editable;

    public long user_id;

    public boolean is_picked;

    public Avatar avatar;

    public String user_name;

    public Share share;

    public boolean rejected;

    public String reject_msg;

    public TrialReportDetailVO(JSONObject jsonObject) {
        product = new Product(jsonObject.optJSONObject("product"));
        JSONArray imgArray = jsonObject.optJSONArray("images");
        // images stays null, not empty, when the array is missing or empty, so readers must check
        // for null.
        if (imgArray != null && imgArray.length() > 0) {
            images = new ArrayList<>();
            for (int i = 0; i < imgArray.length(); i++) {
                TrialPhotoVO photoVO = new TrialPhotoVO(imgArray.optJSONObject(i));
                images.add(photoVO);
            }
        }

        product_id = jsonObject.optInt("product_id");
        report_id = jsonObject.optInt("_id");
        try {
            // The score is parsed from its string form, so both 4.5 and "4.5" give 4.5f. A missing
            // score gives an empty string, which throws and falls back to 0.
            score = Float.parseFloat(jsonObject.optString("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }

        comment = jsonObject.optString("comment");
        created = jsonObject.optString("created");
        modified = jsonObject.optString("modified");
        editable = jsonObject.optBoolean("editable");
        user_id = jsonObject.optLong("user_id");

        is_picked = jsonObject.optBoolean("is_picked");
        String avatarStr = jsonObject.optString("avatar");
        if (!TextUtils.isEmpty(avatarStr)) {
            avatar = JsonUtils.fromJson(avatarStr, Avatar.class);
        }
        user_name = jsonObject.optString("user_name");
        String shareStr = jsonObject.optString("share");
        if (!TextUtils.isEmpty(shareStr)) {
            share = JsonUtils.fromJson(shareStr, Share.class);
        }
        rejected = jsonObject.optBoolean("rejected");
        reject_msg = jsonObject.optString("reject_msg");
    }

    /**
     * trial_type 0 gives the free-trial label and any other value gives the postage-paid one. With
     * no product, the free-trial label is returned.
     */
    public String getTrialTypeName() {
        if (product != null) {
            return product.trial_type == 0 ? "免费试用" : "付邮试用";
        } else {
            return "免费试用";
        }
    }

    @Override
    public String toString() {
        return "TrivalReportDetailVO [product_id=" + product_id + ", report_id=" + report_id + ", comment=" + comment
                + ", score=" + score + ", images=" + images + ", product=" + product + ", user_id=" + user_id
                + ", created=" + created + ", modified=" + modified + "]";
    }

    public static class Product implements Serializable {
        private static final long serialVersionUID = 1L;
        public int trial_type;

        public String name;

        public double cost;

        public TrialPhotoVO image;

        public double star;

        public String pic;

        /**
         * cost becomes NaN when absent. image is always created, with all-null strings when
         * "list_images" is missing.
         */
        public Product(JSONObject jsonObj) {
            trial_type = jsonObj.optInt("trial_type");
            name = jsonObj.optString("name");
            cost = jsonObj.optDouble("cost");
            JSONObject json = jsonObj.optJSONObject("list_images");
            image = new TrialPhotoVO(json);
            star = jsonObj.optDouble("star");
            pic = jsonObj.optString("pic");
        }
    }
}
