/*
 * Holds the app's endpoint addresses as string constants. Each one joins either an action query
 * ("?do=...") or a path onto a single base address taken from the app's API setting. The base is
 * read once, when ServerHost is first initialized, and every constant copies it when this
 * interface is initialized, so all the strings are fixed together on first access. Current exposes
 * the same base through an instance, and the block at the end gives second names for existing
 * constants. Several fields under different names hold identical strings, for example topTopicUrl
 * and topTopicListUrl. Nothing here sends a request: callers read a constant and add their own
 * parameters.
 */
package unnamed;

import com.prinodor.mmbang.base.MyApplication;

/**
 * ServerHost.baseUrl is not final, so none of these fields is a compile-time constant. Callers
 * read them at run time instead of having them inlined, and all of them are evaluated in
 * declaration order the first time any field is read. Assigning a new value to ServerHost.baseUrl
 * after that changes none of the strings built here.
 */
public interface ApiUrls {
    /**
     * The base sits in its own nested class, so the setting is looked up on the first reference to
     * ServerHost, at the latest when the first ApiUrls constant is built.
     */
    final class ServerHost {
        /**
         * Depends on MyApplication.getInstance() and AppConfig2 being usable when this class is
         * initialized. Every constant joins its suffix straight onto this value with no separator.
         * A "?do=" suffix makes a query on the base itself, while a path suffix such as
         * "users/sns/info" forms a proper path only when the base ends in a slash.
         */
        public static String baseUrl = AppConfig2.getInstance(MyApplication.getInstance()).getApiSetting();
    }

    /**
     * The API base in use, as the developer settings show it.
     */
    final class Current {
        /**
         * Copies ServerHost.baseUrl when a Current is constructed, so an instance keeps the base
         * it saw then even if baseUrl is reassigned later.
         */
        public final String BASE_URL = ServerHost.baseUrl;
        /**
         * Set from the same field in the same constructor run as BASE_URL, so the two hold the
         * same base.
         */
        public final String api = ServerHost.baseUrl;
    }

    /**
     * Created once, during interface initialization, so it carries the base as it stood at that
     * moment: the same value the URL constants below are built from.
     */
    Current INSTANCE = new Current();
    /**
     * Refers to the same Current object as INSTANCE, not a second instance, so comparing the two
     * with == gives true.
     */
    Current current = INSTANCE;

    /**
     * 登录
     **/
    static final String loginUrl = ServerHost.baseUrl + "?do=login";

    /**
     * 各种账号的信息
     **/
    static final String snsInfoUrl = ServerHost.baseUrl + "users/sns/info";

    /**
     * 第三方登录
     **/
    static final String snsLoginUrl = ServerHost.baseUrl + "users/sns/login";

    /**
     * 绑定第三方账号
     **/
    static final String snsBindUrl = ServerHost.baseUrl + "users/sns/bind";

    /**
     * 解绑第三方账号
     **/
    static final String snsUnbindUrl = ServerHost.baseUrl + "users/sns/unbind";

    /**
     * 第三方账号注册
     **/
    static final String snsRegisterUrl = ServerHost.baseUrl + "users/sns/register";

    /**
     * QQ and Weibo login pages shown in a web view; the caller appends "&sid=...&skey=...".
     */
    static final String qqLoginUrl = ServerHost.baseUrl + "?do=qq_login";

    /**
     * Differs from qqLoginUrl only in the action name after "?do=". Because the action already
     * uses the "?", any further parameter has to start with "&".
     */
    static final String weiboLoginUrl = ServerHost.baseUrl + "?do=weibo_login";

    /**
     * 上传设备信息
     **/
    static final String setDeviceUrl = ServerHost.baseUrl + "?do=set_device";

    /**
     * 游客登录
     **/
    static final String guestLoginUrl = ServerHost.baseUrl + "?do=guest_login";

    /**
     * 二维码登录
     **/
    static final String dimensionCodeLoginUrl = ServerHost.baseUrl + "?do=dimension_code_login";

    /**
     * 注册
     **/
    static final String registerUrl = ServerHost.baseUrl + "?do=register";

    /**
     * 我关注的公社
     **/
    static final String myBangsUrl = ServerHost.baseUrl + "?do=my_bangs_v2";

    /**
     * 我关注的人发表的帖子
     **/
    static final String newsfeedUrl = ServerHost.baseUrl + "users/mobile/newsfeed";

    /**
     * 公社列表
     **/
    static final String allBangsUrl = ServerHost.baseUrl + "?do=all_bangs";

    /**
     * 公社列表
     **/
    static final String bangsListUrl = ServerHost.baseUrl + "?do=bangs_list";

    /**
     * Also exposed below as JOIN_BANG and joinBang, which copy this value during the same
     * initialization. Editing this line changes all three names; editing an alias changes only
     * that alias.
     */
    static final String joinBangUrl = ServerHost.baseUrl + "?do=join_bang";

    /**
     * 签到
     **/
    static final String checkinUrl = ServerHost.baseUrl + "?do=checkin";

    /**
     * 公社首页
     **/
    static final String bangUrl = ServerHost.baseUrl + "?do=bang";

    /**
     * 查看帖子内容
     **/
    static final String topicUrl = ServerHost.baseUrl + "?do=topic";

    /**
     * 送花
     **/
    static final String flowerUrl = ServerHost.baseUrl + "?do=flower";

    /**
     * 收藏
     **/
    static final String favUrl = ServerHost.baseUrl + "?do=fav";

    /**
     * 取消收藏
     **/
    static final String favRemoveUrl = ServerHost.baseUrl + "?do=fav_remove";

