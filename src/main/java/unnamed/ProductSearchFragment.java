/*
 * Runs a keyword product search inside the shared product list screen. initSubViews inserts a
 * search header above the content and pre-fills it from the hint_text argument; when that is
 * non-empty, it searches at once. Later searches start from the keyboard's search action. Every
 * load path (first search, refresh, load more, retry and the empty-state tap) goes through
 * requestSearch, which reads the current input text and sends AlibcApi.searchProductList with a
 * ProductListCallback carrying the load type. Show and click events are tracked with the keyword
 * currently in the box.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.AlibcSearchProductListRequest;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;

import java.util.Map;

/**
 * 通用商品列表界面（搜索）
 *
 */
public class ProductSearchFragment extends AlibcProductListFragment {

	private TextView cancelButton;
	private EditText searchInput;

	/**
	 * The hint is stored in the arguments under hint_text. A null or empty hint means the box
	 * starts empty and onResume raises the keyboard.
	 */
	public static ProductSearchFragment newInstance(String hint) {
		Bundle args = new Bundle();
		args.putString("hint_text", hint);
		ProductSearchFragment fragment = new ProductSearchFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected boolean shouldUseAdapterFlag() {
		return true;
	}

	@Override
	protected void initSubViews() {
		View layout = LayoutInflater.from(mBaseActivity).inflate(R.layout.alibc_search_header_layout , null);
		searchInput = (EditText) layout.findViewById(R.id.alibc_search_title);
		// Must run after searchInput is assigned, because searchWithHint writes the hint into it and
		// searches with it.
		searchWithHint();
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action triggers a request; returning false leaves the editor's
				// default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					requestSearch(0, null);
                    AlibcEventTracker.trackSearch(searchInput.getText().toString());
				}
				return false;
			}
		});
		cancelButton = (TextView) layout.findViewById(R.id.alibc_search_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
		// Index 0 places the search header before the list content in the container.
		this.getContentView().addView(layout, 0);
	}

	private void searchWithHint() {
		Bundle params = this.getArguments();
		if (params != null) {
			String hint_text = params.getString("hint_text");
			if (!TextUtils.isEmpty(hint_text)) {
				searchInput.setText(hint_text);
				searchInput.setSelection(hint_text.length());
				requestSearch(0, null);
			}
		}
	}

	/**
	 * No initial load happens here; searches start from the hint in initSubViews or from the
	 * search action.
	 */
	@Override
	protected void loadFirstPage() {
		// do nothing.
	}

	@Override
	protected void refreshData() {
		requestSearch(3, null);
	}

	@Override
	protected void loadMoreData(Map<String, String> morePara) {
		requestSearch(2, morePara);
	}

	@Override
	protected void showEmptyState(int loadType) {
		// Only load type 0, used by first searches and retries, gets the no-result placeholder,
		// and tapping it hides the placeholder and searches again. Refresh (3) and load more (2)
		// show no placeholder.
		if (loadType == 0) {
			showRefreshView(listViewContainer, R.drawable.alibc_no_search_result, "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideRefreshView();
					requestSearch(0, null);
				}
			});
		}
		mBaseActivity.hideKeyboard();
	}

	@Override
	protected void onRetry() {
		requestSearch(0, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle params = this.getArguments();
		String hint_text = params.getString("hint_text");
		if (TextUtils.isEmpty(hint_text)) {
			// With no hint, the input is focused and the keyboard shown 200 ms after resume. With
			// a hint the keyboard stays down, because the hint search already hid it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					searchInput.setFocusable(true);
					focusView(searchInput);
					mBaseActivity.showKeyboard();
				}
			}, 200);
		}
	}

	@Override
	protected void onItemShow(int index, AlibcProductItemVO model) {
		String keyword = searchInput.getText().toString();
        AlibcEventTracker.trackSearchResultShow(index,keyword,model.target_url,model.__log_extra__);
	}

	@Override
	protected void onItemClick(int index, AlibcProductItemVO model) {
		String keyword = searchInput.getText().toString();
        AlibcEventTracker.trackSearchResultClick(index,keyword,model.target_url,model.__log_extra__);
	}

	/**
	 * The keyword is read at call time, so refresh and load more reuse whatever is in the box now.
	 * An empty keyword sends no request, so no callback follows; the keyboard is hidden either
	 * way.
	 */
	private void requestSearch(int loadType, Map<String, String> morePara) {
		mBaseActivity.hideKeyboard();
		String keyword = searchInput.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			AlibcSearchProductListRequest request = new AlibcSearchProductListRequest();
			request.keyword = keyword;
			request.more_params = morePara;
			AlibcApi.searchProductList(request, new ProductListCallback(loadType));
		}
	}

	private void focusView(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
}
