/*
 * Builds the detail model of a scenic spot from one JSON reply. The constructor hands the object
 * to loadJsonData, which sets the share data, favourite flag, title and can_book_ticket value. It
 * then fills each section through a nested type whose constructor reads its own part of the reply:
 * previews, limited events, recommendations, gallery, guides, comments, locations, route and
 * footprint. Recommend, Raiders, Comment and Locations catch their own JSONException, so a bad
 * field inside one of them leaves only that section partly filled while the outer load goes on.
 */
package com.prinodor.mmbang.o2o.vo;

import android.content.Context;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonParser;

/**
 * 景点详情数据模型
 */
public class ScenicDetailVO extends BaseVO{

    private static final long serialVersionUID = -5184033434933655100L;

    public int can_book_ticket ;
    public boolean is_favorited ;
    public String title;
    public List<PreviewItem> mPreviews ;

    public List<LimitEvent> mLimits ;

    public Recommend mRecommend ;

    public Happy mHappy ;

    public Raiders mRaiders ;

    public Comment mComment ;

    public Locations mLocations ;

    public Route mRoute ;

    public Share mShare ;

    /**
     * Field initialisers run before the constructor body, so a footprint object exists before
     * loadJsonData starts and may then be replaced.
     */
    public ScenicFootPrint mFootPrint = new ScenicFootPrint();

    /**
     * jsonObj must not be null: loadJsonData calls has on it first, and a NullPointerException is
     * not caught by its JSONException handler.
     */
    public ScenicDetailVO(JSONObject jsonObj, Context context){
        loadJsonData(jsonObj);
    }

