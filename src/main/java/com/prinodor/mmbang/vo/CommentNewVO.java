/*
 * Parses a JSON page of comments by hand with org.json. buildFromJson reads the top-level flags
 * and hands each object of the data array to CommentDataVO.fromJson, which hands each object of a
 * comment's content array to DataContentVO.fromJson. Every field is read with opt methods, so a
 * missing key gives false, 0 or an empty string rather than an error. Only a failure while parsing
 * makes the whole page null. Absent arrays stay null, and array entries that are not objects are
 * skipped.
 */
package com.prinodor.mmbang.vo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of comments on a knowledge page: {"success", "message", "is_more", "data": [comment...]}.
 */
public class CommentNewVO extends BaseVO {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    /**
     * Stays false when the key is absent, as optBoolean falls back to false.
     */
    private boolean is_more;
    /**
     * Null when the page has no data array, but empty when the array is empty, so callers see the
     * two cases differently.
     */
    private ArrayList<CommentDataVO> data;

    /** Parses one page; null when the text is no JSON object. */
    public static CommentNewVO buildFromJson(String json) {
        try {
            // Any exception while parsing, such as a malformed text, is caught below, and the
            // whole page becomes null.
            JSONObject obj = new JSONObject(json);
            CommentNewVO vo = new CommentNewVO();
            vo.success = obj.optBoolean("success");
            vo.message = obj.optString("message");
            vo.is_more = obj.optBoolean("is_more");
            JSONArray list = obj.optJSONArray("data");
            if (list != null) {
                vo.data = new ArrayList<CommentDataVO>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // optJSONObject gives null for entries that are not objects, such as numbers
                    // or strings. These are dropped, so the list can be shorter than the array.
                    if (item != null) {
                        vo.data.add(CommentDataVO.fromJson(item));
                    }
                }
            }
            return vo;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isIs_more() {
        return is_more;
    }

    public ArrayList<CommentDataVO> getData() {
        return data;
    }

    /** One comment, with the comment it quotes if any. */
    public static class CommentDataVO extends BaseVO {
        private static final long serialVersionUID = 1L;

        /**
         * optLong gives 0 when the key is missing or not numeric, so a 0 id cannot be told apart
         * from an absent one.
         */
        private long _id;
        private long user_id;
        private String user_name;
        private String avatar;
        /**
         * Null when the comment has no content array; otherwise holds the parts in array order.
         */
        private ArrayList<DataContentVO> content;
        private String time_str;
        private int picked;
        /**
         * Empty strings, not null, when the keys are absent, since optString falls back to an
         * empty string.
         */
        private String quote_user_name;
        private String quote_text;

        static CommentDataVO fromJson(JSONObject item) {
            CommentDataVO vo = new CommentDataVO();
            vo._id = item.optLong("_id");
            vo.user_id = item.optLong("user_id");
            vo.user_name = item.optString("user_name");
            vo.avatar = item.optString("avatar");
            JSONArray parts = item.optJSONArray("content");
            if (parts != null) {
                vo.content = new ArrayList<DataContentVO>();
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject part = parts.optJSONObject(i);
                    if (part != null) {
                        vo.content.add(DataContentVO.fromJson(part));
                    }
                }
            }
            vo.time_str = item.optString("time_str");
            // optInt gives 0 when picked is absent.
            vo.picked = item.optInt("picked");
            vo.quote_user_name = item.optString("quote_user_name");
            vo.quote_text = item.optString("quote_text");
            return vo;
        }

        public long get_id() {
            return _id;
        }

        public long getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public ArrayList<DataContentVO> getContent() {
            return content;
        }

        public String getTime_str() {
            return time_str;
        }

        public int getPicked() {
            return picked;
        }

        public String getQuote_user_name() {
            return quote_user_name;
        }

        public String getQuote_text() {
            return quote_text;
        }

        /** One part of a comment's content: {"type": "text"|"image"|"link", "data", "thumb", "src", "text"}. */
        public static class DataContentVO extends BaseVO {
            private static final long serialVersionUID = 1L;

            private String type;
            private String data;
            private String thumb;
            private String src;
            private String text;

            /**
             * All five keys are read for every part whatever its type, so fields a type does not
             * use hold empty strings.
             */
            static DataContentVO fromJson(JSONObject part) {
                DataContentVO vo = new DataContentVO();
                vo.type = part.optString("type");
                vo.data = part.optString("data");
                vo.thumb = part.optString("thumb");
                vo.src = part.optString("src");
                vo.text = part.optString("text");
                return vo;
            }

            public String getType() {
                return type;
            }

            public String getData() {
                return data;
            }

            public String getThumb() {
                return thumb;
            }

            public String getSrc() {
                return src;
            }

            public String getText() {
                return text;
            }
        }
    }
}
