/*
 * Persists the app's small per-device and per-user settings in Android SharedPreferences, spread
 * over several named preference files such as "nick_name", "usual_param_key", "alarm_start" and
 * "user_input_memo". Most methods open one file in private mode and either read a key with a
 * fallback or write keys through an editor finished by commit(), which writes synchronously before
 * returning. Per-user values are kept apart by joining a user id into the key or the file name.
 * Richer data is encoded first: reply drafts as a JSON array capped at ten entries, view objects
 * as JSON through JsonUtils, and object lists as Base64-encoded Java-serialized strings with a
 * separate count key. Several pairs depend on call order, such as saveFirstComeIn before isFirstIn
 * and saveBangList before loadBangList.
 */
package unnamed;

import static android.content.Context.MODE_PRIVATE;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.Draft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
	
	/**
	 * Tag passed to LogUtil.logDebug by the check-in alarm methods, so their debug lines are
	 * grouped under this class's simple name.
	 */
	private final static String className = AppPreferences.class.getSimpleName();

    /**
     * Writes any string under the caller's key in the "nick_name" file, the same file the session,
     * user id and generic getString/putString helpers use, so a caller key equal to "SID", "SKEY"
     * or "user_id" overwrites those values.
     */
    public static void saveNickNamePref(Context context, String key, String value){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        // commit() writes before returning, so a read made straight after this call, from any
        // thread, sees the new value.
        editor.commit();
    }
    /**
     * Returns "" rather than null when the key was never written, so callers can test emptiness
     * without a null check.
     */
    public static String getNickNamePref(Context context, String key){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getString(key, "");
    }

    /**
     * The caller supplies the fallback, so the same key can read as true or false before it is
     * first saved, depending on which call site asks.
     */
    public static boolean getNickNameFlag(Context context, String key, boolean isFlag){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getBoolean(key, isFlag);
    }

    public static void saveNickNameFlag(Context context, String key, boolean isFlag){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key,isFlag);
        editor.commit();
    }

    /**
     * SessionKey存储路径
     */
    public static void saveSessionKey(Context context, String value) {
        // Stored under "SKEY" in "nick_name"; getSessionKey and the getSkey, saveSkey and setSkey
        // aliases at the end of the class all go through this key.
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("SKEY", value);
        editor.commit();
    }

    public static String getSessionKey(Context context) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getString("SKEY", "");
    }

    /**
     * SessionId存储路径
     */
    public static void saveSessionId(Context context, String value) {
        // Stored under "SID"; getSessionId and the getSid, saveSid and setSid aliases read and
        // write the same key.
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("SID", value);
        editor.commit();
    }

    /**
     * The user id is kept as a string under "user_id"; the long overloads further down convert
     * with String.valueOf before calling this, so 42L is stored as "42".
     */
    public static void saveUserId(Context context, String value){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("user_id", value);
        editor.commit();
    }
    /**
     * A stored id of 42 comes back as "42"; "" means no id has been saved.
     */
    public static String getUserId(Context context){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getString("user_id", "");
    }
    public static String getSessionId(Context context) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getString("SID", "");
    }

    /**
     * The ids come back exactly as saveHomeNoticeIds stored them, as one string; any splitting or
     * joining is left to callers.
     */
    public static String getHomeNoticeIds(Context context){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getString("home_notice_ids", "");
    }

    public static void saveHomeNoticeIds(Context context, String values){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("home_notice_ids", values);
        editor.commit();
    }

    /**
     * Takes an Application rather than any Context; a null Boolean passed here fails with a
     * NullPointerException when it is unboxed for putBoolean.
     */
    public static void saveLiftCheck(Application context,Boolean value) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("LIFTCHECK", value);
        editor.commit();

    }

    /**
     * Returns false until saveLiftCheck has stored a value; the primitive result is boxed into
     * Boolean.
     */
    public static Boolean getLiftCheck(Application context) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getBoolean("LIFTCHECK", false);

    }

    /**
     * The last-post memo lives in "user_input_memo", apart from the login data in "nick_name"; ""
     * means nothing was saved.
     */
    public static String getNewTopicLastBang(Application context) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        return shared.getString("new_topic_last_post_bang", "");
    }

    public static String getNewTopicLastCircleId(Application context) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        return shared.getString("new_topic_last_post_circleId", "");
    }
    /**
     * Both ids go into one editor and one commit, so getNewTopicLastBang and
     * getNewTopicLastCircleId read a pair written together.
     */
    public static void saveNewTopicLastPost(Application context, String lastBangId, String circleId) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("new_topic_last_post_bang",lastBangId);
        editor.putString("new_topic_last_post_circleId",circleId);
        editor.commit();

    }

    /**
     * The topic draft is blanked by writing "" under "new_topic_" plus the bang id, e.g. bang id
     * "12" clears "new_topic_12"; the key stays present but empty instead of being removed.
     */
    public static void clearNewTopicDraft(Application context, String lastBangId) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("new_topic_"+lastBangId,"");
        editor.commit();

    }

    /**
     * The uid and, when it is positive, a "success_login_before" flag set to true share one
     * commit; saving 0 or a negative uid stores that uid but leaves any earlier flag as it was, so
     * once set the flag stays true through later zero saves.
     */
    public static void saveUid(Application context,long value) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("uid", value);
        if(value > 0){
            editor.putBoolean("success_login_before", true);
        }
        editor.commit();
    }

    /**
     * Returns 0 when no uid was saved, which callers cannot tell apart from an explicitly saved 0.
     */
    public static long getUid(Context context){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return  shared.getLong("uid",0);
    }
    
    
    public static void saveShowHelloBang(Context context,boolean value){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putBoolean("show_hello_bang", value);
    	editor.commit();
    }

    public static boolean  getShowHelloBang(Context context){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return  shared.getBoolean("show_hello_bang",false);
    }
    
    public static void saveNeedShowRecommendBangs(Context context,boolean needShowRecommendBangs){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putBoolean("need_show_recommend_bangs", needShowRecommendBangs);
    	editor.commit();
    }

    public static boolean  getNeedShowRecommendBangs(Context context){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return  shared.getBoolean("need_show_recommend_bangs",false);
    }
    
    /**
     * Each guide gets its own flag by appending its numeric id to the key, e.g. guide 2 is stored
     * as "showed_bang_guide2".
     */
    public static void saveShowedBangGuide(Context context,int guideId,boolean showed){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putBoolean("showed_bang_guide"+guideId, showed);
    	editor.commit();
    }

    /**
     * Reads the flag saveShowedBangGuide writes for the same id; false until then.
     */
    public static boolean  getShowedBangGuide(Context context,int guideId){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return  shared.getBoolean("showed_bang_guide"+guideId,false);
    }
    
    /**
     * Writes "has_success_login_before", while saveUid writes "success_login_before", a different
     * key, so the two flags are set independently of each other.
     */
    public static void saveHasSuccessLoginBefore(Context context,boolean hasSuccessLoginBefore){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putBoolean("has_success_login_before", hasSuccessLoginBefore);
    	editor.commit();
    }
    


    /**
     * Keys in "share_info" start with the uid with no separator, so uid 42 stores under
     * "42share_add_bbt_day" and each user keeps a separate value.
     */
    public static void saveShareAddBbtDay(Context context,String value,long uid){
        SharedPreferences shared = context.getSharedPreferences("share_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(uid+"share_add_bbt_day", value);
        editor.commit();
    }
    
    public static String  getShareAddBbtDay(Context context,long uid){
        SharedPreferences shared = context.getSharedPreferences("share_info", MODE_PRIVATE);
        return shared.getString(uid+"share_add_bbt_day","");
    }
    
    /**
     * Same uid-prefix scheme as saveShareAddBbtDay: uid 42 writes "42share_add_bbt_stop", which
     * reads false until saved.
     */
    public static void saveShareAddBbtStop(Context context,boolean isStop,long uid){
        SharedPreferences shared = context.getSharedPreferences("share_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(uid+"share_add_bbt_stop", isStop);
        editor.commit();
    }
    
    public static boolean  getShareAddBbtStop(Context context,long uid){
        SharedPreferences shared = context.getSharedPreferences("share_info", MODE_PRIVATE);
        return shared.getBoolean(uid+"share_add_bbt_stop",false);
    }
    
    /**
     * Unlike the share_add_bbt values, the server time is one device-wide key with no uid prefix.
     */
    public static void saveShareServerTime(Context context,String value){
        SharedPreferences shared = context.getSharedPreferences("share_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("share_server_time", value);
        editor.commit();
    }
    public static String  getShareServerTime(Context context){
        SharedPreferences shared = context.getSharedPreferences("share_info", MODE_PRIVATE);
        return shared.getString("share_server_time","");
    }
    
    
    /**
     * The key is spelled "user_chanel"; getUserChannel reads the same spelling, so the two must
     * change together.
     */
    public static void saveUserChannel(Application context,String value) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("user_chanel", value);
        editor.commit();
    }

    public static String getUserChannel(Application context) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        return shared.getString("user_chanel", "");
    }

    /**
     * Upserts one reply draft into the JSON list kept under "reply_topic": a draft matching a
     * stored one on bang id, topic id and post id replaces only that entry's title and content in
     * place; otherwise the new draft is appended, first dropping the oldest entry when ten are
     * already stored.
     */
    public static void saveReplyDraft(Application context, Draft draft) {

        List<Draft> list = loadDraftList(context);
        boolean isExist = false;//判定此草稿箱是否存在
        // loadDraftList returns null when nothing has been stored yet, the case the else branch
        // covers by starting a new list.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Draft draftOld = list.get(i);
                // Bang and topic ids are compared with equals on the stored draft and post ids
                // with ==, so all three must match for an update; an update leaves the order of
                // the list unchanged.
                if (draftOld.getBangId().equals(draft.getBangId()) && draftOld.getTopicId().equals(draft.getTopicId()) && draftOld.getPostId() == draft.getPostId()) {//已存在相同的草稿
                    isExist = true;
                    list.get(i).setTitle(draft.getTitle());
                    list.get(i).setContent(draft.getContent());
                    break;
                }

            }

        } else {//第一次存储回复草稿
            list = new ArrayList<Draft>();
        }

        if (!isExist) {
            // Caps the list at ten: with entries 0 to 9 stored, the entry at index 0, the earliest
            // added, is removed and the new draft becomes index 9, leaving ten.
            if (list.size() >= 10) {
                list.remove(0);
            }
            list.add(draft);
        }
        //保存draft list 到sharepreference
        saveDraftList(context, list);

    }

    /**
     * Rewrites the whole "reply_topic" value from the list, one JSON object per draft with keys
     * bangId, topicId, postId, title and content, in list order.
     */
    private static void saveDraftList(Application context, List<Draft> list) {
        JSONArray jsa = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jso = new JSONObject();
                jso.put("bangId", list.get(i).getBangId());
                jso.put("topicId", list.get(i).getTopicId());
                jso.put("postId", list.get(i).getPostId());
                // With Android's org.json, put with a null value removes the name, so a draft with
                // a null title or content is stored without that key and loadDraftList's optString
                // fallback turns it back into null.
                jso.put("title", list.get(i).getTitle());
                jso.put("content", list.get(i).getContent());
                jsa.put(jso);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("reply_topic", jsa.toString());
        editor.commit();
    }


    //通过bangId,topic和postid唯一确定
    public static Draft getReplyDraft(Application context, String bangId, String topicId, int postId) {
        // Drafts are identified by the three-part key of bang id, topic id and post id; an empty
        // bangId or topicId never matches, and null comes back when no stored draft matches.
        List<Draft> list = loadDraftList(context);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Draft draft = list.get(i);
                if (draft != null && !TextUtils.isEmpty(bangId) && bangId.equals(draft.getBangId()) && !TextUtils.isEmpty(topicId) && topicId.equals(draft.getTopicId()) && postId == draft.getPostId()) {
                    return draft;
                }
            }
        }

        return null;
    }

    /**
     * Parses "reply_topic" back into drafts. Returns null when the value is empty or was never
     * written; on a JSON error it returns the list created before parsing with whatever drafts
     * were added before the error, an empty list when the string itself is not valid JSON.
     */
    private  static  List<Draft> loadDraftList(Application context){
        List<Draft> list = null;
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);

        String json = shared.getString("reply_topic", "");

        if (!TextUtils.isEmpty(json)) {
            try {
                list = new ArrayList<Draft>();
                JSONArray jsa = new JSONArray(json);
                for (int i = 0; i < jsa.length(); i++) {
                    JSONObject jso = jsa.getJSONObject(i);
                    Draft draft = new Draft();
                    // getString and getInt throw when bangId, topicId or postId is missing, ending
                    // the loop; title and content use optString with a null fallback, so they may
                    // be absent.
                    draft.setBangId(jso.getString("bangId"));
                    draft.setTopicId(jso.getString("topicId"));
                    draft.setPostId(jso.getInt("postId"));
                    draft.setTitle(jso.optString("title", null));
                    draft.setContent(jso.optString("content", null));
                    list.add(draft);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    //去掉匹配的草稿
    public static void removeReplyDraft(Application context, String bangId, String topicId, int postId){

        // Removes the first draft whose bang id, topic id and post id all equal the arguments; a
        // null bangId or topicId matches nothing.
        List<Draft> list = loadDraftList(context);
        if(list != null && list.size() != 0){
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (bangId != null && bangId.equals(list.get(i).getBangId()) && topicId != null && topicId.equals(list.get(i).getTopicId()) && postId == list.get(i).getPostId()) {

                    index = i;
                    break;
                }
            }

            // The list is rewritten only when a match was found, so a miss leaves "reply_topic"
            // untouched.
            if(index >= 0 && index < list.size()){
                list.remove(index);
                //重新保存草稿箱列表
                saveDraftList(context, list);
            }
        }

    }

    /**
     * The wenda draft is a single string slot: each save replaces the previous value.
     */
    public static void saveWendaDraft(Application context,String value) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("wenda_draft", value);
        editor.commit();
    }

    /**
     * Reads and deletes the draft in one call, so the first call after a save returns it and later
     * calls return "" until saveWendaDraft runs again.
     */
    public static String popWendaDraft(Application context) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);

        String draft = shared.getString("wenda_draft", "");

        SharedPreferences.Editor editor = shared.edit();
        editor.remove("wenda_draft");
        editor.commit();
        return draft;


    }

    /**
     * The key is spelled "search_histroy"; getSearchHistory reads the same spelling, so both must
     * change together.
     */
    public static void saveSearchHistory(Context context,String value) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("search_histroy", value);
        editor.commit();
    }

    public static String getSearchHistory(Context context) {
        SharedPreferences shared = context.getSharedPreferences("user_input_memo", MODE_PRIVATE);
        return shared.getString("search_histroy", "");
    }


    /**
     * The "token_key" file holds tag, regId, clientid and the hospital visit string; each has a
     * save and get pair, with "" as the read fallback.
     */
    public static void saveTag(Context context,String value) {
        SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("tag", value);
        editor.commit();
    }

    public static String getTag(Context context) {
        SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
        return shared.getString("tag", "");
    }

    public static void saveRegId(Context context,String regId) {
        SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("regId", regId);
        editor.commit();
    }

    /**
     * Reads "clientid", written by saveClientId below through the same "token_key" file.
     */
    public static String getClientId(Context context) {
        SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
        return shared.getString("clientid", "");
    }

    public static void saveClientId(Context context,String clientid) {
        SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("clientid", clientid);
        editor.commit();
    }

    public static String getRegId(Context context) {
        SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
        return shared.getString("regId", "");
    }

    /**
     * Reports a first launch when the version code from PackageUtils differs from the one
     * saveFirstComeIn last stored, which for any nonzero version code includes the case where
     * nothing was stored and 0 is read; otherwise it returns the stored "first_come_in" flag, or
     * the caller's value when that flag is absent. Example: current 120, stored 0 gives true;
     * after saveFirstComeIn(context, false) stores 120 and false, the result is false.
     */
    public static boolean isFirstIn(Application context, boolean value) {

        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        //获取app版本号
        int currentVersion = PackageUtils.getVersionCode(context);
        int saveFirstInVersion = shared.getInt("first_come_in_version", 0);
        boolean firstIn = shared.getBoolean("first_come_in", value);

        //版本有更新
        if(currentVersion != saveFirstInVersion){
            firstIn = true;
        }

        return firstIn;
    }
    
    
    /**
     * Same comparison as isFirstIn without the stored flag: true whenever the current version code
     * differs from "first_come_in_version", including any nonzero version code before
     * saveFirstComeIn has run.
     */
    public static boolean isVersionChanged(Context context){
    	SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
    	 //获取app版本号
        int currentVersion = PackageUtils.getVersionCode(context);
        int saveFirstInVersion = shared.getInt("first_come_in_version", 0); 
        return currentVersion != saveFirstInVersion;
    }

    /**
     * usercenter_hint, bang_guide and fav_guide are one-shot flags in "nick_name" that read false
     * until their matching save method stores true.
     */
    public static boolean isUserCenterHinted(Context context){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getBoolean("usercenter_hint", false);
    }
    public static void saveUserCenterHint(Context context, boolean hint){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putBoolean("usercenter_hint", hint);
        e.commit();
    }

    public static boolean isBangGuided(Context context){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getBoolean("bang_guide", false);
    }
    public static void saveBangGuide(Context context, boolean guided){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putBoolean("bang_guide", guided);
        e.commit();
    }

    public static boolean isFavGuided(Context context){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getBoolean("fav_guide", false);
    }
    public static void saveFavGuide(Context context, boolean guided){
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putBoolean("fav_guide", guided);
        e.commit();
    }

    
    /**
     * Reads "first_pregnent_in" (spelled so), falling back to the caller's value until
     * saveFirstPregnantIn has written it.
     */
    public static boolean isFirstPregnantIn(Context context, String key, boolean value) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        return shared.getBoolean("first_pregnent_in", value);
    }

    public static void saveFirstPregnantIn(Context context, String key, boolean value) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("first_pregnent_in",value);
        editor.commit();
    }

    /**
     * Records the current version code together with the flag in one commit; afterwards
     * isVersionChanged returns false and isFirstIn returns this stored flag, until the version
     * code changes again.
     */
    public static void saveFirstComeIn(Application context, boolean value) {
        SharedPreferences shared = context.getSharedPreferences("nick_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        int versionCode = PackageUtils.getVersionCode(context);
        editor.putInt("first_come_in_version", versionCode);
        editor.putBoolean("first_come_in", value);
        editor.commit();
    }
    
    /**
     * Stored in "token_key" under the key spelled "hosptal_visit", which getHospital reads.
     */
    public static void saveHospitalVisit(Application context,String value){
    	 SharedPreferences shared = context.getSharedPreferences("token_key", MODE_PRIVATE);
         SharedPreferences.Editor editor = shared.edit();
         editor.putString("hosptal_visit", value);
         editor.commit();
    }


    /**
     * The leading "" makes + join the ids as text rather than add them as numbers: icon 3 and user
     * 45 give "345", followed by the id DeviceInfo.getDeviceId returns, as the key in the
     * "notice_version" file.
     */
    public static void saveNoticeVersionForUser(Context context,long user_id,int icon_id,int notice_version){
        SharedPreferences shared = context.getSharedPreferences("notice_version", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(""+icon_id+user_id+DeviceInfo.getDeviceId(context), notice_version);
        editor.commit();
    }

    /**
     * Same text joining as saveAlarmStarted: user 45 and pid 7 read the key "457"; false until
     * saveAlarmStarted stores a value.
     */
    public static boolean isAlarmStarted(Application context,long userid,int pid){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	return shared.getBoolean(""+userid+pid, false);
    }

    /**
     * Writes the flag that isAlarmStarted and hasSetAlarm read for the same user id and pid.
     */
    public static void saveAlarmStarted(Context context,long user_id,int pid,boolean isStart){
        SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(""+user_id+pid, isStart);
        editor.commit();
	}
    
    
    /**
     * The position is one device-wide int in "alarm_start", not keyed by user; getTemLandPosition
     * reads it with the caller's fallback.
     */
    public static void saveTemLandPosition(Context context,int position){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("tem_land_position", position);
        editor.commit();
    }
    
    /**
     * Stamps today's date, formatted with DateUtils.compactDateFormat, next to the has-data flag
     * so isTodaySaved can tell a same-day save from an older one; a user id of 0 or below writes
     * nothing.
     */
    public static void saveTodaySaved(Context context,long user_id,boolean isTodaySaved){
        if (user_id > 0) {
            String savedString = DateUtils.formatWith(DateUtils.compactDateFormat, new Date());
            SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(user_id + "_tem_saved_today_hasdata", isTodaySaved);
            editor.putString(user_id + "_tem_saved_today", savedString);
            editor.commit();
        }
	}
    
    /**
     * True only when the stored date string equals today's formatted date and the has-data flag is
     * true; a flag saved yesterday reads false today because the dates no longer match, whatever
     * def is.
     */
    public static boolean isTodaySaved(Context context,long user_id,boolean def){
    	SharedPreferences sp = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	boolean hasData =  sp.getBoolean(user_id + "_tem_saved_today_hasdata", def);
        String date = sp.getString(user_id+"_tem_saved_today", "");
        String todayDate = DateUtils.formatWith(DateUtils.compactDateFormat, new Date());
        return  todayDate.equals(date) && hasData;
	}
    
    public static int getTemLandPosition(Context context,int def){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	return shared.getInt("tem_land_position", def);
    }
    
    /**
     * Stores the four fields of the tem alarm under keys prefixed with the user id, e.g. user 45
     * writes "45_tem_hour"; nothing is written for a user id of 0 or below.
     */
    public static void saveTemAlarm(Context context,long user_id,NoticeSettings alarmDataVo){
        if (user_id > 0) {
            SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt(user_id + "_tem_hour", alarmDataVo.hour);
            editor.putInt(user_id + "_tem_minute", alarmDataVo.minute);
            editor.putBoolean(user_id + "_tem_time", alarmDataVo.enabled);
            editor.putBoolean(user_id + "_tem_force", alarmDataVo.repeat);
            editor.commit();
        }
    }
    
    /**
     * Removes the four alarm keys and the two saved-today keys in one commit, so afterwards
     * getTemAlarm returns null and isTodaySaved returns false for this user.
     */
    public static void clearTemAlarm(Context context, long user_id) {
        if (user_id > 0 ) {
            SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.remove(user_id + "_tem_hour");
            editor.remove(user_id + "_tem_minute");
            editor.remove(user_id + "_tem_time");
            editor.remove(user_id + "_tem_force");
            editor.remove(user_id + "_tem_saved_today_hasdata");
            editor.remove(user_id + "_tem_saved_today");
            editor.commit();
        }
    }
    
    /**
     * Returns null for a user id of 0 or below or when the hour key is absent, so callers must
     * handle null; the default arguments only fill single keys missing while the hour key exists.
     */
    public static  NoticeSettings getTemAlarm(Context context,long user_id,int defHour,int defMinute,boolean defTime,boolean defForce){
    	if (user_id > 0) {
            NoticeSettings alarmDataVo = new NoticeSettings();
            SharedPreferences sp = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
            String hourKey = user_id + "_tem_hour";
            if (!sp.contains(hourKey)) {
                return null;
            } else {
                alarmDataVo.hour = sp.getInt(user_id + "_tem_hour", defHour);
                alarmDataVo.minute = sp.getInt(user_id + "_tem_minute", defMinute);
                alarmDataVo.enabled = sp.getBoolean(user_id + "_tem_time", defTime);
                alarmDataVo.repeat = sp.getBoolean(user_id + "_tem_force", defForce);
            }
            return alarmDataVo;
        }else{
        	return null;
        }
    }
    

    /**
     * Keys use the logged-in user id from MyApplication, not a parameter, and are written for
     * whatever id it returns, 0 included. The title is stored under "_checkin_url" and the content
     * under "_checkin_pushtext".
     */
    public static void saveCheckInAlarm(Context context,NoticeSettings alarmDataVo){
		long user_id = MyApplication.getInstance().getLoginUserId();
		SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(user_id + "_checkin_h", alarmDataVo.hour);
		editor.putInt(user_id + "_checkin_m", alarmDataVo.minute);
		editor.putBoolean(user_id + "_checkin_alarm_enable", alarmDataVo.enabled);
		editor.putString(user_id + "_checkin_url", alarmDataVo.title);
		editor.putString(user_id + "_checkin_pushtext", alarmDataVo.content);

		editor.commit();
		
		LogUtil.logDebug(className,
				"alarm"
				+ ", saveCheckInAlarmTime, "
				+ "user_id="
				+ user_id
				+ ", hour="
				+ alarmDataVo.hour
				+ ", minute="
				+ alarmDataVo.minute
				+ ", enableDayAlarm="
				+ alarmDataVo.enabled);
	}
    
    /**
     * Reads the check-in alarm for the logged-in user. When the hour key is missing it builds a
     * default through CheckinAlarm.buildCheckinAlarm and saves it at once, so later calls take the
     * stored branch; otherwise it reads the stored fields, with fallbacks of 09:00 and enabled for
     * any single missing key.
     */
    public static NoticeSettings getCheckInAlarm(Context context){
    	long user_id = MyApplication.getInstance().getLoginUserId();
    	NoticeSettings alarmDataVo = new NoticeSettings();
    	SharedPreferences sp = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	String hourKey = user_id + "_checkin_h";
    	if (!sp.contains(hourKey)) {
	        alarmDataVo = CheckinAlarm.buildCheckinAlarm(context);
	        
	        saveCheckInAlarm(context, alarmDataVo);
	        
	        LogUtil.logDebug(
	                className,
	                "alarm"
	                + ", uid="
	                + user_id
	                + ", getCheckInAlarmData, hour="
	                + alarmDataVo.hour
	                + ", minute="
	                + alarmDataVo.minute
	                + ", enableDayAlarm="
	                + alarmDataVo.enabled);
	        return alarmDataVo;
		} else {
			alarmDataVo.hour = sp.getInt(user_id + "_checkin_h", 9);
			alarmDataVo.minute = sp.getInt(user_id + "_checkin_m", 0);
			alarmDataVo.enabled = sp.getBoolean(user_id + "_checkin_alarm_enable", true);
			// Title and content fall back to null, matching a save made with null fields.
			alarmDataVo.title = sp.getString(user_id + "_checkin_url", null);
			alarmDataVo.content = sp.getString(user_id + "_checkin_pushtext", null);
			
		    LogUtil.logDebug(className,
                    "alarm"
                            + ", uid="
                            + user_id
                            + ","
                            + "getCheckInAlarmData, hour="
                            + alarmDataVo.hour
                            + ", minute="
                            + alarmDataVo.minute
                            + ", enableDayAlarm="
                            + alarmDataVo.enabled); 
		    return alarmDataVo;
		}
	}
    
    
    /**
     * Clears the five check-in keys for the logged-in user; the next getCheckInAlarm then rebuilds
     * and saves the default.
     */
    public static void clearCheckInAlarm(Context context) {
    	long user_id = MyApplication.getInstance().getLoginUserId();
        SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(user_id + "_checkin_h");
        editor.remove(user_id + "_checkin_m");
        editor.remove(user_id + "_checkin_alarm_enable");
        editor.remove(user_id + "_checkin_url");
        editor.remove(user_id + "_checkin_pushtext");
        editor.commit();
    }

    /**
     * Same same-day rule as isTodaySaved over the "_plsz_saved_today" keys: true only when the
     * stored date equals today's date and the has-data flag is true.
     */
    public static boolean isPlszSavedToday(Context context,long user_id,boolean def){
        SharedPreferences sp = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
        boolean hasData =  sp.getBoolean(user_id + "_plsz_saved_today_hasdata", def);
        String date = sp.getString(user_id+"_plsz_saved_today", "");
        String todayDate = DateUtils.formatWith(DateUtils.compactDateFormat, new Date());
        return  todayDate.equals(date) && hasData;
    }

    /**
     * Same layout as saveTemAlarm with "_plsz_" keys, e.g. user 45 writes "45_plsz_hour"; nothing
     * is written for a user id of 0 or below.
     */
    public static void savePlszAlarm(Context context,long user_id,NoticeSettings alarmDataVo){
        if (user_id > 0) {
            SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt(user_id + "_plsz_hour", alarmDataVo.hour);
            editor.putInt(user_id + "_plsz_minute", alarmDataVo.minute);
            editor.putBoolean(user_id + "_plsz_time", alarmDataVo.enabled);
            editor.putBoolean(user_id + "_plsz_force", alarmDataVo.repeat);
            editor.commit();
        }
    }

    /**
     * Returns null for a user id of 0 or below or when "_plsz_hour" was never saved; otherwise
     * fills the settings from the stored keys, using the defaults for any single missing one.
     */
    public static  NoticeSettings getPlszAlarm(Context context,long user_id,int defHour,int defMinute,boolean defTime,boolean defForce){
        if (user_id > 0) {
            NoticeSettings alarmDataVo = new NoticeSettings();
            SharedPreferences sp = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
            String hourKey = user_id + "_plsz_hour";
            if (!sp.contains(hourKey)) {
                return null;
            } else {
                alarmDataVo.hour = sp.getInt(user_id + "_plsz_hour", defHour);
                alarmDataVo.minute = sp.getInt(user_id + "_plsz_minute", defMinute);
                alarmDataVo.enabled = sp.getBoolean(user_id + "_plsz_time", defTime);
                alarmDataVo.repeat = sp.getBoolean(user_id + "_plsz_force", defForce);
            }
            return alarmDataVo;
        }else{
            return null;
        }
    }


    /**
     * The tag itself is the key, so any string a caller passes becomes a key in "alarm_start"
     * beside the user-prefixed alarm keys.
     */
    public static void  saveAlarmTime(Context context,String tag, long millisTime){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putLong(tag, millisTime);
    	editor.commit();
    }
    
    /**
     * Returns -1 when nothing was stored for this tag.
     */
    public static long getAlarmTime(Context context,String tag){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	return shared.getLong(tag, -1);
    }
    
    /**
     * Appends "status" to the tag, e.g. tag "tem" stores under "temstatus", so this boolean never
     * shares a key with the long that saveAlarmTime stores under the bare tag.
     */
    public static void saveAlarmStatus(Context context,String tag,boolean isAlarm){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putBoolean(tag+"status", isAlarm);
    	editor.commit();
    }
    
    
    public static boolean getAlarmStatus(Context context,String tag){
    	SharedPreferences shared = context.getSharedPreferences("alarm_start", MODE_PRIVATE);
    	return shared.getBoolean(tag+"status", false);
    }

    /**
     * The trial list is one comma-joined string in "tryall_glide_uv" that starts from the fallback
     * text "null". Example: after addTrialUser(context, "42") the value is "null,42", splitting
     * gives "null" and "42", and "42" matches ignoring case; a null or empty user_id returns false
     * without reading.
     */
    public static boolean isTrialUser(Context context,String user_id) {
        if(!TextUtils.isEmpty(user_id)){
            SharedPreferences preferences = context.getSharedPreferences("tryall_glide_uv", MODE_PRIVATE);
            String trialUserId = preferences.getString("trial_user_id","null");
            String[] trial = trialUserId.split(",");
            for(int i =0 ;i<trial.length ;i++){
                if(user_id.equalsIgnoreCase(trial[i])){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }

    }
    /**
     * Appends "," plus the id to the stored string without checking for duplicates, so adding "42"
     * twice gives "null,42,42"; isTrialUser still answers true for it.
     */
    public static void addTrialUser(Context context,String user_id){
        SharedPreferences shared = context.getSharedPreferences("tryall_glide_uv", MODE_PRIVATE);
        String uid = shared.getString("trial_user_id","null");
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("trial_user_id",uid+","+user_id);
        editor.commit();
    }


    /**
     * Old and new channel strings are separate keys in "channels_key"; each reads "" until saved.
     */
    public static  void saveOldChannels(Context context, String value) {
        SharedPreferences shared = context.getSharedPreferences("channels_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("old_channels", value);
        editor.commit();
    }

    public static  void saveNewChannels(Context context, String value) {
        SharedPreferences shared = context.getSharedPreferences("channels_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("new_channels", value);
        editor.commit();
    }

    public static String getOldChannels(Context context){
        SharedPreferences shared = context.getSharedPreferences("channels_key", MODE_PRIVATE);
        return shared.getString("old_channels", "");
    }

    public static String getNewChannels(Context context){
        SharedPreferences shared = context.getSharedPreferences("channels_key", MODE_PRIVATE);
        return shared.getString("new_channels", "");
    }

    /**
     * The last login type is an int in "usual_param_key" and reads 0 until saved.
     */
    public static  void  saveLastLoginType(Context context, int value) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("common_last_login_type", value);
        editor.commit();
    }

    public static int getLastLoginType(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getInt("common_last_login_type", 0);
    }


    /*
    *
    *是否创建过快捷方式
     */
    public static void saveShortCutCreated(Context context, boolean isCreatShortCut) {
        // The key is spelled "isCreatShortCut" and is read back by isShortCutCreated; false until
        // saved.
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isCreatShortCut", isCreatShortCut);
        editor.commit();
    }

    public static Boolean isShortCutCreated(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("isCreatShortCut", false);
    }

    /**
     * Generic string store in "usual_param_key"; saveUsualValue writes the same file and key
     * space, so the two are interchangeable.
     */
    public static void saveUsualParam(Context context, String key, String value){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null, not "", for a missing key, unlike getUsualValueOrEmpty over the same file.
     */
    public static String getUsualParam(Context context, String key){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getString(key, null);
    }

	/**
	 * saveUsualInt and saveUsualLong put typed values into the same "usual_param_key" namespace;
	 * reading a key back with a type other than the one it was saved with makes SharedPreferences
	 * throw ClassCastException.
	 */
	public static void saveUsualInt(Context context,String key,int value) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveUsualLong(Context context,String key,long value){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Missing keys read as 0.
	 */
	public static long getUsualLong(Context context,String key){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getLong(key, 0);
	}
	
	/**
	 * The key ends with a space, and isRelatedTopicRecommended uses the identical string, so any
	 * change to it must be made in both methods.
	 */
	public static void saveRelatedTopicRecommended(Context context,boolean value){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("enable_related_topic_recommended ", value);
		editor.commit();
	}
	
	public static boolean isRelatedTopicRecommended(Context context){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getBoolean("enable_related_topic_recommended ", false);
	}

    /**
     * Question info is a plain string under the caller's key in "usual_param_key", read back with
     * "" as the fallback.
     */
    public static void saveQuestionInfo(Context context, String key, String questionInfo) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, questionInfo);
        editor.commit();
    }

    public static String getQuestionInfo(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", Context.MODE_PRIVATE);
        return shared.getString(key, "");
    }


    /**
     * Stores a long under the caller's key; getLastTime reads 0 for a key never saved.
     */
    public static void saveLastTime(Context context, String key, long lastTime) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(key, lastTime);
        editor.commit();

    }

    public static long getLastTime(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", Context.MODE_PRIVATE);
        return shared.getLong(key, 0l);

    }

    public static void saveUsualValue(Context context, String key, String value) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Both getUsualValueOrEmpty and loadVo reach the stored value through this method.
     */
    public static String getUsualValueWithDefault(Context context, String key, String strDefaultValue) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getString(key, strDefaultValue);
    }

    public static String getUsualValueOrEmpty(Context context, String key) {
        return getUsualValueWithDefault(context, key, "");
    }
    
    /**
     * remove and commit run in one chain; hasUsualKey returns false afterwards.
     */
    public static void removeUsualKey(Context context,String key) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		shared.edit().remove(key).commit();
	}
    
    /**
     * contains tells a stored value apart from a fallback, which the typed getters here cannot do.
     */
    public static boolean hasUsualKey(Context context,String key) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.contains(key);
	}

    /**
     * Serializes the object to JSON with JsonUtils and stores it as a usual value, so loadVo and
     * loadVoList can read it back under the same key.
     */
    public static void saveVo(Context context, String key, BaseVO object) {
        saveUsualValue(context, key, JsonUtils.toJson(object));
    }
    /**
     * Any exception thrown while parsing is swallowed and null is returned, so callers see null
     * both for a failed parse and when JsonUtils itself returns null.
     */
    public static <T> T loadVo(Context context, String key, Class<T> clazz) {
        T t = null;
        try {
            t = JsonUtils.fromJson(getUsualValueOrEmpty(context, key), clazz);
        } catch (Exception e) {
            //解析失败时返回null
        }
        return t;
    }

    /**
     * Same as loadVo for a list: an exception is printed and null is returned.
     */
    public static <T> List<T> loadVoList(Context context, String key, Class<T> clazz) {
        List<T> t = null;
        try {
            t = JsonUtils.listFromJson(getUsualValueOrEmpty(context, key), clazz);
        } catch (Exception e) {
            e.printStackTrace(); //这里有什么就返回什么
        }
        return t;
    }

    /**
     * These set-once flags in "name_other" are only ever written as true, so their getters return
     * false just until the first call.
     */
    public static void setFirstPregnantSet(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isFstForPregnantSet", true);
        editor.commit();
    }

    public static boolean isFirstPregnantSet(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        return shared.getBoolean("isFstForPregnantSet", false);
    }

    /**
     * 是否设置过怀孕天数
     */
    public static void setFirstPregnancySet(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isFstPregnancySet", true);
        editor.commit();
    }

    public static boolean isFirstPregnancySet(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        return shared.getBoolean("isFstPregnancySet", false);
    }

    /**
     * 是否设置过宝宝生日
     */
    public static void setFirstBabySet(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isFstBabySet", true);
        editor.commit();
    }

    public static boolean isFirstBabySet(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        return shared.getBoolean("isFstBabySet", false);
    }

    /**
     * 点击首页体温打点图的时间
     */
    public static void saveHomeTemClickTime(Context context, long times) {
        // Click times read as -1 until saved, so -1 marks a time never recorded.
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("home_tem_click_time", times);
        editor.commit();
    }

    public static long getHomeTemClickTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        return shared.getLong("home_tem_click_time", -1);
    }

    /**
     * Same -1 fallback as the tem click time, under its own key.
     */
    public static void saveHomePlszClickTime(Context context, long times) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("home_plsz_click_time", times);
        editor.commit();
    }

    public static long getHomePlszClickTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
        return shared.getLong("home_plsz_click_time", -1);
    }

	/**
	 * 保存、获取启动时间
     */
	public static void saveAppLaunchTime(Context context,long lauchtime) {
	        // Launch time is a long in "name_other" that reads -1 until first saved.
	        SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
	        SharedPreferences.Editor editor = shared.edit();
	        editor.putLong("app_launch_time", lauchtime);
	        editor.commit();
	}

	public static long getAppLaunchTime(Context context) {
		SharedPreferences shared = context.getSharedPreferences("name_other", MODE_PRIVATE);
		return shared.getLong("app_launch_time", -1);
	}

	/**
	 * The music id lives in its own "music_id" file; getMusicId returns -1 when none was saved.
	 */
	public static void saveMusicId(Context context,int mid){
		SharedPreferences shared = context.getSharedPreferences("music_id", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("mid", mid);
		editor.commit();
	}
	
	public static int getMusicId(Context context){
		SharedPreferences shared = context.getSharedPreferences("music_id", MODE_PRIVATE);
		return shared.getInt("mid", -1);
	}
	
	/**
	 * Generic flags here default to true on read, unlike most flags in this class, so a key never
	 * saved reads as true in getUsualFlag.
	 */
	public static void saveUsualFlag(Context context,String key,boolean isShow){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(key, isShow);
		editor.commit();
	}
	
	public static boolean getUsualFlag(Context context,String key){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getBoolean(key, true);
	}
	
	/**
	 * A single search URL string in "usual_param_key"; "" until saved.
	 */
	public static void saveSearchUrl(Context context,String search_url){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("search_url", search_url);
		editor.commit();
	}
	
	public static String getSearchUrl(Context context){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getString("search_url", "");
	}
	
	/**
	 * The "mmb_remind" methods are the only static synchronized ones in the class, so they all
	 * lock on the class object and never run at the same time as one another.
	 */
	public static synchronized void saveRemindList(Context context,String remindListData){
		SharedPreferences shared = context.getSharedPreferences("mmb_remind", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("chanjian_remind_list", remindListData);
		editor.commit();
	}
	
	public static synchronized String getRemindList(Context context) {
		SharedPreferences shared = context.getSharedPreferences("mmb_remind", MODE_PRIVATE);
		return shared.getString("chanjian_remind_list", "");
	}
	
	/**
	 * The weight notice text is one string; the enabled flag is a separate key in the same file.
	 */
	public static synchronized void saveWeightNoticeRemind(Context context, String weightNoticeStr) {
		SharedPreferences shared = context.getSharedPreferences("mmb_remind", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("weight_notice_remind", weightNoticeStr);
		editor.commit();
	}
	
	public static synchronized String getWeightNoticeRemind(Context context) {
		SharedPreferences shared = context.getSharedPreferences("mmb_remind", MODE_PRIVATE);
		return shared.getString("weight_notice_remind", "");
	}
	
	public static synchronized void saveWeightNoticeEnabled(Context context, boolean enabled) {
		SharedPreferences shared = context.getSharedPreferences("mmb_remind", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("is_weight_notice_enabled", enabled);
		editor.commit();
	}
	
	/**
	 * Reads false until saveWeightNoticeEnabled stores true.
	 */
	public static synchronized boolean isWeightNoticeEnabled(Context context) {
		SharedPreferences shared = context.getSharedPreferences("mmb_remind", MODE_PRIVATE);
		return shared.getBoolean("is_weight_notice_enabled", false);
	}
	
	/**
	 * The key is spelled "last_enter_topicdetais_datetime" and must match
	 * saveLastEnterTopicDetailDatetime; "" until saved.
	 */
	public static String getLastEnterTopicDetailDatetime(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getString("last_enter_topicdetais_datetime","");
	}
	
	public static void saveLastEnterTopicDetailDatetime(Context context,String lastEnterTopicTime) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("last_enter_topicdetais_datetime", lastEnterTopicTime);
		editor.commit();
	}
	
	/**
	 * One-shot hint flag that reads false until saved.
	 */
	public static void saveSecondFloorHinted(Context context,boolean hinted) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("second_floor_hinted", hinted);
		editor.commit();
	}
	
	public static boolean isSecondFloorHinted(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getBoolean("second_floor_hinted", false);
	}
	public static void saveCheckinGuide(Context context, boolean showed){
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("checkin_guide", showed);
		editor.commit();
	}
	
	public static boolean isCheckinGuided(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getBoolean("checkin_guide", false);
	}
	
	/**
	 * Returns 0 before any count is saved; the count is stored as given and nothing here
	 * increments it.
	 */
	public static int getTopicDetailsFavTimes(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getInt("topic_details_fav_times", 0);
	}
	
	public static void saveTopicDetailsFavTimes(Context context,int times) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("topic_details_fav_times", times);
		editor.commit();
	}

	/**
	 * Both metrics switches default to true, so metrics are on until a save turns them off.
	 */
	public static boolean isMetricsEnabled(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getBoolean("enable_metrics", true);
	}

	public static void saveMetricsEnabled(Context context, boolean enableMetrics) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("enable_metrics", enableMetrics);
		editor.commit();
	}

	public static boolean isReportMetricsEnabled(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getBoolean("enable_report_metrics", true);
	}

	public static void saveReportMetricsEnabled(Context context, boolean enableReportMetrics) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("enable_report_metrics", enableReportMetrics);
		editor.commit();
	}

	/**
	 * MetricsUtils.defaultServerUrl is called on every read, even when a URL is stored, because
	 * Java evaluates the fallback argument before getString runs.
	 */
	public static String getMetricsServerUrl(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getString("metrics_server_url", MetricsUtils.defaultServerUrl(context));
	}

	public static void saveMetricsServerUrl(Context context, String serverUrl) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("metrics_server_url", serverUrl);
		editor.commit();
	}

	/**
	 * The global config is one opaque string, "" until saved.
	 */
	public static String getGlobalConfig(Context context) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getString("global_config", "");
	}

	public static void saveGlobalConfig(Context context, String globalConfigStr) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("global_config", globalConfigStr);
		editor.commit();
	}

	/**
	 * Writes the list into a file named "bang_list_" plus the current user's id, e.g. user 45 uses
	 * "bang_list_45": the count goes under "bang_size" and item i under "bang_" plus i as a
	 * Base64-encoded Java-serialized object. A null list writes nothing.
	 */
	public static void saveBangList(Context context, List<BangItemVO> objects) {
		long userId = MyApplication.getInstance().getUserInfo().user_id;
		String key = "bang";
		String size_key = "bang_size";
		SharedPreferences sp = context.getSharedPreferences(key+"_"+"list_"+userId, Context.MODE_PRIVATE);
		if (objects != null) {
			SharedPreferences.Editor editor = sp.edit();
			// The count is the full list size even if an item fails to serialize below and is not
			// written.
			editor.putInt(size_key,objects.size());
			BangItemVO obj = null;
			for (int i = 0; i < objects.size(); i++) {
				obj = objects.get(i);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					ObjectOutputStream oout = new ObjectOutputStream(out);
					oout.writeObject(obj);
					String value = new String(Base64.encode(out.toByteArray(),Base64.DEFAULT));
					// Entries with an index at or above a shorter new size are not removed, but
					// loadBangList stops at "bang_size", so they are not read.
					editor.putString(key+"_" + i, value);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The count and all items share this one commit, so a reader sees either the old set
			// or the new one.
			editor.commit();
		}
	}


	/**
	 * Generic form of saveBangList: the preference file and the item prefix are both the key
	 * argument, with no underscore, so key "feed" stores item 0 as "feed0", and the count goes
	 * under size_key in the same file. An object that is not Serializable makes writeObject throw
	 * NotSerializableException, an IOException, which is printed and the item skipped.
	 */
	public static <T> void saveObjectList(Context context, List<T> objects, String size_key,String key) {
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		if (objects != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(size_key,objects.size());
			T obj = null;
			for (int i = 0; i < objects.size(); i++) {
				obj = objects.get(i);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					ObjectOutputStream oout = new ObjectOutputStream(out);
					oout.writeObject(obj);
					String value = new String(Base64.encode(out.toByteArray(),Base64.DEFAULT));
					editor.putString(key + i, value);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			editor.commit();
		}
	}

	/**
	 * Must be called with the same size_key and key as saveObjectList. A missing count reads as -1
	 * and returns null, which keeps "never saved" distinct from a saved empty list, for which an
	 * empty list comes back.
	 */
	public static <T> List<T> loadObjectList(Context context,Class<T> clazz,String size_key,String key) {
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		int size = sp.getInt(size_key, -1);
		if(size == -1){
			return null;
		}
		List<T> list = new ArrayList<T>();
		T itemVO = null;
		for(int i = 0;i<size;i++){
			String objectString = sp.getString(key + i, "");
			if(!TextUtils.isEmpty(objectString)){
				// Decoding uses the same Base64.DEFAULT flag as encoding; entries that are empty
				// or fail to read are skipped, so the list can be shorter than size.
				byte[] base64Bytes = Base64.decode(objectString, Base64.DEFAULT);
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
					ObjectInputStream ois = new ObjectInputStream(bais);
					itemVO = (T) ois.readObject();
					if(itemVO!=null){
						list.add(itemVO);
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Reads what saveBangList wrote for the current user's id; another logged-in user reads a
	 * different file, and null comes back when that file has no "bang_size".
	 */
	public static List<BangItemVO> loadBangList(Context context) {
		long userId = MyApplication.getInstance().getUserInfo().user_id;
		String key = "bang";
		String size_key = "bang_size";
		SharedPreferences sp = context.getSharedPreferences(key+"_"+"list_"+userId, Context.MODE_PRIVATE);
		int size = sp.getInt(size_key, -1);
		if(size == -1){
			return null;
		}
		List<BangItemVO> list = new ArrayList<BangItemVO>();
		BangItemVO itemVO = null;
		for(int i = 0;i<size;i++){
			String objectString = sp.getString(key+"_"+i, "");
			if(!TextUtils.isEmpty(objectString)){
				byte[] base64Bytes = Base64.decode(objectString, Base64.DEFAULT);
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
					ObjectInputStream ois = new ObjectInputStream(bais);
					itemVO = (BangItemVO) ois.readObject();
					if(itemVO!=null){
						list.add(itemVO);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Flag in "usual_param_key" that reads false until saved.
	 */
	public static void saveHasLoggedHomeEnter(Context context, boolean hasLogHomeEnter) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("has_log_home_enter", hasLogHomeEnter);
        editor.commit();
    }

    public static boolean hasLoggedHomeEnter(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("has_log_home_enter", false);
    }
	
	/**
	 * The key is tabId followed by a fixed suffix, so each tab keeps its own last notice text; ""
	 * until saved.
	 */
	public static void saveAlibcLastNotice(Context context, String content, String tabId) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(tabId+"_alibc_last_notice_content", content);
		editor.commit();
	}
	
	public static String getAlibcLastNotice(Context context, String tabId) {
		SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		return shared.getString(tabId+"_alibc_last_notice_content", "");
	}

    /**
     * Uses the application instance from MyApplication instead of a caller's Context, so no
     * Context is needed; false until enabled.
     */
    public static boolean isStepCounterEnabled(){
        SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("step_counter_enable", false);
    }

    public static void setStepCounterEnabled(boolean enable){
        SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("step_counter_enable", enable);
        editor.commit();
    }

    /**
     * Reads false until saved.
     */
    public static void saveFirstComeNotification(Context context, boolean first) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("first_come_notification", first);
        editor.commit();
    }

    public static boolean isFirstComeNotification(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("first_come_notification", false);
    }

    /**
     * The count is stored as given and reads 0 until saved.
     */
    public static void savePushNotificationCount(Context context, int count) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("push_notification", count);
        editor.commit();
    }

    public static int getPushNotificationCount(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getInt("push_notification", 0);
    }
    
	/**
	 * The key is spelled "has_shown_bang_read_point"; isBangRedPointShown reads the same string.
	 */
	public static void saveBangRedPointShown(Context context, boolean hasShownBangRedPoint) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("has_shown_bang_read_point", hasShownBangRedPoint);
        editor.commit();
    }

    public static boolean isBangRedPointShown(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("has_shown_bang_read_point", false);
    }


    /**
     * Keyed per id, e.g. id 5 reads "5_notice_version"; "" until saved.
     */
    public static String  getNoticeVersionText(Context context,int id){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getString(id+"_notice_version","");
    }

    public static void saveNoticeVersionText(Context context,int id, String noticeVersion) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(id+"_notice_version", noticeVersion);
        editor.commit();
    }

    /**
     * The camera tips flag and the last shown photos JSON are separate keys in "usual_param_key";
     * the flag reads false until saved.
     */
    public static boolean isCameraTipsClosed(Context context){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("record_has_close_camera_tips", false);

    }

    public static void saveCameraTipsClosed(Context context, boolean hasCloseRecordCamearTips) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("record_has_close_camera_tips", hasCloseRecordCamearTips);
        editor.commit();
    }

    public static String getLastShownCameraPhotos(Context context){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getString("record_last_shown_camera_photos", "");
    }

    /**
     * The photos value is stored as the JSON string given, without parsing.
     */
    public static void saveLastShownCameraPhotos(Context context, String photosJSON) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("record_last_shown_camera_photos", photosJSON);
        editor.commit();
    }

    /**
     * record_privacy_guide and time_diary_guide are one-shot flags that read false until saved.
     */
    public static void saveRecordPrivacyGuide(Context context, boolean showed) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = shared.edit();
        shareEditor.putBoolean("record_privacy_guide", showed);
        shareEditor.commit();
    }

    public static boolean isRecordPrivacyGuided(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("record_privacy_guide", false);
    }

    public static void saveTimeDiaryGuide(Context context, boolean showed) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = shared.edit();
        shareEditor.putBoolean("time_diary_guide", showed);
        shareEditor.commit();
    }

    public static boolean isTimeDiaryGuided(Context context) {
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("time_diary_guide", false);
    }
    
    /**
     * Keys are prefixed with the logged-in user's id, or 0 when nobody is logged in, so all
     * logged-out use shares the key "0_last_show_welfare_week"; the week reads 0 until saved.
     */
    public static int getLastShowWelfareWeek(){
    	long userId = 0;
		if (MyApplication.getInstance().isLoggedIn()) {
			userId = MyApplication.getInstance().getUserInfo().user_id;
		}
		SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("usual_param_key", MODE_PRIVATE);
		
		return shared.getInt(userId + "_last_show_welfare_week", 0);
    }
    
    public static void saveLastShowWelfareWeek(int week){
    	long userId = 0;
		if (MyApplication.getInstance().isLoggedIn()) {
			userId = MyApplication.getInstance().getUserInfo().user_id;
		}
		SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(userId + "_last_show_welfare_week", week);
		editor.commit();
    }
    
    /**
     * Same user-id prefix rule under "_last_expected_date"; "" until saved.
     */
    public static String getLastExpectedDate(){
    	long userId = 0;
		if (MyApplication.getInstance().isLoggedIn()) {
			userId = MyApplication.getInstance().getUserInfo().user_id;
		}
		SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("usual_param_key", MODE_PRIVATE);
		
		return shared.getString(userId+"_last_expected_date","");
    }
    
    /**
     * The prefix follows the login state at call time, so a date saved while logged out under
     * "0_last_expected_date" is not seen by getLastExpectedDate after login, and the reverse.
     */
    public static void saveLastExpectedDate(String expectedDate){
    	long userId = 0;
		if (MyApplication.getInstance().isLoggedIn()) {
			userId = MyApplication.getInstance().getUserInfo().user_id;
		}
		SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(userId + "_last_expected_date", expectedDate);
		editor.commit();
    }

    /**
     * Push date is a long that reads 0 until saved.
     */
    public static void savePushDate(Context context,long date){
    	SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong("push_date", date);
		editor.commit();
    	
    }
    
    public static long getPushDate(Context context){
    	SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
    	return shared.getLong("push_date", 0L);
    	
    }
    
    /**
     * Head line count reads 0 until saved.
     */
    public static int getHeadLineCount(Context context){
    	SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
    	return shared.getInt("head_line_count", 0);
    }
    
    public static void saveHeadLineCount(Context context,int count){
    	SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("head_line_count", count);
		editor.commit();
    }
    
    /**
     * A long under a fixed key in "usual_param_key"; 0 until saved.
     */
    public static long getAlipayKey(Context context){
    	SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
    	return shared.getLong("alipay_key", 0L);
    }
    
    public static void saveAlipayKey(Context context,long key){
    	SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong("alipay_key", key);
		editor.commit();
    }

    /**
     * need_check reads false until saveCheckNeeded stores true.
     */
    public static boolean isCheckNeeded(Context context){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        return shared.getBoolean("need_check", false);
    }

    public static void saveCheckNeeded(Context context, boolean needCheck){
        SharedPreferences shared = context.getSharedPreferences("usual_param_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("need_check", needCheck);
        editor.commit();
    }

    // ---- plain values, in the file that getNickNameFlag reads, and the names other callers use ----

    private static SharedPreferences defaults(Context context) {
        // The generic getters and putters below all go through this "nick_name" file, the one
        // getNickNameFlag, the session ids and the user id use, so their keys share one namespace.
        return context.getSharedPreferences("nick_name", MODE_PRIVATE);
    }

    /**
     * Missing keys read as "".
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return defaults(context).getString(key, defValue);
    }

    /**
     * Writes and commits in one chain; saveString is an alias that calls this.
     */
    public static void putString(Context context, String key, String value) {
        defaults(context).edit().putString(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * getBoolean and putBoolean reach the same file as getNickNameFlag and saveNickNameFlag, so
     * either pair sees the other's values.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return defaults(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        defaults(context).edit().putBoolean(key, value).commit();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * The getSid, getSkey, saveSid, setSid, saveSkey and setSkey aliases forward unchanged to the
     * session methods, so all of them use the "SID" and "SKEY" keys.
     */
    public static String getSid(Context context) {
        return getSessionId(context);
    }

    public static String getSkey(Context context) {
        return getSessionKey(context);
    }

    public static void saveSid(Context context, String value) {
        saveSessionId(context, value);
    }

    public static void setSid(Context context, String value) {
        saveSessionId(context, value);
    }

    public static void saveSkey(Context context, String value) {
        saveSessionKey(context, value);
    }

    public static void setSkey(Context context, String value) {
        saveSessionKey(context, value);
    }

    /**
     * String.valueOf turns 42L into "42" before the string overload stores it under "user_id";
     * setUserId does the same.
     */
    public static void saveUserId(Context context, long userId) {
        saveUserId(context, String.valueOf(userId));
    }

    public static void setUserId(Context context, long userId) {
        saveUserId(context, String.valueOf(userId));
    }

    /**
     * The account name is kept under "account_name" in "nick_name"; saveAccountName,
     * setAccountName and saveAccount all write it.
     */
    public static String getAccountName(Context context) {
        return context.getSharedPreferences("nick_name", MODE_PRIVATE).getString("account_name", "");
    }

    public static void saveAccountName(Context context, String name) {
        context.getSharedPreferences("nick_name", MODE_PRIVATE).edit().putString("account_name", name).commit();
    }

    public static void setAccountName(Context context, String name) {
        saveAccountName(context, name);
    }

    public static void saveAccount(Context context, String name) {
        saveAccountName(context, name);
    }

    /**
     * The one-argument form writes under "token"; the three-argument form lets the caller choose
     * the key in the same file.
     */
    public static void saveToken(Context context, String token) {
        putString(context, "token", token);
    }

    public static void saveToken(Context context, String key, String token) {
        putString(context, key, token);
    }

    /**
     * Stored under "open_id" in "nick_name"; getOpenId reads "" when absent.
     */
    public static void saveOpenId(Context context, String openId) {
        putString(context, "open_id", openId);
    }

    public static String getOpenId(Context context) {
        return getString(context, "open_id");
    }

    /**
     * The hospital saved by saveHospitalVisit, or "".
     */
    public static String getHospital(Context context) {
        // Reads from "token_key", not the "nick_name" file the neighbouring helpers use.
        return context.getSharedPreferences("token_key", MODE_PRIVATE).getString("hosptal_visit", "");
    }

    /**
     * Same lookup as isAlarmStarted: user id and product id joined as text into one key in
     * "alarm_start".
     */
    public static boolean hasSetAlarm(Application context, long userId, int productId) {
        return isAlarmStarted(context, userId, productId);
    }

    /**
     * Stored through the generic boolean helpers, so the flag sits in "nick_name" and reads false
     * until set.
     */
    public static boolean hasShownAnimationRemind(Context context) {
        return getBoolean(context, "animation_remind_shown", false);
    }

    public static void setAnimationRemindShown(Context context, boolean shown) {
        putBoolean(context, "animation_remind_shown", shown);
    }

    /**
     * Alias for clearCheckInAlarm, so the next getCheckInAlarm builds and saves a fresh default.
     */
    public static void resetCheckinAlarm(Context context) {
        clearCheckInAlarm(context);
    }

    /**
     * Forwards to setStepCounterEnabled, the same "step_counter_enable" key that
     * isStepCounterEnabled reads.
     */
    public static void setPedometerEnabled(boolean enabled) {
        setStepCounterEnabled(enabled);
    }

    /**
     * Stored under "post_record_guide_shown" in "nick_name".
     */
    public static void setPostRecordGuideShown(Context context, boolean shown) {
        putBoolean(context, "post_record_guide_shown", shown);
    }

    /**
     * Forwards to saveNeedShowRecommendBangs, writing "need_show_recommend_bangs".
     */
    public static void setRecommendBangFlag(Context context, boolean show) {
        saveNeedShowRecommendBangs(context, show);
    }

    /**
     * Returns the JSON saved by putCache, "" when none.
     */
    public static String getCache(Context context) {
        return getString(context, "scenic_cache");
    }

    /**
     * Version and JSON go through two separate putString calls, each with its own commit.
     */
    public static void putCache(Context context, String version, String json) {
        putString(context, "scenic_cache_version", version);
        putString(context, "scenic_cache", json);
    }

    /**
     * Same pattern as getCache under "scenic_sort_cache".
     */
    public static String getScenicSortCache(Context context) {
        return getString(context, "scenic_sort_cache");
    }

    /**
     * Same two-commit write as putCache, under the "scenic_sort_cache" keys.
     */
    public static void saveScenicSortCache(Context context, String version, String json) {
        putString(context, "scenic_sort_cache_version", version);
        putString(context, "scenic_sort_cache", json);
    }

    /**
     * The city of the last located address (kept by LocationCacheUtils), or "".
     */
    public static String getCityName(Context context) {
        // Reads the cityName field of the application instance, not a preference, and maps null to
        // "".
        String city = MyApplication.getInstance().cityName;
        return city == null ? "" : city;
    }
}