    /**
     * 编辑回帖
     **/
    static final String postEditUrl = ServerHost.baseUrl + "?do=post_edit";

    /**
     * 编辑帖子
     **/
    static final String topicEditUrl = ServerHost.baseUrl + "?do=topic_edit";

    /**
     * 消息提醒
     **/
    static final String noticeUrl = ServerHost.baseUrl + "?do=notice";

    /**
     * 谁给我送了花
     **/
    static final String flowerMeUrl = ServerHost.baseUrl + "?do=flowerme";

    /**
     * 收到的鲜花
     **/
    static final String receiveFlowerUrl = ServerHost.baseUrl + "?do=receive_flower";

    /**
     * 请你bangbang我
     **/
    static final String actMeUrl = ServerHost.baseUrl + "?do=actme";

    /**
     * 获取私信列表
     **/
    static final String messageListUrl = ServerHost.baseUrl + "?do=message_list";

    static final String messageUrl = ServerHost.baseUrl + "?do=message";

    /**
     * 清除新私信个数
     **/
    static final String messageReadUrl = ServerHost.baseUrl + "?do=message_read";

    /**
     * 发送私信
     **/
    static final String sendMessageUrl = ServerHost.baseUrl + "?do=send_message";

    /**
     * 删除私信
     **/
    static final String messageRemoveUrl = ServerHost.baseUrl + "?do=message_remove";

    /**
     * 显示侧边菜单
     **/
    static final String userMenuUrl = ServerHost.baseUrl + "?do=user&show_menu=1";

    /**
     * A versioned path endpoint ("v1"), unlike the query-style actions around it. The version is
     * part of the fixed string, so moving to another version means editing the suffix here.
     */
    static final String knowledgeUrl = ServerHost.baseUrl + "home/mobile/v1/knowledge";

    /**
     * 显示侧边菜单
     **/
    static final String userSideMenuUrl = ServerHost.baseUrl + "?do=user&show_menu=1";

    /**
     * 我发表的主题帖
     */
    static final String userTopicsUrl = ServerHost.baseUrl + "?do=user_topics";

    /**
     * 我的收藏
     */
    static final String userFavsUrl = ServerHost.baseUrl + "?do=user_favs_v2";

    /**
     * 取消收藏
     */
    static final String unfavUrl = ServerHost.baseUrl + "?do=fav_remove";

    /**
     * 取消收藏文章
     */
    static final String articleFavCancelUrl = ServerHost.baseUrl + "cms/mobile/v1/article/fav/cancel";

    /**
     * 申请新建公社
     **/
    static final String buildingApplyUrl = ServerHost.baseUrl + "?do=building_apply";

    /**
     * 改造公社
     **/
    static final String buildingUrl = ServerHost.baseUrl + "?do=building";

    /**
     * 上传头像
     **/
    static final String editAvatarUrl = ServerHost.baseUrl + "?do=edit_avatar";

    /**
     * 上传宝宝头像
     */
    static final String babyAvatarUpdateUrl = ServerHost.baseUrl + "users/mobile/v1/baby/avatar/update";

    /**
     * 更换个人页背景图
     **/
    static final String editProfileBackgroundUrl = ServerHost.baseUrl + "?do=edit_profile_background";

    /**
     * 添加宝宝
     **/
    static final String babyAddUrl = ServerHost.baseUrl + "?do=baby_add";

    /**
     * 编辑宝宝个人资料
     **/
    static final String babyEditUrl = ServerHost.baseUrl + "?do=baby_edit";

    /**
     * 删除宝宝
     **/
    static final String babyRemoveUrl = ServerHost.baseUrl + "?do=baby_remove";

    /**
     * 反馈
     **/
    static final String feedbackUrl = ServerHost.baseUrl + "?do=feedback";

    /**
     * 退出公社
     **/
    static final String exitBangUrl = ServerHost.baseUrl + "?do=exit_bang";

    /**
     * 公社首页Banner
     **/
    static final String bangBannerUrl = ServerHost.baseUrl + "bangs/mobile/v1/home/banner";

    /**
     * 编辑地址
     **/
    static final String editAddressUrl = ServerHost.baseUrl + "?do=edit_address";

    /**
     * 发帖子
     **/
    static final String postPicUrl = ServerHost.baseUrl + "?do=post_pic";

    /**
     * 分享成功
     **/
    static final String shareFinishUrl = ServerHost.baseUrl + "notify/mobile/share/finish";

    /**
     * 活动列表
     **/
    static final String activityUrl = ServerHost.baseUrl + "?do=activity";

    /**
     * 意见反馈
     **/
    static final String userFeedbackUrl = ServerHost.baseUrl + "?do=user_feedback";

    /**
     * 检测是否更新
     **/
    static final String checkUpdateUrl = ServerHost.baseUrl + "?do=check_update";

    /**
     * 退出登录
     **/
    static final String logoutUrl = ServerHost.baseUrl + "?do=logout";

    /**
     * 公社信息
     **/
    static final String getBangUrl = ServerHost.baseUrl + "?do=get_bang";

    /**
     * 所有公社
     */
    static final String allCityBangsUrl = ServerHost.baseUrl + "?do=bangs_allcity_list";

    /**
     * 搜索
     **/
    static final String searchUrl = ServerHost.baseUrl + "?do=search";

    /**
     * 勋章列表
     **/
    static final String badgetsUrl = ServerHost.baseUrl + "?do=badgets";

    static final String buildingsUrl = ServerHost.baseUrl + "?do=buildings";