    /**
     * The steps run in order inside a single try block. The first missing required key, such as
     * "previews", "events", "recommend", "gallery", "guide", "comment" or "route", skips every
     * later step and leaves those fields null (the footprint as it was) or partly filled. Lists
     * are cleared first, so a reload replaces them.
     */
    public void loadJsonData(JSONObject jsonObj){
        if(mPreviews == null)
            mPreviews = new ArrayList<PreviewItem >() ;
        else
            mPreviews.clear();

        if(mLimits == null)
            mLimits = new ArrayList<LimitEvent >() ;
        else
            mLimits.clear();

        try {

            // 分享数据
            if (jsonObj.has("share")) {
                JSONObject shareObj = jsonObj.optJSONObject("share");
                // The share object is turned back into text so JsonParser can bind it to Share.
                mShare = JsonParser.parseObject(shareObj.toString(), Share.class);
            }

            is_favorited = jsonObj.optBoolean("is_favorited");
            title = jsonObj.optString("title");
            can_book_ticket = jsonObj.optInt("can_book_ticket");

            // Previews are added in array order; an element that is not an object makes
            // getJSONObject throw, ending the load with the previews read so far.
            JSONArray jsonArray = jsonObj.getJSONArray("previews");
            for(int i = 0 ; i < jsonArray.length() ; i ++){
                PreviewItem pItem = new PreviewItem(jsonArray.getJSONObject(i)) ;
                mPreviews.add(pItem);
            }

            jsonArray = jsonObj.getJSONArray("events");
            for(int i = 0 ; i < jsonArray.length() ; i ++){
                LimitEvent event = new LimitEvent(jsonArray.getJSONObject(i));
                mLimits.add(event);
            }

            // A missing section key here throws into the outer catch, but errors inside a section
            // are mostly caught by that section's own constructor, so the load continues past a
            // half-read section.
            mRecommend = new Recommend(jsonObj.getJSONObject("recommend")) ;

            mHappy = new Happy(jsonObj.getJSONObject("gallery")) ;

            mRaiders = new Raiders(jsonObj.getJSONObject("guide")) ;

            mComment = new Comment(jsonObj.getJSONObject("comment")) ;

            // Locations is given the whole reply, not a sub-object, because it looks up
            // "locations" itself and treats an absent key as an empty list.
            mLocations = new Locations(jsonObj) ;

            mRoute = new Route(jsonObj.getJSONObject("route")) ;

            // A missing "footprint" leaves the one before, at first no mark (status 0).
            mFootPrint = JsonParser.parseObject(jsonObj.getJSONObject("footprint").toString(), ScenicFootPrint.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses opt getters, so a missing pic or brief becomes an empty string.
     */
    public static class Route implements Serializable{
        private static final long serialVersionUID = 8909558824674995081L;
        public String pic ;
        public String brief ;

        public Route(JSONObject jsonObj){
            pic = jsonObj.optString("pic");
            brief = jsonObj.optString("brief");
        }
    }

    /**
     * Builds items in reply order; a JSON error part-way keeps the items added before it.
     */
    public static class Locations implements Serializable{
        private static final long serialVersionUID = 4663538718197796878L;
        public static class LocationItem implements Serializable{

            private static final long serialVersionUID = 5557317602780461711L;

            public double lat ;
            public double lng ;
            public String address ;

            /**
             * Reads lat, lng, then address; the first missing or mistyped key ends the read,
             * leaving later fields at 0.0 or null, and Locations still adds the item.
             */
            public LocationItem(JSONObject jsonObj){
                try {
                    lat = jsonObj.getDouble("lat");
                    lng = jsonObj.getDouble("lng");
                    address = jsonObj.getString("address");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public List<LocationItem> items ;

        public Locations(JSONObject jsonObj){
            if(items == null)
                items = new ArrayList<LocationItem>() ;
            else
                items.clear();

            try {
                if(jsonObj.has("locations")){
                    JSONArray jsonArray = jsonObj.getJSONArray("locations");
                    for(int i = 0 ; i < jsonArray.length() ; i ++){
                        LocationItem mItem = new LocationItem(jsonArray.getJSONObject(i)) ;
                        items.add(mItem);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static class Comment implements Serializable{

        private static final long serialVersionUID = -5704204105406213309L;

        /**
         * An inner class, so each CommentItem keeps a reference to the Comment that created it and
         * is constructed only through a Comment instance.
         */
        public class CommentItem implements Serializable{

            private static final long serialVersionUID = 2292052019352992220L;

            public int id ;
            public int userId ;
            public String avatar ;
            public String userName ;
            public String date ;
            public boolean isLiked ;
            public int likes ;
            public double score ;
            public String replies ;
            public String content ;
            public List<String> thumbs;
            public ArrayList<String> urls ;

            /**
             * Required keys are read with get getters in the order below; the first missing or
             * mistyped one stops the read, so later fields keep their defaults and thumbs and urls
             * stay empty unless "pics" is reached.
             */
            public CommentItem(JSONObject jsonObj){
                if(thumbs == null)
                    thumbs = new ArrayList<String>() ;
                else
                    thumbs.clear();

                if(urls == null)
                    urls = new ArrayList<String>() ;
                else
                    urls.clear();

                try {
                    id = jsonObj.getInt("_id");
                    userId = jsonObj.getInt("user_id");
                    // Only the "w100" entry of the nested avatar object is kept.
                    avatar =  jsonObj.getJSONObject("avatar").getString("w100");
                    userName    =   jsonObj.getString("user_name");
                    content =   jsonObj.getString("content");
                    date = jsonObj.getString("time");
                    isLiked = jsonObj.getBoolean("is_liked");
                    likes = jsonObj.getInt("likes");
                    // Math.round returns a long that is widened back to double, so 4.5 is stored
                    // as 5.0 and 4.4 as 4.0.
                    score = Math.round(jsonObj.getDouble("score"));
                    replies = jsonObj.getString("replies");

                    // thumbs and urls grow together, one entry per "pics" element, so index i of
                    // each names the same picture, unless a "pic" read fails after that element's
                    // "thumb" was added.
                    JSONArray jsonArray = jsonObj.getJSONArray("pics");
                    JSONObject json = null ;
                    for(int i = 0 ; i < jsonArray.length() ; i ++){
                        json = jsonArray.getJSONObject(i) ;
                        thumbs.add(json.getString("thumb"));
                        urls.add(json.getString("pic"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isMore ;
        public List<CommentItem> items ;

        /**
         * is_more is read before items, so if it is missing or not boolean the items are never
         * read and the list stays empty.
         */
        public Comment(JSONObject jsonObj){
            if(items == null)
                items = new ArrayList<CommentItem>() ;
            else
                items.clear();

            try {
                isMore = jsonObj.getBoolean("is_more");
                JSONArray jsonArray = jsonObj.getJSONArray("items");
                for(int i = 0 ; i < jsonArray.length() ; i ++){
                    CommentItem mItem = new CommentItem(jsonArray.getJSONObject(i)) ;
                    items.add(mItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static class Raiders implements Serializable{
        private static final long serialVersionUID = 8869207410361256179L;

        /**
         * Another inner class; Raiders creates each GuideItem through its own instance.
         */
        public class GuideItem implements Serializable{

            private static final long serialVersionUID = 3472035687153750767L;

            public int id ;
            /**
             * The constructor never sets ratio, so it stays 2 unless a caller changes it.
             */
            public float ratio = 2f ;
            public long userId ;
            public String userName ;
            public String date ;
            public String title;
            public String cover ;
            public int flag ;
            public String avatar ;
            public boolean isLiked ;
            public boolean is_favorited;
            public int likes ;
            public Share share ;

            /**
             * Everything uses opt getters except the avatar, so a missing "avatar" or "w100" skips
             * only the fields after it, from isLiked to share, and the item is still added.
             */
            public GuideItem(JSONObject jsonObj){
                try {
                    id = jsonObj.optInt("_id");
                    userId = jsonObj.optLong("user_id");
                    userName = jsonObj.optString("user_name");
                    cover  = jsonObj.optString("cover");
                    avatar = jsonObj.getJSONObject("avatar").getString("w100");
                    isLiked = jsonObj.optBoolean("is_liked");
                    likes = jsonObj.optInt("likes");
                    date = jsonObj.optString("time");
                    title = jsonObj.optString("title");
                    flag = jsonObj.optInt("flag");
                    is_favorited = jsonObj.optBoolean("is_favorited");
                    if (jsonObj.has("share")) {
                        share = JsonParser.parseObject(jsonObj.optJSONObject("share").toString(), Share.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        public boolean isMore ;
        public List<GuideItem > items ;
        public String brief ;

        /**
         * Reads brief, is_more, then items with get getters; a missing brief therefore also leaves
         * isMore false and items empty.
         */
        public Raiders(JSONObject jsonObj){
            if(items == null)
                items = new ArrayList<GuideItem>() ;
            else
                items.clear();

            try {
                brief = jsonObj.getString("brief");
                isMore = jsonObj.getBoolean("is_more");
                JSONArray jsonArray = jsonObj.getJSONArray("items");
                for(int i = 0 ; i < jsonArray.length() ; i ++){
                    GuideItem mItem = new GuideItem(jsonArray.getJSONObject(i)) ;
                    items.add(mItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads with opt getters and JsonParser only, so unlike the other sections it has no
     * JSONException handler.
     */
    public static class Happy implements Serializable{

        private static final long serialVersionUID = 5746121174890941241L;

        public String brief ;
        public ArrayList<BaseItemPicWall> items;
        public boolean isMore ;

        public Happy(JSONObject jsonObj){
            if(items == null)
                items = new ArrayList<BaseItemPicWall>() ;
            else
                items.clear();
            // The list made above is replaced by the parser's result, and the cast requires that
            // result to be an ArrayList.
            items = (ArrayList<BaseItemPicWall>) JsonParser.parseArray(jsonObj.optString("items"), BaseItemPicWall.class);
            brief = jsonObj.optString("brief");
            isMore = jsonObj.optBoolean("is_more");

        }

    }

    public static class Recommend implements Serializable{

        private static final long serialVersionUID = 4381697539732669216L;
        public class RecommendItem implements Serializable{

            private static final long serialVersionUID = 3939714548700686690L;

            public int id ;
            /**
             * As in GuideItem, ratio is not read from the JSON and stays 2 by default.
             */
            public float ratio = 2f ;
            public String subtitle  ;
            public String title ;
            public String cover ;
            public String brief ;

            public RecommendItem(JSONObject jsonObj){
                id = jsonObj.optInt("_id");
                subtitle = jsonObj.optString("subtitle");
                brief = jsonObj.optString("brief");
                title = jsonObj.optString("title");
                cover =  jsonObj.optString("cover");
            }
        }

        public List<RecommendItem> items ;
        public boolean isMore ;
        public String brief ;

        /**
         * Same order as Raiders: brief, is_more, then items; a JSON error stops the read and keeps
         * the items added before it.
         */
        public Recommend(JSONObject jsonObj){
            if(items == null)
                items = new ArrayList<RecommendItem>() ;
            else
                items.clear();

            try {
                brief = jsonObj.getString("brief");
                isMore = jsonObj.getBoolean("is_more");
                JSONArray jsonArray = jsonObj.getJSONArray("items");
                for(int i = 0 ; i < jsonArray.length() ; i ++){
                    RecommendItem mItem = new RecommendItem(jsonArray.getJSONObject(i)) ;
                    items.add(mItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static class PreviewItem implements Serializable{

        private static final long serialVersionUID = 1L;
        public int w ;
        public int h ;
        public String cover ;

        /**
         * The "pic" value is stored in cover; a missing w or h becomes 0.
         */
        public PreviewItem(JSONObject jsonObj){
            w = jsonObj.optInt("w");
            h = jsonObj.optInt("h");
            cover = jsonObj.optString("pic");
        }
    }

    public static class LimitEvent implements Serializable{

        private static final long serialVersionUID = 1L;
        public long id ;
        public String title ;
        public String catTitle ;
        public Share share ;
        public boolean is_favorited ;
        /**
         * Opt getters give 0, empty strings or false for absent keys; share is parsed only when
         * the key exists and stays null otherwise.
         */
        public LimitEvent(JSONObject jsonObj){
            id = jsonObj.optLong("_id");
            title = jsonObj.optString("title");
            catTitle = jsonObj.optString("cat_title");
            if (jsonObj.has("share")) {
                share = JsonParser.parseObject(jsonObj.optJSONObject("share").toString(), Share.class);
            }
            is_favorited = jsonObj.optBoolean("is_favorited");
        }
    }
}
