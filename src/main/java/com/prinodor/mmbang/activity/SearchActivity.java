/*
 * Searches users and topics by keyword and keeps a local history of past keywords. Two lists share
 * the screen: historyListView shows keywords split from one stored history string, and
 * resultListView shows a SearchResultAdapter that combines a user holder and a topic holder. The
 * keyboard search action, the right navigation button, history taps and a query_key extra all lead
 * to search. search saves the keyword, then posts it with the current page. onResult2 fills users
 * and topics and switches to the result list, while clearing the input switches back to history
 * and empties the results. page and hasMore control load more on the result list.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.BaseRequestProxy;
import unnamed.CacheUtils;
import unnamed.ListItemHolder;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchResultAdapter;
import unnamed.StringUtil;
import unnamed.TopicListAdapter;

public class SearchActivity extends BaseActivity implements PullListView.IPullListViewListener {

    private EditText inputEdit;
    private PullListView resultListView, historyListView;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Also handed in full to UserListActivity by openUserList.
     */
    private ArrayList<UserInfoVO> users; //用户详情界面用的
    private ArrayList<TopicItemVO> topics;

    /**
     * Keywords parsed from the saved history. In the history list, position 1 clears the history
     * and keyword i sits at position i + 2.
     */
    private ArrayList<String> historyKeywords;
    private boolean hasMore;
    /**
     * Page to send with the next search. Every new search resets it to 1, and load more increases
     * it before each request.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        setLeftButtonResource(R.drawable.ic_cost_back);
        setRightButtonImages(R.drawable.navi_search, R.drawable.navi_search);
        hideRightButton();
        inputEdit = (EditText) findViewById(R.id.inputEdit);
        inputEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    showDefaultLoading();
                    search();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the search button. Clearing the text hides the results, empties
                // both result lists, resets the page and reloads the history.
                if (s.toString().length() > 0) {
                    showRightButton();
                } else {
                    hideRightButton();
                    hideView(resultListView);
                    showView(historyListView);
                    users.clear();
                    topics.clear();
                    page = 1;
                    resultAdapter.notifyDataSetChanged();
                    loadSearchHistory();
                }
            }
        });
        resultListView = (PullListView) findViewById(R.id.listViewResult);
        resultListView.setPullListViewListener(this);
        resultListView.setPullLoadEnable(true);
        resultListView.setPullRefreshEnable(false);
        resultListView.supportAutoLoad(true);
        setListView(resultListView);

        historyListView = (PullListView) findViewById(R.id.listViewHistroy);
        //添加heardview
        RelativeLayout tv = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_histroy_head, null);
        historyListView.addHeaderView(tv);
        historyListView.setPullLoadEnable(false);
        historyListView.setPullRefreshEnable(false);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keyword positions start at 2. Tapping position 3, for example, loads
                // historyKeywords[1] into the input, moves the cursor to its end and searches.
                if (position == 1) {
                    clearSearchHistory();
                } else if (position > 1) {
                    String str = historyKeywords.get(position - 2);
                    inputEdit.setText(str);
                    inputEdit.setSelection(inputEdit.getText().length());
                    showDefaultLoading();
                    search();
                }
            }
        });
        historyKeywords = new ArrayList<String>();
        historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
        historyListView.setAdapter(historyAdapter);

        users = new ArrayList<UserInfoVO>();
        topics = new ArrayList<TopicItemVO>();

        resultAdapter = new SearchResultAdapter(this);
        // Users and topics feed one adapter through these two holders, so result positions mix
        // both kinds. Only topic rows react to a click.
        resultAdapter.addHolder("", new ListItemHolder(this, users));
        resultAdapter.addHolder("", new TopicListAdapter(this, topics, 5, resultListView));
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list header before looking up the adapter item.
                Object obj = resultAdapter.getItem(position - 1);
                if (obj instanceof TopicItemVO) {
                    TopicItemVO ti = (TopicItemVO) obj;
                    Intent i = new Intent();
                    i.setClass(SearchActivity.this, TopicDetailActivity.class);
                    i.putExtra("bangId", 0 == 0 ? String.valueOf(ti.bang_id) : null);
                    String bangTitle = ti.bang_title;

                    i.putExtra("bangTitle", bangTitle);
                    i.putExtra("topicId", String.valueOf(ti._id));
                    i.putExtra("topicTitle", String.valueOf(ti.title));
                    // Topics with cat 3 also carry fromType 1 to the detail screen.
                    if (ti.cat == 3) {
                        i.putExtra("fromType", 1);
                    }
                    // A value cached under the topic id is sent as post_id only when it is
                    // non-null and numeric. Otherwise no post_id is added.
                    String postId = CacheUtils.getString(SearchActivity.this, String.valueOf(ti._id));
                    if (postId != null && StringUtil.isNumeric(postId)) {
                        i.putExtra("post_id", Integer.parseInt(postId));
                    }
                    startActivity(i);
                }
            }
        });

        // With a query_key extra the screen searches right away and shows results. Without one it
        // shows the history. The history list is loaded in both cases.
        String key = getIntent().getStringExtra("query_key");
        if (!TextUtils.isEmpty(key)) {
            inputEdit.setText(key);
            showDefaultLoading();
            search();
            hideView(historyListView);
            showView(resultListView);
        } else {
            hideView(resultListView);
            showView(historyListView);
        }
        loadSearchHistory();
    }

    @Override
    protected void onListIdle() {
        super.onListIdle();
        // Refreshes the result rows each time the list becomes idle.
        resultAdapter.notifyDataSetChanged();
    }

    public void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    public void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        // The search button always starts a new search from page 1.
        page = 1;
        showDefaultLoading();
        search();
    }

    private void search() {
        // A blank keyword sends no request and only closes the progress dialog the caller opened.
        if (inputEdit.getText().toString().trim().equals("")) {
            dismissProgressDialog();
        } else {
            // History is one string with keywords joined by "{||}". For example, "a" followed by a
            // search for "b" becomes "a{||}b". A keyword is appended only when the stored string
            // does not already contain it as a substring, so "baby" is not saved after "baby
            // food".
            String str = AppPreferences.getSearchHistory(getApplication());
            if (!str.contains(inputEdit.getText().toString().trim())) {
                if (!str.equals(""))
                    str += "{||}";
                str = str + inputEdit.getText().toString().trim();
                AppPreferences.saveSearchHistory(getApplication(), str);
            }
            hideKeyboard();
            BaseRequestProxy request = new BaseRequestProxy(this);
            BaseResult result = new BaseResult();
            Bundle bundle = new Bundle();
            bundle.putString("page", page + "");
            try {
                // The keyword is URL-encoded as UTF-8, a charset every Java platform must support.
                // If encoding did fail, the request would go out without key_words.
                bundle.putString("key_words", URLEncoder.encode(inputEdit.getText().toString().trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = channel + ApiUrls.searchUrl;
            Handler handler = getDefaultHandler();
            request.setAttachAuthId(false);
            request.requestPost(url, 0, bundle, result, handler);
        }
    }

    @Override
    protected void onResult2(BaseResult baseResult, int id, String url,
                             String responseResult, boolean isFromCache) {
        super.onResult2(baseResult, id, url, responseResult, isFromCache);
        dismissProgressDialog();
        showView(resultListView);
        hideView(historyListView);
        // This local page is parsed from the request URL and hides the field of the same name.
        // When it is 1, the previous results are dropped.
        int page = StringUtil.getIntQueryParamDecoded(url, "page");
        if (page == 1) {
            users.clear();
            topics.clear();
        }
        try {
            JSONObject json = new JSONObject(responseResult);
            // getBoolean, getJSONArray, getString and getInt throw when a key is missing. The
            // catch then ends parsing and leaves the lists partly filled, with the adapter not
            // notified.
            if (json.getBoolean("success")) {
                JSONArray jsonUsers = json.getJSONArray("users");
                int n = jsonUsers.length();
                for (int i = 0; i < n; i++) {
                    JSONObject user = jsonUsers.getJSONObject(i);
                    UserInfoVO uio = new UserInfoVO();
                    uio.user_name = user.getString("user_name");
                    uio.user_id = user.getLong("user_id");
                    uio.topic_count = user.getInt("topic_count");
                    uio.reply_count = user.getInt("reply_count");
                    uio.location = user.getString("location");
                    JSONObject avatar = user.getJSONObject("avatar");
                    if (avatar.has("")) {
                        uio.avatar100 = avatar.getString("");
                    } else if (avatar.has("")) {
                        uio.avatar100 = avatar.getString("");
                    }
                    this.users.add(uio);
                }
                // hasMore comes from the top-level is_more, read between the user and topic
                // arrays.
                hasMore = json.getBoolean("is_more");
                JSONArray jsonTopics = json.getJSONArray("topics");
                int n1 = jsonTopics.length();
                for (int i = 0; i < n1; i++) {
                    JSONObject topicJson = jsonTopics.getJSONObject(i);
                    TopicItemVO ti = new TopicItemVO();
                    ti._id = topicJson.getInt("topic_id");
                    ti.title = topicJson.getString("title");
                    ti.cat = topicJson.getInt("");
                    ti.max_post_id = topicJson.getInt("max_post_id");
                    JSONObject avatar = topicJson.getJSONObject("avatar");
                    if (avatar.has("")) {
                        ti.avatar = avatar.getString("");
                    }
                    ti.time_str = topicJson.getString("time_str");
                    ti.bang_title = topicJson.getString("bang_title");
                    ti.user_id = topicJson.getInt("user_id");
                    ti.user_name = topicJson.getString("user_name");
                    ti.bang_id = topicJson.getInt("bang_id");
                    topics.add(ti);
                }
                resultAdapter.notifyDataSetChanged();
                stopListLoading();
                if (resultAdapter.getCount() > 0) {
                    // For a first page with results, the scroll back to the top is posted so it
                    // runs after the list has laid out the new data.
                    if (page == 1) {
                        resultListView.post(new Runnable() {
                            @Override
                            public void run() {
                                resultListView.setSelectionFromTop(0, 0);
                            }
                        });
                    }
                }
            } else {
                showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens UserListActivity with the whole current users list as the datalist extra.
     */
    public void openUserList() {
        Intent i = new Intent();
        i.setClass(this, UserListActivity.class);
        i.putExtra("datalist", users);
        startActivity(i);
    }

    /**
     * Rebuilds historyKeywords in place, because the adapter holds that same list. An empty stored
     * string gives an empty list.
     */
    private void loadSearchHistory() {
        String str = AppPreferences.getSearchHistory(getApplication());
        if (str.equals("")) {
            historyKeywords.clear();
            historyAdapter.notifyDataSetChanged();
        } else {
            Pattern pattern = Pattern.compile(String.format("", "{||}"));

            String[] s = pattern.split(str);
            historyKeywords.clear();
            for (String keyword : s) {
                historyKeywords.add(keyword);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void clearSearchHistory() {
        // Saves an empty history and then reloads it, which empties the keyword list on screen.
        AppPreferences.saveSearchHistory(getApplication(), "");
        loadSearchHistory();
    }

    /**
     * Left empty because pull refresh is turned off on resultListView.
     */
    @Override
    public void onListViewRefresh() {

    }

    public void stopListLoading() {
        resultListView.stopRefresh();
        resultListView.stopLoadMore();
        resultListView.setRefreshTime("刚刚");
        resultListView.notifyLoadMore(hasMore);
    }

    @Override
    public void onListViewLoadMore(int type) {
        // With no more pages the spinners stop. Otherwise page goes up by one before search, so
        // the next page is requested.
        if (!hasMore) {
            stopListLoading();
            return;
        }
        page++;
        search();
    }

    /**
     * Reads the user from the view's tag_first tag. The last argument is true only when someone is
     * logged in and the tapped user id matches the current user's id.
     */
    public void onUserHeadClick(View v) {
        UserInfoVO uio = (UserInfoVO) v.getTag(R.id.tag_first);
        if (uio != null) {
            if (isLogin() == true) {
                UserInfoVO vo = getApp().getUserInfo();
                if ((vo != null) && (uio.user_id == vo.user_id)) {
                    PersonalActivityNew.start(this, uio.user_id, uio.user_name, uio.avatar100, true);
                } else
                    PersonalActivityNew.start(this, uio.user_id, uio.user_name, uio.avatar100, false);
            } else
                PersonalActivityNew.start(this, uio.user_id, uio.user_name, uio.avatar100, false);
        }
    }
}
