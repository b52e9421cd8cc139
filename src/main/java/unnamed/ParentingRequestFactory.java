/*
 * Builds RequestUrl objects, each a URL plus a parameter map, for the parenting and article
 * endpoints; nothing here sends them. Instance methods join baseUrl, read once from AppConfig2 in
 * the constructor, with an endpoint constant from ApiUrls. The static methods instead rebuild the
 * host, the API setting and a string resource on every call. Many optional parameters are added
 * only when non-empty. The methods near the end are other names that delegate to the builders
 * above.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.entity.BangNewVO;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.o2o.vo.MoreParams;

public class ParentingRequestFactory implements ApiUrls {
    /**
     * Host URL from AppConfig2. If reading it throws, the constructor prints the trace and this
     * stays null.
     */
    private String baseUrl;

    public ParentingRequestFactory(Context context) {
        try {
            AppConfig2 config = AppConfig2.getInstance(context);
            baseUrl = config.getHostUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 请求某个URL */
    public RequestUrl createUrlRequest(String url) {
        // Returns null, not an empty request, for a null or empty url, so callers must check the
        // result.
        RequestUrl request = null;
        if (!TextUtils.isEmpty(url)) {
            request = new RequestUrl();
            request.url = url;
        }
        return request;
    }

    /** 宝宝首页，提交后获取宝宝信息 */
    public RequestUrl createBabyOrYuerRequest(String baby_id, String yuer_id, int seq) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerIndexUrl;
        // With no baby_id, the request is keyed by yuer_id and seq is always sent, even 0. With a
        // baby_id, seq is sent only when non-zero. For example, baby_id 5 with seq 0 sends just
        // baby_id=5, while an empty baby_id with yuer_id 7 and seq 0 sends yuer_id=7 and seq=0.
        if (TextUtils.isEmpty(baby_id)) {
            info.params.put("yuer_id", yuer_id);
            info.params.put("seq", seq + "");
        } else {
            info.params.put("baby_id", baby_id);
            if (seq != 0) {
                info.params.put("seq", seq + "");
            }
        }
        return info;
    }

    /** 获取某天的日志 */
    public RequestUrl createWeekDayRequest(String week, String day, MoreParams moreParams) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerBabyTipsUrl;
        // week and day are used only as a pair. If either is empty, moreParams is used instead;
        // with neither, the request has no parameters.
        if (!TextUtils.isEmpty(week) && !TextUtils.isEmpty(day)) {
            info.params.put("week", week);
            info.params.put("day", day);
        } else if (moreParams != null) {
            info.params.putAll(moreParams.getMapParams());
        }
        return info;
    }

    /** 数据汇首页--分类请求 */
    public RequestUrl createCatRequest(String cat, MoreParams moreParams) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + articleIndexUrl;
        // A non-empty cat wins and moreParams is ignored; moreParams is used only when cat is
        // empty.
        if (TextUtils.isEmpty(cat)) {
            if (moreParams != null) {
                info.params.putAll(moreParams.getMapParams());
            }
        } else {
            info.params.put("cat", cat);
        }
        return info;
    }

    /** 数据汇首页--文章 */
    public RequestUrl createIdRequest(String _id, MoreParams moreParams) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + articleDetailUrl;
        // _id is put even when null or empty, and the extra parameters are added after it.
        info.params.put("_id", _id);
        if (moreParams != null) {
            info.params.putAll(moreParams.getMapParams());
        }
        return info;
    }

    /**
     * Every parameter for articleCommentsUrl comes from moreParams; a null moreParams gives a bare
     * URL.
     */
    public RequestUrl createParamsRequest(MoreParams moreParams) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + articleCommentsUrl;
        if (moreParams != null) {
            info.params.putAll(moreParams.getMapParams());
        }
        return info;
    }

    /** 育儿专辑--文章详情页 */
    public RequestUrl createIdOnlyRequest(String _id) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + articleContentUrl;
        info.params.put("_id", _id);
        return info;
    }

    /** 宝宝吧首页--第一次请求，获得宝宝各属性 */
    public RequestUrl createBabyIdRequest(String babyId) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerContentsUrl;
        // The baby_id param is taken from the babyId argument and is skipped when babyId is empty.
        if (!TextUtils.isEmpty(babyId)) {
            info.params.put("baby_id", babyId);
        }
        return info;
    }

    /** 修改宝宝状态 */
    public RequestUrl createBabyUpdateRequest(BabyItemVO babyItemVO) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerUserUrl;
        info.params.put("baby_id", babyItemVO.baby_id);
        // An empty birthday is replaced with baby_id on the passed object itself, so the caller's
        // BabyItemVO changes too.
        if (TextUtils.isEmpty(babyItemVO.birthday)) {
            babyItemVO.birthday = babyItemVO.baby_id;
        }
        // String concatenation turns a null field into the text null rather than leaving the
        // parameter out.
        info.params.put("baby_birthday", "" + babyItemVO.birthday);
        info.params.put("baby_name", "" + babyItemVO.baby_name);
        info.params.put("baby_gender", "" + babyItemVO.baby_gender);
        return info;
    }

    public RequestUrl createCommentDeleteRequest(int comment_id) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerFlowerUrl;
        // The URL used is yuerFlowerUrl, and createFlowerRequest below returns this same request.
        info.params.put("comment_id", comment_id + "");
        return info;
    }

    /** 宝宝详情页--topic_id请求字符串拼接 */
    public RequestUrl createScheduleTopicRequest(int schedule_id, int cat_id, int topic_id) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerCommentsUrl;
        info.params.put("schedule_id", schedule_id + "");
        info.params.put("cat_id", cat_id + "");
        info.params.put("topic_id", topic_id + "");
        return info;
    }

    /** 新宝宝吧提交评论 */
    public String getApiBaseUrl() {
        // Returns only the endpoint URL string, with no RequestUrl or parameters.
        return baseUrl + yuerCommentUrl;
    }

    /** 新宝宝吧赞 */
    public RequestUrl createLikeRequest(ParentingItemVO itemVO) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + yuerLikeUrl;
        request.params.put("schedule_id", "" + itemVO.scheduleId);
        request.params.put("cat_id", "" + itemVO.catId);
        request.params.put("topic_id", "" + itemVO.topicId);

        // cancel reflects the current state: an item already liked sends 1, otherwise 0, so the
        // request flips the like.
        request.params.put("cancel", itemVO.isLiked ? "1" : "0");

        return request;
    }

    /** 文章详情赞 */
    public RequestUrl createArticleLikeRequest(BangNewVO itemVO) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + articleLikeUrl;
        request.params.put("cat", itemVO.cat);
        request.params.put("article_id", itemVO._id);

        // status is the state to switch to: is_liked true sends 0 and false sends 1, the reverse
        // of the cancel encoding above.
        request.params.put("status", itemVO.is_liked ? "0" : "1");

        return request;
    }

    /** 新宝宝吧赞--2 */
    public RequestUrl createScheduleLikeRequest(int schedule_id, int cat_id, int topic_id, boolean isLiked) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + yuerLikeAltUrl;
        // Same cancel encoding as createLikeRequest, but taken from the isLiked argument and sent
        // to yuerLikeAltUrl.
        if (isLiked) {
            request.params.put("cancel", "1"); // 0 喜欢来赞，1取消赞
        } else {
            request.params.put("cancel", "0");
        }
        request.params.put("schedule_id", "" + schedule_id);
        request.params.put("cat_id", "" + cat_id);
        request.params.put("topic_id", "" + topic_id);
        return request;
    }

    /** 新宝宝吧收藏--文章 */
    public RequestUrl createFavoriteRequest(String cat, String article_id, boolean isFavorite) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + articleFavoriteUrl;
        info.params.put("cat", cat);
        info.params.put("article_id", article_id);
        // status is 1 when isFavorite is true and 0 otherwise.
        info.params.put("status", (isFavorite ? 1 : 0) + "");
        return info;
    }

    /** 新宝宝吧收藏--option */
    public RequestUrl createOptionFavoriteRequest(int schedule_id, int option_id, boolean isFavorite) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerFavoriteUrl;
        info.params.put("schedule_id", schedule_id + "");
        info.params.put("option_id", option_id + "");
        // isFavorite true sends cancel=1 and false sends cancel=0.
        if (isFavorite) {
            info.params.put("cancel", "1");
        } else {
            info.params.put("cancel", "0");
        }
        return info;
    }

    /** 取消收藏 */
    public RequestUrl createArticleRequest(int article_id) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + articleFavCancelUrl;
        info.params.put("article_id", article_id + "");
        return info;
    }

    /** 新宝宝吧体重记录 */
    public RequestUrl createWeightRecordRequest(String yuer_id, int week, String weight, String normal_weight,
                                                String height) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerWeightUrl;
        // Only week is always sent. yuer_id, weight, normal_weight and height are each left out
        // when null or empty. For example, week 20 with only weight 3.5 sends week=20 and
        // weight=3.5.
        if (!TextUtils.isEmpty(yuer_id)) {
            info.params.put("yuer_id", yuer_id + "");
        }
        info.params.put("week", week + "");
        if (!TextUtils.isEmpty(weight)) {
            info.params.put("weight", weight + "");
        }
        if (!TextUtils.isEmpty(normal_weight)) {
            info.params.put("normal_weight", normal_weight + "");
        }
        if (!TextUtils.isEmpty(height)) {
            info.params.put("height", height + "");
        }
        return info;
    }

    // 心愿单
    /** 心愿单列表 */
    public RequestUrl createTypeRequest(String type, String url) {
        RequestUrl info = new RequestUrl();
        // A non-empty url is used as given and type is not added. Otherwise the wishListUrl
        // endpoint is built with type.
        if (TextUtils.isEmpty(url)) {
            info.url = baseUrl + wishListUrl;
            info.params.put("type", type);
        } else {
            info.url = url;
        }
        return info;
    }

    /** 心愿单-删除 */
    public RequestUrl createWishDeleteRequest(int wish_id) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + wishDeleteUrl;
        info.params.put("wish_id", wish_id + "");

        return info;
    }

    /** 心愿单--收藏二级关注 */
    public RequestUrl createYuerRequest(String url, String yuerId) {
        RequestUrl info = new RequestUrl();
        // A non-empty url is used as given without yuer_id. Otherwise yuerFavoritesUrl is built
        // with yuer_id.
        if (TextUtils.isEmpty(url)) {
            info.url = baseUrl + yuerFavoritesUrl;
            info.params.put("yuer_id", yuerId + "");
        } else {
            info.url = url;
        }
        return info;
    }

    /** 新宝宝吧体质--提交 */
    public RequestUrl createQuestionSubmitRequest(int schedule_id, int cat_id, int topic_id, String answers) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerSaveUrl;
        info.params.put("schedule_id", "" + schedule_id);
        info.params.put("cat_id", "" + cat_id);
        info.params.put("topic_id", "" + topic_id);
        // data is left out when answers is empty or null.
        if (!TextUtils.isEmpty(answers)) {
            info.params.put("data", answers);
        }
        return info;
    }

    /** 新宝宝吧体质收藏--默认 */
    public RequestUrl createDefaultRequest() {
        // Bare request with no parameters.
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerWeightsUrl;

        return info;
    }

    /** 新宝宝吧体质收藏--2级 */
    public RequestUrl createSecondaryRequest() {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + yuerWeightTopicUrl;
        return info;
    }


    /** 孕程添加 第一个界面 */
    public static  RequestUrl createPregnancyWeightRequest(Context context,
                                                           String weight, String height)
    {
        RequestUrl info = new RequestUrl();
        // The host and API setting come from the application-wide AppConfig2 on each call, not
        // from baseUrl. context is used only to read the endpoint string resource. The URL is
        // host, then API setting, then resource string.
        info.url = AppConfig2.getInstance(MyApplication.getInstance())
                .getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance())
                  .getApiSetting()
                +context.getApplicationContext()
                .getResources().getString(
                        R.string.api_pre_pregnancy_update);
        // weight and height are put even when null or empty.
        info.params.put("weight",weight);
        info.params.put("height", height);
        return info;
    }


    /** 孕程添加 第二个界面 */
    public static RequestUrl createPregnancyUpdateRequest(Context context,
                                                          String date, String weight)
    {
        RequestUrl info = new RequestUrl();
        info.url = AppConfig2.getInstance(MyApplication.getInstance())
                .getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance())
                .getApiSetting()
                + context.getApplicationContext()
                .getResources().getString(
                        R.string.api_pregnancy_update);
        info.params.put("date", date);
        info.params.put("weight", weight);
        return info;
    }
    /** 进入体重的详情页面 */
    public static RequestUrl createWeightIndexRequest(Context context)
    {
        RequestUrl info = new RequestUrl();
        info.url = AppConfig2.getInstance(MyApplication.getInstance())
                .getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance())
                .getApiSetting()
                + context.getApplicationContext()
                .getResources().getString(
                        R.string.api_weight_index);
        return info;
    }

    /** 点击X轴查看对应周的体重 */
    public static RequestUrl createWeightWeekRequest(Context context,
                                                     String week)
    {
        RequestUrl info = new RequestUrl();
        info.url = AppConfig2.getInstance(MyApplication.getInstance())
                .getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance())
                .getApiSetting()
                + context.getApplicationContext()
                .getResources().getString(
                        R.string.api_weight_week);
        // week is added only when non-empty; otherwise the request has no parameters.
        if(!TextUtils.isEmpty(week))
        {
            info.params.put("week",week);
        }
        return info;
    }

    // ---- the names the parenting screens call the requests above by ----

    public RequestUrl buildDetailRequest(String url) {
        // Returns null for an empty url, as createUrlRequest does.
        return createUrlRequest(url);
    }

    public RequestUrl buildCaseSaveRequest(int schedule_id, int cat_id, int survey_id, String answers) {
        // survey_id is sent as topic_id.
        return createQuestionSubmitRequest(schedule_id, cat_id, survey_id, answers);
    }

    public RequestUrl getFavorListRequest(String moreUrl, String yuerId) {
        return createYuerRequest(moreUrl, yuerId);
    }

    public RequestUrl buildLikeRequest(ParentingItemVO itemVO) {
        return createLikeRequest(itemVO);
    }

    public RequestUrl buildFavorRequest(int schedule_id, int option_id, boolean isFavorite) {
        return createOptionFavoriteRequest(schedule_id, option_id, isFavorite);
    }

    public RequestUrl buildBabyRequest(BabyItemVO babyItemVO) {
        return createBabyUpdateRequest(babyItemVO);
    }

    public RequestUrl buildContentsRequest(String babyId) {
        return createBabyIdRequest(babyId);
    }

    public RequestUrl buildListRequest(String babyId, String yuerId, int seq) {
        return createBabyOrYuerRequest(babyId, yuerId, seq);
    }

    /**
     * Gives a flower to the comment comment_id.
     */
    public RequestUrl createFlowerRequest(int comment_id) {
        // Returns the request built by createCommentDeleteRequest, which targets yuerFlowerUrl.
        return createCommentDeleteRequest(comment_id);
    }
}
