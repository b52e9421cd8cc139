/*
 * Parses one animation detail response into header fields, a flat list of image URLs and three
 * episode lists. initData empties every list, then reads the JSON; each contents entry becomes an
 * Episode and goes to the released or the notice list by its issue status, and mItems then joins
 * the two in display order with one separator Episode between them.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明: 动漫详情
 */
public class AnimationVo extends BaseVO {

    public int _id;// 漫画_id
    public String thumb; //封面图
    public String title; //动画名称
    public String share_url; // 分享链接
    public String next_thumb; // 下一期预告图
    public String next_title; // 下一期预告标题
    public String next_issue; // 下一期预告期号
    public ArrayList<String> images; // 图片列表

    public ArrayList<Episode> mItems; // 剧集列表(已发布 + 分隔项 + 预告)
    public ArrayList<Episode> mRelease; // 已发布剧集
    public ArrayList<Episode> mNotice; // 预告剧集

    public AnimationVo(JSONObject jsonObj){
        initData(jsonObj);
    }

    /**
     * Can be called again on the same object: the existing lists are cleared rather than replaced,
     * so any reference a caller already holds sees the new contents.
     */
    public void initData(JSONObject jsonObj) {
        if (images == null) {
            images = new ArrayList<String>();
        } else {
            images.clear();
        }
        if (mItems == null) {
            mItems = new ArrayList<Episode>();
        } else {
            mItems.clear();
        }
        if (mRelease == null) {
            mRelease = new ArrayList<Episode>();
        } else {
            mRelease.clear();
        }
        if (mNotice == null) {
            mNotice = new ArrayList<Episode>();
        } else {
            mNotice.clear();
        }
        // Every key is read with get*, so a missing or mistyped key throws; the catch only logs
        // it, leaving fields read before the failure set and the lists possibly partly filled.
        try {
            thumb = jsonObj.getString("thumb");
            title = jsonObj.getString("title");
            share_url = jsonObj.getString("share_url");
            next_thumb = jsonObj.getString("next_thumb");
            next_title = jsonObj.getString("next_title");
            next_issue = jsonObj.getString("next_issue");
            _id = jsonObj.getInt("comic_id");
            JSONArray imagesJson = jsonObj.getJSONArray("images");

            for (int i = 0; i < imagesJson.length(); i++) {
                JSONObject item = imagesJson.getJSONObject(i);
                String url = item.getString("url");
                images.add(url);
            }

            JSONArray contents = jsonObj.getJSONArray("contents");
            for (int i = 0; i < contents.length(); i++) {
                Episode item = new Episode(contents.getJSONObject(i));
                // Status 3 marks a notice entry; every other value, including 0 when issue_status
                // could not be read, counts as released.
                if (item.issueStatus == 3) {
                    mNotice.add(item);
                } else {
                    mRelease.add(item);
                }
            }
            // Example: contents with statuses 1, 3, 2, 3 give two released, two notices, and
            // mItems of five: both released, the separator, then both notices, each group in
            // source order.
            mItems.addAll(mRelease);
            if (mNotice.size() > 0) {
                Episode item = new Episode(null);
                mItems.add(item);
            }
            mItems.addAll(mNotice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    public class Episode {
        public int noticeType; // 1是"下期预告"分隔项，2是预告，0是已发布
        public int issueStatus; // 3，预告状态
        // 数据部分
        public String thumb; // 封面单图
        public String title; // 标题
        public String url;
        public int id;
        public String issue;

        /**
         * A null argument builds the separator row (noticeType 1 with a fixed title); otherwise
         * noticeType follows issueStatus, 2 for status 3 and 0 for anything else. If a key after
         * issue_status is missing, noticeType stays 0 even when issueStatus is 3.
         */
        public Episode(JSONObject jsonObj) {
            if (jsonObj == null) {
                noticeType = 1;
                title = "下期预告";
            } else {
                try {
                    issueStatus = jsonObj.getInt("issue_status");
                    thumb = jsonObj.getString("thumb");
                    title = jsonObj.getString("title");
                    url = jsonObj.getString("url");
                    id = jsonObj.getInt("_id");
                    issue = jsonObj.getString("issue");
                    // 3 预告状态
                    if (issueStatus == 3) {
                        noticeType = 2;
                    } else {
                        noticeType = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
