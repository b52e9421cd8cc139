/*
 * Stores and reads cached topic drafts in the CacheTopic table through DbManager. Each writer
 * builds a fresh CacheTopic and calls insertOrReplace, so a row written with an existing id is
 * replaced whole, and fields the writer leaves unset take the new object's defaults. Readers list
 * a user's drafts newest first, load one by key, or pull the first text block out of a draft's
 * JSON.
 */
package com.prinodor.mmbang.db.utils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.dao.CacheTopicDao;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.vo.DraftContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicCacheUtils {

    public static List<CacheTopic> getCacheTopicByUserId(long userid) {
        try {
            List<CacheTopic> topic = DbManager.getInstance().getCacheTopicDao().queryBuilder()
                    .where(CacheTopicDao.Properties.UserId.eq(userid))
                    .orderDesc(CacheTopicDao.Properties.Timestamp).list();
            // An empty result comes back as null, as does any query failure, so callers test for
            // null rather than for an empty list.
            if (topic != null && topic.size() > 0) {
                return topic;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CacheTopic getRecordData(long id) {
        return DbManager.getInstance().getCacheTopicDao().load(id);
    }

    public static long putRecordData(long id, long userId, String data, String bangId, String recordTime) {
        CacheTopic topic = new CacheTopic();
        // With -1 the id stays unset and a new row is inserted; the returned row id can be passed
        // back later to overwrite the same record.
        if (id != -1) {     // -1 means no existing id
            topic.setId(id);
        }
        topic.setBangId(bangId);
        topic.setUserId(userId);
        topic.setDraftData(data);
        topic.setTopicType(1);
        topic.setPostTime(recordTime);
        topic.setTimestamp(System.currentTimeMillis());
        return DbManager.getInstance().getCacheTopicDao().insertOrReplace(topic);
    }

    public static void putCacheTopicData(long userid, String data, String bangId, String title) {

        // No id is set, so each call adds a new row instead of replacing one.
        CacheTopic topic = new CacheTopic();
        topic.setBangId(bangId);
        topic.setUserId(userid);
        topic.setDraftData(data);
        topic.setTitle(title);
        topic.setTimestamp(System.currentTimeMillis());
        DbManager.getInstance().getCacheTopicDao().insertOrReplace(topic);
    }


    public static void putCacheTopicData(long id, long userid, String data, String bangId, String title) {

        CacheTopic topic = new CacheTopic();
        topic.setId(id);
        topic.setBangId(bangId);
        topic.setUserId(userid);
        topic.setDraftData(data);
        topic.setTitle(title);
        topic.setTimestamp(System.currentTimeMillis());
        DbManager.getInstance().getCacheTopicDao().insertOrReplace(topic);
    }

    public static void deleteCacheTopicData(CacheTopic ct) {
        DbManager.getInstance().getCacheTopicDao().delete(ct);
    }

    public static String getRecordContent(CacheTopic ct) {
        String contentWithImg = null;
        String data = null;
        try {
            String draftData = ct.getDraftData();
            // The draft data is a JSON object whose content_with_img field holds a JSON array
            // string of DraftContent items; a null ct or malformed JSON lands in the catch and
            // yields null.
            contentWithImg = new JSONObject(draftData).optString("content_with_img");

            List<DraftContent> mContentDataList = (ArrayList<DraftContent>) JSON.parseArray(contentWithImg, DraftContent.class);
            if (mContentDataList != null) {
                // Only the first text item counts; for example, the items image, text "a", text
                // "b" give "a".
                for (DraftContent draftContent : mContentDataList) {
                    if (draftContent.isText) {
                        data = draftContent.inputStr;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }
}
