/*
 * The subclass supplies buildRequest, and load drives the paging. The shared fields page, hasMore
 * and loading decide what is asked next, and items collects every response's rows for RowAdapter.
 * onCreate must make requestManager before onCreateView starts the first load. A response can
 * arrive while no view exists, so the adapter is checked for null. openItem chooses the screen
 * from the keys each item holds.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.ActivityO2OMyCommentsDetail;
import com.prinodor.mmbang.o2o.ActivityScenicDetail;
import com.prinodor.mmbang.o2o.ActivityScenicSpotDetail;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab page of the outing screens: the items of a request, page by page (pull to refresh, more at
 * the end), a row each (picture, title, brief); a tap opens the item. The arguments may carry
 * "user_id" and "type", which the subclasses' requests use.
 */
public class TabFragment extends Fragment implements PullListView.IPullListViewListener {

    /**
     * Stays 0 when the arguments are missing or lack "user_id"; type likewise.
     */
    protected long userId;
    protected int type;
    protected AdapterHelper adapterHelper;
    protected HttpClient2 requestManager;
    protected final List<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * The next page to ask for: it starts at 1 and becomes the requested page + 1 after each
     * response.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Set just before a request and cleared in onFinish; a load started while it is true only
     * stops the list's indicators.
     */
    private boolean loading;
    private PullListView listView;
    private TextView emptyView;
    private RowAdapter adapter;

    /**
     * The request of page `page` (from 1); null loads nothing.
     */
    protected RequestInfo buildRequest(int page) {
        // With this default, load never sends a request.
        return null;
    }

    protected String getEmptyText() {
        return "这里还没有内容哦~";
    }

    /**
     * Opens a tapped item. By default a comment opens the comment's page, a spot the spot's and a
     * scene the scene's.
     */
    protected void openItem(JSONObject item) {
        // "_id" wins, then "id", then 0.
        int id = item.optInt("_id", item.optInt("id"));
        // Comments are checked first, so an item with "content" opens the comment page even when
        // it also has "spot_id"; comment_id falls back to id.
        if (item.has("comment_id") || item.has("content")) {
            startActivity(new Intent(getActivity(), ActivityO2OMyCommentsDetail.class)
                    .putExtra("comment_id", item.optInt("comment_id", id)));
        } else if (item.has("spot_id") && item.optInt("spot_id") > 0) {
            startActivity(new Intent(getActivity(), ActivityScenicSpotDetail.class)
                    .putExtra("id", item.optInt("spot_id")));
        } else {
            // scene_id falls back to id, and a missing title is sent as an empty string.
            startActivity(new Intent(getActivity(), ActivityScenicDetail.class)
                    .putExtra("scene_id", item.optInt("scene_id", id))
                    .putExtra("scene_title", item.optString("title")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getLong("user_id", 0L);
            type = arguments.getInt("type", 0);
        }
        adapterHelper = new AdapterHelper(getActivity());
        requestManager = new HttpClient2(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new PullListView(getActivity());
        // The pull-down gesture and reaching the end call onListViewRefresh and onListViewLoadMore
        // below.
        listView.setPullLoadEnable(true);
        listView.supportAutoLoad(true);
        listView.setPullListViewListener(this);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Positions whose item is not one of the loaded JSONObjects are ignored.
                if (item instanceof JSONObject) {
                    openItem((JSONObject) item);
                }
            }
        });
        root.addView(listView);
        emptyView = new TextView(getActivity());
        emptyView.setText(getEmptyText());
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // items outlive the view, so when the view is rebuilt the rows already loaded are shown
        // again without a new request.
        if (items.isEmpty()) {
            load(true);
        }
        return root;
    }

    @Override
    public void onListViewRefresh() {
        load(true);
    }

    @Override
    public void onListViewLoadMore(int type) {
        load(false);
    }

    /**
     * Loads the first page again (refresh) or the next one.
     */
    protected void load(final boolean refresh) {
        // The list may already show a spinner for this gesture, so it is stopped even when nothing
        // is loaded.
        if (loading || (!refresh && !hasMore)) {
            finishLoading();
            return;
        }
        // A refresh always asks for page 1, whatever page has reached.
        final int requestPage = refresh ? 1 : page;
        RequestInfo request = buildRequest(requestPage);
        if (request == null) {
            finishLoading();
            return;
        }
        loading = true;
        requestManager.get(request, new HttpCallback(getActivity()) {
            @Override
            protected void onJsonData(JSONObject data) {
                // Clearing here, not before the request, keeps the old rows on screen until new
                // data arrives.
                if (refresh) {
                    items.clear();
                }
                // Either "items" or "list" is accepted; with neither, count is 0.
                JSONArray array = data.optJSONArray("items");
                if (array == null) {
                    array = data.optJSONArray("list");
                }
                int count = array != null ? array.length() : 0;
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        items.add(item);
                    }
                }
                // For example, a refresh asks for page 1 and sets page to 2; the next load(false)
                // asks for 2 and sets 3.
                page = requestPage + 1;
                // Both "is_more" true and at least one row are needed, so a page that claims more
                // but holds no rows stops further loading.
                hasMore = data.optBoolean("is_more", false) && count > 0;
                // With no view yet, the rows are only stored; onCreateView will show them.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared here so that the next refresh or load-more can start.
                loading = false;
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            // Tells the list whether to keep offering load-more.
            listView.notifyLoadMore(hasMore);
        }
    }

    /**
     * Returns the first key whose text is neither empty nor "null". For example, {"title": "",
     * "scene_title": "A"} gives "A"; null means none matched.
     */
    private static String firstOf(JSONObject item, String... keys) {
        for (String key : keys) {
            String value = item.optString(key, null);
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return null;
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                // The code below expects this row's child 0 to be the picture and child 1 a column
                // holding the title and then the brief.
                row = ScenicListAdapter.createRow(getActivity());
            }
            JSONObject item = getItem(position);
            ImageView picture = (ImageView) row.getChildAt(0);
            LinearLayout texts = (LinearLayout) row.getChildAt(1);
            ((TextView) texts.getChildAt(0)).setText(firstOf(item, "title", "scene_title", "spot_title", "content"));
            TextView brief = (TextView) texts.getChildAt(1);
            String briefText = firstOf(item, "brief", "subtitle", "time_desc", "time");
            brief.setVisibility(briefText != null ? View.VISIBLE : View.GONE);
            brief.setText(briefText);
            String pic = firstOf(item, "pic", "cover", "thumb");
            // A reused row whose item has no picture hides the ImageView, so the earlier item's
            // picture is not seen.
            if (pic != null) {
                picture.setVisibility(View.VISIBLE);
                Glide.with(TabFragment.this).load(pic).centerCrop().into(picture);
            } else {
                picture.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
