/*
 * Shows one tab of a trial centre: trial products (tab 0), featured reports (tab 1) or the
 * signed-in user's own trials (tab 2), picked by the "position" argument. onActivityCreated reads
 * the arguments and sets up the pull list, empty view and adapter. A request is sent from there,
 * or later from setLoaded. requestData sends each load through one request method per tab. On
 * success it builds or updates the shared trialCenter, refreshListView copies that tab's list into
 * TrialAdapter, and finishLoading resets the pull-list indicators. The load type passed along is 0
 * for a first load or retry, 2 for load-more and 3 for pull-to-refresh.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.trialcenter.ActivitySingleProductReport;
import com.prinodor.mmbang.trialcenter.ActivityTrialCenterDetail;
import com.prinodor.mmbang.trialcenter.ActivityTrialReport;
import com.prinodor.mmbang.trialcenter.ActivityTrialReportDetails;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO.Comment;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO.MyTrial;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO.TrialProduct;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO.TrialReport;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrialCenterListFragment extends BaseFragment2
        implements OnItemClickListener, PullListView.IPullListViewListener {

    /**
     * Stays -1 until onActivityCreated reads the arguments; then 0 = products, 1 = reports, 2 = my
     * trials. Every switch in this class and its adapter keys on it, and setLoaded sends no
     * request while it is still -1.
     */
    private int tabPosition = -1;
    /**
     * Parsed response for this tab. It is null until the first successful response, and later
     * responses go into the same object through initData. Its is_more and more_url fields drive
     * paging in onListViewLoadMore and finishLoading.
     */
    private TrialCenterVO trialCenter;
    private PullListView listView;
    private TrialAdapter adapter;
    private ImageLoader imageLoader;
    private ApiRequestBuilder requestBuilder;
    private HttpClient2 requester;
    private BaseActivity activity;
    /**
     * Written by setLoaded and read only in onActivityCreated, where true sends the first request
     * once the views exist.
     */
    private boolean loaded;
    private TextView emptyView;
    /**
     * Comes from the "isFromHome" argument; when true, product requests get the extra parameter
     * _from_=home.
     */
    public boolean fromHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_trialcenter_tab_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity; its login state, layout inflater and request handlers
        // are used throughout.
        activity = (BaseActivity) getActivity();
        Bundle arg = getArguments();

        // Without arguments, tabPosition stays -1 and the list, adapter and empty view are never
        // set up, so every later requestData call matches no tab.
        if (arg != null) {
            tabPosition = arg.getInt("position");
            fromHome = arg.getBoolean("isFromHome",false);
            // The adapter has to exist before setAdapter and before any response arrives, because
            // refreshListView writes into it.
            adapter = new TrialAdapter(getMyApplication());
            listView = (PullListView) getView().findViewById(R.id.trial_list_view);
            emptyView = (TextView) getView().findViewById(R.id.list_empty);
            switch (tabPosition) {
                case 0:
                    // 试用产品
                    // 添加headView
                    View headerView = activity.getLayoutInflater().inflate(R.layout.layout_trial_report_header, null);
                    listView.addHeaderView(headerView);
                    emptyView.setText("暂时没有试用产品哦~");
                    break;
                case 1:
                    // 精华报告
                    emptyView.setText("暂时没有精华报告哦~");
                    break;
                case 2:
                    // my trial
                    emptyView.setText("暂时没有我的试用哦~");
                    // A tap on the empty view starts login only when its tag is 1.
                    // onActivityResult sets that tag after a login attempt that left the user
                    // signed out, and refreshListView resets it to 0.
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(((int)emptyView.getTag()) == 1) {
                                LoginLauncher.launchLoginForResult(activity, 0);
                            }
                        }
                    });
                    break;
            }
            // listView
            setPullListView(listView);
            listView.setPullLoadEnable(true);
            // With load-more and auto-load enabled, reaching the end of the list calls
            // onListViewLoadMore without a drag.
            listView.supportAutoLoad(true);
            listView.setPullListViewListener(this);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);
            // loading
            mBaseActivity.showLoading();
        }
        imageLoader = new ImageLoader(activity);
        requestBuilder = new ApiRequestBuilder(activity);
        requester = new HttpClient2(activity);
        // 判断页面是否要加载数据
        if (loaded) {
            requestData(null, 0);
        }
    }

    /**
     * Called from outside this class to make the tab load. Once arguments are read (tabPosition
     * not -1) and nothing has loaded yet, it requests page one whatever value is passed. After
     * data exists, selecting the tab again does not refetch.
     */
    public void setLoaded(boolean loaded) {
        // 设置该tab页是否要加载数据
        this.loaded = loaded;
        if (tabPosition != -1 && trialCenter == null) {
            requestData(null, 0);
        }
    }


    @Override
    protected void updateListViewWhenIdle() {
        super.updateListViewWhenIdle();
    }

    /**
     * Used only from success handlers, after trialCenter has been set, so it is never null here.
     * Only the list matching the current tab is copied into the adapter.
     */
    private void refreshListView() {
        switch (tabPosition) {
            case 0:
                adapter.setProducts(trialCenter.products);
                break;
            case 1:
                adapter.setReports(trialCenter.reports);
                break;
            case 2:
                adapter.setMyTrials(trialCenter.myTrials);
                break;
        }
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTag(0);
            emptyView.setText("暂时没有试用报告哦");
        }

    }

    private void refreshView() {
        refreshListView();
    }

    /**
     * Stops both the pull-refresh and load-more animations, because the caller may be either one.
     * Load-more stays enabled only if the last response had is_more; with no data yet it is
     * treated as false.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        boolean is_More = trialCenter == null ? false : trialCenter.is_more;
        listView.notifyLoadMore(is_More);
    }


    /**
     * url is null for page one, or the server's more_url for the next page. loadType is passed to
     * TrialCenterVO and to each error handler: 0 first load or retry, 2 load-more, 3 refresh.
     */
    private void requestData(String url, int loadType) {
        switch (tabPosition) {
            case 0:
                requestProducts(url, loadType);
                break;
            case 1:
                requestReports(url, loadType);
                break;
            case 2:
                requestMyTrials(url, loadType);
                break;
        }
    }

    @Override
    public void onListViewRefresh() {
        // A refresh reloads page one (null url) with load type 3. If it fails, the error handlers
        // show neither the full-page error view nor the bottom hint.
        requestData(null, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onListViewLoadMore(int type) {
        // Another page is requested only when the last response set is_more. Otherwise the footer
        // is stopped at once so it does not keep spinning.
        if (trialCenter != null && trialCenter.is_more) {
            requestData(trialCenter.more_url, 2);
        } else {
            finishLoading();
        }
    }

    private void requestProducts(String url, final int loadType) {
        // The products tab uses a different request builder from the other two tabs. The
        // home-origin flag is added to its params before the call.
        RequestUrl requestInfo = requestBuilder.createRequestWithScreenSize(getMyApplication(), url);
        if(fromHome){
            requestInfo.params.put("_from_","home");
        }
        requester.execute(requestInfo.url, requestInfo.params, new JsonResultHandler(activity, -1) {

            @Override
            protected void onCloseProgress() {
                super.onCloseProgress();
                // Removes the loading view shown in onActivityCreated or by the retry click,
                // whether the call succeeded or failed.
                mBaseActivity.hideAllStatusViews();
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                LogUtil.logDebug("dev1", "onJsonData jsonObject=" + jsonObject);
                if (trialCenter == null) {
                    // Tab index 0 tells TrialCenterVO to fill its products list. The first
                    // response creates the object and later ones update it in place with the same
                    // load type.
                    trialCenter = new TrialCenterVO(jsonObject, 0, loadType);
                } else {
                    trialCenter.initData(jsonObject, 0, loadType);
                }
                refreshView();
                finishLoading();
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                finishLoading();
            }

            @Override
            public void onError(Exception e) {
                // The indicators stop first. Only a failed first load (type 0) replaces the page
                // with an error view, whose retry shows loading again and restarts with type 0. A
                // failed load-more (type 2) puts a tip in the list footer instead.
                finishLoading();
                if (loadType == 0) {
                    mBaseActivity.showErrorView(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBaseActivity.showLoading();
                            requestData(null, 0);
                        }
                    });
                } else {
                    if (loadType == 2) {
                        listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
                    }
                }
                super.onError(e);
            }
        });
    }

    /**
     * Same flow as requestProducts, but it uses the page request builder and tab index 1, so the
     * response fills the reports list.
     */
    private void requestReports(String url, final int loadType) {
        RequestUrl requestInfo = requestBuilder.createPageRequest(url);
        requester.execute(requestInfo.url, requestInfo.params, new JsonResultHandler(activity, -1) {
            @Override
            protected void onCloseProgress() {
                super.onCloseProgress();
                mBaseActivity.hideAllStatusViews();
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                if (trialCenter == null) {
                    trialCenter = new TrialCenterVO(jsonObject, 1, loadType);
                } else {
                    trialCenter.initData(jsonObject, 1, loadType);
                }
                refreshView();
                finishLoading();
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                finishLoading();
            }

            @Override
            public void onError(Exception e) {
                finishLoading();
                if (loadType == 0) {
                    mBaseActivity.showErrorView(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBaseActivity.showLoading();
                            requestData(null, 0);
                        }
                    });
                } else {
                    if (loadType == 2) {
                        listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
                    }
                }
                super.onError(e);
            }
        });
    }

    /**
     * The my-trials tab needs a signed-in user. If no one is signed in, no request is sent and the
     * loading view stays. Login starts with request code 0, and the branch for code 0 in
     * onActivityResult then either loads or shows the sign-in prompt.
     */
    private void requestMyTrials(String url, final int loadType) {
        if (!activity.isLogin()) {
            LoginLauncher.launchLoginForResult(activity ,0);
        } else {
            RequestUrl requestInfo = requestBuilder.createListRequest(url);
            requester.execute(requestInfo.url, requestInfo.params, new JsonResultHandler(activity, -1) {
                @Override
                protected void onCloseProgress() {
                    super.onCloseProgress();
                    mBaseActivity.hideAllStatusViews();
                }

                @Override
                public void onJsonData(JSONObject jsonObject) {
                    if (trialCenter == null) {
                        // Tab index 2 makes TrialCenterVO fill myTrials.
                        trialCenter = new TrialCenterVO(jsonObject, 2, loadType);
                    } else {
                        trialCenter.initData(jsonObject, 2, loadType);
                    }
                    refreshView();
                    finishLoading();
                }

                @Override
                public void onFailed(JSONObject jsonObject) {
                    super.onFailed(jsonObject);
                    finishLoading();
                }

                @Override
                public void onError(Exception e) {
                    finishLoading();
                    if (loadType == 0) {
                        mBaseActivity.showErrorView(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBaseActivity.showLoading();
                                requestData(null, 0);
                            }
                        });
                    } else {
                        if (loadType == 2) {
                            listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
                        }
                    }
                    super.onError(e);
                }
            });
        }
    }

    /**
     * Positions here are list positions, so they include header rows added to the list, and
     * getItemAtPosition resolves them against the header and adapter together.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (tabPosition) {
            case 0:
                // On the products tab, position 1 is not opened as a product. It switches the
                // parent trial centre to the reports tab (index 1).
                if(position==1){
                    TrialCenterFragment.getInstance().selectTab(1);
                }else {
                    // 试用产品
                    TrialProduct tp = (TrialProduct) parent.getItemAtPosition(position);
                    // Rows with viewType 1 are section heads, which isEnabled also marks as not
                    // clickable. A product with an external link opens in a web view with its nav
                    // flag and name. Otherwise the detail screen opens with request code 1 so the
                    // list can reload on return.
                    if (tp != null && tp.viewType != 1) {
                        if (!TextUtils.isEmpty(tp.external_link)) {
                            WebViewDispatcher.open(getMyApplication(),tp.has_nav,tp.external_link,tp.name);
                        } else {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("KEY_PRODUCT_ID", tp.id);
                            intent.setClass(activity, ActivityTrialCenterDetail.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
                break;
            case 1:
                // Reports open the same detail screen by the report's id. Because the host
                // activity starts it, no result comes back to this fragment and the list does not
                // reload.
                TrialReport tr = (TrialReport) parent.getItemAtPosition(position);
                if (tr != null) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KEY_PRODUCT_ID", tr.id);
                    intent.setClass(activity, ActivityTrialCenterDetail.class);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                MyTrial mt = (MyTrial) parent.getItemAtPosition(position);
                if (mt != null) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KEY_PRODUCT_ID", mt.product_id);
                    intent.setClass(activity, ActivityTrialCenterDetail.class);
                    // My trials open the product detail by product_id with request code 2, which
                    // onActivityResult treats like code 1.
                    startActivityForResult(intent, 2);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the two detail screens, any result other than RESULT_OK reloads page one. A plain
        // back press returns RESULT_CANCELED, so it triggers a reload. Code 0 is the login round
        // trip started by requestMyTrials or the empty-view tap.
        if (resultCode != Activity.RESULT_OK &&
                (requestCode == 1
                        || requestCode == 2)) {
            requestData(null, 0);
        } else if (requestCode == 0) {
            // Login Callback
            if (activity.isLogin()) {
                requestData(null, 0);
            } else {
                // Signed out after login: loading is stopped and the empty view asks the user to
                // sign in. Tag 1 makes a tap on it launch login again.
                finishLoading();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("亲，你还没有登录哦");
                emptyView.setTag(1);
            }
        }
    }

    /**
     * Holds all three lists, but getCount, getItem, getItemViewType and isEnabled read only the
     * one that matches the fragment's tabPosition, so the other two stay empty.
     */
    class TrialAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TrialProduct> products;
        private List<TrialReport> reports;
        private List<MyTrial> myTrials;

        public TrialAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            products = new ArrayList<>();
            reports = new ArrayList<>();
            myTrials = new ArrayList<>();
        }

        /**
         * Clears the list and copies each element into the adapter's own list, so it does not
         * share the List object passed in. The argument is iterated, so it must not be null.
         */
        public void setProducts(List<TrialProduct> products) {
            this.products.clear();
            for (TrialProduct tp : products) {
                this.products.add(tp);
            }
            notifyDataSetChanged();
        }

        public void setReports(List<TrialReport> reports) {
            this.reports.clear();
            for (TrialReport tr : reports) {
                this.reports.add(tr);
            }
            notifyDataSetChanged();

        }

        public void setMyTrials(List<MyTrial> myTrials) {
            this.myTrials.clear();
            for (MyTrial mt : myTrials) {
                this.myTrials.add(mt);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // The size always comes from the current tab's list, the same list that getItem and
            // getItemViewType index into.
            int size = -1;
            switch (tabPosition) {
                case 0:
                    size = products.size();
                    break;
                case 1:
                    size = reports.size();
                    break;
                case 2:
                    size = myTrials.size();
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            switch (tabPosition) {
                case 0:
                    item = products.get(position);
                    break;
                case 1:
                    item = reports.get(position);
                    break;
                case 2:
                    item = myTrials.get(position);
                    break;
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id; no item carries a stable id here.
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            boolean can;
            // Only section-head rows (viewType 1) on the products tab are disabled. Every row on
            // the other tabs can be clicked.
            if (tabPosition != 0 || products.get(position).viewType != 1) {
                can = true;
            } else {
                can = false;
            }
            return can;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View types: 0 product, 1 product section head, 2 report, 3 my trial. There are four,
            // matching getViewTypeCount, so a recycled convertView always has the layout for its
            // type and is inflated only once.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = inflater.inflate(R.layout.item_trial_product, null);
                        ProductViewHolder productViewHolder = new ProductViewHolder();
                        productViewHolder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
                        RelativeLayout.LayoutParams productIlp = (RelativeLayout.LayoutParams) productViewHolder.cover.getLayoutParams();
                        // The cover fills the screen width minus an XL margin on each side, at a
                        // 2:1 ratio. For example, a 1080 px screen with XL = 30 px gives a 1020 ×
                        // 510 cover.
                        productIlp.width = DensityUtil2.getScreenWidth((Context) activity) - activity.getResources().getDimensionPixelOffset(R.dimen.XL) * 2;
                        productIlp.height = productIlp.width * 1 / 2;
                        productViewHolder.productNum = (TextView) convertView.findViewById(R.id.product_num);
                        productViewHolder.customNum = (TextView) convertView.findViewById(R.id.custom_num);
                        productViewHolder.filletView = convertView.findViewById(R.id.fillet_view);
                        RelativeLayout.LayoutParams productLp = (RelativeLayout.LayoutParams) productViewHolder.filletView.getLayoutParams();
                        // The rounded-corner overlay is 5 px taller than the cover it sits on, so
                        // 515 px in the example above.
                        productLp.height = productIlp.height + 5;
                        convertView.setTag(productViewHolder);
                        break;
                    case 1:
                        // Head rows get no holder tag, so the binding dispatch below leaves them
                        // unbound and they show only what their layout contains.
                        convertView = inflater.inflate(R.layout.item_trial_product_head, null);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.item_trial_report, null);
                        ReportViewHolder reportViewHolder = new ReportViewHolder();
                        reportViewHolder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
                        FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) reportViewHolder.cover.getLayoutParams();
                        plp.width = DensityUtil2.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.XL) * 2;
                        plp.height = plp.width * 1 / 2;
                        reportViewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.product_grade);
                        reportViewHolder.score = (TextView) convertView.findViewById(R.id.score);
                        reportViewHolder.commentContainer = (LinearLayout) convertView.findViewById(R.id.report_container);
                        reportViewHolder.filletView = convertView.findViewById(R.id.fillet_view);
                        RelativeLayout.LayoutParams reportLp = (RelativeLayout.LayoutParams) reportViewHolder.filletView.getLayoutParams();
                        reportLp.height = plp.height + 5;
                        convertView.setTag(reportViewHolder);
                        break;
                    case 3:
                        convertView = inflater.inflate(R.layout.item_my_trial, null);
                        MyTrialViewHolder myTrialViewHolder = new MyTrialViewHolder();
                        myTrialViewHolder.rejectNotice = (TextView) convertView.findViewById(R.id.reject_notice);
                        myTrialViewHolder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
                        RelativeLayout.LayoutParams mtlp = (RelativeLayout.LayoutParams) myTrialViewHolder.cover.getLayoutParams();
                        mtlp.width = DensityUtil2.getScreenWidth((Context) activity) - activity.getResources().getDimensionPixelOffset(R.dimen.XL) * 2;
                        mtlp.height = mtlp.width * 1 / 2;
                        myTrialViewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.apply_status_iv);
                        myTrialViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                        myTrialViewHolder.doReportView = (TextView) convertView.findViewById(R.id.do_report);
                        myTrialViewHolder.applyStateView = (TextView) convertView.findViewById(R.id.apply_state);
                        myTrialViewHolder.filletView = convertView.findViewById(R.id.fillet_view);
                        RelativeLayout.LayoutParams myTrialLp = (RelativeLayout.LayoutParams) myTrialViewHolder.filletView.getLayoutParams();
                        myTrialLp.height = mtlp.height + 5;
                        convertView.setTag(myTrialViewHolder);
                        break;
                }
            }
            // Binding is chosen by holder class rather than by type, so a view with no tag (a head
            // row) is returned as inflated.
            Object viewHolder = convertView.getTag();
            if (viewHolder instanceof ProductViewHolder) {
                bindProductItem(position, convertView);
            } else if (viewHolder instanceof ReportViewHolder) {
                bindReportItem(position, convertView);
            } else if (viewHolder instanceof MyTrialViewHolder) {
                bindMyTrialItem(position, convertView);
            }
            return convertView;
        }

        private void bindProductItem(int position, View convertView) {
            // Guards against a position beyond the product list.
            if (position <= products.size() - 1) {
                ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
                TrialProduct trialProduct = products.get(position);
                imageLoader.displayImage(holder.cover, trialProduct.cover, R.drawable.ic_default_large);
                // Shows "免费 N 份" with N in the highlight colour. Index 1 (the padded number) also
                // gets an 18 dp size. For example, number 20 gives the span " 20 " over characters
                // 2 to 6.
                setColoredText(new String[]{"免费", " " + trialProduct.number + " ", "份"},
                        new int[]{Color.rgb(0x33, 0x33, 0x33), Color.rgb(0xea, 0x60, 0x50),
                                Color.rgb(0x33, 0x33, 0x33)}, holder.productNum, 1, DensityUtil2.dpToPx(context, 18));
                // Index 0, the applied count plus its trailing space, gets the highlight colour
                // and a 16 dp size; the rest is grey.
                setColoredText(new String[]{trialProduct.applied_num + " ", "人已经申请"},
                        new int[]{Color.rgb(0xea, 0x60, 0x50), Color.rgb(0x66, 0x66, 0x66)}, holder.customNum, 0, DensityUtil2.dpToPx(context, 16));
            }
        }

        private void bindReportItem(int position, View convertView) {
            if (position <= reports.size() - 1) {
                ReportViewHolder holder = (ReportViewHolder) convertView.getTag();
                final TrialReport trialReport = reports.get(position);
                imageLoader.displayImage(holder.cover, trialReport.cover, 0, 0, R.drawable.ic_default_large, R.drawable.ic_default_large);
                holder.cover.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("KEY_PRODUCT_ID", trialReport.id);
                        intent.setClass(context, ActivityTrialCenterDetail.class);
                        getActivity().startActivity(intent);                    }
                });
                // Progress is twice ratingStar, truncated. For example, 3.5 gives 7 and 3.7 also
                // gives 7.
                holder.ratingBar.setProgress((int) (2 * trialReport.ratingStar));
                // Returning true consumes every touch, so the bar only displays the rating and
                // cannot be changed.
                holder.ratingBar.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // The numeric score is shown with one decimal, so 4.25 becomes "4.3" or "4.2"
                // depending on rounding in String.format.
                holder.score.setText(String.format("%.1f", trialReport.star));
                // A recycled row still holds the previous report's comment views, so the container
                // is emptied before the children are rebuilt.
                holder.commentContainer.removeAllViews();

                // 最多显示3条
                for (int i = 0; i < trialReport.comments.size() && i < 3; i++) {
                    final Comment comment = trialReport.comments.get(i);
                    // A null comment ends the whole bind, not just this comment. Later comments,
                    // the divider and the expand row are all skipped for this row.
                    if (comment == null) {
                        return;
                    }

                    View v = inflater.inflate(R.layout.item_trial_report_child, null);
                    ImageView vCover = (ImageView) v.findViewById(R.id.img_cover);
                    // Tapping the avatar opens that user's personal page with id, name and avatar
                    // URL passed in the bundle.
                    vCover.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putLong("userid", comment.user_id);
                            data.putString("username", comment.user_name);
                            data.putString("avatar_url", comment.avatars);
                            ActivityLauncher.launchActivity(getActivity(), PersonalActivityNew.class.getName(), data, true);
                        }
                    });
                    TextView commentView = (TextView) v.findViewById(R.id.content);
                    commentView.setText(comment.comment);
                    TextView reportOwner = (TextView) v.findViewById(R.id.report_owner);
                    TextView reportDate = (TextView) v.findViewById(R.id.report_date);
                    ImageView pickedIV = (ImageView) v.findViewById(R.id.picked_iv);
                    imageLoader.displayImage(vCover, comment.avatars, R.drawable.default_user_head, R.drawable.default_user_head);
                    reportOwner.setText(comment.user_name);
                    reportDate.setText(comment.data);
                    pickedIV.setVisibility(comment.is_picked == 1 ? View.VISIBLE : View.INVISIBLE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each comment row is fixed at 80 dp high, not wrapped to its content.
                    lp.height = DensityUtil2.dpToPx(context, 80);
                    holder.commentContainer.addView(v, lp);
                    // Tapping anywhere else on the comment opens the full report by the comment's
                    // id.
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(getMyApplication(),
                                    ActivityTrialReportDetails.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.putExtra("report_id", comment.id);
                            startActivity(it);
                        }
                    });
                    // A divider follows every shown comment except the last one in the full list.
                    // With 5 comments, dividers follow the 1st, 2nd and 3rd, so one separates the
                    // third comment from the expand row. With 2 comments, only one divider follows
                    // the first.
                    if (i != trialReport.comments.size() - 1) {
                        View disView = new View(context);
                        LinearLayout.LayoutParams disVLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(context, 1));
                        disVLP.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.XL);
                        disVLP.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.XL);
                        disView.setBackgroundColor(0xffdcdcdc);
                        holder.commentContainer.addView(disView, disVLP);

                    }
                }
                // 判断是否显示expand
                if (trialReport.is_more) {
                    View expandView = inflater.inflate(R.layout.item_trial_report_expand_child, null);
                    expandView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(getMyApplication(),
                                    ActivitySingleProductReport.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.putExtra("trial_report", trialReport);
                            startActivity(it);
                        }
                    });
                    LinearLayout.LayoutParams childlp = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    childlp.height = DensityUtil2.dpToPx(context, 40);
                    expandView.setLayoutParams(childlp);
                    holder.commentContainer.addView(expandView);
                }
                int commentCount = trialReport.comments.size() > 3 ? 3 : trialReport.comments.size();
                int cHeight = DensityUtil2.dpToPx(context, 70) * commentCount + holder.cover.getLayoutParams().height;
                if (trialReport.is_more) {
                    cHeight = cHeight + DensityUtil2.dpToPx(context, 40);
                }
            }
        }

        private void bindMyTrialItem(int position, View convertView) {
            if (position <= myTrials.size() - 1) {
                MyTrialViewHolder holder = (MyTrialViewHolder) convertView.getTag();
                final MyTrial myTrial = myTrials.get(position);
                // The reject notice is hidden first because a recycled row may still show one from
                // an earlier trial.
                imageLoader.displayImage(holder.cover, myTrial.cover, R.drawable.ic_default_large, R.drawable.ic_default_large);
                holder.rejectNotice.setVisibility(View.GONE);
                // audit_status 1 means approved. The deadline shown is the report deadline with
                // the date highlighted at index 1.
                if (myTrial.audit_status == 1) {
                    // 审核成功
                    setColoredText(new String[]{"报告截止: ", "" + myTrial.report_end_time},
                            new int[]{Color.rgb(0x66, 0x66, 0x66), Color.rgb(0xea, 0x60, 0x50)},
                            holder.timeView, 1, DensityUtil2.dpToPx(context, 16));
                    holder.timeView.setVisibility(View.VISIBLE);
                    // A submitted report offers "查看报告" to open it by report_id, and the reject
                    // message is shown if the report was rejected.
                    if (myTrial.is_report) {
                        holder.doReportView.setText("查看报告");
                        holder.doReportView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getMyApplication(), ActivityTrialReportDetails.class);
                                intent.putExtra("report_id", myTrial.report_id);
                                startActivity(intent);
                            }
                        });
                        holder.applyStateView.setVisibility(View.GONE);
                        holder.doReportView.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.drawable.ic_stamp_successed);
                        if(myTrial.rejected) {
                            holder.rejectNotice.setText(myTrial.reject_msg);
                            holder.rejectNotice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no report, an expired deadline hides the action and the time and
                        // shows an apology text. If the deadline has not passed, "填写报告" opens the
                        // report form for this product.
                        if (myTrial.report_expired) {
                            holder.applyStateView.setText("报告未填写...抱歉，我真的不是故意不填的");
                            holder.applyStateView.setVisibility(View.VISIBLE);
                            holder.doReportView.setVisibility(View.GONE);
                            holder.timeView.setVisibility(View.GONE);
                            holder.statusIcon.setImageResource(R.drawable.ic_stamp_applysuccessed);
                        } else {
                            holder.applyStateView.setVisibility(View.GONE);
                            holder.doReportView.setVisibility(View.VISIBLE);
                            holder.doReportView.setText("填写报告");
                            holder.statusIcon.setImageResource(R.drawable.ic_stamp_successed);
                            holder.doReportView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent doIt = new Intent(getMyApplication(), ActivityTrialReport.class);
                                    doIt.putExtra("product_id", myTrial.product_id);
                                    startActivity(doIt);
                                }
                            });
                        }
                    }
                } else {
                    // 审核中或失败
                    if (myTrial.audit_status == -1 || myTrial.audit_status == 0) {
                        holder.doReportView.setVisibility(View.GONE);
                        if (myTrial.audit_status == 0) {
                            holder.applyStateView.setText("待审核");
                            holder.applyStateView.setVisibility(View.VISIBLE);
                            holder.statusIcon.setImageResource(R.drawable.ic_stamp_apply);
                            setColoredText(new String[]{"申请截止: ", "" + myTrial.apply_end_time},
                                    new int[]{Color.rgb(0x66, 0x66, 0x66), Color.rgb(0xea, 0x60, 0x50)},
                                    holder.timeView, 1, DensityUtil2.dpToPx(context, 16));
                            holder.timeView.setVisibility(View.VISIBLE);
                        } else if (myTrial.audit_status == -1) {
                            holder.applyStateView.setText("申请没通过，别灰心，下次继续努力！");
                            holder.applyStateView.setVisibility(View.VISIBLE);
                            holder.statusIcon.setImageResource(R.drawable.ic_stamp_fail);
                            holder.timeView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * Joins the pieces into one string and colours piece i with colors[i], tracking where each
         * piece begins. The piece at index start also gets textSize, which AbsoluteSizeSpan reads
         * as pixels. The loop follows colors.length, so colors must not be longer than text.
         */
        private void setColoredText(String[] text, int[] colors, TextView textView, int start, int textSize) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length; i++) {
                sb.append(text[i]);
            }
            SpannableStringBuilder style = new SpannableStringBuilder(sb);
            int beforeLength = 0;
            for (int i = 0; i < colors.length; i++) {
                int textLength = text[i].length();
                style.setSpan(new ForegroundColorSpan(colors[i]), beforeLength, beforeLength + textLength,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (i == start) {
                    style.setSpan(new AbsoluteSizeSpan(textSize), beforeLength, beforeLength + textLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                beforeLength = beforeLength + textLength;
            }
            textView.setText(style);
        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of types getItemViewType can return (0 to 3).
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            int result = 0;
            switch (tabPosition) {
                case 0:
                    // On the products tab, viewType 1 selects the section-head layout and anything
                    // else selects the normal product row.
                    result = products.get(position).viewType == 1 ? 1 : 0;
                    break;
                case 1:
                    result = 2;
                    break;
                case 2:
                    result = 3;
                    break;
            }
            return result;
        }

        /**
         * Cached child views of a product row, stored as the row's tag so recycled rows skip
         * findViewById.
         */
        class ProductViewHolder {
            ImageView cover;
            TextView productNum;
            TextView customNum;
            View filletView;
        }

        /**
         * Cached children of a report row. commentContainer is rebuilt on every bind.
         */
        class ReportViewHolder {
            ImageView cover;
            RatingBar ratingBar;
            TextView score;
            LinearLayout commentContainer;
            View filletView;
        }

        /**
         * Cached children of a my-trial row. The visibility of each view is set on every bind,
         * depending on audit and report state.
         */
        class MyTrialViewHolder {
            ImageView cover;
            ImageView statusIcon;
            TextView timeView;
            TextView doReportView;
            TextView applyStateView;
            View filletView;
            TextView rejectNotice;
        }

    }
}
