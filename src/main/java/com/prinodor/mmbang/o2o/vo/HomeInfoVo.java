/*
 * Parses a JSON response into a list of scenic items, up to several category tabs with their
 * sub-categories, and paging state. The constructor stores the Context first, then parses "items",
 * then the "cat" object. initScenicSorts compares the server's cat version with the caller's
 * homeDataVersion: on a match it reloads the category JSON cached in AppPreferences, otherwise it
 * caches the new JSON. loadDefaultScenicCate is then run on the parsed tabs to mark one default
 * sub-category per tab, and getDefaultScenicCate reads that mark back as a display title.
 */
package com.prinodor.mmbang.o2o.vo;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseChecker;
import unnamed.JsonParser;
import unnamed.AppPreferences;

public class HomeInfoVo extends BaseVO {
    public List<ScenicItemVo> scenicItemList;
    public List<ScenicSortVo> scenicSortList;
    /**
     * Set by loadDefaultScenicCate once a sub-category in the first, second or third tab is
     * marked. These flags are never reset, so a second call keeps earlier marks and skips the _id
     * 0 fallback for tabs already marked.
     */
    public boolean isSelectDefaultTab1;
    public boolean isSelectDefaultTab2;
    public boolean isSelectDefaultTab3;

    /**
     * Taken from the "cat" object: empty when "cat" lacks the key, null when there is no "cat"
     * object at all.
     */
    public String version;
    public boolean is_more;
    public MoreParams mMoreParams;

    /**
     * Used only by the AppPreferences cache calls in initScenicSorts; it stays null when the
     * constructor receives a null jsonObj.
     */
    private Context mContext;

    public HomeInfoVo(Context context, JSONObject jsonObj) {
        // Passes "-1" as the known version. Unless the server sends that same string, the cache is
        // refreshed with the response's category JSON.
        this(context, jsonObj, "-1");
    }

    public HomeInfoVo(Context context, JSONObject jsonObj, String homeDataVersion) {
        // With a null jsonObj, or a response without "cat", scenicSortList stays null, and
        // loadDefaultScenicCate reads it without a null check.
        if (jsonObj != null) {
            mContext = context;
            // The response must contain an "items" array, because initScenicItems calls length()
            // on it directly.
            initScenicItems(jsonObj);
            JSONObject catJSONObject = jsonObj.optJSONObject("cat");
            if (catJSONObject != null) {
                // version must be assigned before initScenicSorts, which compares it with
                // homeDataVersion to choose between the cached and the received categories.
                version = catJSONObject.optString("version");
                initScenicSorts(catJSONObject, homeDataVersion);
            }
            is_more = jsonObj.optBoolean("is_more");
            // optString never returns null, so mMoreParams is always created; a missing key passes
            // an empty string.
            if (jsonObj.optString("more_params") != null) {
                mMoreParams = new MoreParams(jsonObj.optString("more_params"));
            }
        }
    }

