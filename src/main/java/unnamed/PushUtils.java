/*
 * Connects the app to two push services and turns incoming push payloads into screens.
 * MyApplication.isXiaomi picks the service. MiPush devices bind an alias returned by the server
 * for their registration id, while other devices upload the cached Getui client id. Both uploads
 * need a stored session id and session key. Silent hours are also set per service.
 * handlePushPayload parses a JSON payload whose a field names the target and whose v field carries
 * that target's data. For most targets it records a notice URL in ParamsEngine.noticeUrls and then
 * starts the matching screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.activity.BangMessageActivity;
import com.prinodor.mmbang.activity.GetFlowListActivity;
import com.prinodor.mmbang.activity.KnowledgeActivity;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.ReplyMeListActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.base.UrlCtrlActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.parenting.ActivityParentingList;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.recipe.ActivityOrderDetail;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.utils.WebViewDispatcher;

import org.json.JSONObject;

public class PushUtils {
    /**
     * Registers the app with MiPush and sends the SDK's log lines to the debug log under the
     * pushlog tag, prefixed with xiaomi->.
     */
    public static void initXiaomiPush(Context context) {
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void log(String s, Throwable throwable) {
                LogUtil.logDebug("pushlog", "xiaomi->" + s  + "--" + throwable.toString());
            }

            @Override
            public void log(String s) {
                LogUtil.logDebug("pushlog", "xiaomi->" + s );
            }
        };
        Logger.setLogger(context, newLogger);
    }

    public static void bindAlias(Context context, final String regId) {
        String sid = AppPreferences.getSessionId(context);
        String skey = AppPreferences.getSessionKey(context);
        // Without both a session id and a session key, no request is sent and the alias is left
        // unchanged.
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(skey)) {
            return;
        }
        AccountRequestFactory requestFactory = new AccountRequestFactory(context);
        RequestUrl requestInfo = requestFactory.registerPushClient(regId);
        // The local alias is read before the request and captured by the callbacks below.
        final String localAlias = AppPreferences.getTag(context);
        new HttpClient2(context).execute(requestInfo, new JsonResultHandler(context) {

            // Nothing is done here; the only failure handling in this method is the fallback in
            // onFinish.
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onJsonData(JSONObject jsonData) {


                super.onJsonData(jsonData);
                String alias =  jsonData.optString("alias");
                LogUtil.logDebug("pushlog", "alias->" + alias + ", localAlias->" + localAlias);
                // Example: local a1 and server a1 set a1; local a1 and server b2 set b2. An empty
                // local alias always takes the server value, which optString makes an empty string
                // when the key is missing.
                if (!TextUtils.isEmpty(localAlias) && localAlias.equals(alias)) {
                    MiPushClient.setAlias(context, localAlias, null);
                }else {
                    MiPushClient.setAlias(context, alias, null);

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // When the request did not succeed and a local alias is stored, that alias is set
                // again instead of a server value.
                if (!this.success && !TextUtils.isEmpty(localAlias)) {
                    LogUtil.logDebug("pushlog", "get remote alias failed, localAlias->" + localAlias);
                    MiPushClient.setAlias(context, localAlias, null);
                }
            }
        });
    }

    public static void resetAlias(Context context) {
        String curAlias = AppPreferences.getTag(context);
        String regId = AppPreferences.getRegId(context);
        LogUtil.logDebug("pushlog", "resetAlias, curAlias is ->" + curAlias);
        // The current alias is unset only when a registration id also exists, and the stored tag
        // is cleared at the same time, so bindAlias then compares the server alias against the
        // cleared tag.
        if (!TextUtils.isEmpty(curAlias)) {
            if (!TextUtils.isEmpty(regId)) {
                MiPushClient.unsetAlias(context, curAlias, null);
                AppPreferences.saveTag(context, "");
            }
        }
        // Without a registration id, nothing is unset or bound.
        if (!TextUtils.isEmpty(regId)) {
            bindAlias(context, regId);
        }
    }

    /**
     * Sends the Getui client id through the same registerPushClient request as bindAlias; the
     * reply is only logged and errors are ignored.
     */
    public static void uploadClientId(Context context, String clientid) {
        String sid = AppPreferences.getSessionId(context);
        String skey = AppPreferences.getSessionKey(context);
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(skey)) {
            return;
        }
        AccountRequestFactory requestFactory = new AccountRequestFactory(context);
        RequestUrl requestInfo = requestFactory.registerPushClient(clientid);
        new HttpClient2(context).execute(requestInfo, new JsonResultHandler(context) {

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onJsonData(JSONObject jsonData) {

                super.onJsonData(jsonData);
                LogUtil.logDebug("PushUtils", "set devices success");
                String alias =  jsonData.optString("alias");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Re-sends the client id cached in preferences; when none is cached, nothing happens.
     */
    public static void bindCachedClientId(Context context) {
        String clientId = AppPreferences.getClientId(context);
        if (!TextUtils.isEmpty(clientId)) {
            PushUtils.uploadClientId(context, clientId);
        }
    }

    /**
     * Xiaomi devices rebind by registration id and alias, while the others re-send the cached
     * Getui client id.
     */
    public static void refreshPush(Context context) {
        if (MyApplication.isXiaomi) {
            PushUtils.resetAlias(context);
        } else {
            PushUtils.bindCachedClientId(context);
        }
    }

    public static void setGetuiSilentTime(Context context, boolean isSilent) {
        LogUtil.logDebug("pushlog", "silence->" + isSilent);
        if (isSilent) {
            // Getui takes a start hour and a duration in hours, so 23 and 9 silence 23:00 to
            // 08:00; a duration of 0 turns silence off.
            PushManager.getInstance().setSilentTime(context, 23, 9);
        } else {
            PushManager.getInstance().setSilentTime(context, 0, 0);
        }
    }

    public static void setMiPushSilentTime(Context context, boolean isSilent) {
        LogUtil.logDebug("pushlog", "silence->" + isSilent);
        if (isSilent) {
            // Arguments are start hour, start minute, end hour and end minute. Silent mode accepts
            // pushes from 08:00 to 23:00; otherwise from 00:00 to 23:59, the whole day.
            MiPushClient.setAcceptTime(context, 8, 0, 23, 0, null);
        } else {
            MiPushClient.setAcceptTime(context, 0, 0, 23, 59, null);
        }
    }

    public static void setSilentMode(Context context, boolean isSilent) {
        if (MyApplication.isXiaomi) {
            PushUtils.setMiPushSilentTime(context, isSilent);
        } else {
            PushUtils.setGetuiSilentTime(context, isSilent);
        }
    }

    public static void handlePushPayload(Context context, String payload) {
        // A null context or empty payload returns before any parsing.
        if (context == null || TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            // Fetched once for the URLs below; the order, nine and nine_product branches build
            // theirs from the baby-food URL instead.
            String mainHost = AppConfig2.getInstance(context).getHostUrl();

            JSONObject jsonObject = new JSONObject(payload);
            // A missing a field makes getString throw, and the outer catch ends handling. An
            // action matching no branch opens nothing.
            String action = jsonObject.getString("a");
            long unreadCount = 0;

            if (action.equals("msg")) {              //消息列表
                // The URL is added before v is read. So a payload such as {"a":"msg"} with no v
                // still records the URL, then getLong throws and no screen opens.
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.messageUrl);
                unreadCount = jsonObject.getLong("v");
                Intent intent = new Intent(context, BangMessageActivity.class);
                intent.putExtra("setNotifyPage", 2);// 0 @我的，1 收到的花，2 通知消息
                intent.putExtra("setPage", 1);
                intent.putExtra("unread_count", unreadCount);
                // A launch from a non-activity context such as a service or receiver needs
                // FLAG_ACTIVITY_NEW_TASK; from an activity, the screen joins the current task.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }else if(action.equals("me")){//@我的列表
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.actMeUrl);
                unreadCount = jsonObject.getLong("v");
                Intent intent = new Intent(context, ReplyMeListActivity.class);
                intent.putExtra("setNotifyPage", 0);
                intent.putExtra("setPage", 1);
                intent.putExtra("unread_count", unreadCount);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

            }else if (action.equals("fl")) { //收到的花列表
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.flowerMeUrl);
                unreadCount = jsonObject.getLong("v");
                Intent intent = new Intent(context, GetFlowListActivity.class);
                intent.putExtra("setNotifyPage", 1);// 0 @我的，1 收到的花，2 通知消息
                intent.putExtra("setPage", 1);
                intent.putExtra("unread_count", unreadCount);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);


            }else if (action.equals("yu")) { // 育儿知识单条知识列表
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.yuerKnowledgeUrl);
                // Here v is an int baby id, unlike the string baby_id read in the yuer_v2 branch.
                int  baby_id = jsonObject.getInt("v");
                Intent intent = new Intent();
                intent.setClass(context, KnowledgeActivity.class);
                intent.putExtra("baby_id",baby_id);
                intent.putExtra("from","jpush");//判断是不是从push跳转过去的
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // When launched from UrlCtrlActivity, isPush is passed as false.
                if (context instanceof UrlCtrlActivity) {
                    intent.putExtra("isPush", false);
                }
                context.startActivity(intent);

            }else if (action.equals("rmht")) { // 话题详情
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.topicUrl);
                // v is an object whose id and bid longs are passed on as strings; for example,
                // {"id":12,"bid":3} gives topicId "12" and bangId "3".
                JSONObject modelBody = jsonObject.getJSONObject("v");
                long topic_id = modelBody.getLong("id");
                long bang_id = modelBody.getLong("bid");
                Intent intent = new Intent();
                intent.setClass(context, TopicDetailActivity.class);
                intent.putExtra("source", "push");
                String bangId = bang_id + "";
                intent.putExtra("bangId", bangId);
                String topicId = String.valueOf(topic_id) + "";
                intent.putExtra("topicId", topicId);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (action.equals("o")) { // 订单详情
                ParamsEngine.noticeUrls.add(AppConfig2.getInstance(context).getBabyFoodUrl() + "/order/mobile/single/");
                // optString yields an empty order id when v is missing, so this branch does not
                // throw on it.
                String orderId = jsonObject.optString("v");
                ActivityOrderDetail.start(context, orderId);

            } else if (action.equals("antenatal")) { // 产检
                // gotoChanjian can return null; in that case only the antenatal URL is recorded
                // and nothing opens.
                Intent intent = UrlCtrlUtil.gotoChanjian(context, null);
                if (intent != null) {
                    String childBirth = PreferenceManager.getDefaultSharedPreferences(context).getString("PKEY_ANTENATAL_USER_SETTED_EXPRECTED_DATE", null);
                    long savedUserId = PreferenceManager.getDefaultSharedPreferences(context).getLong("PKEY_LONG_ANTENATAL_USER_ID", 1000);
                    // Example: a saved expected date plus a saved user id equal to the current
                    // user's id gives babyHomeUrl when logged in and getChanjianUrl when not. A
                    // missing date, or a saved id (1000 when none is stored) that differs from the
                    // current user's, gives getChanjianUrl.
                    if (childBirth == null || "".equals(childBirth) || savedUserId != MyApplication.getInstance().getUserInfo().user_id) {
                        ParamsEngine.noticeUrls.add(mainHost + ApiUrls.getChanjianUrl);
                    } else {
                        if(MyApplication.getInstance().isLoggedIn()) {
                            ParamsEngine.noticeUrls.add(mainHost + ApiUrls.babyHomeUrl);
                        }else {
                            ParamsEngine.noticeUrls.add(mainHost + ApiUrls.getChanjianUrl);
                        }
                    }
                    // NEW_TASK is set here whatever kind of context was passed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ParamsEngine.noticeUrls.add(mainHost + ApiUrls.getChanjianUrl);
                }
            } else if (action.equals("ta")) {    // 试用列表
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.trialListUrl);
                Intent intent = new Intent();
                intent.setClass(context, ActivityCostEffective.class);

                // The trial list uses tab_index 0 with tab 2; the nine branch below uses tab_index
                // 2 and sets no tab extra.
                intent.putExtra("tab_index", 0);
                intent.putExtra("tab", 2);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (action.equals("nine")) {   // 9点好货列表
                ParamsEngine.noticeUrls.add(AppConfig2.getInstance(context).getBabyFoodUrl() + "/product/nine/lists/");
                Intent intent = new Intent();
                intent.setClass(context, ActivityCostEffective.class);
                intent.putExtra("tab_index", 2);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (action.equals("nine_product")) {  //9点好货详情页
                ParamsEngine.noticeUrls.add(AppConfig2.getInstance(context).getBabyFoodUrl() + "/product/single/");
                // optJSONObject returns null for a missing v, so the optInt that follows throws a
                // NullPointerException, which the outer catch handles.
                int id = jsonObject.optJSONObject("v").optInt("pid");
                int can_buy = jsonObject.optJSONObject("v").optInt("can_buy");
                Intent intent = new Intent(context, ActivityProductDetail.class);
                intent.putExtra("KEY_PRODUCT_ID", id);
                // Only can_buy equal to 1 gives true; a missing value reads as 0 and gives false.
                intent.putExtra("KEY_IS_CAN_BUY", can_buy == 1);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }else if (action.equals("fs")) {// 不处理
            }else if ("yuer_v2".equals(action)) {
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.yuerContentsUrl);
                JSONObject modelBody = jsonObject.getJSONObject("v");
                ParentingItemVO itemVo = new ParentingItemVO();
                // baby_id and seq are required and throw when absent, while the topic, category
                // and schedule ids default to 0.
                String babyId = modelBody.getString("baby_id");
                itemVo.topicId = modelBody.optInt("topic_id");
                itemVo.catId = modelBody.optInt("cat_id");
                itemVo.scheduleId = modelBody.optInt("schedule_id");
                itemVo.seq = modelBody.getInt("seq");
                Intent intent = new Intent();
                intent.putExtra("baby_id", babyId); //宝宝id
                intent.putExtra("parenting_item", itemVo); //知识 数据区
                intent.setClass(context, ActivityParentingList.class);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if ("h5".equals(action)){
                JSONObject modelBody = jsonObject.getJSONObject("v");
                String url = modelBody.optString("url");
                // has_nav equal to 1 passes true as the first flag, and a missing url becomes an
                // empty string; h5 pages record no notice URL.
                WebViewDispatcher.open(context, modelBody.optInt("has_nav") == 1, url, null, true);
            } else if ("main".equals(action)){//跳至首页
                ParamsEngine.noticeUrls.add(mainHost + ApiUrls.homeIndexUrl);
                Intent intent = new Intent(context, MainActivity.class);
                // Both flags are set for every context type, and tab_index is a String here,
                // unlike the int tab_index sent to ActivityCostEffective.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("tab_index", "home");
                context.startActivity(intent);
            }else if ("target".equals(action)) {
                String targetUrl = jsonObject.getString("v");
                if (!TextUtils.isEmpty(targetUrl)) {
                    // An activity context hands the URL to UrlCtrlUtil; any other context starts
                    // UrlCtrlActivity directly with the URL as intent data.
                    if (context instanceof Activity) {
                        UrlCtrlUtil.startActivity(context, targetUrl);
                    }else {
                        //需要单独处理open ctrl
                        try {
                            Intent intent = new Intent();
                            intent.setClass(context, UrlCtrlActivity.class);
                            intent.setData(Uri.parse(targetUrl));
                            if (!(context instanceof Activity)) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // Launch failures in this branch are logged through LogUtil, while
                            // errors elsewhere reach the outer catch.
                            LogUtil.logException("PushUtils", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing or launch error ends handling with a printed stack trace, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }
}