    /**
     * 提醒我 - 添加or删除
     **/
    static final String setRemindMeUrl = ServerHost.baseUrl + "?do=set_remind_me";

    /**
     * 删除主题帖
     **/
    static final String delTopicUrl = ServerHost.baseUrl + "?do=del_topic";

    /**
     * 帖子推荐
     **/
    static final String recommendedTopicUrl = ServerHost.baseUrl + "bangs/mobile/topic/recommended";

    /**
     * 帖子置顶
     */
    static final String topTopicUrl = ServerHost.baseUrl + "bangs/mobile/topic/top/";

    /**
     * '置顶'帖子列表
     **/
    static final String topTopicListUrl = ServerHost.baseUrl + "bangs/mobile/topic/top/";

    /**
     * 自助置顶
     */
    static final String topSelfUrl = ServerHost.baseUrl + "bangs/mobile/topic/top_self/";

    /**
     * 自助置顶列表
     **/
    static final String topSelfListUrl = ServerHost.baseUrl + "bangs/mobile/topic/top_self/";

    /**
     * 禁言
     **/
    static final String banUserUrl = ServerHost.baseUrl + "bangs/mobile/ban/user/bang/";

    /**
     * 更新个性签名
     **/
    static final String setIntroductionUrl = ServerHost.baseUrl + "users/mobile/set_introduction/";

    /**
     * 检查手机号码
     **/
    static final String mobileIsRegistUrl = ServerHost.baseUrl + "?do=mobile_is_regist";

    /**
     * 检查用户名
     **/
    static final String checkUsernameUrl = ServerHost.baseUrl + "?do=check_username";

    /**
     * 孕产 接口一
     * 待办模板
     **/
    static final String todoTemplateUrl = ServerHost.baseUrl + "?do=api3_get_todo_template";

    /**
     * 孕产 接口二
     * 待办列表
     **/
    static final String listTodoUrl = ServerHost.baseUrl + "?do=api3_list_todo";

    /**
     * 孕产 接口三
     * 上传记录
     **/
    static final String updateRecordUrl = ServerHost.baseUrl + "?do=api3_update_record";

    /**
     * 孕产 接口四
     * 我的记录
     **/
    static final String myRecordUrl = ServerHost.baseUrl + "?do=api3_my_record";

    /**
     * 孕产 接口五
     * 查看记录
     **/
    static final String showRecordUrl = ServerHost.baseUrl + "?do=api3_show_record";

    /**
     * 发评论
     **/
    static final String postCommentUrl = ServerHost.baseUrl + "?do=api3_post_comment";

    /**
     * 文章发评论
     **/
    static final String articlePostCommentUrl = ServerHost.baseUrl + "article/mobile/post_comment/";

    /**
     * 孩子成长
     **/
    static final String yuerListUrl = ServerHost.baseUrl + "?do=api3_yuer_list";

    /**
     * 育儿知识
     **/
    static final String yuerKnowledgeUrl = ServerHost.baseUrl + "?do=api3_get_yuer_knowledge";

    /**
     * 育儿知识评论
     **/
    static final String commentListUrl = ServerHost.baseUrl + "?do=api3_get_comment";

    /**
     * 同城攻略
     **/
    static final String guideListUrl = ServerHost.baseUrl + "?do=api3_guide_list";

    /**
     * 攻略详情
     **/
    static final String guideUrl = ServerHost.baseUrl + "?do=api3_get_guide";

    /**
     * A page path, not a "?do=" action: its caller appends "?_id=".
     */
    static final String guideRecordUrl = ServerHost.baseUrl + "guide/record";

    /**
     * 更新宝宝信息
     */
    static final String updateBabyUrl = ServerHost.baseUrl + "?do=api3_update_baby";

    /**
     * 获取宝宝信息
     */
    static final String babiesInfoUrl = ServerHost.baseUrl + "?do=api3_get_babies_info";

    /**
     * 验证当前session下是否有宝宝信息
     */
    static final String sessionBabiesUrl = ServerHost.baseUrl + "?do=get_session_babies";

    static final String indexUrl = ServerHost.baseUrl + "?do=api3_get_index";

    /**
     * 举报话题
     **/
    static final String topicReportUrl = ServerHost.baseUrl + "?do=topic_report";

    /**
     * 获取用户信息
     **/
    static final String userInfoUrl = ServerHost.baseUrl + "?do=api3_get_user_info";

    /**
     * 找回密码
     **/
    static final String forgotPasswordUrl = ServerHost.baseUrl + "?do=forgot_password";

    /**
     * 绑定手机号
     */
    static final String bindingMobileUrl = ServerHost.baseUrl + "?do=binding_mobile";

    /**
     * This action and the ones that follow carry no parameters in the constant itself. A caller
     * that adds any must join them with "&", since the "?" is already used by "do".
     */
    static final String cityListUrl = ServerHost.baseUrl + "?do=city_list";

    static final String cityLocationUrl = ServerHost.baseUrl + "?do=city_location";

    static final String hospitalListUrl = ServerHost.baseUrl + "?do=hospital_list";

    static final String hospitalTopicsUrl = ServerHost.baseUrl + "?do=hospital_topics";

    static final String circleDetailUrl = ServerHost.baseUrl + "?do=circle_detail";

    /**
     * 获取医生主页
     **/
    static final String doctorHomeUrl = ServerHost.baseUrl + "?do=doctor_home";

    /**
     * 获取医院用户
     **/
    static final String hospitalUsersUrl = ServerHost.baseUrl + "?do=hospital_users";

