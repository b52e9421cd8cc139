/*
 * Base fragment that turns network responses, delivered as Handler messages, into updateUi or
 * onDataError callbacks, and manages loading and retry overlays inside a caller's ViewGroup.
 * onCreate must run first, because it captures the host as a BaseActivity and creates the
 * ImageLoader; the toast, error and scroll helpers rely on these. The progress and refresh
 * overlays are mutually exclusive, since showing one hides the other. Each overlay remembers the
 * view and group it was added to, so a later hide can remove it. A scroll listener on a
 * PullListView keeps bLoadingLvImage and the activity's isScrollIdle in step with whether the list
 * is at rest.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.HashMap;

public class BaseFragment2 extends BaseFragment {
    private static final String LogTag = "BaseFragment";
    protected String PageName = "";
    /**
     * True while the bound list is idle and cleared during scrolling by the listener from
     * setPullListView. It starts true so images load before any scroll happens.
     */
    public boolean bLoadingLvImage = true;
    private PullListView mPullListView;
    public ImageLoader mBitmapTools;
    private boolean isShowRefreshView;
    private boolean isShowProgressView;
    protected BaseActivity mBaseActivity;
    private View mRefreshView;
    private ViewGroup mRefreshViewGroup;
    private View mProgressView;
    private ViewGroup mProgressViewGroup;
    /**
     * Mirrors the last visibility hint; updated in setUserVisibleHint.
     */
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        mBaseActivity = (BaseActivity) getActivity();
        mBitmapTools = new ImageLoader(getActivity());
    }

    /**
     * 获取当前类的简单类名
     *
     * @return 返回当前类的简单类名，没有包名路径
     */
    public String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    public Handler getDefaultNetworkHandler() {
        // Same as getDefaultNetworkHandler(0): hint type 0, load type 0 and no saved parameters.
        return getDefaultNetworkHandler(0);
    }

    /**
     * 记录可见状态并通知onFragmentVisible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The state is read back through getUserVisibleHint after the superclass stores it.
        // isVisible and the onFragmentVisible callback therefore follow the fragment's recorded
        // hint.
        if (getUserVisibleHint()) {
            isVisible = true;
            LogUtil.logDebug("mmbang", getClass().getSimpleName() + " visible");
            onFragmentVisible(true);
        } else {
            isVisible = false;
            LogUtil.logDebug("mmbang", getClass().getSimpleName() + " invisible");
            onFragmentVisible(false);
        }
    }

    /**
     * 子类覆盖以响应可见状态的变化
     */
    protected void onFragmentVisible(boolean visible) {
    }

    /**
     * Holds only the most recent handler; each call to the three-argument getDefaultNetworkHandler
     * replaces it.
     */
    private Handler networkhandler;

    /**
     * 成功时交给updateUi,出错时交给onDataError
     *
     * @param loadType  数据加载类型,原样传给updateUi/onDataError
     * @param hintType  错误提示类型,原样传给updateUi/onDataError
     * @param savedParam 不为null时调用带savedParam的updateUi/onDataError
     * @return handler
     */
    public Handler getDefaultNetworkHandler( final int loadType, final int hintType, final HashMap<String, Object> savedParam) {
        // Each call builds a new Handler that captures loadType, hintType and savedParam. Each
        // message picks its callback by msg.what.
        networkhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String className = getSimpleClassName();

                    // Responses that arrive after the host has started finishing are dropped. The
                    // exception is a fragment whose simple class name is "NotifyictionTab", which
                    // keeps handling them. A detached fragment, with a null activity, still
                    // processes the message.
                    if (getActivity() != null && getActivity().isFinishing()) {
                        if (!className.equals("NotifyictionTab")) {
                            LogUtil.logInfo(LogTag, "当前activity已销毁，不处理网络响应");
                            return;
                        }
                    }
                    // The bundle's "requestUrl" int is the request flag passed to every callback,
                    // so one fragment can tell several requests apart. A missing key yields 0.
                    int flag = msg.getData().getInt("requestUrl");
                    switch (msg.what) {
                        // Code 0 is success. The optional serialized result under "vo_value" (null
                        // if absent), the URL and the raw JSON go to updateUi with fromCache set
                        // to false. When savedParam is present, the extended overload also
                        // receives savedParam, hintType and loadType.
                        case 0:
                            BaseResult vo = null;
                            if (msg.getData().containsKey("vo_value")) {
                                vo = (BaseResult) msg.getData().getSerializable("vo_value");
                            }

                            if (savedParam != null) {
                                updateUi(vo, flag, msg.getData().getString("json_url"),
                                        msg.getData().getString("json_result"), false, savedParam, hintType, loadType);
                            } else {
                                updateUi(vo, flag, msg.getData().getString("json_url"),
                                        msg.getData().getString("json_result"), false);
                            }

                            break;
                        // Codes 1, 3 and 5 all go to onDataError with the code unchanged. Any
                        // other what value, such as 2, is ignored.
                        case 1:
                            if (savedParam != null) {
                                onDataError(flag, 1, savedParam, hintType, loadType);
                            } else {
                                onDataError(flag, 1);
                            }
                            break;
                        case 3:
                            if (savedParam != null) {
                                onDataError(flag, 3, savedParam, hintType, loadType);
                            } else {
                                onDataError(flag, 3);
                            }
                            break;
                        case 5:
                            if (savedParam != null) {
                                onDataError(flag, 5, savedParam, hintType, loadType);
                            } else {
                                onDataError(flag, 5);
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    // Any exception thrown by a callback is caught here, so it never leaves
                    // handleMessage. It is printed and then reported through StatisticsUtil with a
                    // fixed code.
                    e.printStackTrace();
                    StatisticsUtil.trackNurseType(mBaseActivity, "10008");
                }
            }
        };
        return networkhandler;
    }

    /**
     * Extended error callback, used when the handler was built with savedParam. It does nothing by
     * default.
     */
    protected void onDataError(int flag, int errorCode,
                               HashMap<String, Object> savedParam, int hintType, int loadType) {
    }

    protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache,
                            HashMap<String, Object> savedParam, int hintType, int loadType) {
    }

    /**
     * hintType为0时以toast提示错误
     */
    protected void networkError(int hintType, int errorCode) {
        // Only hint type 0 shows a toast, with text chosen by the error code. Any other hint type
        // shows nothing here.
        if (hintType == 0) {
            showToast(ViewStateUtil.getErrorTextByCode(mBaseActivity, errorCode));
        }
    }

    /**
     * 默认的网络响应类,其中RESPONSE_SUCCESS子类操作update ui类,其余全部委托给sub fragment处理
     */
    public Handler getDefaultNetworkHandler(final int hintType) {
        // Passes load type 0 and a null savedParam, so responses go to the short updateUi and
        // onDataError overloads.
        return getDefaultNetworkHandler(0, hintType, null);
    }

    /**
     * @param flag 请求标识,可以辨别多种api请求
     */
    protected void onDataError(int flag, int errorCode) {
    }

    /**
     * 不带护士提示的默认错误提示
     */
    protected void toastDefaultError(int errorCode) {
        toastDefaultError(errorCode, false);
    }

    protected void toastDefaultError(int errorCode, boolean showNurse) {
        // When showNurse is true, shows the nurse-style network hint and ignores errorCode. When
        // false, toasts the text that matches errorCode.
        if (showNurse) {
            JsonResultHandler.showErrorHint(mBaseActivity, 1, R.string.error_network_nurse);
        } else {
            SafeToast.showToast(mBaseActivity, ViewStateUtil.getErrorTextByCode(mBaseActivity, errorCode));
        }
    }

    public void showToast(String msg) {
        mBaseActivity.showToast(msg);
    }

    public MyApplication getMyApplication() {
        // Prefers the live activity. Once the fragment is detached, it falls back to the
        // BaseActivity captured in onCreate.
        MyApplication application;
        if (getActivity() != null) {
            application = ((MyApplication) getActivity().getApplication());
        } else {
            application = ((MyApplication) mBaseActivity.getApplication());
        }
        return application;
    }

    protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
    }

    /**
     * 决定单listview是否需要根据滑动状态去刷新图片
     */
    public void setPullListView(PullListView lv) {
        mPullListView = lv;
        mPullListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        LogUtil.logInfo("onScrollStateChanged", "scrollState  = " + scrollState);
                        // Any non-idle state, whether touch scrolling or flinging, clears both
                        // flags. Returning to SCROLL_STATE_IDLE sets them again and calls
                        // updateListViewWhenIdle.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            bLoadingLvImage = true;
                            mBaseActivity.isScrollIdle = true;
                            //刚从快速滑动结束到静止时刷新一次，以防没有加载图片
                            updateListViewWhenIdle();
                        } else {
                            bLoadingLvImage = false;
                            mBaseActivity.isScrollIdle = false;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });
    }

    /**
     * 子类有数据展示类先覆盖
     */
    protected void updateListViewWhenIdle() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void doRefershByMaualLogin() {

    }

    public void showProgressView(ViewGroup viewGroup) {
        showProgressView(viewGroup, getString(R.string.o2o_load_tip));
    }

    public void showProgressView(ViewGroup viewGroup, String tip) {
        // Clearing the refresh view first keeps the progress and retry overlays from showing at
        // the same time.
        hideRefreshView();
        // If progress is already showing, a second call replaces the old view with a new one and
        // leaves the flag set.
        if (!isShowProgressView) {
            isShowProgressView = true;
            // The old overlay is removed from the group it was added to, which may be a different
            // group from viewGroup.
            if (mProgressView != null) {
                mProgressViewGroup.removeView(mProgressView);
                mProgressView = null;
            }
            mProgressView = ViewStateUtil.showLoading(viewGroup, tip, null);
            mProgressViewGroup = viewGroup;

        } else {
            if (mProgressView != null) {
                mProgressViewGroup.removeView(mProgressView);
                mProgressView = null;
            }
            mProgressView = ViewStateUtil.showLoading(viewGroup, tip, null);
            mProgressViewGroup = viewGroup;
        }
    }

    public void hideProgressView() {
        if (isShowProgressView) {
            isShowProgressView = false;
            if (mProgressView != null) {
                mProgressViewGroup.removeView(mProgressView);
                mProgressView = null;
            }
            // 如果不是相对布局或帧布局，则重新显示所有子view
            if (!(mProgressViewGroup instanceof RelativeLayout) && !(mProgressViewGroup instanceof FrameLayout)) {
                // Every child that is not VISIBLE is made visible again, including children that
                // were hidden or gone for other reasons.
                for (int i = 0; i < mProgressViewGroup.getChildCount(); i++) {
                    View view = mProgressViewGroup.getChildAt(i);
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Even when the flag is already clear, a leftover progress view is still removed.
            if (mProgressView != null) {
                mProgressViewGroup.removeView(mProgressView);
                mProgressView = null;
            }
        }
    }

    public void showRefreshView(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        // Uses the default retry tip text and, through the three-argument overload, a resourceId
        // of -1.
        showRefreshView(viewGroup, ViewStateUtil.getRetryTip(mBaseActivity), onClickListener);
    }

    /**
     * 显示带重试的网络错误提示
     *
     * @param onClickListener 重试的点击处理
     */
    public void showRefreshView(ViewGroup viewGroup, String tip, View.OnClickListener onClickListener) {
        showRefreshView(viewGroup, -1, tip, onClickListener);
    }

    /**
     * @param resourceId view模版的资源id,小于0时显示网络错误提示
     */
    public void showRefreshView(ViewGroup viewGroup, int resourceId, String tip, View.OnClickListener onClickListener) {
        // Hiding the progress view first keeps the two overlays exclusive, as showProgressView
        // does for the refresh view.
        hideProgressView();
        if (!isShowRefreshView) {
            isShowRefreshView = true;
            if (mRefreshView != null) {
                mRefreshViewGroup.removeView(mRefreshView);
                mRefreshView = null;
            }
            // A negative resourceId, such as the -1 from the shorter overloads, shows the
            // network-error layout with the retry listener. Zero or more inflates that empty-state
            // template instead.
            if (resourceId < 0) {
                mRefreshView = ViewStateUtil.showNetworkError(viewGroup, tip, onClickListener);
            } else {
                mRefreshView = ViewStateUtil.showEmpty(viewGroup, resourceId, tip, onClickListener);
            }
            mRefreshViewGroup = viewGroup;
        } else {
            if (mRefreshView != null) {
                mRefreshViewGroup.removeView(mRefreshView);
                mRefreshView = null;
            }
            if (resourceId < 0) {
                mRefreshView = ViewStateUtil.showNetworkError(viewGroup, tip, onClickListener);
            } else {
                mRefreshView = ViewStateUtil.showEmpty(viewGroup, resourceId, tip, onClickListener);
            }
            mRefreshViewGroup = viewGroup;
        }
    }

    public void hideRefreshView() {
        if (isShowRefreshView) {
            isShowRefreshView = false;
            if (mRefreshView != null) {
                mRefreshViewGroup.removeView(mRefreshView);
                mRefreshView = null;
            }
            // 如果不是相对布局或帧布局，则重新显示所有子view
            if (!(mRefreshViewGroup instanceof RelativeLayout) && !(mRefreshViewGroup instanceof FrameLayout)) {
                // As in hideProgressView, every child that is not VISIBLE becomes visible again,
                // whatever hid it.
                for (int i = 0; i < mRefreshViewGroup.getChildCount(); i++) {
                    View view = mRefreshViewGroup.getChildAt(i);
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // A leftover refresh view is removed even when the flag is already clear.
            if (mRefreshView != null) {
                mRefreshViewGroup.removeView(mRefreshView);
                mRefreshView = null;
            }
        }
    }
}
