/*
 * Keeps one shared instance that asks the server whether an activity icon (gold egg or red-packet
 * rain) should appear for a page key, copies the reply into its public config, and adds, refreshes
 * or removes the floating ActionView in a parent layout. showActionView is the entry point: it
 * checks the local switch, sends at most one request at a time through requestActionConfig, and
 * the listener callback decides from config.type, is_show and currentKey whether to rebuild,
 * refresh or drop the icon. currentKey and currentParent record the icon now shown and are read by
 * pause, resume and remove. hideRunnable is the pending auto-dismiss posted on the parent, and
 * each remove or dismiss cancels it. ActionView stores the icon's shake AnimatorSet as the view's
 * tag, which is how this class starts and cancels the animation.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.actions.egg.EggActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.ActionConfigVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 获取，判断，查询ActionConfig，根据ActionConfig类型来显示view，初始化动画，调用显示view
 */
public class ActionManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ActionManager instance = new ActionManager();

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        return instance;
    }

    //活动icon信息
    public ActionConfigVO config = new ActionConfigVO();

    //抽奖次数信息
    public int remainingTimes;

    /**
     * Key of the page whose icon is currently shown; null or empty means none, and isShowing reads
     * it to choose refreshing over creating.
     */
    private String currentKey;
    /**
     * Layout the icon was last added to; removeActionView falls back to it when given no parent,
     * and pause and resume act on it.
     */
    private ViewGroup currentParent;
    /**
     * Pending auto-hide for the egg icon, posted on the parent; kept so that removal can cancel it
     * with removeCallbacks.
     */
    private Runnable hideRunnable;

    /**
     * True means no request is in flight; it is cleared before sending and set back in onFinish,
     * so overlapping calls are dropped rather than queued.
     */
    private boolean requesting = true;
    private HttpClient2 requester = new HttpClient2();

    /**
     * 请求扭蛋显示协议（做标志位只同时一次请求）
     */
    private void requestActionConfig(final Context context, final String key, final ActionConfigListener listener) {
        // While a request is pending, a later call returns at once and its listener is never
        // called, so that parent gets no update from this call.
        if (requesting) {
            requesting = false;

            // 1 收集请求的参数
            LogUtil.logDebug("", key + ", action_config, request action_config");

            // The page key is sent as the place parameter of the show-info request.
            RequestUrl requestInfo = ActionRequestFactory.createRainShowInfo(context, key);
            requester.request(requestInfo, new JsonResultHandler(context, -1) {
                @Override
                public void onJsonData(JSONObject jsonResult) {
                    super.onJsonData(jsonResult);

                    //解析信息
                    parseActionConfig(jsonResult, listener);
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    LogUtil.logError("ActionConfigHelper", "requestActionConfig failed...");
                }

                @Override
                public void onFinish() {
                    // The flag is reset in onFinish rather than in onJsonData, so reopening
                    // requests does not depend on the reply having parsed.
                    super.onFinish();

                    // 请求结束，允许再次请求
                    requesting = true;


                }
            });
        }
    }

    /**
     * 解析扭蛋协议
     */
    private void parseActionConfig(JSONObject jsonResult, ActionConfigListener listener) {
        // The JSON object is turned back into text and mapped onto ActionConfigVO; a null mapping
        // or any exception reaches the listener as null instead of propagating.
        try {
            String result = jsonResult.toString();
            ActionConfigVO vo = JsonUtils.fromJson(result, ActionConfigVO.class);
            if (vo != null) {
                listener.onActionConfig(vo);
            } else {
                listener.onActionConfig(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onActionConfig(null);
        }
    }

    public synchronized void showActionView(final Context context, final String key, final ViewGroup parent) {
        // A null parent returns before any request is made.
        if (parent == null) {
            return;
        }
        try {
            //如果扭蛋开关本地设置为false，不显示
            if (!RainPlaceHelper.isSwitchOpen(context, key)) {
                LogUtil.logDebug("", key + ", actionView switch is closed.");
                return;
            }
            // The listener merges the reply into the shared config and then takes one of four
            // paths: remove when is_show is false, refresh the image when a key is already
            // showing, leave things alone when this parent already holds the view, or create a new
            // ActionView.
            requestActionConfig(context, key, new ActionConfigListener() {
                @Override
                public void onActionConfig(ActionConfigVO config) {
                    //活动类型是否改变
                    boolean changed = false;

                    //数据交由数据管理类ActionManager来管理判断
                    if (config != null) {
                        //解析数据
                        if (!config.type.equals(ActionManager.this.config.type)) {
                            //表示从扭蛋变成红包雨,或从红包雨变成扭蛋
                            changed = true;
                        } else {
                            changed = false;
                        }
                        // Reached only for a non-null reply; after a failed request or parse, the
                        // previous config is kept and the decisions below run on the old values.
                        ActionManager.this.config.type = config.type;
                        ActionManager.this.config.icon = config.icon;
                        ActionManager.this.config.is_show = config.is_show;
                        ActionManager.this.config.uniqid = config.uniqid;
                        ActionManager.this.config.place = config.place;
                        ActionManager.this.config.redrain_source = config.redrain_source;
                        ActionManager.this.config.goldegg_source = config.goldegg_source;

                        // remainingTimes is refreshed only when the reply carries redrain_source;
                        // otherwise the last known count stays.
                        if (ActionManager.this.config.redrain_source!=null){
                            ActionManager.this.remainingTimes = ActionManager.this.config.redrain_source.remaining_times;
                        }
                    }
                    //记录当前活动的place
                    if (ActionManager.this.config != null) {
                        // The place from the latest config is saved even when the icon will not be
                        // shown.
                        RainPlaceHelper.savePlace(context, ActionManager.this.config.place);
                    }

                    if (ActionManager.this.config != null && ActionManager.this.config.is_show) {
                        //移除原有的view并取消其中的延时runnable
                        if (changed) {
                            // When the type switches between egg and red-rain, the old view is
                            // removed first; with key null this also clears currentKey when a
                            // previous parent is recorded, so isShowing below falls through to
                            // building a view of the new type.
                            removeActionView(context, null, null, true);
                        }

                        // Reached only when is_show is true; otherwise the else branch removes the
                        // recorded view.
                        LogUtil.logDebug("", key + ", actionView, findActions");

                        //如果创建过就只更新状态，不再创建
                        if (isShowing()) {
                            // A key is already recorded as showing, so only the image inside the
                            // passed parent is swapped to match the current type.
                            updateIconImage(parent, context);
                        } else if (isActionViewShowing(parent)) {
                            // This parent already holds an action view while no key is recorded,
                            // so nothing is changed.
                            LogUtil.logDebug("", key + ", actionView, isShowing return");
                        } else {
                            //扭蛋需要判断用户是否允许显示
                            if (ActionManager.this.config.isEgg()) {
                                // An egg that the user has not allowed is not created, and no key
                                // or parent is recorded.
                                if(!RainPlaceHelper.isUserAllowed(context)){
                                    return;
                                }
                            }

                            // Key and parent are recorded before show() so that isShowing and
                            // removal see this view from now on.
                            ActionManager.this.currentKey = key;
                            ActionManager.this.currentParent = parent;
                            ActionView actionView = new ActionView(context, key, parent);
                            actionView.show();

                            //如果当前是打开扭蛋需要设置缺省的自动消失时间
                            if (ActionManager.this.config.isEgg()) {
                                // Egg icons hide themselves: after 15 s for a logged-in user, or
                                // after 5 min (5 * 60 * 1000 = 300000 ms) when user_id is 0 or
                                // below.
                                int delayed = 15 * 1000;
                                //判断不同delayed
                                UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
                                if (userInfoVO.user_id <= 0) {
                                    delayed = 5 * 60 * 1000;
                                    LogUtil.logDebug("", key + ", actionView, delayed dismiss, 5 min");
                                } else {
                                    LogUtil.logDebug("", key + ", actionView, delayed dismiss, 15 s");
                                }

                                // The runnable passes its own key, so removeActionView clears
                                // currentKey only if it still equals this key.
                                hideRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        removeActionView(context, key, parent, false);
                                    }
                                };
                                parent.postDelayed(hideRunnable, delayed);
                            }

                            //如果当前是显示红包雨图片需要下载至本地,下次继续使用
                            if (ActionManager.this.config.isRedRain() && ActionManager.this.config.redrain_source != null && !TextUtils.isEmpty(ActionManager.this.config.redrain_source.icon)) {
                                //保存红包雨图片至本地
                                try {
                                    // Runs only for red-rain with a non-empty icon URL; any
                                    // failure is printed and ignored, so the shown view stays.
                                    downloadRedRainIcon(context, ActionManager.this.config.redrain_source.icon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // With is_show false, or with no config, whatever view sits in
                        // currentParent is removed and currentKey is cleared.
                        removeActionView(context, null, null, true);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions from the switch check and from building the request; errors
            // inside the later callback are not caught here.
            e.printStackTrace();
        }
    }

    //更新图片
    private void updateIconImage(ViewGroup parent, Context context) {
        // Egg always gets the bundled egg_mini drawable; red-rain loads config.icon with egg_mini
        // as the fallback; any other type leaves the image unchanged.
        if (parent != null) {
            ImageView iv_img = (ImageView) parent.findViewById(R.id.iv_img);
            if (iv_img != null) {
                if (config.isEgg()) {
                    iv_img.setImageResource(R.drawable.egg_mini);
                } else if (config.isRedRain()) {
                    ImageLoader2.loadWithCallback(context, config.icon, iv_img, R.drawable.egg_mini, (ImageLoadCallback) null);
                }
            }
        }
    }

    //下载红包雨Icon
    private void downloadRedRainIcon(Context context, String imgUrl) {
        // When the cached file already exists nothing is downloaded; otherwise the data goes to
        // path + ".tmp" and is renamed to the cache path only in onResult, so a partial file never
        // sits at the final path, and cancel or error deletes the temp file.
        try {
            File dir = new File(BaseConst.saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final String redPacketRainIconPath = BitmapWriter.getCachePath(imgUrl);
            final File file = new File(redPacketRainIconPath);
            if (!file.exists()) {
                final String tempPath = redPacketRainIconPath + ".tmp";
                // The URL is decoded as UTF-8 for the download, while the cache path above is
                // built from the raw URL string.
                requester.download(URLDecoder.decode(imgUrl, "UTF-8"), tempPath, true, new JsonResultHandler2(context) {

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        File img = new File(tempPath);
                        img.delete();
                    }

                    @Override
                    public void onResult(String response) {
                        File img = new File(tempPath);
                        img.renameTo(new File(redPacketRainIconPath)); // 将文件更名
                    }

                    @Override
                    public void onError(Exception error) {
                        //下载失败时删除临时文件
                        File img = new File(tempPath);
                        img.delete();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to currentParent when parent is null. A null key clears currentKey
     * unconditionally, while a non-null key clears it only when it matches, so a late timer from
     * an older page leaves a newer page's key alone. currentParent itself is kept.
     */
    public synchronized void removeActionView(Context context, String key, ViewGroup parent, boolean noClearLastKey) {
        if (parent == null) {
            parent = this.currentParent;
        }

        if (parent != null) {
            //取消延时隐藏
            if (this.hideRunnable != null) {
                // The pending auto-hide is cancelled first so that it cannot fire later against a
                // view that is already gone.
                parent.removeCallbacks(this.hideRunnable);
                this.hideRunnable = null;
            }

            // The shake is cancelled before removal because its end listener restarts it unless
            // cancelled, so a detached view would otherwise keep animating.
            View view_action = parent.findViewById(R.id.ll_action_view);

            if (null != view_action) {
                //暂停view中的动画集合，防止持续运行
                cancelActionAnimation(view_action);
                //删除view
                parent.removeView(view_action);
            }

            if (config != null) {
                if (key == null) {
                    this.currentKey = null;
                    LogUtil.logDebug("", this.currentKey +", actionView, removeActionView");
                } else {
                    LogUtil.logDebug("", key + ", actionView, removeActionView");
                    if (this.currentKey != null && this.currentKey.equals(key)) {
                        this.currentKey = null;
                    }
                }
            }
        }
    }

    /**
     * Reads the AnimatorSet that ActionView.startShakeAnimation stored as the view's tag; a view
     * with no tag or with another tag type is ignored.
     */
    private void startActionAnimation(View view_action) {
        if (view_action != null) {
            Object object = view_action.getTag();
            if (object != null && object instanceof AnimatorSet) {
                AnimatorSet animator = (AnimatorSet) object;
                if (null != animator) {
                    animator.start();
                }
            }
        }
    }

    /**
     * Counterpart of startActionAnimation, using the same tag lookup, that cancels the looping
     * shake.
     */
    private void cancelActionAnimation(View view_action) {
        if (view_action != null) {
            Object object = view_action.getTag();
            if (object != null && object instanceof AnimatorSet) {
                AnimatorSet animator = (AnimatorSet) object;
                if (null != animator) {
                    animator.cancel();
                }
            }
        }
    }

    /**
     * Finds any ll_action_view inside this parent, whichever ActionView added it, without looking
     * at currentKey.
     */
    private boolean isActionViewShowing(ViewGroup parent) {
        View view_egg = parent.findViewById(R.id.ll_action_view);
        return (view_egg != null);
    }

    // 是否已有精灵在显示
    private boolean isShowing() {
        // Decided by currentKey alone, not by the view tree: it is set just before ActionView.show
        // and cleared by removeActionView and dismissActionView.
        if (TextUtils.isEmpty(currentKey)) {
            return false;
        } else {
            LogUtil.logDebug("", currentKey + ", actionView, isShowing return");
            return true;
        }
    }


    // 重新开始扭蛋和红包
    public void resumeActionView() {
        // Restarts the shake and makes the view visible again; does nothing once the view has been
        // removed or currentParent has been cleared.
        if (currentParent != null) {
            View actionView = currentParent.findViewById(R.id.ll_action_view);
            if (actionView != null) {
                startActionAnimation(actionView);
                actionView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 暂停扭蛋和红包
    public void pauseActionView() {
        // Hides the view with GONE and stops the shake but leaves it attached, so resumeActionView
        // can bring it back; the red-rain click uses this.
        if (currentParent != null) {
            View actionView = currentParent.findViewById(R.id.ll_action_view);
            if (actionView != null) {
                cancelActionAnimation(actionView);
                actionView.setVisibility(View.GONE);
            }
        }
    }

    public void openEggActivity(Context context, String key, int[] centerLocation, int locationInPage) {
        EggActivity.start(context, key, centerLocation, locationInPage);
    }

    /**
     * 主动取消操作（比如跳转到其他页面的动作）
     */
    public void dismissActionView(Context context, String key, ViewGroup parent) {
        // Unlike removeActionView, this also forgets currentParent, so later pause and resume
        // calls do nothing until a new view is shown.
        if (parent == null) {
            return;
        }
        //取消延时隐藏
        if (this.hideRunnable != null) {
            // The timer is cancelled on the passed parent; a timer posted on a different parent is
            // left running.
            parent.removeCallbacks(this.hideRunnable);
            this.hideRunnable = null;
        }
        if (isActionViewShowing(parent)) {
            removeActionView(context, key, parent, false);
            this.currentKey = null;
            this.currentParent = null;
        }
    }

}