    /**
     * 获取医院大咖
     **/
    static final String hospitalDoctorsUrl = ServerHost.baseUrl + "?do=hospital_doctors";

    /**
     * 获取医院公社信息
     **/
    static final String hospitalSummaryUrl = ServerHost.baseUrl + "?do=hospital_summary";

    /**
     * 获取大咖公社信息
     **/
    static final String doctorSummaryUrl = ServerHost.baseUrl + "?do=doctor_summary";

    static final String doctorCommentsUrl = ServerHost.baseUrl + "?do=doctor_comments";

    static final String doctorTopicsUrl = ServerHost.baseUrl + "?do=doctor_topics";

    static final String circlePostCommentUrl = ServerHost.baseUrl + "?do=circle_post_comment";

    static final String circleTopicInfoUrl = ServerHost.baseUrl + "?do=circle_topic_info";

    static final String circleTopicsPostUrl = ServerHost.baseUrl + "?do=circle_topics_post";

    static final String circlePostTopicUrl = ServerHost.baseUrl + "?do=circle_post_topic";

    static final String joinCircleUrl = ServerHost.baseUrl + "?do=join_circle";

    /**
     * 设置产检医院
     **/
    static final String setChanjianHospitalUrl = ServerHost.baseUrl + "users/mobile/set_chanjian_hospital";

    /**
     * 退出圈子
     **/
    static final String exitCircleUrl = ServerHost.baseUrl + "?do=exit_circle";

    /**
     * 应用列表
     **/
    static final String appListUrl = ServerHost.baseUrl + "?do=api3_app_list";

    /**
     * 用户加入公社列表
     **/
    static final String userCirclesUrl = ServerHost.baseUrl + "?do=user_circles";

    /**
     * 获取圈子鲜花
     **/
    static final String circleFlowersUrl = ServerHost.baseUrl + "?do=circle_flowers";

    /**
     * 话题分享
     **/
    static final String circleTopicShareUrl = ServerHost.baseUrl + "?do=circle_topic_share";

    /**
     * 删除话题
     **/
    static final String circleTopicDelUrl = ServerHost.baseUrl + "?do=circle_topic_del";

    /**
     * 删除回帖
     **/
    static final String delPostUrl = ServerHost.baseUrl + "?do=del_post";

    /**
     * 收藏公社帖子
     **/
    static final String circleTopicFavUrl = ServerHost.baseUrl + "?do=circle_topic_fav";

    /**
     * 取消收藏公社帖子
     **/
    static final String removeFavUrl = ServerHost.baseUrl + "?do=fav_remove";

    /**
     * 获取本圈精华帖
     **/
    static final String wonderfulTopicsUrl = ServerHost.baseUrl + "?do=wonderful_topics";

    /**
     * 设置偏好
     **/
    static final String setTagsUrl = ServerHost.baseUrl + "?do=set_tags";

    /**
     * 偏好列表
     **/
    static final String tagListUrl = ServerHost.baseUrl + "?do=tag_list";

    /**
     * 添加APP
     **/
    static final String addUserAppUrl = ServerHost.baseUrl + "?do=api3_add_user_app";

    /**
     * 删除APP
     **/
    static final String cancelUserAppUrl = ServerHost.baseUrl + "?do=api3_cancel_user_app";

    /**
     * 设置用户地址
     **/
    static final String locationUpdateUrl = ServerHost.baseUrl + "users/mobile/v1/location/update";

    /**
     * 展示推荐APP
     **/
    static final String showRecommendAppUrl = ServerHost.baseUrl + "?do=api3_show_recommend_app";

    /**
     * 获取推荐APP
     **/
    static final String getRecommendAppUrl = ServerHost.baseUrl + "?do=api3_get_recommend_app";

    /**
     * 曲线统计
     **/
    static final String curveStatUrl = ServerHost.baseUrl + "?do=api3_curve_stat";

    /**
     * 上传
     **/
    static final String uploadUrl = ServerHost.baseUrl + "apps/babycj/upload_v2/";

    /**
     * 周检查手册
     **/
    static final String weeksUrl = ServerHost.baseUrl + "apps/babycj/weeks/";

    /**
     * 产检首页
     **/
    static final String babyHomeUrl = ServerHost.baseUrl + "apps/babycj/home/";

    /**
     * 错误列表
     **/
    static final String errorsUrl = ServerHost.baseUrl + "apps/babycj/errors/";

    /**
     * 重新指定检查时间
     **/
    static final String resetReportTimeUrl = ServerHost.baseUrl + "apps/babycj/reset_report_time/";

    /**
     * 重新指定报告孕周
     **/
    static final String resetReportPregnantWeekUrl = ServerHost.baseUrl + "apps/babycj/reset_report_pregnant_week/";

    /**
     * Ends in a slash, like every "apps/babycj" entry, so text appended directly becomes the next
     * path segment. For example, weekUrl followed by "12" ends in "apps/babycj/week/12".
     */
    static final String weekUrl = ServerHost.baseUrl + "apps/babycj/week/";

    static final String reportUrl = ServerHost.baseUrl + "apps/babycj/report/";

    /**
     * 创建产检
     **/
    static final String createChanjianUrl = ServerHost.baseUrl + "apps/babycj/create_chanjian/";

    static final String itemUrl = ServerHost.baseUrl + "apps/babycj/item/";

    /**
     * babycj/explain/
     **/
    static final String explainUrl = ServerHost.baseUrl + "apps/babycj/explain/";

    /**
     * 获取周检查
     **/
    static final String getChanjianUrl = ServerHost.baseUrl + "apps/babycj/get_chanjian/";

