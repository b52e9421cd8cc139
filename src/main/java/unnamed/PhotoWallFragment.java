/*
 * Keeps its state in page, items, hasMore and loading. onCreate seeds items from the arguments,
 * onCreateView builds the grid and an empty-text overlay and starts the first load, and each
 * scroll to the end calls loadPage again. loadPage asks buildRequest, which subclasses override,
 * for the current page, and a null request ends paging. A successful reply replaces or extends
 * items, advances page and refreshes the grid, while a failure stops all further paging.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;
import com.prinodor.mmbang.o2o.vo.ImageBox;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A wall of pictures in three columns: the pictures handed in as "imgs" show until the first page
 * of the host's request (buildRequest, with page from 1) takes their place; the next pages come
 * while the wall is scrolled to its end. A tap opens the picture in an image box over the screen.
 */
public class PhotoWallFragment extends Fragment {

    /** The page that the next request asks for. */
    protected int page = 1;
    /**
     * Shared with the inner adapter, and the image box is given this same list object rather than
     * a copy.
     */
    protected final List<BaseItemPicWall> items = new ArrayList<BaseItemPicWall>();
    /**
     * Once false it stays false: a reply saying there is no more, an empty page, a failure or a
     * null request all set it, and nothing sets it back.
     */
    private boolean hasMore = true;
    /**
     * Prevents overlapping requests, since onScroll fires again and again while the end of the
     * grid stays in view.
     */
    private boolean loading;
    private GridView gridView;
    private TextView emptyView;
    private PhotoAdapter adapter;
    private HttpClient2 requestManager;

    /**
     * The request of the page `page`; null loads nothing more than the pictures handed in.
     */
    protected RequestInfo buildRequest() {
        return null;
    }

    /** The text shown when the wall has no picture. */
    protected String getEmptyText() {
        return "还没有照片哦~";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Only an empty list is seeded, so a second onCreate on the same instance does not add the
        // handed-in pictures again.
        if (arguments != null && items.isEmpty()) {
            @SuppressWarnings("unchecked")
            List<BaseItemPicWall> imgs = (List<BaseItemPicWall>) arguments.getSerializable("imgs");
            if (imgs != null) {
                items.addAll(imgs);
            }
        }
        // Created here so it exists before the first loadPage call in onCreateView.
        requestManager = new HttpClient2(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        int spacing = DensityUtil2.dip2px(getActivity(), 4);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBox box = new ImageBox(view);
                box.imgs = items;
                box.index = position;
                ImageBoxFragment.show(getActivity(), box, new ImageBoxFragment.ViewFinder() {
                    @Override
                    public View findView(int index) {
                        // Children are numbered from the first visible position, so with position
                        // 9 first, position 11 is child 2. Positions that are off screen give
                        // null.
                        int child = index - gridView.getFirstVisiblePosition();
                        return child >= 0 && child < gridView.getChildCount() ? gridView.getChildAt(child) : null;
                    }
                });
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible; for example, 6 visible from first 12 with
                // 18 in total. The check on totalItemCount skips an empty grid, whose first load
                // comes from onCreateView instead.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        root.addView(gridView);
        emptyView = new TextView(getActivity());
        emptyView.setText(getEmptyText());
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        updateEmptyView();
        // Loads here only before any page has arrived; once page is past 1, further loads come
        // from scrolling.
        if (page == 1) {
            loadPage();
        }
        return root;
    }

    /**
     * Loads the page `page` when there is more and none is loading.
     */
    protected void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        RequestInfo request = buildRequest();
        if (request == null) {
            // Without a request the wall keeps only the handed-in pictures and stops asking for
            // more.
            hasMore = false;
            return;
        }
        loading = true;
        requestManager.get(request, new HttpCallback(getActivity()) {
            @Override
            protected void onJsonData(JSONObject data) {
                // The "items" field is read as a string and parsed into BaseItemPicWall objects; a
                // null result is treated below as a page with no items.
                List<BaseItemPicWall> pageItems = JsonParser.parseArray(data.optString("items"), BaseItemPicWall.class);
                if (page == 1) {
                    // the first page takes the place of the pictures handed in
                    items.clear();
                }
                if (pageItems != null) {
                    items.addAll(pageItems);
                }
                // Paging continues only when is_more is true and the page actually had items, so
                // an empty page ends paging even if is_more says otherwise.
                hasMore = data.optBoolean("is_more", false) && pageItems != null && !pageItems.isEmpty();
                // Advanced only on success, so after a failure page still names the page that
                // failed.
                page++;
                // Views are touched only when an adapter exists; items and page are updated either
                // way.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }

            @Override
            protected void onFailed(JSONObject json) {
                hasMore = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // loading is cleared only here, so the next loadPage can send a request once this
                // callback has run.
                loading = false;
            }
        });
    }

    private void updateEmptyView() {
        // Shown over the grid whenever items is empty, whether that is before the first reply or
        // after an empty one.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes an open image box; true when Back was used up.
     */
    public boolean handleBackPressed() {
        // A fragment that is not attached leaves Back to the activity.
        if (!isAdded()) {
            return false;
        }
        Fragment box = getFragmentManager().findFragmentByTag(ImageBoxFragment.TAG);
        // Back is consumed only when the box is found, is visible and handles Back itself;
        // otherwise false lets the activity act.
        return box instanceof ImageBoxFragment && box.isVisible() && ((ImageBoxFragment) box).handleBackPressed();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BaseItemPicWall getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.LTGRAY);
                // Subtracts 16 dp from the width (4 dp of padding on each side plus two 4 dp gaps)
                // and splits the rest three ways. For example, 1080 px at density 3 gives (1080 -
                // 48) / 3 = 344 px. A grid that has not been measured yet falls back to 100 dp.
                int size = (parent.getWidth() - DensityUtil2.dip2px(parent.getContext(), 16)) / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : DensityUtil2.dip2px(parent.getContext(), 100)));
            }
            BaseItemPicWall item = getItem(position);
            // Loading through the fragment ties each load to the fragment's lifecycle. The
            // thumbnail is preferred and the full picture is used when thumb is null, and loading
            // into a recycled view replaces that view's previous request.
            Glide.with(PhotoWallFragment.this).load(item.thumb != null ? item.thumb : item.pic).centerCrop()
                    .into(imageView);
            return imageView;
        }
    }
}
