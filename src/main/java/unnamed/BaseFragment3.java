/*
 * onAttach keeps the host when it is a BaseActivity. onVisibilityChanged is raised from three
 * places: a visibility hint while resumed, onResume when the hint is set and the fragment isn't
 * hidden, and every hidden change. Requests go through one lazily made HttpClient2 that onDestroy
 * cancels. The loading dialog is counted: each showLoading on a live BaseActivity host adds one,
 * each dismissLoading takes one away and closes the dialog at zero, and forceDismissLoading resets
 * the count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinodor.mmbang.base.BaseActivity;

import java.util.Map;

/**
 * Base of the account, photo and web fragments: keeps the host activity, sends requests through
 * one client that is cancelled with the fragment, and shows the host's loading dialog meanwhile.
 */
public class BaseFragment3 extends Fragment {

    protected BaseActivity activity;
    private HttpClient2 httpHelper;
    /** How many requests asked for the loading dialog and haven't finished yet. */
    private int loadingCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    /** Called when the fragment becomes visible to the user (true) or stops being so (false). */
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only while resumed; a hint given earlier is picked up by onResume instead.
        if (isResumed()) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reported on every hidden change, whether or not the fragment is resumed.
        onVisibilityChanged(!hidden);
    }

    protected View findViewById(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    private HttpClient2 getHttpHelper() {
        if (httpHelper == null) {
            // Made on the first request, so a fragment that never sends anything never creates a
            // client.
            httpHelper = new HttpClient2(getActivity());
        }
        return httpHelper;
    }

    protected void sendRequest(String url, Map<String, String> params, JsonResultHandler2 handler) {
        getHttpHelper().post(url, params, handler);
    }

    /**
     * Same POST through the same client as sendRequest.
     */
    protected void sendRequestAlt(String url, Map<String, String> params, JsonResultHandler2 callback) {
        getHttpHelper().post(url, params, callback);
    }

    public void showLoading() {
        showLoading(true);
    }

    /** Shows the host's loading dialog; cancelable lets the back key close it. */
    public void showLoading(boolean cancelable) {
        Activity host = getActivity();
        if (host instanceof BaseActivity && !host.isFinishing()) {
            // Counted only when the dialog is really asked for, so a finishing host doesn't leave
            // the count raised.
            loadingCount++;
            ((BaseActivity) host).showCancelableLoading(cancelable);
        }
    }

    /** Closes the loading dialog once every request that showed it has finished. */
    public void dismissLoading() {
        // The count never drops below zero: two showLoading calls need two dismissLoading calls,
        // and a dismiss at 0 stays at 0 and still closes the dialog.
        if (loadingCount > 0) {
            loadingCount--;
        }
        if (loadingCount == 0) {
            forceDismissLoading();
        }
    }

    /** Closes the loading dialog at once. */
    public void forceDismissLoading() {
        loadingCount = 0;
        Activity host = getActivity();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpHelper != null) {
            // Cancels through the shared client whatever requests this fragment still has pending.
            httpHelper.cancelAll();
        }
    }
}