    /**
     * pay
     **/
    static final String payUrl = ServerHost.baseUrl + "apps/babycj/pay/";

    /**
     * A "trialcenter/mobile/v1" path. It is separate both from payUrl above and from the
     * "?do=trialcenter_" query actions further down, even though it shares the trialcenter prefix.
     */
    static final String trialPayUrl = ServerHost.baseUrl + "trialcenter/mobile/v1/trial/pay/";

    static final String babyFeedbackUrl = ServerHost.baseUrl + "apps/babycj/feedback/";

    /**
     * Holds the same string as liveBindUserUrl further down, and the next two match
     * liveCheckStartUrl and liveBindRoomUrl. The pairs are separate fields, so a path change must
     * be made in both of each pair.
     */
    static final String liveUserBindUrl = ServerHost.baseUrl + "zhibo/mobile/v1/user/bind";

    static final String liveStartCheckUrl = ServerHost.baseUrl + "zhibo/mobile/v1/live/start/check";

    static final String liveBindUrl = ServerHost.baseUrl + "zhibo/mobile/v1/live/bind";

    /**
     * 不感兴趣
     **/
    static final String uninterestedUrl = ServerHost.baseUrl + "home/mobile/v2/feed/uninterested/";

    /**
     * Pinned to "v1", while uninterestedUrl above uses "v2" under the same feed path; each
     * constant carries its own version.
     */
    static final String feedViewUrl = ServerHost.baseUrl + "home/mobile/v1/feed/view";

    /**
     * error
     **/
    static final String delErrorUrl = ServerHost.baseUrl + "apps/babycj/del_error/";

    /**
     * Same string as sessionInfoUrl below; both select the "set_session_info" action but are set
     * independently.
     */
    static final String setSessionInfoUrl = ServerHost.baseUrl + "?do=set_session_info";

    /**
     * Identical to loginUrl at the top, built from the same "?do=login" suffix.
     */
    static final String accountLoginUrl = ServerHost.baseUrl + "?do=login";

    /**
     * SEND_VERIFY_CODE below copies this field, not the voice variant that follows; the two differ
     * only in the action name.
     */
    static final String sendVerifySmsUrl = ServerHost.baseUrl + "?do=send_verify_sms";

    static final String sendVerifyVoiceUrl = ServerHost.baseUrl + "?do=send_verify_voice";

    /**
     * Same string as mobileIsRegistUrl.
     */
    static final String checkRegistUrl = ServerHost.baseUrl + "?do=mobile_is_regist";

    /**
     * A "?do=" action, separate from resetPasswordUrl near the end, which is a "users/mobile/v1"
     * path.
     */
    static final String resetPasswordBySmsUrl = ServerHost.baseUrl + "?do=reset_password_by_sms";

    static final String setUsernameUrl = ServerHost.baseUrl + "?do=set_username";

    /**
     * Same string as registerUrl, and so also as the REGISTER and REGISTER_URL aliases below.
     */
    static final String signUpUrl = ServerHost.baseUrl + "?do=register";

    /**
     * Same string as forgotPasswordUrl, which the RESET_PASSWORD alias also copies.
     */
    static final String recoverPasswordUrl = ServerHost.baseUrl + "?do=forgot_password";

    /**
     * The only suffix here that begins with a slash, so the base is followed by "/privacy/"
     * exactly as written.
     */
    static final String privacyUrl = ServerHost.baseUrl + "/privacy/";

    static final String sessionInfoUrl = ServerHost.baseUrl + "?do=set_session_info";

    static final String setBabiesInfoUrl = ServerHost.baseUrl + "?do=set_babies_info";

    /**
     * Same string as bindingMobileUrl; the URL_BIND_MOBILE alias copies this field.
     */
    static final String bindMobileUrl = ServerHost.baseUrl + "?do=binding_mobile";

    /**
     * The trailing "&" lets a caller append further name=value pairs without a separator. For
     * example, adding "page=2" gives "?do=trialcenter_product_list&page=2". The next four entries
     * end the same way.
     */
    static final String trialProductListUrl = ServerHost.baseUrl + "?do=trialcenter_product_list&";

    static final String trialProductReportsUrl = ServerHost.baseUrl + "?do=trialcenter_product_reports&";

    static final String trialListUrl = ServerHost.baseUrl + "?do=trialcenter_trial_list&";

    /**
     * Split over two source lines but still one string, ending in "&" like the entries above.
     */
    static final String trialProductReportSingleUrl = ServerHost.baseUrl
            + "?do=trialcenter_product_reports_single&";

    /**
     * Unlike the entries above that end in "&", this one and the next five end at the action name.
     * A caller adding parameters here must supply the "&" itself.
     */
    static final String trialReportSaveUrl = ServerHost.baseUrl + "?do=trialcenter_report_save";

    static final String trialReportAddUrl = ServerHost.baseUrl + "?do=trialcenter_report_add";

    static final String trialReportEditUrl = ServerHost.baseUrl + "?do=trialcenter_report_edit";

    static final String trialReportUpdateUrl = ServerHost.baseUrl + "?do=trialcenter_report_update";

    static final String trialReportDetailUrl = ServerHost.baseUrl + "?do=trialcenter_report_detail";

    static final String trialReportListUserUrl = ServerHost.baseUrl + "?do=trialcenter_report_list_user";

    static final String trialProductDetailUrl = ServerHost.baseUrl + "?do=trialcenter_product_detail&";

    static final String trialSaveUrl = ServerHost.baseUrl + "?do=trialcenter_trial_save&";