    /**
     * Acts only when at least three tabs were parsed, and looks only at the first three. Each
     * selectedCate entry maps a tab _id to a sub-category _id and marks at most one match. For
     * example, if tab 2 has _id 12, the entry 12→5 marks sub-category 5 in tab 2. The checks are
     * if/else-if, so a key equal to tab 1's id is never tested against tabs 2 or 3.
     */
    public void loadDefaultScenicCate(Map<Integer, Integer> selectedCate) {
        if (scenicSortList.size() >= 3) {
            ScenicSortVo scenicSortVoTab1 = scenicSortList.get(0);
            ScenicSortVo scenicSortVoTab2 = scenicSortList.get(1);
            ScenicSortVo scenicSortVoTab3 = scenicSortList.get(2);
            // A null or empty map skips straight to the _id 0 fallback for all three tabs.
            if (selectedCate != null && selectedCate.size() > 0) {
                for (Map.Entry<Integer, Integer> entry : selectedCate.entrySet()) {
                    Integer _idParent = entry.getKey();
                    Integer _idSub = entry.getValue();
                    if (_idParent.intValue() == scenicSortVoTab1._id) {
                        for (ScenicCateVo scenicCate : scenicSortVoTab1.scenicCateList) {
                            if (_idSub.intValue() == scenicCate._id) {
                                scenicCate.is_default = true;
                                isSelectDefaultTab1 = true;
                                break;
                            }
                        }
                    } else if (_idParent.intValue() == scenicSortVoTab2._id) {
                        for (ScenicCateVo scenicCate : scenicSortVoTab2.scenicCateList) {
                            if (_idSub.intValue() == scenicCate._id) {
                                scenicCate.is_default = true;
                                isSelectDefaultTab2 = true;
                                break;
                            }
                        }
                    } else if (_idParent.intValue() == scenicSortVoTab3._id) {
                        for (ScenicCateVo scenicCate : scenicSortVoTab3.scenicCateList) {
                            if (_idSub.intValue() == scenicCate._id) {
                                scenicCate.is_default = true;
                                isSelectDefaultTab3 = true;
                                break;
                            }
                        }
                    }
                }
            }
            // 未选中时默认选中_id为0的分类
            if (!isSelectDefaultTab1) {
                // If no sub-category in the tab has _id 0, the flag stays false and nothing in
                // that tab is marked.
                for (ScenicCateVo scenicCate : scenicSortVoTab1.scenicCateList) {
                    if (scenicCate._id == 0) {
                        scenicCate.is_default = true;
                        isSelectDefaultTab1 = true;
                        break;
                    }
                }
            }
            if (!isSelectDefaultTab2) {
                for (ScenicCateVo scenicCate : scenicSortVoTab2.scenicCateList) {
                    if (scenicCate._id == 0) {
                        scenicCate.is_default = true;
                        isSelectDefaultTab2 = true;
                        break;
                    }
                }
            }
            if (!isSelectDefaultTab3) {
                for (ScenicCateVo scenicCate : scenicSortVoTab3.scenicCateList) {
                    if (scenicCate._id == 0) {
                        scenicCate.is_default = true;
                        isSelectDefaultTab3 = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears any earlier list so that items are never duplicated. A missing "items" array makes
     * optJSONArray return null and length() throw.
     */
    private void initScenicItems(JSONObject jsonObj) {
        if (scenicItemList == null) {
            scenicItemList = new ArrayList<ScenicItemVo>();
        } else {
            scenicItemList.clear();
        }

        JSONArray jArray = jsonObj.optJSONArray("items");
        int len = jArray.length();
        for (int i = 0; i < len; i++) {
            ScenicItemVo scenicItemVo = new ScenicItemVo(jArray.optJSONObject(i));
            scenicItemList.add(scenicItemVo);
        }
    }

    /**
     * Example: with a server version of "3" and homeDataVersion "3", the cached JSON is parsed
     * instead of jsonObj. If parsing that cache fails, the stack trace is printed and jsonObj
     * keeps the response's category object. With "3" against "-1", the response is saved under
     * version "3" and parsed directly. A null version never matches, so that response is saved and
     * used.
     */
    public List<ScenicSortVo> initScenicSorts(JSONObject jsonObj, String homeDataVersion) {
        if (scenicSortList == null) {
            scenicSortList = new ArrayList<ScenicSortVo>();
        } else {
            scenicSortList.clear();
        }

        if (version != null && version.equals(homeDataVersion)) {
            try {
                jsonObj = new JSONObject(AppPreferences.getScenicSortCache(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppPreferences.saveScenicSortCache(mContext, version, jsonObj.toString());
        }

        if (jsonObj != null) {
            JSONArray jArray = jsonObj.optJSONArray("items");
            if (jArray != null) {
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    ScenicSortVo scenicSortVo = new ScenicSortVo(jArray.optJSONObject(i));
                    scenicSortList.add(scenicSortVo);
                }
            }
        }
        return scenicSortList;
    }

    /**
     * params keeps only the entries of the parsed "params" string whose values are Strings.
     * is_default stays false until loadDefaultScenicCate marks it.
     */
    public class ScenicCateVo {
        public String title;
        public int _id;
        public Map<String, String> params = new HashMap<String, String>();
        public boolean is_default = false;

        public ScenicCateVo(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = jsonObject.optString("title");
                _id = jsonObject.optInt("_id");
                Map<String, Object> jsonMap = ResponseChecker.parseMap(jsonObject.optString("params"));
                if (jsonMap != null) {
                    for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            params.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                }
            }
        }
    }

    public class ScenicSortVo {
        public int _id;
        public String title;
        public List<ScenicCateVo> scenicCateList;

        /**
         * A null jsonObject leaves scenicCateList null. getDefaultScenicCate then returns null,
         * but loadDefaultScenicCate would iterate over it without a check.
         */
        public ScenicSortVo(JSONObject jsonObject) {
            if (jsonObject != null) {
                _id = jsonObject.optInt("_id");
                title = jsonObject.optString("title");
                initScenicCate(jsonObject);
            }
        }

        private void initScenicCate(JSONObject jsonObj) {
            if (scenicCateList == null) {
                scenicCateList = new ArrayList<ScenicCateVo>();
            } else {
                scenicCateList.clear();
            }
            // Each tab object must carry an "items" array, since length() is called without a null
            // check.
            JSONArray jArray = jsonObj.optJSONArray("items");
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                ScenicCateVo scenicCateVo = new ScenicCateVo(jArray.optJSONObject(i));
                scenicCateList.add(scenicCateVo);
            }
        }

        /**
         * Returns the title of the first marked sub-category whose _id is not 0, otherwise the
         * tab's own title. It returns null only when the tab has no sub-categories. A marked _id 0
         * entry, which is the fallback choice, or a marked entry with an empty title both show the
         * tab's title instead.
         */
        public String getDefaultScenicCate() {
            if (scenicCateList != null && scenicCateList.size() > 0) {
                String defaultCate = null;
                for (ScenicCateVo scenicCate : scenicCateList) {
                    if (scenicCate.is_default && (scenicCate._id != 0)) {
                        defaultCate = scenicCate.title;
                        break;
                    }
                }
                if (TextUtils.isEmpty(defaultCate)) {
                    return title;
                } else {
                    return defaultCate;
                }
            } else {
                return null;
            }
        }
    }

    public class ScenicItemVo {
        public int _id;
        public int type;
        public String pic;
        public String title;
        public String brief;
        public String dist;
        public String scene_title;
        public String spot_title;
        public String subtitle;
        public String start_time;
        public String end_time;
        public int label;
        public boolean is_favorited;
        public String time_desc;
        public Share share;

        /**
         * share is parsed by JsonParser from the "share" object's JSON text into a Share; it stays
         * null when that object is absent.
         */
        public ScenicItemVo(JSONObject jsonObj) {
            if (jsonObj != null) {
                _id = jsonObj.optInt("_id");
                type = jsonObj.optInt("type");
                pic = jsonObj.optString("pic");
                title = jsonObj.optString("title");
                brief = jsonObj.optString("brief");
                dist = jsonObj.optString("dist");
                scene_title = jsonObj.optString("scene_title");
                spot_title = jsonObj.optString("spot_title");
                subtitle = jsonObj.optString("subtitle");
                start_time = jsonObj.optString("start_time");
                end_time = jsonObj.optString("end_time");
                label = jsonObj.optInt("label");
                is_favorited = jsonObj.optBoolean("is_favorited");
                time_desc = jsonObj.optString("time_desc");
                if (jsonObj.optJSONObject("share") != null) {
                    share = JsonParser.parseObject(jsonObj.optJSONObject("share").toString(), Share.class);
                }
            }
        }
    }
}
