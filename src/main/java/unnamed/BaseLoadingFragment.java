/*
 * A base fragment that builds its content view once, keeps it across view recreation, and lets
 * subclasses cover it with a loading view or a retry view. onCreate sets up the activity reference
 * and the request, HTTP and image helpers. onCreateView then builds the content, initializes the
 * views and starts loading, but only on its first call. The show methods insert a state view
 * through ViewStateUtil and the hide methods remove it, with a flag per state recording which view
 * is up; onDestroy releases the HTTP client.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

public  abstract class BaseLoadingFragment extends BaseFragment2 {
	public BaseActivity activity;
	public  ApiRequestFactory apiRequestFactory;
	public HttpClient2 httpClient;
	public ImageLoader imageLoader;
	public  View contentView;
	private View progressView;
	private boolean progressShowing;
	private boolean overlayShowing;
	private View overlayView;
	private ViewGroup overlayParent;
	private boolean refreshShowing;
	private View refreshView;
	private ViewGroup refreshParent;
	private ViewGroup progressParent;

	protected abstract View createContentView(LayoutInflater inflater);

	protected abstract void loadData();

	protected abstract void initViews();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		apiRequestFactory = new ApiRequestFactory(getActivity());
		httpClient = new HttpClient2(getActivity());
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the kept view is detached from its old container
		// before being returned again. On this path loadData is not called, so coming back to the
		// fragment does not reload.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			// initViews must follow this assignment because findView reads contentView, which is
			// null until now.
			contentView = createContentView(inflater);
			initViews();
			loadData();
		}
		return contentView;
	}

	protected View findView(int res) {
		return contentView.findViewById(res);
	}

	@Override
	public void showToast(String stringTip) {
		activity.showToast(stringTip);
	}

	public void hideOverlayView() {
		if (overlayShowing) {
			overlayShowing = false;
			if (overlayParent != null && overlayView != null) {
				overlayParent.removeView(overlayView);
				//没有加载时
				if (!progressShowing && !overlayShowing && !refreshShowing && !(overlayParent instanceof RelativeLayout)
						&& !(overlayParent instanceof FrameLayout)) {
					// Runs only when no state view is up and the parent is neither a
					// RelativeLayout nor a FrameLayout. It makes every non-visible child visible
					// again, including one hidden for some other reason; the refresh and progress
					// hide methods do the same.
					for (int i = 0; i < overlayParent.getChildCount(); i++) {
						View childView = overlayParent.getChildAt(i);
						if (childView.getVisibility() != View.VISIBLE) {
							childView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * 显示重新加载页面
	 */
	public void showRetryView(final View.OnClickListener onClickListener) {
		if (contentView instanceof ViewGroup) {
			showRefreshView((ViewGroup) contentView, "点击按钮，重新加载", onClickListener);
		}
	}
	
	@Override
	public void showRefreshView(ViewGroup parent, final View.OnClickListener onClickListener) {
		showRefreshView(parent,getString(R.string.o2o_refresh_tip), onClickListener);
	}

	// 添加重试视图
	@Override
	public void showRefreshView(final ViewGroup parent,final String tip,
			final View.OnClickListener onClickListener) {
		if (isAdded() && parent != null && getActivity() != null
				&& (getActivity() != null && !getActivity().isFinishing())
				&& !refreshShowing) {
			// The flag is set before hideAllOverlays. When that call removes a loading view, the
			// !refreshShowing test in hideProgressView then fails, and the parent's hidden
			// children are not shown again between the two views.
			refreshShowing = true;

			hideAllOverlays();
			refreshView = ViewStateUtil.addRefreshView(parent, tip, onClickListener);
			refreshParent = parent;
		}
	}

	@Override
	public void hideRefreshView() {
		if (refreshShowing) {
			refreshShowing = false;

			if (refreshParent != null && refreshView != null) {
				refreshParent.removeView(refreshView);
				// 没有加载时
				if (!progressShowing && !overlayShowing && !refreshShowing && !(refreshParent instanceof RelativeLayout)
						&& !(refreshParent instanceof FrameLayout)) {
					for (int i = 0; i < refreshParent.getChildCount(); i++) {
						View childView = refreshParent.getChildAt(i);
						if (childView.getVisibility() != View.VISIBLE) {
							childView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	
	/**
	 * 显示内容进度框
	 */
	public void showContentProgress() {
		if (contentView instanceof ViewGroup) {
			showProgressView((ViewGroup) contentView);
		}
	}
	
	@Override
	public void showProgressView(final ViewGroup parent) {
		showProgressView(parent,getString(R.string.o2o_load_tip));
	}
	
	@Override
	public void showProgressView(final ViewGroup parent,String tip) {
		// Unlike showRefreshView, this does not check isAdded. The combined activity test reduces
		// to a non-null activity that is not finishing.
		if (parent != null && getActivity() != null
				&& (getActivity() == null || !getActivity().isFinishing())
				&& !progressShowing) {
			progressShowing = true;

			hideAllOverlays();
			progressView = ViewStateUtil.addLoadingView(parent, tip, null);
			progressParent = parent;
		}
	}

	@Override
	public void hideProgressView() {
		if (progressShowing) {
			progressShowing = false;

			if (progressParent != null && progressView != null) {
				progressParent.removeView(progressView);
				// 没有加载时
				if (!progressShowing && !overlayShowing && !refreshShowing && !(progressParent instanceof RelativeLayout)
						&& !(progressParent instanceof FrameLayout)) {
					for (int i = 0; i < progressParent.getChildCount(); i++) {
						View childView = progressParent.getChildAt(i);
						if (childView.getVisibility() != View.VISIBLE) {
							childView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	public void hideAllOverlays() {
		// A hide method runs only while its view is still attached to a parent; a view that has
		// already been detached is skipped and its flag is left as it is.
		if (overlayView != null) {
			if (overlayView.getParent() != null) {
				hideOverlayView();
			}
		}
		if (refreshView != null) {
			if (refreshView.getParent() != null) {
				hideRefreshView();
			}
		}
		if (progressView != null) {
			if (progressView.getParent() != null) {
				hideProgressView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the HttpClient2 created in onCreate.
		httpClient.release();
	}
}