    /**
     * 查看育儿百科
     **/
    static final String yuerIndexUrl = ServerHost.baseUrl + "yuer/mobile/index/";

    /**
     * 首页今日育儿tips
     **/
    static final String yuerBabyTipsUrl = ServerHost.baseUrl + "yuer/mobile/baby_tips/";

    /**
     * The "article/mobile/" paths end in a slash, so a value appended directly becomes a new path
     * segment.
     */
    static final String articleIndexUrl = ServerHost.baseUrl + "article/mobile/index/";

    static final String articleDetailUrl = ServerHost.baseUrl + "article/mobile/detail/";

    static final String articleFavoriteUrl = ServerHost.baseUrl + "article/mobile/favorite/";

    static final String articleCommentsUrl = ServerHost.baseUrl + "article/mobile/comments/";

    /**
     * Omits the "mobile" segment that the neighbouring article paths have.
     */
    static final String articleContentUrl = ServerHost.baseUrl + "article/content/";

    static final String yuerContentsUrl = ServerHost.baseUrl + "yuer/mobile/contents/";

    static final String yuerLikeUrl = ServerHost.baseUrl + "yuer/mobile/like/";

    static final String articleLikeUrl = ServerHost.baseUrl + "article/mobile/like/";

    static final String wishListUrl = ServerHost.baseUrl + "yuer/mobile/wish/list/";

    static final String wishDeleteUrl = ServerHost.baseUrl + "yuer/mobile/wish/delete/";

    static final String yuerUserUrl = ServerHost.baseUrl + "yuer/mobile/user/";

    static final String yuerFlowerUrl = ServerHost.baseUrl + "yuer/mobile/flower/";

    static final String yuerWeightUrl = ServerHost.baseUrl + "yuer/mobile/weight/";

    static final String yuerCommentsUrl = ServerHost.baseUrl + "yuer/mobile/comments/";

    static final String yuerCommentUrl = ServerHost.baseUrl + "yuer/mobile/comment/";

    /**
     * Same string as yuerLikeUrl; the two are separate fields, so a change must be made in both.
     */
    static final String yuerLikeAltUrl = ServerHost.baseUrl + "yuer/mobile/like/";

    static final String yuerFavoritesUrl = ServerHost.baseUrl + "yuer/mobile/favorites/";

    static final String yuerFavoriteUrl = ServerHost.baseUrl + "yuer/mobile/favorite/";

    static final String yuerSaveUrl = ServerHost.baseUrl + "yuer/mobile/save/";

    static final String yuerWeightsUrl = ServerHost.baseUrl + "yuer/mobile/weights/";

    static final String yuerWeightTopicUrl = ServerHost.baseUrl + "yuer/mobile/weight_topic/";

    /**
     * 首页
     **/
    static final String homeIndexUrl = ServerHost.baseUrl + "home/mobile/v3/index/";

    /**
     * 留言列表
     **/
    static final String homeMessageUrl = ServerHost.baseUrl + "home/mobile/message/";

    /**
     * 留言解析
     **/
    static final String homeMessageAnalyzeUrl = ServerHost.baseUrl + "home/mobile/message/analyze/";

    /**
     * 产检完成
     **/
    static final String chanjianCompletedUrl = ServerHost.baseUrl + "apps/babycj/chanjian_completed/";

    /**
     * 产检首页
     **/
    static final String chanjianHomeUrl = ServerHost.baseUrl + "apps/babycj/chanjian_home/";

    /**
     * 产检提醒
     **/
    static final String chanjianRemindListUrl = ServerHost.baseUrl + "apps/babycj/chanjian_remind_list/";

    /**
     * 改变时间
     **/
    static final String chanjianDateChangeUrl = ServerHost.baseUrl + "apps/babycj/chanjian_date_change/";

    /**
     * Has no trailing slash, unlike homeIndexUrl and homeMessageUrl above, so an appended value
     * would continue the last segment instead of adding a new one.
     */
    static final String flushFeedsNotifyUrl = ServerHost.baseUrl + "home/mobile/flush/feeds/notify";

    /**
     * tab内容列表
     **/
    static final String tabContentListUrl = ServerHost.baseUrl + "home/mobile/v2/tab/content/list/";

    /**
     * 更多活动列表
     **/
    static final String activityListUrl = ServerHost.baseUrl + "home/mobile/activity/list/";

    /**
     * The unversioned "home/mobile/index" with no trailing slash, a different path from
     * homeIndexUrl's "home/mobile/v3/index/".
     */
    static final String homeUrl = ServerHost.baseUrl + "home/mobile/index";

    /**
     * One of two redpoint paths: this one is under "home/mobile", while redpointFetchUrl below has
     * its own "redpoint/mobile" prefix.
     */
    static final String redpointUrl = ServerHost.baseUrl + "home/mobile/redpoint";

    static final String articleListUrl = ServerHost.baseUrl + "article/mobile/list/";

    static final String talentTopicListUrl = ServerHost.baseUrl + "talent/mobile/topic/list/";

    static final String redpointFetchUrl = ServerHost.baseUrl + "redpoint/mobile/fetch";

    /**
     * 白带创建
     **/
    static final String leucorrheaCreateUrl = ServerHost.baseUrl + "byrl/mobile/leucorrhea/create";

    /**
     * 叶酸记录
     **/
    static final String folacinCreateUrl = ServerHost.baseUrl + "byrl/mobile/folacin/create";

    /**
     * 同房记录
     **/
    static final String tongfangCreateUrl = ServerHost.baseUrl + "byrl/mobile/tongfang/create";

