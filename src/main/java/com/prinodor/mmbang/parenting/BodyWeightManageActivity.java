/*
 * Runs the pregnancy weight screen: it loads the user's weekly weight records, shows one week at a
 * time in a horizontal gallery and plots the recorded days against a healthy-range band on a
 * scrollable chart. A full load goes through loadWeightData and then applyJsonResult. That path
 * stores the response in weightData, copies its weeks into weekList and rebuilds the chart in
 * updateChartData, where the range lists and today's chart position are worked out. Selecting a
 * gallery item calls onWeekSelected, which fills the detail panels from the selected week and the
 * shared range lists. Events from the input screens either reload one week (loadDayData) or reload
 * everything after the pre-pregnancy weight changes. The chart can also be rendered with a header
 * into a shared image.
 */
package com.prinodor.mmbang.parenting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.parenting.vo.BodyWeightEvent;
import com.prinodor.mmbang.parenting.vo.WeightNoticeStatusChangedEvent;
import com.prinodor.mmbang.parenting.widget.BodyWeightChartView2;
import com.prinodor.mmbang.parenting.widget.BodyWeightChartViewLeft;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BodyWeightVo;
import com.prinodor.mmbang.vo.BodyWeightVo.DayInfo;
import com.prinodor.mmbang.vo.BodyWeightVo.WeekInfo;
import com.prinodor.mmbang.vo.BodyWeightWeekVo;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.RoundProgressBar;
import com.prinodor.mmbang.widget.gallery.EcoGallery;
import com.prinodor.mmbang.widget.gallery.EcoGallery.OnGalleryScrollListener;
import com.prinodor.mmbang.widget.gallery.EcoGalleryAdapterView;
import com.prinodor.mmbang.widget.gallery.EcoGalleryAdapterView.OnItemClickListener;
import com.prinodor.mmbang.widget.gallery.EcoGalleryAdapterView.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ColorUtil;
import unnamed.ErrorHintHelper;
import unnamed.RequestParams;
import unnamed.BangDataHelper;
import unnamed.BodyWeightAdapter;
import unnamed.WeightGainTable;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.BitmapWriter;
import unnamed.Logger;
import unnamed.AppPreferences;
import unnamed.BabyTipsLoader;
import unnamed.ToastUtils;

/**
 * Acts as its own click listener for the arrows, share, discuss, advice and record-today views,
 * and as the chart's scroll and point listener.
 */
