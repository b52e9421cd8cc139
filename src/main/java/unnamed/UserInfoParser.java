/*
 * Turns server JSON responses into user-related value objects, and turns a UserInfoVO back into a
 * response-shaped JSON string. All methods are static and share no state. The parsers build their
 * result first and then fill it from the text, checking a "success" flag and reading most fields
 * with defaults; most of them swallow exceptions, so a bad value stops parsing and whatever was
 * filled so far is returned. The avatar pickers choose one image URL from a set of size keys in a
 * fixed order of preference, and parseAvatar100Url and parseAvatar160Url hand their response's
 * "avatar" object to them.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.login.thirdlogin.LoginType;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.user.card.CardItem;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BadgetItemVO;
import com.prinodor.mmbang.vo.Bralefen;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.NoticeSetting;
import com.prinodor.mmbang.vo.SectionVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.vo.YuerVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User系列的数据解析
 */
public class UserInfoParser {
    /**
     * Returns null only for a null argument; any other input yields a non-null UserInfoVO,
     * possibly partly filled, because the single catch below ends parsing at the first thrown
     * exception and keeps every field assigned before it.
     */
    public static UserInfoVO parseUserInfo(String jsonResult) {
        UserInfoVO user = null;

        if (jsonResult != null) {
            user = new UserInfoVO();
            try {
                // Malformed text throws JSONException here, which is caught below, so the caller
                // gets an empty UserInfoVO rather than null.
                JSONObject json = new JSONObject(jsonResult);

                if(json != null){

                    boolean success = json.optBoolean("success", false);

                    // skey and sid are read before the success check, so a failed response still
                    // carries them (0 when absent, the optLong default).
                    user.skey = json.optLong("skey");
                    user.sid = json.optLong("sid");
                    if (success) {
                        JSONObject userJson = null;
                        // "user_info" is preferred over "data"; when neither key exists, or the
                        // value is not an object, userJson stays null and only skey and sid are
                        // set.
                        if(json.has("user_info")) {
                            userJson = json.optJSONObject("user_info");
                        } else if(json.has("data")) {
                            userJson = json.optJSONObject("data");
                        }

                        if(userJson != null) {
                            user.mobile = userJson.optString("mobile");
                            user.device_tag = userJson.optString("device_tag");
                            user.user_level = userJson.optString("user_level", "");
                            user.greetings = userJson.optString("greetings", "");
                            user.visit_times = userJson.optInt("visit_times", 0);
                            user.manager = userJson.optInt("manager", 0);
                            // Unlike the opt reads around it, getBoolean throws when
                            // "empty_password" is missing or is not a boolean or the strings
                            // "true"/"false", so every field read after this line keeps its
                            // default.
                            user.empty_password = userJson.getBoolean("empty_password");

                            user.score = userJson.optString("score", "0");
                            user.posts = userJson.optInt("posts", 0);
                            user.user_name = userJson.optString("user_name", "");
                            // Without an explicit default, optInt yields 0 for a missing or
                            // non-numeric value.
                            user.user_name_modify_times = userJson.optInt("user_name_modify_times");
                            user.topics = userJson.optInt("topics", 0);
                            user.record_num = userJson.optInt("record_num", 0);
                            user.favs = userJson.optInt("favs", 0);
                            user.flowers = userJson.optInt("flowers", 0);
                            // bbt_num is filled from the "lollipop_num" key, not a key of its own
                            // name.
                            user.bbt_num = userJson.optInt("lollipop_num", 0);
                            user.badge_num = userJson.optInt("badge_num", 0);
                            user.user_id =  userJson.optInt("user_id", 0);
                            user.badgets = userJson.optInt("badgets", 0);
                            user.role = userJson.optInt("role", 0);
                            user.buildings = userJson.optInt("buildings", 0);
                            user.current_baby_id = userJson.optString("current_baby_id", "");
                            user.level= userJson.optInt("level", 0);
                            user.level_icon = userJson.optString("level_icon", "");
                            user.level_target_url = userJson.optString("level_target_url");
                            user.chanjian_target_url = userJson.optString("chanjian_target_url");
                            user.fanses = userJson.optInt("fanses", 0);
                            user.followings = userJson.optInt("followings", 0);
                            // True when the value is the number 1 or boolean true (optBoolean also
                            // accepts the string "true"); for example 1 gives true through optInt,
                            // "true" gives optInt 0 but optBoolean true, and 0 or false give
                            // false.
                            user.show_chanjian = userJson.optInt("show_chanjian") == 1 || userJson.optBoolean("show_chanjian");
                            user.profile_background =  userJson.optString("profile_background");
                            user.is_talent = userJson.optBoolean("is_talent", false);
                            user.is_followed = userJson.optBoolean("is_followed", false);

                            // has() only proves the key exists; if the value is not an object,
                            // optJSONObject returns null and the next read throws
                            // NullPointerException, which the outer catch turns into an early
                            // return.
                            if(userJson.has("talent_label")) {
                                JSONObject talent_label = userJson.optJSONObject("talent_label");
                                UserInfoVO.TalentLabel label = new UserInfoVO.TalentLabel();
                                label.id = talent_label.optInt("id");
                                label.title = talent_label.optString("title");
                                label.cover = talent_label.optString("cover");
                                user.talent_label = label;
                            }

                            JSONArray sns_info = userJson.optJSONArray("sns_info");
                            if(sns_info != null) {
                                int l = sns_info.length();
                                for(int j=0; j<l; j++) {
                                    // A non-numeric entry becomes 0 and is still added; duplicates
                                    // are added again, and entries keep their array order.
                                    int type = sns_info.optInt(j);
                                    user.sns_info.add(type);

                                    // The two bind flags are only ever set to true here, so types
                                    // other than WECHAT and QQ leave them at their defaults.
                                    if(type == LoginType.WECHAT.getValue()) {
                                        user.is_bind_wechat = true;
                                    } else if(type == LoginType.QQ.getValue()) {
                                        user.is_bind_qq = true;
                                    }
                                }
                            }

                            // As with talent_label, a non-object value under "bralefen" stops
                            // parsing at the field reads.
                            if(userJson.has("bralefen")) {
                                JSONObject bralefen = userJson.optJSONObject("bralefen");
                                Bralefen bralefenVo = new Bralefen();
                                bralefenVo.uid = bralefen.optInt("uid");
                                bralefenVo.token = bralefen.optString("token");
                                user.bralefen = bralefenVo;
                            }

                            if (userJson.has("cards")) {
                                // getString coerces the value to its JSON text, so the "cards"
                                // array is handed to fastjson as a string and parsed into CardItem
                                // objects.
                                user.cards = JSON.parseArray(userJson.getString("cards"), CardItem.class);
                            }

                            user.introduction = userJson.optString("introduction");

                            if (userJson.has("badge_list")) {

                                // getJSONObject and the getJSONArray for "items" both throw when
                                // the value is missing or of the wrong type, so badge_list needs
                                // an "items" array or parsing stops here.
                                JSONObject badges = userJson.getJSONObject("badge_list");

                                UserInfoVO.BadgeList list = new UserInfoVO.BadgeList();
                                list.target_url = badges.optString("target_url");
                                JSONArray items = badges.getJSONArray("items");
                                for (int i = 0; i < items.length() ; i++) {
                                    BadgetItemVO item = new BadgetItemVO();
                                    // The cast throws ClassCastException for an entry that is not
                                    // an object; it is caught by the outer Exception handler and
                                    // ends parsing.
                                    JSONObject object = (JSONObject) items.get(i);
                                    item.pic = object.optString("pic");
                                    list.items.add(item);
                                }
                                user.badge_list = list;
                            }

                            // getJSONArray in the condition throws if "banners" is not an array,
                            // ending parsing; an empty array skips the block and leaves
                            // user.banners as initialised.
                            if((userJson.has("banners")) && (userJson.getJSONArray("banners").length() > 0)) {

                                JSONArray banners = userJson.getJSONArray("banners");
                                int len = banners.length();
                                for(int i=0; i<len; i++) {
                                    JSONObject jsonObj = banners.getJSONObject(i);
                                    UserInfoVO.Banner banner = new UserInfoVO.Banner();
                                    banner.desc = jsonObj.optString("desc");
                                    banner.module = jsonObj.optString("module");
                                    banner.target_url = jsonObj.optString("target_url");
                                    banner.title = jsonObj.optString("title");
                                    user.banners.add(banner);
                                }
                            }

                            // "menu" is an array of arrays: each inner array becomes one group of
                            // MenuItem in user.menus, in order, and outer entries that are not
                            // arrays are skipped.
                            if((userJson.has("menu")) && (userJson.getJSONArray("menu").length() > 0)) {
                                JSONArray menus = userJson.getJSONArray("menu");
                                for(int i=0; i<menus.length(); i++) {
                                    Object array = menus.get(i);
                                    if(array instanceof JSONArray){
                                        ArrayList<UserInfoVO.MenuItem> arrayList = new ArrayList<UserInfoVO.MenuItem>();
                                        JSONArray subMenu = (JSONArray)array;
                                        for (int j=0; j < subMenu.length(); j++) {
                                            // Each inner entry must be an object or the cast
                                            // throws; it is turned back into text so
                                            // JsonUtils.fromJson can map it onto MenuItem.
                                            UserInfoVO.MenuItem item = JsonUtils.fromJson(((JSONObject) subMenu.get(j)).toString(), UserInfoVO.MenuItem.class);
                                            arrayList.add(item);
                                        }
                                        user.menus.add(arrayList);
                                    }
                                }
                            }

                            if((userJson.has("redpoint"))) {
                                JSONObject object = userJson.getJSONObject("redpoint");
                                // The whole "redpoint" object is passed with the root name
                                // "usercenter" and null as the third argument; a non-object value
                                // makes getJSONObject throw first.
                                user.redPointTree = RedPointUtil.buildRedPointTree("usercenter",object,null);
                            }

                            if((userJson.has("remind_me_auto"))) {
                                JSONObject jsonObject = userJson.optJSONObject("remind_me_auto");
                                // This null check makes a non-object "remind_me_auto" harmless:
                                // the block is skipped and notice_setting stays unset, while
                                // parsing continues.
                                if(jsonObject != null){
                                    NoticeSetting noticeSetting = new NoticeSetting();
                                    noticeSetting.news = jsonObject.optInt("news", 0);
                                    noticeSetting.message = jsonObject.optInt("message", 0);
                                    noticeSetting.flower = jsonObject.optInt("flower", 0);
                                    noticeSetting.yuer = jsonObject.optInt("yuer", 0);
                                    noticeSetting.rmht = jsonObject.optInt("rmht", 0);
                                    user.notice_setting = noticeSetting;
                                }
                            }

                            //babies
                            if((userJson.has("babies") && userJson.optJSONArray("babies").length() > 0)) {
                                // Reached only when "babies" is a non-empty array; if it is
                                // present but not an array, optJSONArray returns null and length()
                                // throws, so the top-level "yuer" fallback below runs only when
                                // "babies" is missing or empty.
                                JSONArray jsonBabies = userJson.optJSONArray("babies");
                                int size = jsonBabies.length();
                                JSONObject item = null;
                                StringBuffer babyInfo = new StringBuffer();
                                for(int i = 0;i < size;i++){
                                    // An entry that is not an object (including JSON null) fails
                                    // the cast and ends parsing.
                                    item = (JSONObject)jsonBabies.opt(i);
                                    // The fields assigned below replace whatever the constructor
                                    // set for them from the same object.
                                    BabyItemVO baby = new BabyItemVO(item);
                                    baby.baby_gender = item.optInt("baby_gender", 0);
                                    baby.index = item.optInt("index", 0);
                                    baby.baby_gender_info = item.optString("baby_gender_info");
                                    baby.baby_info = item.optString("baby_info");
                                    baby.baby_name = item.optString("baby_name");
                                    baby.baby_id = item.optString("baby_id");
                                    baby.baby_birth_year = item.optInt("baby_birth_year", 0);
                                    baby.baby_birth_month = item.optInt("baby_birth_month", 0);
                                    baby.baby_birth_day = item.optInt("baby_birth_day", 0);
                                    baby.type = item.optInt("type", 0);
                                    baby.avatar = item.optString("avatar");
                                    if(item.has("age")){
                                        // getJSONObject throws when "age" is present but not an
                                        // object.
                                        JSONObject jsonAge = item.getJSONObject("age");
                                        baby.ageDay = jsonAge.optInt("day");
                                        baby.ageYear = jsonAge.optInt("year");
                                        baby.ageWeek = jsonAge.optInt("week");
                                        baby.ageMouth = jsonAge.optInt("month");
                                    }
                                    // Builds birthday as the year followed by a two-digit month
                                    // and day: 2019, 3, 7 gives "20190307" and 2019, 11, 25 gives
                                    // "20191125". The year is not padded, so missing parts (all 0)
                                    // give "00000".
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(baby.baby_birth_year);
                                    if(baby.baby_birth_month <10){
                                        sb.append(0).append(baby.baby_birth_month);
                                    }else{
                                        sb.append(baby.baby_birth_month);
                                    }
                                    if(baby.baby_birth_day <10){
                                        sb.append(0).append(baby.baby_birth_day);
                                    }else{
                                        sb.append(baby.baby_birth_day);
                                    }
                                    baby.birthday = sb.toString();

                                    if(item.has("yuer")){
                                        JSONArray yuers = item.optJSONArray("yuer");
                                        if (yuers != null && yuers.length() > 0) {
                                            List<YuerVo> yuerList = new ArrayList<YuerVo>();
                                            for (int j = 0;j < yuers.length();j++) {
                                                // getJSONObject throws for a non-object entry,
                                                // ending the whole parse; an empty object is skipped
                                                // by the next check and adds no chapter.
                                                JSONObject yuerObject = yuers.getJSONObject(j);
                                                if(yuerObject != null && yuerObject.length() > 0) {
                                                    YuerVo yuerVo = new YuerVo();
                                                    yuerVo.chapter_title = yuerObject.optString("chapter_title", "");
                                                    if(yuerObject.has("sections")) {
                                                        JSONArray sections = yuerObject.optJSONArray("sections");
                                                        if (sections != null && sections.length() > 0) {
                                                            List<SectionVO> sectionList = new ArrayList<SectionVO>();
                                                            for (int k = 0; k < sections.length(); k++) {
                                                                // optJSONObject returns null for non-object
                                                                // sections, so those are skipped instead of stopping
                                                                // the parse.
                                                                JSONObject sectionObject = sections.optJSONObject(k);
                                                                if (sectionObject != null) {
                                                                    SectionVO sectionVO = new SectionVO();
                                                                    sectionVO.section_content = sectionObject.optString("section_content");
                                                                    sectionVO.section_title = sectionObject.optString("section_title");
                                                                    sectionList.add(sectionVO);
                                                                }
                                                            }
                                                            yuerVo.sections = sectionList;
                                                        }
                                                    }
                                                    yuerList.add(yuerVo);
                                                }
                                            }
                                            // Assigned only when the array is non-empty, so an
                                            // empty "yuer" leaves baby.yuer as the constructor
                                            // left it.
                                            baby.yuer = yuerList;
                                        }
                                    }
                                    user.babies.add(baby);
                                    // Every baby_info is followed by CRLF, the last one included:
                                    // two babies with "A" and "B" give "A\r\nB\r\n".
                                    babyInfo.append(baby.baby_info).append("\r\n");
                                }
                                user.babyInfo = babyInfo.toString();
                            } else if (userJson.has("yuer")) {
                                // Same chapter and section parsing as the per-baby "yuer" above,
                                // but stored on the user itself.
                                JSONArray yuers = userJson.optJSONArray("yuer");
                                if (yuers != null && yuers.length() > 0) {
                                    List<YuerVo> yuerList = new ArrayList<YuerVo>();
                                    for (int j = 0; j < yuers.length(); j++) {
                                        JSONObject yuerObject = yuers.getJSONObject(j);
                                        if (yuerObject != null && yuerObject.length() > 0) {
                                            YuerVo yuerVo = new YuerVo();
                                            yuerVo.chapter_title = yuerObject.optString("chapter_title", "");
                                            if (yuerObject.has("sections")) {
                                                JSONArray sections = yuerObject.optJSONArray("sections");
                                                if (sections != null && sections.length() > 0) {
                                                    List<SectionVO> sectionList = new ArrayList<SectionVO>();
                                                    for (int k = 0; k < sections.length(); k++) {
                                                        JSONObject sectionObject = sections.optJSONObject(k);
                                                        if (sectionObject != null) {
                                                            SectionVO sectionVO = new SectionVO();
                                                            sectionVO.section_content = sectionObject.optString("section_content");
                                                            sectionVO.section_title = sectionObject.optString("section_title");
                                                            sectionList.add(sectionVO);
                                                        }
                                                    }
                                                    yuerVo.sections = sectionList;
                                                }
                                            }
                                            yuerList.add(yuerVo);
                                        }
                                    }
                                    user.yuer = yuerList;
                                }

                            }

                            // The same three values go both to the flat province, city and area
                            // fields and to a CityInfo object; a non-object "city_info" makes the
                            // first read throw NullPointerException and ends parsing.
                            if((userJson.has("city_info"))) {
                                JSONObject jsonAddr = userJson.optJSONObject("city_info");
                                user.province = jsonAddr.optString("province","");
                                user.city = jsonAddr.optString("city","");
                                user.area = jsonAddr.optString("area","");
                                UserInfoVO.CityInfo city_info = new UserInfoVO.CityInfo();
                                city_info.province = jsonAddr.optString("province","");
                                city_info.city = jsonAddr.optString("city","");
                                city_info.area = jsonAddr.optString("area","");
                                user.city_info = city_info;
                            }

                            // Only w100 and w160 are read, each with a "" default, and no fallback
                            // to other sizes is applied here, unlike pickAvatar100 and
                            // pickAvatar160.
                            if((userJson.has("avatar"))) {
                                UserInfoVO.Avatar avatar = new UserInfoVO.Avatar();
                                JSONObject object = userJson.optJSONObject("avatar");
                                avatar.w160 = object.optString("w160","");
                                avatar.w100 = object.optString("w100","");
                                // The flat avatar100 and avatar160 fields get the same values as
                                // the Avatar object built just above.
                                user.avatar100 = (userJson.optJSONObject("avatar").optString("w100",""));
                                user.avatar160 = (userJson.optJSONObject("avatar").optString("w160",""));
                                user.avatar = avatar;
                            }

                            // A missing "id" gives 0 and a missing "name" gives ""; a non-object
                            // value throws and ends parsing.
                            if((userJson.has("chanjian_hospital"))) {
                                user.chanjian_hospital = new UserInfoVO.Hosptial();
                                user.chanjian_hospital.id = (userJson.optJSONObject("chanjian_hospital").optInt("id"));
                                user.chanjian_hospital.name = (userJson.optJSONObject("chanjian_hospital").optString("name",""));
                            }

                            if((userJson.has("joined_hosptial_list"))) {
                                JSONArray hospitals = userJson.optJSONArray("joined_hosptial_list");
                                for (int i = 0; i < hospitals.length(); i++) {
                                    // Each entry is passed to HospitalVO.toHospitalVO as JSON
                                    // text; a non-object entry makes optJSONObject return null and
                                    // the toString call throws.
                                    user.joined_hosptial_list.add(HospitalVO.toHospitalVO(hospitals.optJSONObject(i).toString()));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return user;
    }

    /**
     * Wraps the user in the same success/data envelope that parseUserInfo checks: fastjson
     * serialises the object and the result is re-parsed so it can sit as a nested object under
     * "data". Returns null when a JSONException occurs, after logging it.
     */
    public static String toJson(UserInfoVO user) {
        String content = null;

        JSONObject json = new JSONObject();

        try {
            json.put("success", true);
            json.put("message", "");
            json.put("data", new JSONObject(JSON.toJSONString(user)));
            content = json.toString();
        } catch (JSONException e) {
            LogUtil.logException("JsonParser", e);
        }

        return content;
    }

    /**
     * Never returns null: the result is an empty list for null input, a false "success", a missing
     * "badget" array or malformed text, and a partial list when an entry throws midway.
     */
    public static List<BadgetItemVO> parseBadgetList(String jsonResult) {
        List<BadgetItemVO> list = new ArrayList<BadgetItemVO>();

        if (jsonResult != null) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                boolean success = json.optBoolean("success", false);
                if (success) {
                    JSONArray badgets = json.optJSONArray("badget");
                    if (badgets != null) {
                        int size = badgets.length();
                        for (int i = 0; i < size; i++) {
                            // A non-object entry gives null here and the following read throws, so
                            // the list keeps only the items before it.
                            JSONObject item = badgets.optJSONObject(i);
                            BadgetItemVO ti = new BadgetItemVO();
                            ti.opacity2 = item.optString("opacity2", "");
                            ti.title = item.optString("topic_title", "");
                            // The final title comes from "title" with every occurrence of 徽章
                            // removed.
                            ti.title = item.optString("title", "").replace("徽章", "");
                            ti.desc = "";
                            ti.badget_id = item.optInt("badget_id", 0);
                            ti.opacity = item.optString("opacity", "");
                            ti.pic = item.optString("pic", "");
                            ti.newest_perccent = item.optString("newest_perccent", "");
                            ti.date = item.optString("date", "");
                            list.add(ti);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Follows the same pattern as parseBadgetList over the "buildings" array: always a list, empty
     * or partial on failure, with defaults for missing keys.
     */
    public static List<TopicItemVO> parseTopicList(String jsonResult) {
        List<TopicItemVO> list = new ArrayList<TopicItemVO>();

        if (jsonResult != null) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                boolean success = json.optBoolean("success", false);
                if (success) {
                    JSONArray buildings = json.optJSONArray("buildings");
                    if (buildings != null) {
                        int size = buildings.length();
                        for (int i = 0; i < size; i++) {
                            // A non-object entry gives null and the next read throws, ending the
                            // loop with the items gathered so far.
                            JSONObject item = buildings.optJSONObject(i);
                            TopicItemVO ti = new TopicItemVO();
                            ti.time = item.optString("time", "");
                            ti.title = item.optString("title", "");
                            ti.time_str = item.optString("time_str", "");
                            ti.posts = item.optInt("posts", 0);
                            ti.update_date = item.optString("update_date", "");
                            ti.bang_id = item.optInt("bang_id", 0);
                            ti.user_id = item.optInt("user_id", 0);
                            ti.date = item.optString("date", "");
                            ti.topic_id = item.optInt("topic_id", 0);
                            ti.bang_title = item.optString("bang_title", "");
                            list.add(ti);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Returns null unless the response parses and "success" is true; a missing or non-object
     * "avatar" also gives null, because pickAvatar100 returns null for a null argument.
     */
    public static String parseAvatar100Url(String jsonResult) {
        String result = null;
        if (jsonResult != null) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                boolean success = json.optBoolean("success", false);
                if (success) {
                    result = pickAvatar100(json.optJSONObject("avatar"));
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Same as parseAvatar100Url, but picks through pickAvatar160 with its larger-first order.
     */
    public static String parseAvatar160Url(String jsonResult) {
        String result = null;
        if (jsonResult != null) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                boolean success = json.optBoolean("success", false);
                if (success) {
                    result = pickAvatar160(json.optJSONObject("avatar"));
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns null only when avatarJson is null. Otherwise it tries keys in the order the code lists
     * them and skips a value that is empty or contains the matching default image name. It returns
     * "" when every key is rejected.
     */
    public static String pickAvatar100(JSONObject avatarJson) {
        String result = null;
        if (avatarJson != null) {
            try {
                result = avatarJson.optString("w100", "");
                // Each rejection moves to the next key; a value is rejected when it is empty or
                // contains the default image name checked for that step.
                if (TextUtils.isEmpty(result) || result.contains("user_160.gif")) {
                    result = avatarJson.optString("w120", "");
                    if (TextUtils.isEmpty(result) || result.contains("user_120.gif")) {
                        result = avatarJson.optString("w100", "");
                        if (TextUtils.isEmpty(result) || result.contains("user_100.gif")) {
                            result = avatarJson.optString("w64", "");
                            if (TextUtils.isEmpty(result) || result.contains("user_64.gif")) {
                                result = avatarJson.optString("w48", "");
                                if (TextUtils.isEmpty(result) || result.contains("user_48.gif")) {
                                    result = avatarJson.optString("w32", "");
                                    if (TextUtils.isEmpty(result) || result.contains("user_32.gif")) {
                                        result = "";
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns null only for a null argument. It tries w160, w120, w100, w64, w48 and w32 in that
     * order, skipping values that are empty or contain the matching default image name, and
     * returns "" when all are rejected. For example,
     * {"w160":"x/user_160.gif","w120":"","w100":"y.jpg"} gives "y.jpg".
     */
    public static String pickAvatar160(JSONObject avatarJson) {
        String result = null;
        if (avatarJson != null) {
            try {
                result = avatarJson.optString("w160", "");
                if (TextUtils.isEmpty(result) || result.contains("user_160.gif")) {
                    result = avatarJson.optString("w120", "");
                    if (TextUtils.isEmpty(result) || result.contains("user_120.gif")) {
                        result = avatarJson.optString("w100", "");
                        if (TextUtils.isEmpty(result) || result.contains("user_100.gif")) {
                            result = avatarJson.optString("w64", "");
                            if (TextUtils.isEmpty(result) || result.contains("user_64.gif")) {
                                result = avatarJson.optString("w48", "");
                                if (TextUtils.isEmpty(result) || result.contains("user_48.gif")) {
                                    result = avatarJson.optString("w32", "");
                                    if (TextUtils.isEmpty(result) || result.contains("user_32.gif")) {
                                        result = "";
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns null unless the text parses, "success" is true, "data" is an object and its "role"
     * is non-zero; a missing role reads as 0 and so also gives null.
     */
    public static UserVO parseUserVO(String jsonResult) {
        UserVO userVO = null;
        if (jsonResult != null) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                if (json != null) {
                    boolean success = json.optBoolean("success", false);
                    if (success && json.has("data")) {
                        JSONObject jsonObj = json.optJSONObject("data");
                        if (jsonObj != null  && jsonObj.optInt("role") != 0) {
                            userVO = new UserVO();
                            userVO.role = jsonObj.optInt("role");
                            userVO.province = jsonObj.optString("province");
                            userVO.city = jsonObj.optString("city");
                            userVO.last_period_day = jsonObj.optString("last_period_day");
                            userVO.period = jsonObj.optInt("period");
                            userVO.child_birthday = jsonObj.optString("child_birthday");
                            userVO.baby_name = jsonObj.optString("baby_name");
                            userVO.baby_birth_year = jsonObj.optInt("baby_birth_year");
                            userVO.baby_birth_month = jsonObj.optInt("baby_birth_month");
                            userVO.baby_birth_day = jsonObj.optInt("baby_birth_day");
                            userVO.pregnant_week = jsonObj.optInt("pregnant_week");
                        }
                    }
                }
            } catch (Exception e) {
                // Only the JSONObject constructor can throw in this method, so this path always
                // returns null.
                e.printStackTrace();
            }
        }

        return userVO;
    }

    /**
     * 从头像列表选择一个合适的头像
     *
     * @param avatars
     * @return String
     */
    public static String pickAvatarUrl(Map<String, String> avatars) {
        // Takes the first key present in the order w160, w120, w100, w80, w64, w48, w32, w24. Only
        // the key's presence is checked, so a key mapped to null or "" is returned as is. For
        // example, {"w100":"u","w48":"v"} gives "u".
        if (avatars != null) {
            if (avatars.containsKey("w160")) {
                return avatars.get("w160");
            } else if (avatars.containsKey("w120")) {
                return avatars.get("w120");
            } else if (avatars.containsKey("w100")) {
                return avatars.get("w100");
            } else if (avatars.containsKey("w80")) {
                return avatars.get("w80");
            } else if (avatars.containsKey("w64")) {
                return avatars.get("w64");
            } else if (avatars.containsKey("w48")) {
                return avatars.get("w48");
            } else if (avatars.containsKey("w32")) {
                return avatars.get("w32");
            } else if (avatars.containsKey("w24")) {
                return avatars.get("w24");
            }
        }

        // Reached for a null map or when none of the listed keys is present.
        return "";
    }

    /**
     * parseUserInfo under the name its callers use.
     */
    public static UserInfoVO parse(String jsonResult) {
        return parseUserInfo(jsonResult);
    }
}
