/*
 * Shows a pull-to-refresh list of articles for the birthday value held in the fragment arguments.
 * onCreateView builds the list and adapter and loads the first page. Refresh reloads page one,
 * while load-more sends the more_params text saved from the previous answer. Each answer either
 * replaces or appends the adapter's items and passes is_more on to the list. Exposure is reported
 * whenever the fragment pauses.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.ArticleVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import org.json.JSONObject;

/**
 * The article list for one birthday (SpecialTopicActivity): ApiRequestFactory's birthday request,
 * paged by the answer's more_params, shown through ArticleListAdapter; a tap opens the article.
 */
public class BirthdayFeedFragment extends BaseFragment2 implements PullListView.IPullListViewListener {
    /**
     * Read from the arguments in onCreateView; it stays null when the fragment was made without
     * newInstance.
     */
    private String birthday;
    private PullListView listView;
    private ArticleListAdapter adapter;
    /**
     * JSON text of the last answer's more_params, or null when there was none; every answer
     * overwrites it.
     */
    private String moreParams;

    /**
     * The birthday goes into the arguments so that it is still there when the platform recreates
     * the fragment from them.
     */
    public static BirthdayFeedFragment newInstance(String birthday) {
        BirthdayFeedFragment fragment = new BirthdayFeedFragment();
        Bundle args = new Bundle();
        args.putString("birthday", birthday);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        birthday = getArguments() != null ? getArguments().getString("birthday") : null;
        listView = new PullListView(getActivity());
        listView.setPullLoadEnable(true);
        listView.setPullListViewListener(this);
        adapter = new ArticleListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullListView's header row is position 0.
                int index = position - listView.getHeaderViewsCount();
                // Taps on header or footer rows fall outside the adapter's range and are ignored.
                if (index >= 0 && index < adapter.getCount()) {
                    UrlCtrlUtil.startActivity(getActivity(), adapter.getArticle(index).target_url);
                }
            }
        });
        // The first page is requested each time the view is built, including when the view is
        // recreated.
        loadArticles(false);
        return listView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // adapter stays null until onCreateView has run.
            adapter.reportExposure();
        }
    }

    @Override
    public void onListViewRefresh() {
        loadArticles(false);
    }

    @Override
    public void onListViewLoadMore(int type) {
        loadArticles(true);
    }

    /** First page (more false) or the page after the last one shown. */
    private void loadArticles(final boolean more) {
        // When more is true but no paging text is saved, the request carries no paging params, and
        // the answer is still appended because more stays true.
        MoreParams params = more && !TextUtils.isEmpty(moreParams) ? new MoreParams(moreParams) : null;
        RequestUrl request = new ApiRequestFactory(getActivity()).buildBirthdayParamsRequest(birthday, true, params);
        sendRequest(request.url, request.params, new JsonResultHandler(getActivity()) {
            @Override
            public void onJsonData(JSONObject data) {
                // more_params comes as an object; it is kept as its JSON text for MoreParams.
                Object nextPage = data.remove("more_params");
                // The key is removed before the Gson parse so that ArticleVO never sees it. A
                // missing key or a JSON null clears moreParams.
                moreParams = nextPage == null || nextPage == JSONObject.NULL ? null : nextPage.toString();
                ArticleVO articles = new Gson().fromJson(data.toString(), ArticleVO.class);
                if (articles == null) {
                    return;
                }
                if (articles.items != null) {
                    if (more) {
                        adapter.appendItems(articles.items);
                    } else {
                        adapter.setItems(articles.items);
                    }
                }
                // is_more reaches the list even when items is null, so only the list's items are
                // left unchanged in that case.
                listView.notifyLoadMore(articles.is_more);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped because this callback does not know whether a
                // refresh or a load-more started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