public class BodyWeightManageActivity extends BaseParentingActivity implements OnClickListener,
        BodyWeightChartView2.ScrollListener, BodyWeightChartView2.PointListener {
    /**
     * Starts this screen with the pre-pregnancy weight, height in centimetres and pregnancy week
     * as extras; onCreate reads them back under the same keys.
     */
    public static void openPage(Context ctx, float bodyWeight, int height, int week) {
        Intent intent = new Intent(ctx, BodyWeightManageActivity.class);
        intent.putExtra("extra_weight", bodyWeight);
        intent.putExtra("extra_height", height);
        intent.putExtra("extra_week", week);
        ctx.startActivity(intent);
    }

    @Override
    public boolean shouldShowTitle() {
        return true;
    }

    /**
     * Current pregnancy week; it is replaced by the server's week on every successful load and
     * sent to the comments and advice screens.
     */
    private int pregnantWeek;
    /**
     * Body mass index derived from preWeight and heightCm by computeBmi; it stays at its last
     * value whenever the height is zero.
     */
    private float bmi;
    /**
     * Pre-pregnancy weight in kilograms; it seeds the healthy-range table and stands in for the
     * weight when no earlier week has a record.
     */
    private float preWeight;//孕前体重
    /**
     * Height in whole centimetres; computeBmi divides it by 100 to get metres.
     */
    private int heightCm;
    /**
     * Held so that onDestroy can unregister exactly the instance registered in initViews2.
     */
    private BodyWeightEventSubscriber eventSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // creates the screen; it is also passed to the share listener.
        pageName = "weight_home";
        super.onCreate(savedInstanceState);

        // 读取传入的体重、身高和孕周参数
        Intent intent = getIntent();
        // Missing extras fall back to zero, and a zero height leaves bmi uncomputed until a server
        // response brings a real height.
        preWeight = intent.getFloatExtra("extra_weight", 0.0f);
        heightCm = intent.getIntExtra("extra_height", 0);
        pregnantWeek = intent.getIntExtra("extra_week", 0);

        computeBmi();

        showTitle("好孕体重计");

    }

    /**
     * BMI is weight divided by height in metres squared, for example 55 kg at 160 cm gives 55 /
     * (1.6 × 1.6) ≈ 21.48. A zero height is skipped to avoid dividing by zero, keeping the
     * previous value.
     */
    private void computeBmi() {
        if (heightCm != 0) {
            bmi = (float) (preWeight / ((heightCm / 100.0) * (heightCm / 100.0)));
        }
    }

    private View longPicLayout;
    private View beforePregnantLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView beforePregnantWeightText;
    private TextView recordNormalText;
    private TextView recordNoDataText;
    private View recordContentLayout;
    private TextView recordHintTitle;
    private TextView recordHintContent;
    private TextView recordWeightText;
    private View percentLayout;
    private View herePointer1;
    private View herePointer2;
    private View herePointer3;
    private ImageView lighterIcon;
    private ImageView normalIcon;
    private ImageView heavyIcon;
    private RoundProgressBar lighterProgress;
    private RoundProgressBar normalProgress;
    private RoundProgressBar heavyProgress;
    private TextView lighterPercentText;
    private TextView normalPercentText;
    private TextView heavyPercentText;
    private SwitchButton remindSwitch;
    /**
     * Gallery position of the week shown in the detail panels; selectWeek and onWeekSelected both
     * write it, and reloads reselect it.
     */
    private int currentWeekIndex;
    private View shareButton;
    private View discussButton;
    private BodyWeightChartView2 chartView;
    private BodyWeightChartViewLeft leftAxisView;
    private HorizontalScrollView chartScroll;
    /**
     * Width left for the chart on screen, the screen width minus the left padding; the chart is
     * never made narrower than this.
     */
    private int screenChartWidth;
    private int chartLeftPadding;
    private int chartWidth;
    /**
     * Horizontal centre used by both chart views, set in setupChartAxis as half the visible chart
     * width minus half the left padding.
     */
    private int chartMiddleX;
    /**
     * Pixel distance between two week columns on the chart.
     */
    private int columnWidth;
    private ScrollView scrollView;
    private EcoGallery weekGallery;
    private BodyWeightAdapter weekAdapter;
    /**
     * Format strings for the pre-pregnancy weight and for the selected week's minimum-to-maximum
     * range, each shown with one decimal place.
     */
    private String preWeightFormat = "孕前体重：%.1fkg";
    private String weekRangeFormat = "本周体重范围：%1.1f～%2.1fkg";
    /**
     * Start time of the first load, compared in openInputPage to see how quickly the data came
     * back.
     */
    private long lastLoadTime;
    /**
     * Main-thread handler shared by the delayed chart moves and the delayed jump to the input
     * page.
     */
    private Handler handler = new Handler();
    /**
     * Kept so onDestroy can cancel a jump to the input page that has not run yet.
     */
    private Runnable pendingRunnable;
    private View recordTodayView;
    private TextView goAdviceText;

    @Override
    protected void initViews2() {
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_body_weight_manage);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        longPicLayout = findViewById(R.id.ll_long);
        beforePregnantLayout = findViewById(R.id.rl_weight_beforepregnant);

        weekGallery = (EcoGallery) findViewById(R.id.gallery_week);
        weekGallery.setUnselectedAlpha(1.0f);

        // The adapter is given the same weekList instance that refreshWeekAndChart clears and
        // refills, so notifyDataSetChanged is enough to refresh the gallery.
        weekAdapter = new BodyWeightAdapter(this, weekList);
        weekGallery.setAdapter(weekAdapter);
        weekGallery.setCallbackDuringFling(false);
        weekGallery.setCallbackOnUnselectedItemClick(false);

        // A tap on a week opens the weight ruler, either to view the recorded weight or to record
        // a new one.
        weekGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                onWeekItemClick(position);
            }
        });

        // Selection changes, by swipe, arrow or code, refresh the detail panels for that week.
        weekGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                onWeekSelected(position);
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

            }
        });

        // Both arrows are hidden while the gallery moves and recomputed for the final position
        // once scrolling ends.
        weekGallery.setOnGalleryScrollListener(new OnGalleryScrollListener() {

            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }

            @Override
            public void onFinishScroll() {
                updateArrows(weekGallery.getSelectedItemPosition());
            }
        });

        // galleryFreeScroll is true only after the finger lifts, so updateArrows leaves the arrows
        // alone while a touch is still in progress.
        weekGallery.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    galleryFreeScroll = true;
                } else {
                    galleryFreeScroll = false;
                }

                // Returning false lets the gallery still receive and handle the touch itself.
                return false;
            }
        });

        leftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
        leftArrow.setOnClickListener(this);

        rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        rightArrow.setOnClickListener(this);

        remindSwitch = (SwitchButton) findViewById(R.id.btn_record_notify);
        // Each click broadcasts the switch's new checked state rather than saving it here.
        remindSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRemindStatusEvent();
            }
        });

        beforePregnantWeightText = (TextView) findViewById(R.id.tv_weight_beforepregnant);
        recordNormalText = (TextView) findViewById(R.id.tv_record_normal);

        recordNoDataText = (TextView) findViewById(R.id.tv_record_nodata);
        recordContentLayout = findViewById(R.id.ll_record_content);
        recordTodayView = findViewById(R.id.iv_record_today);
        recordTodayView.setOnClickListener(this);

        recordHintTitle = (TextView) findViewById(R.id.tv_record_hint_title);
        recordHintContent = (TextView) findViewById(R.id.tv_record_hint_content);

        percentLayout = findViewById(R.id.ll_percent);
        recordWeightText = (TextView) findViewById(R.id.tv_record_weight_text);

        herePointer1 = findViewById(R.id.iv_body_weight_here1);
        herePointer2 = findViewById(R.id.iv_body_weight_here2);
        herePointer3 = findViewById(R.id.iv_body_weight_here3);

        lighterIcon = (ImageView) findViewById(R.id.iv_body_weight_lighter);
        normalIcon = (ImageView) findViewById(R.id.iv_body_weight_normal);
        heavyIcon = (ImageView) findViewById(R.id.iv_body_weight_heavy);

        lighterProgress = (RoundProgressBar) findViewById(R.id.progress_weight_1);
        normalProgress = (RoundProgressBar) findViewById(R.id.progress_weight_2);
        heavyProgress = (RoundProgressBar) findViewById(R.id.progress_weight_3);

        lighterPercentText = (TextView) findViewById(R.id.tv_progress_1);
        normalPercentText = (TextView) findViewById(R.id.tv_progress_2);
        heavyPercentText = (TextView) findViewById(R.id.tv_progress_3);

        goAdviceText = (TextView) findViewById(R.id.tv_go_get_advice);
        goAdviceText.setOnClickListener(this);

        initChartViews();

        shareButton = findViewById(R.id.bt_share_long);
        shareButton.setOnClickListener(this);
        discussButton = findViewById(R.id.bt_discuss);
        discussButton.setOnClickListener(this);

        // Any exception from registering is swallowed, so the screen still opens without live
        // updates.
        try {
            eventSubscriber = new BodyWeightEventSubscriber();
            EventBus.getDefault().register(eventSubscriber);
        } catch (Exception e3) {
        }
    }

    @Override
    protected void initData() {
        // Skipped once the activity is finishing so no request starts for a closing screen; the
        // switch starts from the stored preference.
        if (!isFinishing()) {
            remindSwitch.setChecked(AppPreferences.isWeightNoticeEnabled(this));
            lastLoadTime = System.currentTimeMillis();
            loadWeightData(true);
        }
    }

    /**
     * Converts the fixed dp sizes to pixels and wires both chart views to the same bottom and left
     * padding so their axes line up.
     */
    private void initChartViews() {
        columnWidth = DensityUtil.dpToPx(55);
        chartLeftPadding = DensityUtil.dpToPx(40);
        screenChartWidth = DensityUtil.getScreenWidth(this) - chartLeftPadding;

        chartScroll = (HorizontalScrollView) findViewById(R.id.chartScroll);
        int paddingBottom = DensityUtil.dip2px(this, 30);
        chartView = (BodyWeightChartView2) findViewById(R.id.chartView);
        chartView.setPaddingBottom(paddingBottom);
        chartView.setLeftPadding(chartLeftPadding);
        chartView.addPointListener(this);
        chartView.setOnHScrollChangedListener(this);
        leftAxisView = (BodyWeightChartViewLeft) findViewById(R.id.chartViewLeft);
        leftAxisView.setPaddingBottom(paddingBottom);
        leftAxisView.setLeftPadding(chartLeftPadding);

        // Both chart views stay hidden until setChartRanges receives data.
        chartView.setVisibility(View.GONE);
        leftAxisView.setVisibility(View.GONE);
    }

    /**
     * Last full server response; week updates patch it in place and every panel and chart reads
     * from it.
     */
    private BodyWeightVo weightData = null;
    /**
     * Gallery backing list, a copy of weightData.pregnancy made on each refresh.
     */
    private ArrayList<BodyWeightVo.WeekInfo> weekList = new ArrayList<BodyWeightVo.WeekInfo>();
    /**
     * Per-column upper and lower healthy weights from the range table; index i is the week
     * labelled i + 2, and the lists are rebuilt on every chart update.
     */
    private ArrayList<Double> maxWeightList = new ArrayList<Double>();
    private ArrayList<Double> minWeightList = new ArrayList<Double>();

    /**
     * Requests the whole weight index. true marks the first load, which shows a full loading view
     * and offers a retry view on failure; false marks a refresh after the pre-pregnancy data
     * changed, which shows a cancelable loader and no retry view.
     */
    private void loadWeightData(final boolean notUpdatePreWeight) {
        RequestParams params = BangDataHelper.createWeightIndexRequest(this);
        httpHelper.send(params, new ErrorHintHelper(this, -1) {
            @Override
            public void onStart() {
                super.onStart();
                // The first load uses the full loading view; a refresh uses a dialog the user can
                // cancel.
                if (notUpdatePreWeight) {
                    showLoading();
                } else {
                    showCancelableLoading(true);
                }
            }

            @Override
            public void onJsonData(JSONObject jo) {
                super.onJsonData(jo);

                applyJsonResult(jo, false, null);
                // After a refresh the panels for the still-selected week are redrawn with the new
                // ranges.
                if (!notUpdatePreWeight) {
                    onWeekSelected(currentWeekIndex);
                }
            }

            @Override
            public void onFailed(JSONObject jo, String message) {
                super.onFailed(jo, message);

                showErrorToast(message);
                dismissProgressDialog();
                hideLoadingView();

                // Only the first load replaces the page with an error view, since on a refresh the
                // old data is still on screen.
                if (notUpdatePreWeight) {
                    showErrorView(new OnClickListener() { //点击重新加载
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            loadWeightData(true);
                        }
                    });
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                showErrorToast(null);
                dismissProgressDialog();
                hideLoadingView();
                if (notUpdatePreWeight) {
                    showErrorView(new OnClickListener() { //点击重新加载
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            loadWeightData(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Re-fetches the single week containing dayInfo after a day was recorded, then merges that
     * week into weightData and redraws the selected week.
     */
    private void loadDayData(final DayInfo dayInfo) {
        RequestParams params = BangDataHelper.createWeightWeekRequest(BodyWeightManageActivity.this, "" + dayInfo.week);
        httpHelper.send(params, new ErrorHintHelper(BodyWeightManageActivity.this, -1) {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onJsonData(JSONObject jo) {
                super.onJsonData(jo);

                applyJsonResult(jo, true, dayInfo);
                // Redraws the panels because the replaced week may be the selected one.
                onWeekSelected(currentWeekIndex);
            }

            @Override
            public void onFailed(JSONObject jo, String message) {
                super.onFailed(jo, message);

                showErrorToast(message);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                showErrorToast(null);
            }

            // The progress dialog is dismissed here so it closes on success, failure and error
            // alike.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Parses a response into weightData and rebuilds the gallery and chart. With updateWeek true
     * the response holds one week that replaces the entry with the same week number; otherwise it
     * is a full response. updateDayInfo names a day just recorded, which is merged into the chart,
     * selected and scrolled to. Exceptions are printed and the screen keeps its previous state.
     */
    private void applyJsonResult(JSONObject jo, boolean updateWeek, DayInfo updateDayInfo) {
        try {
            BodyWeightVo temBodyWeightVo = null;
            int findTheIndex = -1;
            // An update for a week number not already in weightData leaves the list unchanged, and
            // nothing is replaced before a full load has set weightData.
            if (updateWeek) {//只更新某一周的数据
                BodyWeightWeekVo weekBodyWeightVo = JsonUtils.fromJson(jo.toString(), BodyWeightWeekVo.class);
                if (weekBodyWeightVo.pregnancy != null && weightData != null && weightData.pregnancy != null) {
                    BodyWeightVo.WeekInfo newWeekInfo = weekBodyWeightVo.pregnancy;
                    int updatedWeek = newWeekInfo.week;
                    int size = weightData.pregnancy.size();
                    for (int i = 0; i < size; i++) {
                        BodyWeightVo.WeekInfo weekInfo = weightData.pregnancy.get(i);
                        if (weekInfo != null && weekInfo.week == updatedWeek) {
                            findTheIndex = i;
                            break;
                        }
                    }

                    if (findTheIndex != -1) {
                        weightData.pregnancy.set(findTheIndex, newWeekInfo);
                    }
                }
            } else {//首次加载或则需要重新加载整个页面的时候进这里
                // A full response is held in a temporary until it is known whether the
                // pre-pregnancy weight was recorded.
                temBodyWeightVo = JsonUtils.fromJson(jo.toString(), BodyWeightVo.class);
            }
            dismissProgressDialog();
            // Without a recorded pre-pregnancy weight the screen hands off to the input page and
            // returns without touching weightData. A response with no pre_pregnancy block leaves
            // weightData as it was.
            if (temBodyWeightVo != null) {
                if (temBodyWeightVo.pre_pregnancy != null) {//没有记录孕前体重时跳转到录入页
                    if (!temBodyWeightVo.pre_pregnancy.has_recorded) {
                        openInputPage(temBodyWeightVo.week);
                        return;
                    } else {
                        weightData = temBodyWeightVo;
                    }
                }
                // Runs only for a full response; a week update leaves the loading view as it is.
                hideLoadingView();
            }

            // Nothing is drawn until a response with pre-pregnancy data has been stored; the
            // weight, height and week from the server then replace those from the intent.
            if (weightData != null && weightData.pre_pregnancy != null) {
                preWeight = weightData.pre_pregnancy.weight;
                heightCm = weightData.pre_pregnancy.height;
                computeBmi();
                pregnantWeek = weightData.week;
                // Must run before the selection and scrolling below, since it sets
                // currentWeekIndex and the today positions they read.
                refreshWeekAndChart(updateDayInfo);

                //选中更新的那一周
                if (updateDayInfo != null) {
                    // Moves the selection to the updated day's week; false keeps the current-week
                    // flag where it is.
                    int week = updateDayInfo.week;
                    selectWeek(week, false);
                }

                // Gallery position p shows week p + 2, so a week beyond the list selects the last
                // item, for example week 42 with 39 items gives 40 ≥ 39.
                if (pregnantWeek - 2 >= weekGallery.getCount()) {
                    weekGallery.setSelection(weekGallery.getCount() - 1, false);
                } else {
                    weekGallery.setSelection(currentWeekIndex, false);
                }

                // todayChartIndex is the position of today's record in the plotted list, so -1
                // means nothing was recorded today.
                boolean hasData = todayChartIndex != -1 ? true : false;
                //滚动图表：有更新时滚到更新的记录，否则滚到今天的位置
                if (updateDayInfo != null) {
                    // The recorded day is looked up after the sort in updateChartData, so its
                    // index matches the plotted order.
                    String day = updateDayInfo.day;
                    final int index = findDayIndex(day);
                    if (index != -1) {
                        DayInfo updateDay = weightData.chart.get(index);
                        if (updateDay != null) {
                            chartView.setShowPointIndex(index, updateDay.xIndex, updateDay.xPercent);
                            moveChartTo(updateDay.xIndex, updateDay.xPercent);
                        }
                    }
                    // Scrolls the page after a short delay so the chart section sits just below
                    // the top; the delay gives the refreshed layout time to settle before
                    // positions are read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int top = longPicLayout.getTop();
                            int top2 = beforePregnantLayout.getTop();
                            scrollView.scrollTo(0, top + top2 - DensityUtil.dpToPx(10));
                        }
                    }, 400);
                } else {
                    // With no recorded update the chart centres on today, clamped to the start of
                    // the last column when today falls past the end.
                    chartView.setShowPointIndex(todayChartIndex, todayWeekIndex, todayPercent);
                    if (todayWeekIndex >= weekCount) {
                        moveChartTo(weekCount - 1, 0f);
                    } else {
                        moveChartTo(todayWeekIndex, todayPercent);
                    }
                }

                // The today marker is drawn only while today lies before the last column or
                // exactly on its start, such as index 37 with percent 0.5 of 39 columns, or index
                // 38 with percent 0.
                if (todayWeekIndex < weekCount - 1 || (todayWeekIndex == weekCount - 1 && todayPercent == 0)) {//当今天是晚于最后一个时间点的时候不显示
                    chartView.showTodayTipImage(hasData, todayWeekIndex, todayPercent, R.drawable.bg_bodyweight_today);
                    chartView.showTodayNodataPoint(!hasData, todayWeekIndex, todayPercent);
                }
                chartView.invalidate();
                leftAxisView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the pre-pregnancy input page and closes this screen. If the data came back within 500
     * ms of the load starting, the switch is delayed instead of made at once.
     */
    private void openInputPage(final int week) {
        long takesTime = System.currentTimeMillis() - lastLoadTime;
        if (takesTime < 500) {//加载过快时延迟跳转
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    BodyWeightInputActivity.launchWithWeek(BodyWeightManageActivity.this, week);
                    finish();
                }
            };

            // The delay equals the time already taken, for example a 200 ms response waits another
            // 200 ms.
            handler.postDelayed(pendingRunnable, takesTime);
        } else {
            BodyWeightInputActivity.launchWithWeek(BodyWeightManageActivity.this, week);
            finish();
        }
    }

    /**
     * Returns the position of the chart record whose day string equals day, or -1 when there is
     * none or day is null.
     */
    private int findDayIndex(String day) {
        int size = weightData.chart.size();
        for (int i = 0; i < size; i++) {
            BodyWeightVo.DayInfo dayInfo = weightData.chart.get(i);
            if (day != null && day.equals(dayInfo.day)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to a generic error text whenever the server message is null or empty.
     */
    private void showErrorToast(String message) {
        ToastUtils.showToast(BodyWeightManageActivity.this, !TextUtils.isEmpty(message) ? message : ColorUtil.getErrorText(BodyWeightManageActivity.this, null));
    }

    /**
     * Rebuilds the gallery from weightData and marks the server's current week, then redraws the
     * chart even when there are no weeks.
     */
    private void refreshWeekAndChart(DayInfo updateDayInfo) {
        if (weightData != null && weightData.pregnancy != null) {
            // Cleared and refilled in place so the adapter keeps its reference to the same list.
            weekList.clear();
            weekList.addAll(weightData.pregnancy);

            //孕前体重更新
            if (weightData.pre_pregnancy != null) {
                weekAdapter.setBaseWeight(weightData.pre_pregnancy.weight);
            }

            weekAdapter.notifyDataSetChanged();
            // true flags the server's current week, which hides the record-today button on that
            // page and changes what tapping it opens.
            selectWeek(weightData.week, true);
        }
        updateChartData(updateDayInfo);

    }

    /**
     * Sets currentWeekIndex to the first item with the given week number; if none matches, both
     * the index and the flags stay as they were.
     */
    private void selectWeek(int week, boolean setCurrentWeek) {
        int size = weekList.size();
        for (int i = 0; i < size; i++) {
            WeekInfo weekInfo = weekList.get(i);
            if (weekInfo == null || weekInfo.week != week) {
                continue;
            }
            if (setCurrentWeek) {
                weekInfo.is_current_week = true;
            }
            currentWeekIndex = i;
            break;
        }
    }

    /**
     * Created once and reused; its results go into the max and min lists.
     */
    private WeightGainTable weightRangeCalculatortable;
    /**
     * Today's place on the chart as a column index and the fraction through that week (0 to 6/7),
     * and today's position in the plotted list. They start at -1, 0 and -1 and are only updated
     * when today is found.
     */
    private int todayWeekIndex = -1;
    private double todayPercent = 0;
    private int todayChartIndex = -1;

    /**
     * 重新计算Maxlist与Minlist的范围，更新图表
     */
    private void updateChartData(DayInfo updateDayInfo) {
        // Recomputes the healthy band and the plotted points. Each day from the chart start up to
        // today is walked; days with a record get their column position and a normal flag, and are
        // passed to the chart in date order.
        if (weightData == null || weightData.chart == null) {
            return;
        }
        if (weightRangeCalculatortable == null) {
            weightRangeCalculatortable = new WeightGainTable();
        }
        maxWeightList.clear();
        minWeightList.clear();
        // The band depends only on preWeight and bmi, so it is rebuilt on every call in case
        // either changed.
        weightRangeCalculatortable.computeWeightRange(maxWeightList, minWeightList, preWeight, bmi);

        //今日或更新
        if (updateDayInfo != null) {
            // An updated day replaces the record with the same day string, or is appended when
            // that day had no record yet.
            int index = findDayIndex(updateDayInfo.day);
            if (index != -1) {
                weightData.chart.set(index, updateDayInfo);
            } else {
                weightData.chart.add(updateDayInfo);
            }
        }

        // Sorted so the day-by-day walk below meets records in order.
        Collections.sort(weightData.chart, new DayInfoDateComparator());
        ArrayList<BodyWeightVo.DayInfo> dayInfoList = weightData.chart;
        ArrayList<BodyWeightVo.DayInfo> newChartList; //新列表
        UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
        String birth = null;
        // Takes the birthday of the baby whose id matches current_baby_id; with no match the chart
        // is not rebuilt.
        for (BabyItemVO item : userInfoVO.babies) {
            if (item.baby_id.equals(userInfoVO.current_baby_id)) {
                birth = item.birthday;
            }
        }
        // Without a birthday no day can be placed on the week axis, so the chart is left as it
        // was.
        if (!TextUtils.isEmpty(birth)) {
            Date birthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, birth);
            Date todayDate = DateUtils.parseWith(DateUtils.compactDateFormat, weightData.today);

            newChartList = new ArrayList<DayInfo>(dayInfoList.size() + 1);

            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The start point is the birthday moved back by the full-term length and then forward
            // 14 days, the same date getWeekDate gives for week 2, so day 0 lines up with the
            // first column, labelled week 2.
            calendar.setTime(birthdayDate);
            calendar.add(Calendar.DATE, -WeightGainTable.fullTermDays);
            //第一个时间点，基础时间点
            int dayOffset = 14;
            calendar.add(Calendar.DATE, dayOffset);
            //起点到今天的天数（含今天）
            int diff = BabyTipsLoader.daysBetween(calendar.getTime(), todayDate);
            // Adds one so today itself is included, for example a start 10 days before today gives
            // 11 iterations.
            diff += 1;
            int size = maxWeightList.size();
            for (int i = 0; i < diff; i++) {
                // The calendar is moved forward by i here and back by i at the end of the loop, so
                // it returns to the start date each time.
                calendar.add(Calendar.DATE, i);
                final String theDayString = DateUtils.formatWith(DateUtils.compactDateFormat, calendar.getTime());
                // Day i falls in column i / 7 at fraction (i % 7) / 7, for example day 10 gives
                // column 1 at 3/7 ≈ 0.43.
                final int xIndex = i / 7;
                int percentInt = i % 7;
                double percent = 0;
                if (percentInt != 0) {
                    percent = percentInt / 7d;
                }
                //记录今天在图表中的位置
                Logger.logDebug("", "mTodayPosition=" + todayWeekIndex);
                // Dates are compared as strings in the compact format, so today must be in the
                // same format as the generated days.
                if (theDayString.equals(weightData.today)) {
                    todayWeekIndex = xIndex;
                    todayPercent = percent;
                }
                //只加入有记录的日期
                BodyWeightVo.DayInfo dayInfo = findDayInfo(dayInfoList, theDayString);
                if (dayInfo != null) {
                    dayInfo.xIndex = xIndex;
                    dayInfo.xPercent = percent;
                    //判断体重是否在正常范围内，周中的日期按比例插值
                    if (percent == 0) {
                        // A day at the start of a week is checked against that column's range;
                        // columns beyond the table's length are not checked.
                        if (dayInfo.xIndex < size) {
                            double max = maxWeightList.get(dayInfo.xIndex);
                            double min = minWeightList.get(dayInfo.xIndex);
                            if (dayInfo.weight > max || dayInfo.weight < min) {
                                dayInfo.normal = false;
                            }
                        }
                    } else if (dayInfo.xIndex < size) {
                        // Mid-week days use bounds interpolated toward the next column, and the
                        // last column reuses its own values. For example max 10 and next max 12 at
                        // 3/7 gives 10 + 2 × 3/7 ≈ 10.86.
                        double max = maxWeightList.get(dayInfo.xIndex);
                        double min = minWeightList.get(dayInfo.xIndex);
                        double maxTemp = max, minTemp = min;
                        if (dayInfo.xIndex + 1 < size) {
                            maxTemp = maxWeightList.get(dayInfo.xIndex + 1);
                            minTemp = minWeightList.get(dayInfo.xIndex + 1);
                        }
                        // A weight outside the interpolated range clears normal; a weight inside
                        // leaves the flag as it was.
                        max = (max + (maxTemp - max) * percent);
                        min = (min + (minTemp - min) * percent);
                        if (dayInfo.weight > max || dayInfo.weight < min) {
                            dayInfo.normal = false;
                        }
                    }
                    newChartList.add(dayInfo);
                }
                // Undoes the earlier add of i so the next iteration starts from the base date
                // again.
                calendar.add(Calendar.DATE, -i);
            }

            // The first record whose day equals today is flagged and its list position stored for
            // the chart's today point.
            for (int i = 0, size2 = newChartList.size(); i < size2; i++) {
                BodyWeightVo.DayInfo dayInfo = newChartList.get(i);
                if (dayInfo != null && !TextUtils.isEmpty(dayInfo.day) && dayInfo.day.equals(weightData.today)) {
                    dayInfo.is_today = true;
                    todayChartIndex = i;
                    break;
                }
            }

            // Only the records that fall in the walked range reach the chart, not the whole server
            // list.
            setChartRanges(newChartList, maxWeightList, minWeightList);
        }
    }

    /**
     * Makes both chart views visible and passes them the band, the points and the axis scale, in
     * that order, since the axis setup uses the band lists.
     */
    private void setChartRanges(ArrayList<BodyWeightVo.DayInfo> dataList, ArrayList<Double> valueMaxList,
                                ArrayList<Double> valueMinList) {
        if (dataList != null) {
            chartView.setVisibility(View.VISIBLE);
            leftAxisView.setVisibility(View.VISIBLE);

            // The band lists are passed directly, so the chart reads the same lists this screen
            // clears and refills.
            chartView.setNormalPerMap(valueMaxList, valueMinList);

            setChartDataMap(dataList);
            setupChartAxis();
            chartView.setMiddleX(chartMiddleX);
        }
    }

    /**
     * Uses one column per table week, whatever the number of records, labels them from week 2, and
     * sizes the chart to fit.
     */
    private void setChartDataMap(ArrayList<BodyWeightVo.DayInfo> list) {
        if (list != null) {
            int size = weekCount;

            ArrayList<String> labelList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                labelList.add(getWeekLabel(i));
            }
            chartView.setXSize(size);
            chartView.setXLabel(labelList);
            chartView.setDataMap(list);

            // Width is both paddings plus one column gap per week after the first, for example 120
            // px padding, 165 px columns and 10 weeks gives 240 + 1485 = 1725 px. It is never less
            // than the visible width.
            chartWidth = 2 * chartLeftPadding + columnWidth
                    * (size - 1);
            if (chartWidth < screenChartWidth) {
                chartWidth = screenChartWidth;
            }
            chartView.getLayoutParams().width = chartWidth;
        }
    }

    /****
     * 根据日期查找对应的数据
     *
     * @param dayInfoList
     * @param day
     */
    private BodyWeightVo.DayInfo findDayInfo(ArrayList<BodyWeightVo.DayInfo> dayInfoList, String day) {
        // Linear search that returns the first record with an equal day string, or null for an
        // empty or null day; records with a null day never match.
        if (!TextUtils.isEmpty(day)) {
            int size = dayInfoList.size();
            for (int i = 0; i < size; i++) {
                BodyWeightVo.DayInfo dayInfo = dayInfoList.get(i);
                if (day.equals(dayInfo.day)) {
                    return dayInfo;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Column count and the full-term length in days, both from the range table; weekCount also
     * bounds the chart scroll and today marker.
     */
    private final int weekCount = WeightGainTable.weeks;
    private final int dayOffset = WeightGainTable.fullTermDays;

    /**
     * Picks whole-number y bounds from the band. The lowest minimum and the last maximum are
     * rounded outward, the span is split into steps of ceil(span / 5), and one step is added below
     * while the top is set at six steps above the rounded minimum.
     */
    private void setupChartAxis() {
        int maxValues = (int) Math.ceil(maxWeightList.get(maxWeightList.size() - 1));
        int minValues = (int) Math.floor(minWeightList.get(0));
        int yLineNum = 8;
        // For example band ends 4.7 and 20.3 give floor 4 and ceil 21, a step of ceil(17 / 5) = 4,
        // and a final range of 0 to 28.
        int per = (int) Math.ceil((maxValues - minValues) * 1.0 / 5);//每格的刻度值
        maxValues = minValues + per * 6;//大
        minValues -= per;//实际小的值
        chartView.setMaxYValue(maxValues);
        chartView.setMinYValue(minValues);
        chartView.setMainNum(yLineNum);
        chartView.setSubNum(1);

        leftAxisView.setMaxYValue(maxValues);
        leftAxisView.setMinYValue(minValues);
        leftAxisView.setMainNum(yLineNum);
        leftAxisView.setValuePer(per);

        // Both views get the same middle x so the axis and the chart agree on the centre.
        chartMiddleX = screenChartWidth / 2 - (chartLeftPadding / 2);
        leftAxisView.getLayoutParams().width = DensityUtil.dpToPx(50);
        leftAxisView.setMiddleX(chartMiddleX);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for all the clickable views registered in initViews2.
        int id = v.getId();
        if (id == R.id.tv_go_get_advice) {
            BodyWeightInputActivity.launchWithWeight(BodyWeightManageActivity.this, 1, 1, preWeight, heightCm, pregnantWeek);
        } else if (id == R.id.iv_left_arrow) {
            int currentIndex = weekGallery.getSelectedItemPosition();
            // The arrows move one item and stop at the first and last positions instead of
            // wrapping.
            int i = currentIndex == 0 ? currentIndex : currentIndex - 1;
            weekGallery.setSelection(i, true);
        } else if (id == R.id.iv_right_arrow) {
            int currentIndex = weekGallery.getSelectedItemPosition();
            int i = currentIndex == weekGallery.getAdapter().getCount() - 1 ? currentIndex
                    : currentIndex + 1;
            weekGallery.setSelection(i, true);
        } else if (id == R.id.bt_share_long) {
            // The share button stays disabled until the image is saved.
            shareChart(v);

            LogMetricsUtils.reportMetric(getString(R.string.mt_weight_home_sharepic));
        } else if (id == R.id.bt_discuss) {
            Intent intent = new Intent(
                    BodyWeightManageActivity.this, ActivityParentingComments.class);
            // The comments screen receives the pregnancy week as a string.
            intent.putExtra("week", "" + pregnantWeek);
            startActivity(intent);

            LogMetricsUtils.reportMetric("weight_post_comment");
        } else if (id == R.id.iv_record_today) {
            // 跳转到最后一周
            weekGallery.setSelection(weekGallery.getAdapter().getCount() - 1, true);
        }
    }

    /**
     * True while no finger is on the gallery; updateArrows only changes the arrows then.
     */
    private boolean galleryFreeScroll = true;

    /**
     * Scrolls the chart after 400 ms so the new data and width are in place before moving; the
     * position is a column plus a fraction of the way to the next.
     */
    private void moveChartTo(final int valuePosition, final double percent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chartView.moveToPosition(valuePosition, percent);
            }
        }, 400);
    }

    /**
     * Left arrow hidden on the first item, right arrow hidden on the last, and both hidden when
     * the list has one item.
     */
    private void updateArrows(int position) {
        if (galleryFreeScroll) {
            int size = weekList.size();
            if (position == 0) {
                if (size > 1) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                }
            } else if (position == size - 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the pre-pregnancy, range, hint and comparison panels for the week at position, and
     * records the position even when no data is loaded yet.
     */
    private void onWeekSelected(int position) {
        Logger.logDebug("", "pageSelected=" + position);
        // The page-turn metric is reported only when the position actually changes.
        if (currentWeekIndex != position) {
            LogMetricsUtils.reportMetric(getString(R.string.mt_weight_home_pageturn));
        }

        currentWeekIndex = position;
        updateArrows(position);

        // Positions beyond the loaded weeks, or a screen with no data, update only the arrows.
        if (weightData == null || weightData.pregnancy == null
                || currentWeekIndex >= weightData.pregnancy.size()) {
            return;
        }

        BodyWeightVo.WeekInfo weekInfo = weightData.pregnancy.get(
                currentWeekIndex);
        if (weekInfo != null) {
            // 孕前体重
            if (weightData.pre_pregnancy != null) {
                beforePregnantWeightText.setText(String.format(preWeightFormat,
                        weightData.pre_pregnancy.weight));
            }

            // Week numbers start at 2 in the band lists, so week 10 reads index 8; weeks outside
            // the lists keep the previous range text.
            int index = weekInfo.week - 2;
            if (index >= 0 && index < minWeightList.size()) {
                recordNormalText.setText(String.format(weekRangeFormat,
                        minWeightList.get(index), maxWeightList.get(index)));
            }

            // The record-today button is hidden on the current week, since it jumps to the last
            // page.
            recordTodayView.setVisibility(weekInfo.is_current_week ? View.INVISIBLE : View.VISIBLE);

            // 有录入体重
            if (weekInfo.has_recorded) {
                // A recorded week with no comparison block leaves the comparison views as the last
                // recorded week set them.
                recordNoDataText.setVisibility(View.GONE);
                recordContentLayout.setVisibility(View.VISIBLE);

                // 提示语
                if (weekInfo.tips != null) {
                    recordHintTitle.setText(weekInfo.tips.title);
                    recordHintContent.setText(weekInfo.tips.desc);
                } else {
                    recordHintTitle.setText("");
                    recordHintContent.setText("");
                }

                // 体重对比
                if (weekInfo.compare != null && weekInfo.compare.items != null) {
                    recordWeightText.setVisibility(View.VISIBLE);
                    percentLayout.setVisibility(View.VISIBLE);
                    recordWeightText.setText(weekInfo.compare.title);
                    ArrayList<BodyWeightVo.WeekInfo.Compare.CompareItem> itemsList = weekInfo.compare.items;
                    updateCompareViews(itemsList);
                }
            }
            // 没有录入体重
            else {
                // Hides every recorded-week view so nothing from a previously shown week remains.
                recordNoDataText.setVisibility(View.VISIBLE);
                recordContentLayout.setVisibility(View.GONE);
                recordWeightText.setVisibility(View.GONE);
                percentLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Draws the three comparison rings in order lighter, normal and heavier. It only runs when
     * exactly three items are given, and otherwise leaves the views unchanged.
     */
    private void updateCompareViews(ArrayList<BodyWeightVo.WeekInfo.Compare.CompareItem> itemsList) {
        if (itemsList != null && itemsList.size() == 3) {
            BodyWeightVo.WeekInfo.Compare.CompareItem item1 = itemsList.get(0);
            BodyWeightVo.WeekInfo.Compare.CompareItem item2 = itemsList.get(1);
            BodyWeightVo.WeekInfo.Compare.CompareItem item3 = itemsList.get(2);

            // The first item marked current wins; when none is marked the heavier item is chosen.
            int iamHere;
            if (item1.is_current)
                iamHere = 0;
            else if (item2.is_current)
                iamHere = 1;
            else
                iamHere = 2;

            herePointer1.setVisibility(iamHere == 0 ? View.VISIBLE : View.INVISIBLE);
            herePointer2.setVisibility(iamHere == 1 ? View.VISIBLE : View.INVISIBLE);
            herePointer3.setVisibility(iamHere == 2 ? View.VISIBLE : View.INVISIBLE);

            lighterIcon.setImageResource(iamHere == 0 ? R.drawable.body_weight_lighter_me : R.drawable.body_weight_lighter);
            normalIcon.setImageResource(iamHere == 1 ? R.drawable.body_weight_normal_me : R.drawable.body_weight_normal);
            heavyIcon.setImageResource(iamHere == 2 ? R.drawable.body_weight_heavy_me : R.drawable.body_weight_heavy);


            // Each percent drives both a ring's progress and its label, which holds the percent
            // and the item text on two lines.
            int p1 = item1.percent, p2 = item2.percent, p3 = item3.percent;

            lighterProgress.setProgress(p1);
            normalProgress.setProgress(p2);
            heavyProgress.setProgress(p3);

            lighterPercentText.setText(p1 + "%\n" + item1.text);
            normalPercentText.setText(p2 + "%\n" + item2.text);
            heavyPercentText.setText(p3 + "%\n" + item3.text);

        }
    }

    /**
     * Opens the weight ruler for a gallery week. A recorded week opens its saved weight, on
     * today's date for the current week; an empty week opens on today or on that week's start
     * date. The starting weight is the closest earlier record, or preWeight when there is none.
     */
    private void onWeekItemClick(int index) {
        WeekInfo weekInfo = weekList.get(index);
        if (weekInfo.has_recorded) {//跳转到查看
            // The current week is always shown against today's date rather than the day stored for
            // it.
            if (!weekInfo.is_current_week) {
                BodyWeightRulerActivity.start(BodyWeightManageActivity.this, weekInfo.day, weekInfo.weight, weightData.today);
            } else {
                BodyWeightRulerActivity.start(BodyWeightManageActivity.this, weightData.today, weekInfo.weight, weightData.today);
            }
        } else {//跳转到记录
            String theDayStr;
            // Past weeks need the baby's birthday to work out a date, and the tap is ignored
            // without one.
            if (weekInfo.is_current_week) {
                theDayStr = weightData.today;
            } else {
                String birth = getBabyBirthday();
                if (TextUtils.isEmpty(birth)) {
                    return;
                }
                // The date is the first day of that week, as computed by getWeekDate.
                Date theFirstDay = getWeekDate(birth, weekInfo.week);
                theDayStr = DateUtils.formatWith(DateUtils.compactDateFormat, theFirstDay);
            }
            float weight = 0f;
            boolean findBeforeWeight = false;
            if (weightData != null && weightData.pregnancy != null) {
                // Walks back from the tapped week through weightData.pregnancy, which matches
                // weekList item for item because weekList is copied from it.
                for (int i = index; i >= 0; i--) {//向前寻找已记录的体重
                    WeekInfo perWeek = weightData.pregnancy.get(i);
                    if (perWeek.has_recorded) {
                        findBeforeWeight = true;
                        weight = perWeek.weight;
                        break;
                    }
                }
            }
            // No recorded week at or before the tapped one, so the pre-pregnancy weight is used.
            if (!findBeforeWeight) {//使用孕前体重
                weight = preWeight;
            }
            if (weightData != null) {
                BodyWeightRulerActivity.start(BodyWeightManageActivity.this, theDayStr, weight, weightData.today);
            }
        }
    }

    /**
     * Returns the start date of a pregnancy week: birthday minus the full-term length plus week ×
     * 7 days, for example week 10 lands 70 days after that start.
     */
    private Date getWeekDate(String birthday, int dbweek) {
        Date birthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, birthday);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(birthdayDate);
        calendar.add(Calendar.DATE, -dayOffset);
        int date = dbweek * 7;
        calendar.add(Calendar.DATE, date);
        return calendar.getTime();
    }

    /**
     * Returns the birthday of the baby matching current_baby_id, or null when no baby matches.
     */
    private String getBabyBirthday() {
        UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
        String birth = null;
        for (BabyItemVO item : userInfoVO.babies) {
            if (item.baby_id.equals(userInfoVO.current_baby_id)) {
                birth = item.birthday;
                break;
            }
        }
        return birth;
    }

    /**
     * Column i is labelled week i + 2, so column 0 reads 孕2周.
     */
    private String getWeekLabel(int i) {
        return "孕" + (i + 2) + "周";
    }

    /**
     * Records the chart's scroll distance and smoothly scrolls the container to match.
     */
    @Override
    public void onScrolled(int extra, double value, int distance) {
        chartView.setScrollDistance(distance);
        chartScroll.smoothScrollTo(distance, 0);
    }


    /**
     * A tapped point becomes the highlighted one, passed with a zero column and fraction.
     */
    @Override
    public void onPointClicked(View view, int position) {
        Logger.logDebug("", "clickPoint=" + position);
        chartView.setShowPointIndex(position, 0, 0);
        chartView.invalidate();
    }

    /**
     * Builds the share image: a header inflated and rendered off-screen, stacked on top of the
     * current drawing of the long layout. The result is as wide as that layout and as tall as it
     * plus the header.
     */
    private Bitmap createShareBitmap() {
        Bitmap shareBitmap = null;
        final LinearLayout ll = new LinearLayout(this);
        final View header = LayoutInflater.from(this).inflate(R.layout.body_weight_pic_header, null);
        ll.addView(header, new LinearLayout.LayoutParams(longPicLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header is never attached to a window, so it must be measured and laid out by hand
        // before its drawing cache has a size.
        ll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int headerOffset = ll.getMeasuredHeight();
        ll.layout(0, 0, ll.getMeasuredWidth(), ll.getMeasuredHeight());
        ll.setDrawingCacheEnabled(true);
        ll.buildDrawingCache();
        final Bitmap headerBitmap = ll.getDrawingCache();

        // ARGB_4444 uses half the memory of ARGB_8888 per pixel, for example 1080 × 4000 px takes
        // about 8.6 MB instead of 17.3 MB.
        shareBitmap = Bitmap.createBitmap(longPicLayout.getWidth(),
                longPicLayout.getHeight() + headerOffset, Bitmap.Config.ARGB_4444);
        if (shareBitmap == null) {
            shareBitmap = null;
        } else {
            Canvas canvas = new Canvas(shareBitmap);
            Paint bitmapPaint = new Paint();

            // The white fill gives transparent parts of the layout a solid background; the layout
            // is drawn shifted down by the header height so the header can occupy the top.
            canvas.drawColor(Color.WHITE);
            canvas.save();
            canvas.translate(0, headerOffset);
            longPicLayout.draw(canvas);
            canvas.restore();

            // The header's drawing cache is disabled only after it has been copied into the share
            // image.
            if (headerBitmap != null) {
                canvas.drawBitmap(headerBitmap, 0, 0, bitmapPaint);
                ll.setDrawingCacheEnabled(false);
            }
        }
        return shareBitmap;
    }

    /**
     * Renders the share image, saves it to the save directory under a time-stamped JPEG name off
     * the main thread, and opens the share sheet if the save worked.
     */
    private void shareChart(final View button) {
        button.setEnabled(false);
        final Bitmap bitmap = createShareBitmap();
        if (!BitmapWriter.isSdCardAvailable()) {
            ToastUtils.showToast(this, "SD卡不可用，无法分享");
        } else {
            // The name comes from the current time, so shares made in different seconds get
            // different files.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
            String date = DateUtils.formatWith(simpleDateFormat, new Date());
            final String fileName = date + ".jpg";
            final String path = BaseConst.saveDir + "/" + fileName;

            new AsyncTask<Object, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    Bitmap bitmap = (Bitmap) params[0];
                    Boolean success = BitmapWriter.saveBitmap(bitmap, path, 100);
                    // Tells the media scanner about the new file so it appears in other apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + path));
                    sendBroadcast(intent);
                    // The bitmap is recycled after saving, since it is used only to write the
                    // file.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return success;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The button is re-enabled whatever the result; the share sheet opens only
                    // after a successful save.
                    button.setEnabled(true);
                    if (result) {
                        final String title = "快来围观我的孕期体重增长曲线图~（分享自@示例育儿微博）";
                        ShareHelper.shareImage(BodyWeightManageActivity.this, title, "", path,
                                ShareMetrics.createShareListener(pageName, "", 1));
                    }
                }
            }.execute(bitmap);
        }
    }

    /**
     * Posts the switch state for other components to act on and records whether reminders are on
     * or off.
     */
    private void sendRemindStatusEvent() {
        WeightNoticeStatusChangedEvent event = new WeightNoticeStatusChangedEvent();
        event.isOpen = remindSwitch.isChecked();
        EventBus.getDefault().post(event);

        LogMetricsUtils.trackEnabledState(getString(R.string.mt_weight_home_remind), event.isOpen);
    }

    /**
     * Receives weight events on the main thread. A week update re-fetches that week; a
     * pre-pregnancy change replaces the local values and reloads everything.
     */
    public class BodyWeightEventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(BodyWeightEvent object) {
            if (object.action == BodyWeightEvent.ACTION_UPDATE_WEEK) {
                loadDayData(object.updatedDay);
            } else if (object.action == BodyWeightEvent.ACTION_UPDATE_PRE_PREGNANT_WEIGHT) {
                // Local values are updated before the reload so computeBmi uses the new height and
                // weight.
                preWeight = object.weight;
                heightCm = object.height;
                pregnantWeek = object.pregnantWeek;
                computeBmi();
                loadWeightData(false);
            }
        }
    }

    /**
     * Closes the dialog, unregisters the subscriber, cancels a pending jump to the input page and
     * cancels outstanding requests, so no callback reaches this screen after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
        try {
            if (eventSubscriber != null) {
                EventBus.getDefault().unregister(eventSubscriber);
            }

            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }
        } catch (Exception e) {
        }

        if (httpHelper != null) {
            httpHelper.cancelAll();
        }
    }

    /**
     * Orders chart records by String comparison of their day fields; a record with a null day
     * throws here.
     */
    class DayInfoDateComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DayInfo s1 = (DayInfo) o1;
            DayInfo s2 = (DayInfo) o2;
            return s1.day.compareTo(s2.day);//按日期排序
        }
    }


}
