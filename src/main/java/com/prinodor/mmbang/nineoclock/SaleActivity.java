/*
 * Shows the products of one sale index in a pull-to-refresh list with two tabs, where the checked
 * radio button decides which list from the index is shown. Every resume and every pull refresh
 * calls loadData, which parses the response into one reused SaleIndexVO, adds the lottery footer
 * when needed and rebinds the adapter. A row that shows a countdown runs its own timer in its
 * ViewHolder: a worker thread posts a tick to the main thread each second, and the tick writes the
 * remaining seconds back into the shared sale index. The adapter records every bound holder, so
 * releaseHolders can stop all timers before a reload, a tab switch, an item click, a pause or a
 * destroy.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.nineoclock.vo.SaleIndexVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.JsonRequestCallback;
import unnamed.RequestInfo;
import unnamed.ImageDisplayer;
import unnamed.SaleIndexApi;
import unnamed.DensityUtil;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;

/**
 * The same instance listens to both radio buttons and to the pull list, so tab switches and pull
 * refreshes both arrive here.
 */
public class SaleActivity extends BaseNineOclockActivity implements CompoundButton.OnCheckedChangeListener,
        PullListView.IPullListViewListener {

    private RadioGroup radioGroup;
    private RadioButton panicBuyingRadio;
    private RadioButton tomorrowNoticeRadio;
    private PullListView listView;
    private SaleAdapter adapter;
    private SaleIndexApi saleIndexApi;

    private LayoutInflater inflater;
    private View footerView;
    private View luckDrawView;

    /**
     * Stays null until the first response; later responses are parsed into this same instance.
     * Countdown ticks write their values back into its interval fields, so these fields change
     * between loads.
     */
    private SaleIndexVO saleIndex;

    private TextView emptyView;

    private View contentView;

    private ImageDisplayer imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept, so the radio controls are looked up from this view.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_nine_oclock, null);
        setContentView(contentView);
        radioGroup = (RadioGroup)contentView.findViewById(R.id.radio_group);
        panicBuyingRadio = (RadioButton)contentView.findViewById(R.id.panic_buying);
        tomorrowNoticeRadio = (RadioButton)contentView.findViewById(R.id.tomorrow_notice);
        // A radio group fires for the button that turns off as well as the one that turns on;
        // onCheckedChanged acts only on the checked one, so each switch is handled once.
        panicBuyingRadio.setOnCheckedChangeListener(this);
        tomorrowNoticeRadio.setOnCheckedChangeListener(this);
        saleIndexApi = new SaleIndexApi(this);
        // Must run before initListView, which inflates the footer with this inflater.
        initInflater();
        // initListView checks a radio button, which calls onCheckedChanged while saleIndex is
        // still null, so that first call only releases holders and stops the refresh indicators.
        initListView();
        imageLoader = new ImageDisplayer(this);
    }

    private void initInflater() {
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The help button starts invisible and onJsonData makes it visible, so its click handler
        // reads saleIndex only after a response has filled it.
        setTitleText("值得买");
        setRightButtonText("说明");
        navViews.rightText.setPadding(0, 0, DensityUtil.dip2px(this, 12), 0);
        navViews.rightText.setVisibility(View.INVISIBLE);
        setNavClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(getApp(), "Tracking21List_explanation");
                Intent intent = new Intent();
                intent.setClass(SaleActivity.this, WebViewLinkActivity.class);
                intent.putExtra("has_titlebar", false);
                // The help page opens without its own title bar and uses the URL from the latest
                // sale index.
                intent.putExtra("url", saleIndex.helpUrl);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        adapter = new SaleAdapter(this);
        emptyView = (TextView)findViewById(R.id.list_empty);
        listView = (PullListView)findViewById(R.id.lstView);
        setListView(listView);
        listView.setPullListViewListener(this);
        // Inflated once and reused; loadData and the tab switch add or remove this same view
        // depending on the lottery flag and the tab.
        footerView = inflater.inflate(R.layout.layout_sale_index_footer, null);
        listView.setAdapter(adapter);
        luckDrawView = footerView.findViewById(R.id.luck_draw_rl);
        luckDrawView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The card game needs a logged-in user; otherwise the click goes to login instead.
                if (isLogin()) {
                    StatisticsUtil.onEvent(getApp(), "Tracking21List_cardBtn");
                    Intent intent = new Intent(SaleActivity.this, CardGameActivity.class);
                    startActivity(intent);
                } else {
                    goLogin();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the parent lets the list account for its extra rows;
                // the footer was added with null data, so a null item means a row that is not a
                // product.
                SaleIndexVO.SaleProduct product = (SaleIndexVO.SaleProduct)parent.getItemAtPosition(position);
                if (product != null) {
                    if (adapter != null) {
                        // Stops all countdown threads before leaving for the product page.
                        adapter.releaseHolders();
                    }
                    ActivityProductDetail.start(SaleActivity.this, product.id, true);
                }
            }
        });
        // The extra wins when it is nonzero; only when it is 0 or missing can a link choose the
        // tab. For example, a link with the app scheme whose last segment is "1" selects the
        // second tab, while a segment of "abc" fails to parse and leaves index at 0.
        int index = getIntent().getIntExtra("tab_index", 0);
        if (index == 0) {
            // A link with the app's scheme may select the tab by its last path segment
            Uri data = getIntent().getData();
            if (data != null && getString(R.string.app_scheme).equals(data.getScheme())) {
                String path = data.getLastPathSegment();
                if (!TextUtils.isEmpty(path)) {
                    try {
                        index = Integer.parseInt(path);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // Any value other than 0, even a negative one, checks the second tab.
        if (index == 0) {
            panicBuyingRadio.setChecked(true);
        } else {
            tomorrowNoticeRadio.setChecked(true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the page always shows
        // fresh data when it comes back to the front.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped timers start again only when rows are bound again, which happens after the
        // reload in onResume.
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    private void loadData() {
        // Old countdown threads are stopped before the request; rows bound after the response
        // register new holders.
        if (adapter != null) {
            adapter.releaseHolders();
        }
        // A user id of 0 is sent when nobody is logged in.
        long userId = 0;
        if (isLogin()) {
            userId = app.getUserInfo().user_id;
        }
        RequestInfo requestInfo = saleIndexApi.getSaleIndexRequest(userId, -1);
        httpHelper.execute(requestInfo, new JsonRequestCallback(this) {
            @Override
            public void onStart() {
                SaleActivity.this.showLoading();
            }

            @Override
            protected void onJsonData(JSONObject jsonObject) {
                // Reusing the instance keeps the object that the tick runnables read and write.
                if (saleIndex == null) {
                    saleIndex = new SaleIndexVO(jsonObject);
                } else {
                    saleIndex.parse(jsonObject);
                }
                // Removing the footer first means it is never added twice across reloads; it comes
                // back only when the lottery is shown and the first tab is checked.
                listView.removeFooterView(footerView);
                if (saleIndex.showLottery && radioGroup.getCheckedRadioButtonId() == panicBuyingRadio.getId()) {
                    // Added with null data and not selectable, so a tap on the footer does not
                    // reach the item click listener as a product.
                    listView.addFooterView(footerView, null, false);
                }
                refreshList();
                navViews.rightText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFinish() {
                // Closes both the loading view and the pull indicators once the request ends.
                SaleActivity.this.hideLoadingView();
                stopRefreshing();
            }
        });
    }

    private void refreshList() {
        bindAdapterData();
    }

    private void bindAdapterData() {
        // The list is chosen by the checked button; if neither button is checked, no list is
        // bound. The empty view is set after binding, so an empty list shows it.
        if (radioGroup.getCheckedRadioButtonId() == panicBuyingRadio.getId()) {
            adapter.setProducts(saleIndex.getSales());
        } else if (radioGroup.getCheckedRadioButtonId() == tomorrowNoticeRadio.getId()) {
            adapter.setProducts(saleIndex.getReadyProducts());
        }
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onListViewRefresh() {
        loadData();
    }

    /**
     * Resets the pull header and footer, shows "just now" as the refresh time, and turns load-more
     * off, as onListViewLoadMore does nothing and there is only one page.
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(false);
    }

    @Override
    public void onListViewLoadMore(int type) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that became checked is handled. The footer is removed when the second
        // tab is chosen, so it is added back here if the lottery is shown.
        if (panicBuyingRadio == buttonView && isChecked) {
            if (saleIndex != null) {
                adapter.setProducts(saleIndex.getSales());
                if (saleIndex.showLottery) {
                    listView.addFooterView(footerView, null, false);
                }
            }
            // The adapter rebinds its rows on the next layout pass, so clearing holders here stops
            // the old tab's timers before the new rows register their own.
            adapter.releaseHolders();
            stopRefreshing();
        } else if (tomorrowNoticeRadio == buttonView && isChecked) {
            // Only a switch to the second tab is reported to statistics.
            StatisticsUtil.onEvent(getApp(), "Tracking21List_tomorrow");
            listView.removeFooterView(footerView);
            if (saleIndex != null) {
                adapter.setProducts(saleIndex.getReadyProducts());
            }
            adapter.releaseHolders();
            stopRefreshing();
        }
    }

    /**
     * Holds its own copy of the product list and records each holder it binds, so that the
     * activity can stop their timers.
     */
    class SaleAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<SaleIndexVO.SaleProduct> products;
        /**
         * Every bind appends, recycled holders too, so one holder can appear more than once;
         * stopping a holder twice does no harm. The list grows until releaseHolders clears it.
         */
        private ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

        public SaleAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            products = new ArrayList<SaleIndexVO.SaleProduct>();
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the passed list do
         * not change what the adapter shows.
         */
        public void setProducts(List<SaleIndexVO.SaleProduct> products) {
            this.products.clear();
            for (SaleIndexVO.SaleProduct product : products) {
                this.products.add(product);
            }
            notifyDataSetChanged();
        }

        /**
         * Stops each recorded holder's countdown, then forgets all of them; holders bound later
         * register again.
         */
        public void releaseHolders() {
            for (ViewHolder holder : holders) {
                holder.stopTimer();
            }
            holders.clear();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        public SaleIndexVO.SaleProduct getProduct(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the ID, so IDs are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built only when there is no recycled view; otherwise the tag on the
            // recycled view is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sale_brand, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.rootView = convertView.findViewById(R.id.root_view);
                viewHolder.coverImage = (NetworkImageView)convertView.findViewById(R.id.imgViewCover);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.coverImage.getLayoutParams();

                // The cover fills the screen width minus a 5 dp margin on each side, at a 5:3
                // ratio. At 3 px per dp on a 1080 px screen: 1080 − 15 × 2 = 1050 wide and 1050 ×
                // 3 / 5 = 630 high.
                params.width = DensityUtil.getScreenWidth(SaleActivity.this) - DensityUtil.dip2px(context, 5) * 2;
                params.height = params.width * 3 / 5;
                viewHolder.coverImage.setLayoutParams(params);

                viewHolder.titleView = (TextView)convertView.findViewById(R.id.txtTitle);
                viewHolder.categoryImage = (ImageView)convertView.findViewById(R.id.goods_category);
                viewHolder.soldingLayout = (RelativeLayout)convertView.findViewById(R.id.solding_Rl);
                viewHolder.soldOutLayout = (LinearLayout)convertView.findViewById(R.id.sold_out_ll);
                viewHolder.marketPriceView = (TextView)convertView.findViewById(R.id.market_price);
                viewHolder.discountPriceView = (TextView)convertView.findViewById(R.id.discount_price);
                viewHolder.marketPriceClockView = (TextView)convertView.findViewById(R.id.market_price_clock);
                viewHolder.discountPriceClockView = (TextView)convertView.findViewById(R.id.discount_price_clock);
                viewHolder.customerView = (TextView)convertView.findViewById(R.id.customer);
                viewHolder.descriptionView = (TextView)convertView.findViewById(R.id.description);
                viewHolder.timerContainer = (LinearLayout)convertView.findViewById(R.id.llLayoutTimerContainer);
                viewHolder.clockNoticeLayout = (RelativeLayout)convertView.findViewById(R.id.clock_notice_rl);
                viewHolder.closeOrOpenView = (TextView)convertView.findViewById(R.id.close_or_open);
                viewHolder.clockImage = (ImageView)convertView.findViewById(R.id.clock_iv);
                viewHolder.filletView = convertView.findViewById(R.id.fillet_view);
                // The overlay gets the same params object, so it matches the cover's size.
                viewHolder.filletView.setLayoutParams(params);
                // Fills the six digit labels in the order of timerIds.
                for (int i = 0; i < viewHolder.timerLabels.length; i++) {
                    viewHolder.timerLabels[i] = (TextView)convertView.findViewById(viewHolder.timerIds[i]);
                }
                convertView.setTag(viewHolder);
            }
            bindItem(position, convertView);
            return convertView;
        }

        private void bindItem(int position, View convertView) {
            ViewHolder viewHolder = (ViewHolder)convertView.getTag();
            SaleIndexVO.SaleProduct product = products.get(position);

            imageLoader.display(viewHolder.coverImage, product.cover.middle, R.drawable.ic_default_large,
                    R.drawable.ic_default_large);
            viewHolder.titleView.setText(product.title);
            // Registers this holder so that releaseHolders stops its timer, even if the row starts
            // no countdown.
            holders.add(viewHolder);
            viewHolder.marketPriceView.setText("" + product.marketPrice);
            viewHolder.discountPriceView.setText("" + product.price);

            // First tab: rows have no padding when the lottery footer is shown, and 5 dp top and
            // 15 dp bottom otherwise.
            if (radioGroup.getCheckedRadioButtonId() == panicBuyingRadio.getId()) {
                if (saleIndex.showLottery) {
                    viewHolder.rootView.setPadding(0, 0, 0, 0);
                } else {
                    viewHolder.rootView.setPadding(0, DensityUtil.dip2px(context, 5), 0,
                            DensityUtil.dip2px(context, 15));
                }

                // Starts from the shared interval, which earlier ticks keep updating, so a rebind
                // goes on from where the count stands rather than from the server value.
                viewHolder.remainingSeconds = saleIndex.interval;
                viewHolder.customerView.setText(product.seen + "位");
                viewHolder.soldingLayout.setBackgroundResource(R.drawable.tag_bg);
                viewHolder.clockNoticeLayout.setVisibility(View.GONE);
                // Not started and not ended shows presale with a timer; started and not ended
                // shows on sale with a timer; ended and not started shows sold out with no timer.
                // If both flags are true, no branch matches and a recycled row keeps its earlier
                // image and timer visibility.
                if (product.hasPanicTitle) {
                    if (!saleIndex.isStart && !saleIndex.isEnd) {
                        viewHolder.categoryImage.setImageResource(R.drawable.im_presale);
                        viewHolder.timerContainer.setVisibility(View.VISIBLE);
                        viewHolder.startTimer();
                    } else if (saleIndex.isStart && !saleIndex.isEnd) {
                        viewHolder.categoryImage.setImageResource(R.drawable.im_onsale);
                        viewHolder.timerContainer.setVisibility(View.VISIBLE);
                        viewHolder.startTimer();
                    } else if (!saleIndex.isStart && saleIndex.isEnd) {
                        viewHolder.categoryImage.setImageResource(R.drawable.im_soldout);
                        viewHolder.timerContainer.setVisibility(View.GONE);
                    }
                    viewHolder.categoryImage.setVisibility(View.VISIBLE);
                } else {
                    if (product.hasSelectTitle) {
                        viewHolder.categoryImage.setImageResource(R.drawable.im_selected);
                        viewHolder.categoryImage.setVisibility(View.VISIBLE);
                        viewHolder.timerContainer.setVisibility(View.GONE);
                    } else {
                        viewHolder.categoryImage.setVisibility(View.GONE);
                        viewHolder.timerContainer.setVisibility(View.GONE);
                    }
                }

                // For limited items: after the end, the buyer count is shown on a gray tag, and a
                // negative count is stored back as 0; while the sale runs, zero or negative stock
                // swaps in the sold-out layout.
                if (product.limitBuy) {
                    viewHolder.soldOutLayout.setVisibility(View.GONE);
                    viewHolder.clockNoticeLayout.setVisibility(View.GONE);
                    viewHolder.soldingLayout.setVisibility(View.VISIBLE);
                    if (!saleIndex.isStart && saleIndex.isEnd) {
                        viewHolder.descriptionView.setText("妈妈已购买");
                        if (product.buyPersonCount < 0) {
                            product.buyPersonCount = 0;
                        }
                        viewHolder.customerView.setText(product.buyPersonCount + "位");
                        viewHolder.soldingLayout.setBackgroundResource(R.drawable.tag_bg_gray);
                    } else if (saleIndex.isStart && !saleIndex.isEnd) {
                        if (product.stocks <= 0) {
                            viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
                            viewHolder.soldingLayout.setVisibility(View.GONE);
                        }
                        viewHolder.descriptionView.setText("妈妈正在看");
                    } else if (!saleIndex.isEnd) {
                        viewHolder.descriptionView.setText("妈妈正在看");
                    }

                    // The alarm flag is read only when user info exists; with no user it stays
                    // false.
                    boolean hasSetAlarm = false;
                    if(getApp().getUserInfo() != null){
                        hasSetAlarm = AppPreferences.hasSetAlarm(getApp(),getApp().getUserInfo().user_id,product.id);
                    }
                    if (hasSetAlarm) {
                        // The clock notice replaces the sale tag only before the start, and only
                        // while the countdown exceeds clockAhead. For example, with interval 600
                        // and clockAhead 300 the notice shows; with interval 200 it does not.
                        if(saleIndex.interval > saleIndex.clockAhead && !saleIndex.isStart && !saleIndex.isEnd) {
                            viewHolder.closeOrOpenView.setText("已开");
                            viewHolder.marketPriceClockView.setText("" + product.marketPrice);
                            viewHolder.discountPriceClockView.setText("" + product.price);
                            viewHolder.clockImage.setImageResource(R.drawable.ic_alarm_wh_on);
                            viewHolder.soldingLayout.setVisibility(View.GONE);
                            viewHolder.clockNoticeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Items that are not limited show the sale tag or the sold-out layout,
                    // depending only on whether stock is above 0.
                    viewHolder.descriptionView.setText("妈妈正在看");
                    if (product.stocks > 0) {
                        viewHolder.soldingLayout.setVisibility(View.VISIBLE);
                        viewHolder.soldOutLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.soldingLayout.setVisibility(View.GONE);
                        viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (radioGroup.getCheckedRadioButtonId() == tomorrowNoticeRadio.getId()) {
                // Second tab: the padding is always the same, the countdown uses tomorrowInterval,
                // and the sold-out and clock-notice layouts are always hidden.
                viewHolder.rootView.setPadding(0, DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 15));
                viewHolder.remainingSeconds = saleIndex.tomorrowInterval;
                viewHolder.soldOutLayout.setVisibility(View.GONE);
                
                viewHolder.customerView.setText(product.seen + "位");
                viewHolder.descriptionView.setText("妈妈正在看");
                if (product.hasPanicTitle) {
                    viewHolder.categoryImage.setImageResource(R.drawable.im_presale);
                    viewHolder.categoryImage.setVisibility(View.VISIBLE);
                    viewHolder.timerContainer.setVisibility(View.VISIBLE);
                    viewHolder.startTimer();
                } else {
                    if (product.hasSelectTitle) {
                        viewHolder.categoryImage.setImageResource(R.drawable.im_selected);
                        viewHolder.categoryImage.setVisibility(View.VISIBLE);
                        viewHolder.timerContainer.setVisibility(View.GONE);
                    } else {
                        viewHolder.categoryImage.setVisibility(View.GONE);
                        viewHolder.timerContainer.setVisibility(View.GONE);
                    }
                }
                viewHolder.clockNoticeLayout.setVisibility(View.GONE);
                viewHolder.soldingLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds one row's views together with that row's own countdown: the seconds left, a
         * main-thread handler and the worker task.
         */
        class ViewHolder {

            View rootView;
            NetworkImageView coverImage;
            TextView titleView;
            ImageView categoryImage;
            LinearLayout timerContainer;
            RelativeLayout soldingLayout;
            LinearLayout soldOutLayout;
            RelativeLayout clockNoticeLayout;
            TextView marketPriceView;
            TextView discountPriceView;
            TextView marketPriceClockView;
            TextView discountPriceClockView;
            TextView customerView;
            TextView descriptionView;
            TextView closeOrOpenView; 
            ImageView clockImage;

            View filletView;
            /**
             * Order is hour tens, hour units, minute tens, minute units, second tens and second
             * units, matching the indices that updateCountdown fills.
             */
            int[] timerIds = {R.id.txtTimer0, R.id.txtTimer1, R.id.txtTimer2, R.id.txtTimer3, R.id.txtTimer4,
                    R.id.txtTimer5};
            TextView[] timerLabels = new TextView[6];

            private CountdownTask countdownTask;
            /**
             * Copied from the sale index at bind time and decremented once per tick.
             */
            private long remainingSeconds;

            /**
             * Every call creates a new task. Later calls stop the running loop before a new one
             * is scheduled.
             */
            private void startTimer() {
                if (countdownTask != null) {
                    stopTimer();
                }
                countdownTask = new CountdownTask();
                // Dropping any queued start keeps at most one pending start, so a fast rebind of
                // the same holder ends up with one thread.
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 1000);
            }

            /**
             * Clears the running flag, any pending start and any queued tick. The worker thread exits after its
             * current one-second sleep.
             */
            private void stopTimer() {
                if (countdownTask != null) {
                    countdownTask.stop();
                }
                handler.removeMessages(100);
                handler.removeCallbacks(tickRunnable);
            }

            /**
             * Created in getView on the main thread with no Looper given, so it is bound to the
             * main looper and the tick runnables it runs can touch views.
             */
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 100:
                            // The task at message time is the latest one startTimer made. Setting
                            // running before the thread starts lets its loop begin.
                            if (countdownTask != null) {
                                countdownTask.start();
                                new Thread(countdownTask).start();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            // Posts one tick to the handler every second while running
            class CountdownTask implements Runnable {
                /**
                 * start and stop flip this flag, and the loop checks it once per iteration.
                 */
                boolean running = false;

                public void stop() {
                    running = false;
                }

                public void start() {
                    running = true;
                }

                @Override
                public void run() {
                    while (running) {
                        // Any pending tick is removed before posting, so at most one tick waits in
                        // the queue even if the main thread is slow.
                        handler.removeCallbacks(tickRunnable);
                        handler.post(tickRunnable);
                        try {
                            // An interruption is printed and the loop keeps going while running is
                            // true.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            private Runnable tickRunnable = new Runnable() {

                @Override
                public void run() {
                    // Shows the current value, then decrements it and writes it into the field of
                    // the checked tab, so that later binds continue from there. Each running
                    // holder writes its own value.
                    updateCountdown(remainingSeconds);
                    remainingSeconds--;
                    if (radioGroup.getCheckedRadioButtonId() == panicBuyingRadio.getId()) {
                        saleIndex.interval = remainingSeconds;
                    } else if (radioGroup.getCheckedRadioButtonId() == tomorrowNoticeRadio.getId()) {
                        saleIndex.tomorrowInterval = remainingSeconds;
                    }
                }
            };

            // Shows the remaining time as hh mm ss digits, or reloads once a pending sale's countdown runs out
            private void updateCountdown(long remainingSeconds) {
                // A pending sale that reaches zero reloads the page. loadData first stops every
                // holder's timer, this one included, so a single expired tick leads to a single
                // reload. A running sale at zero leaves the digits as they were.
                if (!saleIndex.isEnd && remainingSeconds <= 0) {
                    if (!saleIndex.isStart) {
                        loadData();
                    }
                } else {
                    // For example, 3725 seconds gives hour 1, minute (3725 − 3600) / 60 = 2 and
                    // second 5, shown as 0 1 0 2 0 5. Above 99 hours, the first label gets two
                    // digits.
                    int second = (int)(remainingSeconds % 60);
                    int hour = (int)(remainingSeconds / 3600);
                    int miniute = (int)((remainingSeconds - hour * 3600) / 60);

                    int[] timeLabel = new int[6];
                    timeLabel[4] = second > 9 ? second / 10 : 0;
                    timeLabel[5] = second % 10;
                    timeLabel[2] = miniute > 9 ? miniute / 10 : 0;
                    timeLabel[3] = miniute % 10;
                    timeLabel[0] = hour > 9 ? hour / 10 : 0;
                    timeLabel[1] = hour % 10;
                    for (int i = 0; i < timerLabels.length; i++) {
                        timerLabels[i].setText("" + timeLabel[i]);
                    }
                }
            }
        }
    }

}