    /**
     * 体温记录
     **/
    static final String bbtUpdateUrl = ServerHost.baseUrl + "byrl/mobile/bbt/update";

    /**
     * calendar
     **/
    static final String calendarRecordUrl = ServerHost.baseUrl + "byrl/mobile/calendar/record";

    /**
     * 广告
     **/
    static final String byrlAdFetchUrl = ServerHost.baseUrl + "byrl/mobile/ad/fetch";

    /**
     * 生理周期配置
     **/
    static final String mensesConfigUpdateUrl = ServerHost.baseUrl + "byrl/mobile/menses/config/update";

    /**
     * 月经开始
     **/
    static final String mensesStartCreateUrl = ServerHost.baseUrl + "byrl/mobile/menses/start/create";

    /**
     * update
     **/
    static final String mensesStartUpdateUrl = ServerHost.baseUrl + "byrl/mobile/menses/start/update";

    /**
     * delete
     **/
    static final String mensesStartDeleteUrl = ServerHost.baseUrl + "byrl/mobile/menses/start/delete";

    /**
     * 月经结束
     **/
    static final String mensesEndUpdateUrl = ServerHost.baseUrl + "byrl/mobile/menses/end/update";

    /**
     * 体温曲线
     **/
    static final String bbtChartUrl = ServerHost.baseUrl + "byrl/mobile/bbt/chart";

    /**
     * 增加体温
     **/
    static final String bbtCreateUrl = ServerHost.baseUrl + "byrl/mobile/bbt/create";

    /**
     * 体温计使用说明
     **/
    static final String bbtHelpUrl = ServerHost.baseUrl + "byrl/bbt/help";

    /**
     * 排卵试纸使用说明
     **/
    static final String plszHelpUrl = ServerHost.baseUrl + "byrl/plsz/help";

    /**
     * 排卵试纸增加
     **/
    static final String plszCreateUrl = ServerHost.baseUrl + "byrl/mobile/plsz/create";

    /**
     * 随机推荐一个关注
     **/
    static final String recommendedFollowSingleUrl = ServerHost.baseUrl + "users/mobile/follow/recommended/single";

    /**
     * 精彩推荐列表
     **/
    static final String recommendedFollowListUrl = ServerHost.baseUrl + "users/mobile/follow/recommended/list";

    /**
     * 推荐公社列表
     **/
    static final String recommendedBangsUrl = ServerHost.baseUrl + "bangs/mobile/recommended/list";

    /**
     * 推荐的标签
     **/
    static final String recommendedTagsUrl = ServerHost.baseUrl + "users/mobile/follow/recommended/tags";

    /**
     * 关注用户
     **/
    static final String followSetUrl = ServerHost.baseUrl + "users/mobile/follow/set";

    /**
     * Counterpart of followSetUrl above; both sit under "users/mobile/follow" with no trailing
     * slash.
     */
    static final String followCancelUrl = ServerHost.baseUrl + "users/mobile/follow/cancel";

    /**
     * 关注列表
     **/
    static final String followingUrl = ServerHost.baseUrl + "users/mobile/following";

    /**
     * Sibling of followingUrl under "users/mobile".
     */
    static final String fansUrl = ServerHost.baseUrl + "users/mobile/fans";

    /**
     * 送花用户列表
     **/
    static final String flowedUsersUrl = ServerHost.baseUrl + "?do=flowered_users";

    /**
     * 获取背景音乐
     **/
    static final String yuerMusicUrl = ServerHost.baseUrl + "yuer/mobile/music";

    static final String newbieTaskActiveUrl = ServerHost.baseUrl + "users/mobile/newbie_task_active";

    /**
     * 图片验证码
     **/
    static final String verifyImgCodeUrl = ServerHost.baseUrl + "?do=verify_img_code";

    /**
     * Variants of verifyImgCodeUrl for topic editing and, on the next line, post editing. Each is
     * a separate action name.
     */
    static final String topicEditVerifyImgCodeUrl = ServerHost.baseUrl + "?do=topic_edit_verify_img_code";

    static final String postEditVerifyImgCodeUrl = ServerHost.baseUrl + "?do=post_edit_verify_img_code";

    /**
     * 单独上传图片
     **/
    static final String imageUploadUrl = ServerHost.baseUrl + "upload/mobile/image";

    /**
     * 获取APP配置项
     **/
    static final String appConfigUrl = ServerHost.baseUrl + "bases/app-config";

    static final String weightCommentSaveUrl = ServerHost.baseUrl + "weight/mobile/v1/comment/save";

    static final String weightCommentListUrl = ServerHost.baseUrl + "weight/mobile/v1/comment/list";

    static final String weightCommentFlowerUrl = ServerHost.baseUrl + "weight/mobile/v1/comment/flower";

    /**
     * Uses "v2", while the other entries under this prefix use "v1".
     */
    static final String baichuanIndexUrl = ServerHost.baseUrl + "baichuan/mobile/v2/index";

    static final String baichuanCatListUrl = ServerHost.baseUrl + "baichuan/mobile/v1/cat/list";

    static final String baichuanSearchUrl = ServerHost.baseUrl + "baichuan/mobile/v1/search";

    static final String baichuanCatProductListUrl = ServerHost.baseUrl + "baichuan/mobile/v1/cat/product/list";

    /**
     * Split across two source lines; the parts join into one path with nothing added between them.
     */
    static final String baichuanContentProductListUrl = ServerHost.baseUrl
            + "baichuan/mobile/v1/content/product/list";

