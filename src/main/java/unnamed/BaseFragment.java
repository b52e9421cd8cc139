/*
 * onAttach stores the context, creates the prefs helper and report request factory, and keeps the
 * host only when it is a BaseActivity; without one, the loading calls do nothing. findViewById
 * looks in rootView when a subclass has set it, else in getView. sendRequest creates its
 * HttpClient2 on first use and issues a GET. setUserVisibleHint calls onFragmentVisible only when
 * the fragment is already resumed.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;

import java.util.Map;

/**
 * Base of the content fragments: keeps the host activity, the root view that findViewById looks
 * in, and sends requests with the host's loading dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * Set by subclasses; while it is null, findViewById falls back to getView.
     */
    protected View rootView;
    protected Context context;
    protected BaseActivity hostActivity;
    protected PrefsHelper prefsHelper;
    protected ReportRequestFactory requestFactory;
    private HttpClient2 requester;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefsHelper = new PrefsHelper(context);
        requestFactory = new ReportRequestFactory(context);
        if (context instanceof BaseActivity) {
            hostActivity = (BaseActivity) context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment is resumed is dropped; nothing in this class
        // calls onFragmentVisible for it later.
        if (isVisibleToUser && isResumed()) {
            onFragmentVisible();
        }
    }

    /** Called when the fragment becomes visible to the user in a pager. */
    protected void onFragmentVisible() {
    }

    /** Reloads what the fragment shows; subclasses fill it in. */
    protected void refreshContent() {
    }

    protected View findViewById(int id) {
        View view = rootView != null ? rootView : getView();
        // Returns null while no view exists.
        return view != null ? view.findViewById(id) : null;
    }

    /** The logged-in user's id, 0 when nobody is logged in. */
    protected long getUserId() {
        return MyApplication.getInstance().getLoginUserId();
    }

    /**
     * Same value as getUserId.
     */
    protected long getUid() {
        return getUserId();
    }

    protected void sendRequest(String url, Map<String, String> params, JsonResultHandler handler) {
        // Made on the first request, when the fragment is attached and getActivity has a host.
        if (requester == null) {
            requester = new HttpClient2(getActivity());
        }
        requester.get(url, params, handler);
    }

    public void showLoading() {
        if (hostActivity != null) {
            hostActivity.showDefaultLoading();
        }
    }

    public void dismissLoading() {
        if (hostActivity != null) {
            hostActivity.dismissProgressDialog();
        }
    }
}