    static final String baichuanTabListUrl = ServerHost.baseUrl + "baichuan/mobile/v1/tab/list";

    static final String baichuanRedPacketUrl = ServerHost.baseUrl
            + "baichuan/mobile/v1/red_packet/product/recommended";

    /**
     * Equal to liveUserBindUrl, as are the next two to their earlier twins.
     */
    static final String liveBindUserUrl = ServerHost.baseUrl + "zhibo/mobile/v1/user/bind";

    static final String liveCheckStartUrl = ServerHost.baseUrl + "zhibo/mobile/v1/live/start/check";

    static final String liveBindRoomUrl = ServerHost.baseUrl + "zhibo/mobile/v1/live/bind";

    /**
     * The only live path here without an earlier twin.
     */
    static final String liveShareUrl = ServerHost.baseUrl + "zhibo/mobile/v1/live/share";

    static final String outsideArticleDetailUrl = ServerHost.baseUrl + "outside/mobile/v1/article/detail";

    static final String outsideArticleCommentSaveUrl = ServerHost.baseUrl + "outside/mobile/v1/article/comment/save";

    static final String outsideArticleCommentListUrl = ServerHost.baseUrl + "outside/mobile/v1/article/comment/list";

    static final String postRecommendUrl = ServerHost.baseUrl + "bangs/mobile/post/recommend";

    static final String postRecommendCancelUrl = ServerHost.baseUrl + "bangs/mobile/post/recommend_cancel";

    static final String topicPostListUrl = ServerHost.baseUrl + "bangs/mobile/v1/topic/post/list";

    static final String bangsIndexUrl = ServerHost.baseUrl + "bangs/mobile/v1/index";

    static final String lollipopRainBreakUrl = ServerHost.baseUrl + "lollipop/mobile/v2/rain/break";

    static final String recordIndexUrl = ServerHost.baseUrl + "record/mobile/v1/index";

    static final String recordNameSetUrl = ServerHost.baseUrl + "record/mobile/v1/name/set";

    /**
     * Aliased below as VERIFY_CODE_LOGIN.
     */
    static final String verifyLoginUrl = ServerHost.baseUrl + "users/mobile/verify/login";

    static final String verifySmsCodeUrl = ServerHost.baseUrl + "users/mobile/v1/verify/sms/code";

    /**
     * The RESET_PASSWORD alias below does not point here; it copies forgotPasswordUrl, the
     * "?do=forgot_password" action.
     */
    static final String resetPasswordUrl = ServerHost.baseUrl + "users/mobile/v1/reset/password";

    /**
     * The names the older screens read the same endpoints under.
     */
    String JOIN_BANG = joinBangUrl;
    /**
     * Each alias copies its target during interface initialization. Targets must be declared
     * before their aliases, since an initializer cannot name a field declared later by its simple
     * name.
     */
    String joinBang = joinBangUrl;
    /**
     * QUIT_BANG and quitBang both copy exitBangUrl, the "exit_bang" action.
     */
    String QUIT_BANG = exitBangUrl;
    String quitBang = exitBangUrl;
    /**
     * USER_INFO and URL_USER_INFO both copy userInfoUrl.
     */
    String USER_INFO = userInfoUrl;
    String URL_USER_INFO = userInfoUrl;
    String LOGOUT = logoutUrl;
    /**
     * BANG_CHECKIN and CHECK_IN both copy checkinUrl.
     */
    String BANG_CHECKIN = checkinUrl;
    String CHECK_IN = checkinUrl;
    String BANG_INFO = getBangUrl;
    String FAVORITES = userFavsUrl;
    /**
     * Copies favRemoveUrl, whose string is also held by unfavUrl and removeFavUrl, so all four
     * names give the same "?do=fav_remove" address.
     */
    String REMOVE_FAVORITE = favRemoveUrl;
    String MY_BANGS = myBangsUrl;
    String joinedBangs = myBangsUrl;
    String REGISTER = registerUrl;
    String REGISTER_URL = registerUrl;
    String RESET_PASSWORD = forgotPasswordUrl;
    String SEND_VERIFY_CODE = sendVerifySmsUrl;
    String VERIFY_CODE_LOGIN = verifyLoginUrl;
    String QRCODE_LOGIN = dimensionCodeLoginUrl;
    /**
     * ANONYMOUS_LOGIN and TRIAL_LOGIN both copy guestLoginUrl.
     */
    String ANONYMOUS_LOGIN = guestLoginUrl;
    String TRIAL_LOGIN = guestLoginUrl;
    String URL_BIND_MOBILE = bindMobileUrl;
    String URL_UPLOAD_AVATAR = editAvatarUrl;
    String babyAvatarUploadUrl = editProfileBackgroundUrl;
    String UPDATE_LOCATION = locationUpdateUrl;
    /**
     * USER_TOPICS and URL_USER_TIMELINE both copy userTopicsUrl.
     */
    String USER_TOPICS = userTopicsUrl;
    String URL_USER_TIMELINE = userTopicsUrl;
    String CHECK_NICKNAME = checkUsernameUrl;
    String SAME_CITY_BANGS = allCityBangsUrl;
    /**
     * Copies allBangsUrl ("all_bangs"), not bangsListUrl ("bangs_list").
     */
    String bangCategoryList = allBangsUrl;
    String DOCTOR_TOPIC_LIST = doctorTopicsUrl;
    /**
     * Copies updateRecordUrl.
     */
    String MICRO_TODO_SUBMIT = updateRecordUrl;
    /**
     * Copies noticeUrl.
     */
    String NOTICE_SETTING_URL = noticeUrl;
}
