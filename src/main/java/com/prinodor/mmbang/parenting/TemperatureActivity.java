/*
 * Shows a scrollable day-by-day body temperature line chart with a separate left axis view, lets a
 * logged-in user enter or change one day's reading, and in landscape saves the chart as an image.
 * Server items are placed between dayOffset placeholder entries on each side, so chartDataList,
 * currentIndex, todayIndex and the colour areas all use these padded indices. Data moves from
 * requestChartData through onResult2 (identifier 0) into onChartDataLoaded, which rebuilds the
 * lists, sets the period areas and scrolls to today. A chart tap opens showInputDialog, whose
 * checked value goes to saveTemperature and, after a successful identifier 1 response, is written
 * into the chart by updateCurrentValue. Portrait adds the help link, description tabs, alarm time
 * and comparison header; landscape shows back and save buttons and restores the position stored in
 * onPause.
 */
package com.prinodor.mmbang.parenting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.parenting.vo.TemChartVO;
import com.prinodor.mmbang.parenting.vo.TemTabData;
import com.prinodor.mmbang.parenting.widget.TemperatureChartView;
import com.prinodor.mmbang.parenting.widget.TemperatureChartViewLeft;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.CustomDialog;
import com.prinodor.mmbang.widget.SyncHorizontalScrollView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.BaseRequestProxy;
import unnamed.BitmapWriter;
import unnamed.DateUtils;
import unnamed.DensityUtil2;
import unnamed.JsonUtils;
import unnamed.LayoutListenerHelper;
import unnamed.LogUtil;
import unnamed.LoginLauncher;
import unnamed.NoticeSettings;
import unnamed.SafeToast;

/**
 * Serves as click listener for its own buttons and as position and point listener for chartView,
 * so chart callbacks arrive on this instance.
 */
public class TemperatureActivity extends BaseParentingActivity implements View.OnClickListener,
        TemperatureChartView.OnPositionChangedListener, TemperatureChartView.OnPointClickListener {
    private final String logTag = getClass().getSimpleName();
    // UI参数
    private ScrollView scrollView;
    private View headLayout;
    private View alarmLayout;
    private View footerLayout;
    private TextView compareButton;
    private TextView outputButton;
    private TextView alarmButton;
    /**
     * Stays 0 until the portrait header has been laid out; the portrait chart height subtracts it,
     * so a chart sized before then takes no account of the header.
     */
    private int headLayoutHeight;
    // UI参数
    // 顶部tab
    private SyncHorizontalScrollView tabScrollView;
    private ViewPager viewPager;
    /**
     * Padded index of the day under the centre line, counting left placeholders; onPositionChanged
     * keeps it current and the input and save paths read it. It is -1 when today is not in the
     * loaded data and nothing has moved the chart since.
     */
    private int currentIndex;
    /**
     * Padded index of today's entry or -1; onResult2 compares currentIndex with it to decide
     * whether a save counts as today's reading.
     */
    private int todayIndex;
    /**
     * Checked at the start of saveChartImage and set to false at its end.
     */
    private boolean saving;
    // 统计图
    private TemperatureChartView chartView;
    private TemperatureChartViewLeft chartViewLeft;
    private HorizontalScrollView chartScrollView;
    private int chartWidth;
    /**
     * Count of placeholder slots before and after the real data; fillChartData recomputes it from
     * the screen width, so it differs between orientations.
     */
    private int dayOffset;
    /**
     * Pixel distance between two neighbouring chart days, from 55 dp; also used to size the clip
     * when saving the image.
     */
    private int itemWidth;
    private int chartPadding;
    /**
     * Half the screen width; both chart views get this value so they agree on the centre line that
     * marks the selected day.
     */
    private int middleX;
    private int screenWidth;

    // start: 图表数据相关
    private String firstDate = null;
    /**
     * firstDate and lastDate hold the dates of the first and last server items of the latest
     * non-empty load; formatChartLabel counts placeholder labels outward from them.
     */
    private String lastDate = null;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Dialog input after range checking, formatted with two decimals; updateCurrentValue parses it
     * again once the server confirms the save.
     */
    protected String selectedValue;
    // end: 图表数据相关
    // 颜色标记
    private ArrayList<TemperatureChartView.ChartArea> areaList = new ArrayList<TemperatureChartView.ChartArea>(3);
    /**
     * Main-thread handler used to run the delayed move in scrollToPosition.
     */
    private Handler handler = new Handler();
    // 数据源
    private ArrayList<TemChartVO> chartDataList = new ArrayList<TemChartVO>();
    /**
     * Filled once by buildTabData and given to the tab pager adapter, which reads entries by
     * position.
     */
    private ArrayList<TemTabData> tabDataList = new ArrayList<TemTabData>(6);
    /**
     * Number of tab labels; the pager adapter returns it as its page count.
     */
    private int tabCount;
    private View compareHeadLayout;
    /**
     * compareHeadShowing and compareHeadHiding are true while the comparison header's show or hide
     * animation runs; showCompareHeader and hideCompareHeader return early while either is set, so
     * a new animation does not start over a running one.
     */
    private boolean compareHeadShowing;
    private boolean compareHeadHiding;
    private ImageView backButton;
    private TextView saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        portrait = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Reports the real current orientation from the configuration, not the portrait field set in
     * onCreate.
     */
    protected boolean isPortraitMode() {
        return isPortrait();
    }

    @Override
    protected void initViews2() {
        // Fields set by initPortraitViews and initTabs stay null in landscape, which is why shared
        // paths null-check footerLayout, scrollView and compareHeadLayout.
        setContentView(R.layout.activity_temperature);
        if (isPortrait()) {
            showTitle("基础体温");
            setRightIcon(R.drawable.ic_help);
            // 10 dp padding on top, left and bottom, none on the right, for the help icon.
            int p = DensityUtil2.dpToPx(this, 10);
            navViews.rightIcon.setPadding(p, p, 0, p);
            setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help page address is the channel prefix joined with the help path and
                    // opens in a web view titled with the same heading.
                    String targetUrl = channel + ApiUrls.bbtHelpUrl;
                    WebViewDispatcher.open(TemperatureActivity.this, true, targetUrl, "基础体温说明");
                }
            });
            initPortraitViews();
            initTabs();
            setupAlarm();
        } else {
            initLandscapeViews();
        }
        // Runs in both orientations, after the orientation-specific views exist.
        initChart();
    }

    @Override
    protected void initData() {
        // Draws an empty frame first: with a null list only 2 × dayOffset placeholders are added,
        // giving the chart its axes, labels and width before any server data arrives.
        fillChartData(null);
        setupChartRange();
        setupLeftChartRange();
        chartView.setMiddleX(middleX);
        chartView.setCanClickPoint(chartViewLeft.getCanClickPoint());
        loadChartData();
    }

    /**
     * Does nothing for a logged-out user; for a logged-in one it shows the chart views and
     * portrait footer, then starts the request whose reply arrives in onResult2 with identifier 0.
     */
    private void loadChartData() {
        if (isLogin()) {
            if (chartView != null) {
                chartView.setVisibility(View.VISIBLE);
            }
            if (chartViewLeft != null) {
                chartViewLeft.setVisibility(View.VISIBLE);
            }
            if (footerLayout != null) {
                footerLayout.setVisibility(View.VISIBLE);
            }
            requestChartData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code passed to LoginLauncher in onClick, so coming back from login
        // reloads the chart; resultCode is not checked, and loadChartData itself still requires a
        // login.
        if (requestCode == 101) {
            loadChartData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPortrait()) {
            // Reads the alarm again on each resume so a time changed in TemNotificationActivity
            // appears when the user comes back.
            setupAlarm();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the position relative to the first real day, not the padded index, because
        // dayOffset differs between orientations. Example: padded index 7 with dayOffset 3 stores
        // 4.
        AppPreferences.saveTemLandPosition(this, currentIndex - dayOffset);// 保存横屏坐标
    }

    // 数据加载完成后刷新图表并定位到当前位置
    private void onChartDataLoaded(List<TemChartVO> list) {
        // Rebuilds the chart in the same order initData uses, now with the server list, which also
        // appends the period areas passed to the chart next.
        fillChartData(list);
        setupChartRange();
        setupLeftChartRange();
        chartView.setMiddleX(middleX);
        chartView.setAreaList(areaList);
        // 判断当天是否有数据
        todayIndex = findTodayIndex();
        currentIndex = todayIndex;
        if (currentIndex != -1) {
            TemChartVO todayChartVO = chartDataList.get(currentIndex);
            // Only a day with a real reading marks today as saved for this user and cancels the
            // pending reminder; placeholders and empty days skip this.
            if (todayChartVO.isRealData()) {
                //是今天，保存信息
                long userId = MyApplication.getInstance().getLoginUserId();
                if (userId > 0) {
                    // The flag is read with default false and written only when not yet set.
                    boolean saved = AppPreferences.isTodaySaved(this, userId, false);
                    if (!saved) {
                        AppPreferences.saveTodaySaved(this, userId, true);
                    }
                    AlarmService.cancelTemAlarm(this, 10002);// 取消本次提醒
                }
            }
            // Only runs when today was found in the data.
            chartView.setShowLabelBack(currentIndex);
           
        }

        chartView.requestLayout();
        // 横屏时，恢复保存的位置
        if (!isPortrait()) {
            // Landscape converts the stored relative position back to a padded index with this
            // orientation's dayOffset. Example: stored 4 with landscape dayOffset 5 gives index 9.
            currentIndex = AppPreferences.getTemLandPosition(this, currentIndex) + dayOffset;
        }
        scrollToPosition(currentIndex);
    }

    // //////////////////////横竖屏公用///////////////////////
    private void setupAlarm() {
        // Loads the user's stored alarm of type 1; when one exists its time is shown, otherwise a
        // default is stored and the alarm service started, and in that branch the time label keeps
        // its layout text.
        NoticeSettings alarmData = TemNotificationActivity.loadAlarm(this, MyApplication.getInstance().getLoginUserId(),
                1);
        if (alarmData != null) {
            showAlarmTime(alarmData);
        } else {
            alarmData = TemNotificationActivity.defaultTemAlarm();
            AppPreferences.saveTemAlarm(this, MyApplication.getInstance().getLoginUserId(), alarmData);
            // start service
            AlarmService.startAlarmServiceOfType(this, 1);
        }
    }

    private void showAlarmTime(NoticeSettings alarmData) {
        String timeText = "";
        // Only the minute is zero-padded: hour 7, minute 5 gives "7:05", while hour 7, minute 30
        // gives "7:30".
        if (alarmData.minute < 10) {
            timeText = alarmData.hour + ":0" + alarmData.minute;
        } else {
            timeText = alarmData.hour + ":" + alarmData.minute;
        }
        TextView textView = (TextView) findViewById(R.id.tv_alarm);
        if (textView != null) {
            textView.setText(timeText);
        }
    }

    private void initLandscapeViews() {
        // Landscape-only buttons; both route through onClick.
        backButton = (ImageView) findViewById(R.id.iv_tem_lan_back);
        saveButton = (TextView) findViewById(R.id.tv_tem_lan_save);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void initTabs() {
        tabScrollView = (SyncHorizontalScrollView) findViewById(R.id.tem_tabs_scroll);
        tabScrollView.setIndicatorColor("#ff7e6d");
        tabScrollView.setTabLabelColor("#ff7e6d", "#666666");
        tabScrollView.setTabLabelTextSize(14);

        viewPager = (ViewPager) findViewById(R.id.tem_viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                tabScrollView.performLabelClick(index);
            }
        });

        // The label array sets how many tabs and pages exist.
        String[] labels = getResources().getStringArray(R.array.tem_tab_label);
        buildTabData(labels);
        viewPager.setAdapter(new TemTabPagerAdapter(tabDataList));
        tabScrollView.setParam(viewPager, null, null, labels, 4.7f, this);
    }

    /**
     * The title and description arrays must have at least as many entries as the labels, and the
     * image table has six entries, so more than six labels would throw while building.
     */
    private void buildTabData(String[] labels) {
        String[] titles = getResources().getStringArray(R.array.tem_tab_title);
        String[] descs = getResources().getStringArray(R.array.tem_tab_desc);
        tabCount = labels.length;
        int[] imgs = { R.drawable.tem_pai_luan, R.drawable.tem_yiyun, R.drawable.tem_no_pai_luan,
                R.drawable.tem_huangti_bad, R.drawable.tem_huangti_lack, R.drawable.tem_nongdu };
        for (int i = 0; i < tabCount; i++) {
            TemTabData tabData = new TemTabData();
            tabData.label = labels[i];
            tabData.title = titles[i];
            tabData.desc = descs[i];
            tabData.imageId = imgs[i];
            tabDataList.add(tabData);
        }
    }

    private void initPortraitViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        headLayout = findViewById(R.id.ll_head);
        footerLayout = findViewById(R.id.footer_ll);
        compareHeadLayout = findViewById(R.id.ll_compare_head);
        alarmLayout = findViewById(R.id.ll_alarm);
        compareButton = (TextView) findViewById(R.id.tv_compare);
        outputButton = (TextView) findViewById(R.id.tv_output);
        alarmButton = (TextView) findViewById(R.id.tv_alarm);
        compareButton.setOnClickListener(this);
        outputButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        // Records the header height once it is non-zero and then removes itself; zero heights from
        // earlier passes are ignored.
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headLayoutHeight = headLayout.getHeight();
                if (headLayoutHeight != 0) {
                    LayoutListenerHelper.removeLayoutListener(headLayout.getViewTreeObserver(), this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Export and alarm actions send a logged-out user to login with request code 101; export
        // for a logged-in user only requests landscape orientation, and the landscape branch of
        // initViews2 provides the save button.
        switch (v.getId()) {
        case R.id.tv_compare:
            showCompareHeader();
            break;
        case R.id.tv_output:
            if (!isLogin()) {
                LoginLauncher.launchForResult(this, 101);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;
        case R.id.tv_alarm:
            if (!isLogin()) {
                LoginLauncher.launchForResult(this, 101);
            } else {
                Intent intent = new Intent(this, TemNotificationActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.iv_tem_lan_back:
              // In landscape this leads to the overridden onBackPressed, which returns to portrait
              // rather than finishing.
              onBackPressed();
            break;
        case R.id.tv_tem_lan_save:
            saveChartImage();
            break;
        }
    }

    private void saveChartImage() {
        // Returns early while the saving flag is set.
        if (saving) {// 正在更新不可点击
            return;
        }
        // 绘制方法
        chartViewLeft.hideMiddle();
        int clipLeft = chartView.getFirstDataX();
        // A first data x of 0 from the chart is treated as having no data, and nothing is written.
        if(clipLeft == 0){
        	 SafeToast.showToast(TemperatureActivity.this, "无数据，未保存图片");
        	 return;
        }
        // The left trim starts one day before the first data point and the right trim drops the
        // right placeholders. Example: clipLeft 600 and itemWidth 165 give left 435; dayOffset 3
        // gives right 495.
        String filename = captureChart(chartView, chartViewLeft, findViewById(R.id.tem_land_footer),
                clipLeft - itemWidth, dayOffset*itemWidth);
        chartViewLeft.showMiddle();
        saving = false;// 结束截取图片
        SafeToast.showToast(TemperatureActivity.this, "已保存到手机相册");
        // Asks the media scanner to index the new file so it appears in the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename)));
    }

    /**
     * Composes one bitmap: the chart clipped to [left, width - right], the left axis view over its
     * left edge, and the footer below; it writes it to a timestamped file and returns that path.
     */
    private String captureChart(View chartView, View middleView, View footerView, int left, int right) {
        // Example: measured width 2715 with left 435 and right 495 gives a 1785 pixel wide image;
        // the height is the chart plus the footer.
        int w = chartView.getMeasuredWidth() - left - right;
        int h1 = chartView.getMeasuredHeight();
        int h2 = footerView.getMeasuredHeight();
        int h = h1 + h2;
        int l = 0;
        Paint paint = new Paint();
        // ARGB_4444 uses two bytes per pixel, half the memory of ARGB_8888, for an image that can
        // be several screens wide.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        c.save();
        // Shifting by -left puts chart x = left at bitmap x = 0; save and restore keep the shift
        // from affecting the two bitmaps drawn next.
        c.translate(-left, 0);
        c.drawColor(Color.WHITE);
        chartView.draw(c);
        c.restore();

        // The drawing cache is copied and then disabled; the copy is drawn at x 0, over the
        // chart's left edge, and the footer copy below at height h1.
        middleView.setDrawingCacheEnabled(true);
        middleView.buildDrawingCache();
        Bitmap bmCanClick = Bitmap.createBitmap(middleView.getDrawingCache());
        middleView.setDrawingCacheEnabled(false);
        c.drawBitmap(bmCanClick, l, 0, paint);// 绘制左侧坐标部分

        footerView.setDrawingCacheEnabled(true);
        footerView.buildDrawingCache();
        Bitmap bFooter = Bitmap.createBitmap(footerView.getDrawingCache());
        footerView.setDrawingCacheEnabled(false);
        c.drawBitmap(bFooter, l, h1, paint);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        // The name is built from the current date and time down to the second, inside the app's
        // camera folder.
        String fileName = BaseConst.cameraDir + "/" + DateUtils.formatWith(sdf,new Date()) + ".jpg";
        BitmapWriter.save(b, fileName);
        // 将Bitmap对象回收
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
        if (bmCanClick != null && !bmCanClick.isRecycled()) {
            bmCanClick.recycle();
        }
        if (bFooter != null && !bFooter.isRecycled()) {
            bFooter.recycle();
        }
        System.gc();
        return fileName;
    }

    private void showCompareHeader() {
        // Ignored while either header animation is running or when the header is already visible.
        if (compareHeadShowing || compareHeadHiding) {
            return;
        }
        if (compareHeadLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        compareHeadLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.tem_from_top_in);
        // Keeps the header at the animation's last frame once it ends.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                compareHeadShowing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                compareHeadShowing = false;
            }
        });
        compareHeadLayout.startAnimation(anim);
    }

    private void hideCompareHeader() {
        if (compareHeadLayout == null) {
            return;
        }
        if (compareHeadShowing || compareHeadHiding) {
            return;
        }
        if (compareHeadLayout.getVisibility() == View.GONE) {
            return;
        }
        // No fill-after here; the end callback sets GONE so the header leaves the layout once it
        // has slid out.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.tem_from_top_out);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                compareHeadHiding = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                compareHeadHiding = false;
                compareHeadLayout.setVisibility(View.GONE);
            }
        });
        compareHeadLayout.startAnimation(anim);
    }

    // //////////////////////统计图///////////////////////
    /**
     * 图表相关
     */
    private void initChart() {
        // Chart geometry in pixels: one day is 55 dp wide and 40 dp of padding sits on each side
        // of the data.
        screenWidth = DensityUtil2.getScreenWidth(this);
        itemWidth = DensityUtil2.dpToPx(55);
        chartPadding = DensityUtil2.dpToPx(40);

        chartScrollView = (HorizontalScrollView) findViewById(R.id.chartScroll);
        setupScrollListener(chartScrollView);
        // Runs on every layout pass until adjustChartHeight has sized the charts and removed this
        // listener.
        chartScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustChartHeight(this);
            }
        });

        // 30 dp bottom padding for both views; landscape also sets the same value through
        // setMargint.
        int chartPaddingBottom = DensityUtil2.dpToPx(this, 30);
        // 设置X、Y轴的数据 (右侧）
        chartView = (TemperatureChartView) findViewById(R.id.chartView);
        chartView.setPaddingBottom(chartPaddingBottom);
        if (!isPortrait()) {
            chartView.setMargint(chartPaddingBottom);
        }
        chartView.setLeftPadding(chartPadding);
        chartView.setMstyle(TemperatureChartView.Mstyle.LINE);
        chartView.setPointStyle(TemperatureChartView.PointStyle.RING);
        chartView.addPointListener(this);// 添加监听
        chartView.setOnHScrollChangedListener(this);
        // 左侧
        chartViewLeft = (TemperatureChartViewLeft) findViewById(R.id.chartViewLeft);
        chartViewLeft.setPaddingBottom(chartPaddingBottom);
        if (!isPortrait()) {
            chartViewLeft.setMargint(chartPaddingBottom);
        }
        chartViewLeft.setLeftPadding(chartPadding);
    }

    /**
     * Waits until the chart scroll view has a non-zero height, sets the right chart and left axis
     * view to the same height, then removes the listener so this happens only once.
     */
    private void adjustChartHeight(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // 图表scrollView的高度
        int scrollViewHeight = chartScrollView.getHeight();
        if (scrollViewHeight != 0) {
            // 调整右侧chart的高度
            if (!isPortrait()) {
                View layout = findViewById(R.id.layout);
                if (layout != null) {
                    int layoutHeight = layout.getHeight();
                    if (layoutHeight != 0) {
                        // Landscape height is the container's height minus 30 dp.
                        int chartHeight = layoutHeight - DensityUtil2.dpToPx(30);
                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) chartView.getLayoutParams();
                        lp1.height = chartHeight;
                        chartView.setLayoutParams(lp1);
                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) chartViewLeft.getLayoutParams();
                        lp2.height = chartHeight;
                        chartViewLeft.setLayoutParams(lp2);
                    }
                }
            } else {
                if (scrollView != null) {
                    // Portrait height is the outer scroll view's height minus the header and 30
                    // dp. Example: 1600 − 400 − 90 px gives 1110 px.
                    int chartHeight = scrollView.getHeight() - headLayoutHeight - DensityUtil2.dpToPx(30);
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) chartView.getLayoutParams();
                    lp1.height = chartHeight;
                    chartView.setLayoutParams(lp1);
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) chartViewLeft.getLayoutParams();
                    lp2.height = chartHeight;
                    chartViewLeft.setLayoutParams(lp2);
                }
            }
            // The listener is removed once the scroll view has a height, whichever branch ran.
            LayoutListenerHelper.removeLayoutListener(chartScrollView.getViewTreeObserver(), listener); // 只调整一次
        }
    }

    /**
     * Detects when a fling has ended after the finger lifts and then tells the chart where it
     * stopped, so the chart can snap to a day.
     */
    private void setupScrollListener(final HorizontalScrollView chartScrollView) {
        // 滑动停止的事件监听
        chartScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll offset seen at the previous check, kept across messages in this listener.
            private int lastScrollX = 0;

            Handler scrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Two equal readings 20 ms apart count as stopped and the chart is notified;
                    // otherwise another check is queued. The first check compares against the
                    // reading stored by the last check, or 0 before any.
                    if (lastScrollX == chartScrollView.getScrollX()) {
                        chartView.notifyMoved(chartScrollView.getScrollX());
                    } else {
                        // 继续监听
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
                    }
                    lastScrollX = chartScrollView.getScrollX();
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the chart hides the comparison header.
                hideCompareHeader();
                int eventAction = event.getAction();
                switch (eventAction) {
                case MotionEvent.ACTION_UP:
                    scrollHandler.sendEmptyMessage(0);
                    break;
                }
                // Returns false so the scroll view still scrolls on these touches.
                return false;
            }
        });
    }

    /**
     * dayOffset is the number of days that fit in half the screen beyond the padding, plus one.
     * Example: screen 1080, padding 120, itemWidth 165 gives (540 − 120) / 165 + 1 = 3.
     */
    private void fillChartData(List<TemChartVO> list) {
        // 填充chart数据
        dayOffset = ((screenWidth / 2) - chartPadding) / itemWidth + 1;// 屏幕一半宽度内可容纳的天数 + 1
        // The list is rebuilt from scratch on each call: left placeholders, then server items,
        // then right placeholders.
        chartDataList.clear();
        // 填充空白的显示
        addPlaceholders(dayOffset, TemChartVO.VALUE_INVALID_LEFT);
        // 添加实际的数据
        addChartData(list);
        // 填充空白的所在
        addPlaceholders(dayOffset, TemChartVO.VALUE_INVALID_RIGHT);

        ArrayList<Double> valueList = new ArrayList<Double>();
        ArrayList<String> labelList = new ArrayList<String>();
        int size = chartDataList.size();
        for (int i = 0; i < size; i++) {
            TemChartVO temChartVO = chartDataList.get(i);
            valueList.add(temChartVO.bbt);
            // Labels are computed for every slot, so placeholders get dates counted outward from
            // the real data.
            String label=formatChartLabel(temChartVO, i, size, temChartVO.date);
            labelList.add(label);
        }
        chartView.setDataMap(valueList);
        chartView.setXLabel(labelList);
        int dataCount = 0;
        if (chartDataList.size() == 0) {
            dataCount = 10;
        } else {
            dataCount = size;
        }
        // Width spans every slot plus padding on both sides, and is never narrower than the
        // screen. Example: 10 items plus 6 placeholders gives 165 × 15 + 240 = 2715 px.
        chartWidth = itemWidth * (dataCount - 1) + chartPadding * 2;
        if (chartWidth < screenWidth) {
            chartWidth = screenWidth;
        }
        // Changes the layout params in place; onChartDataLoaded's requestLayout applies the new
        // width.
        chartView.getLayoutParams().width = chartWidth;
    }

    /**
     * Placeholders carry only a marker value in bbt, separate for the left and right ends, which
     * formatChartLabel and isInvalidData use.
     */
    private void addPlaceholders(int addNum, int emptyValue) {
        for (int i = 0; i < addNum; i++) {
            TemChartVO emTemChartVO = new TemChartVO();
            emTemChartVO.bbt = emptyValue;
            chartDataList.add(emTemChartVO);
        }
    }

    private void setupChartRange() {
        // Fixed 35–39 axis; setupLeftChartRange uses the same limits and counts so the two views
        // line up.
        double maxValues = 39.0;
        double minValues = 35.0;
        chartView.setMaxYValue((int) maxValues);
        chartView.setMinYValue((int) minValues);
        chartView.setMainNum(5);
        chartView.setSubNum(4);
    }

    private void setupLeftChartRange() {
        double maxValues = 39;
        double minValues = 35;
        chartViewLeft.setMaxYValue((int) maxValues);
        chartViewLeft.setMinYValue((int) minValues);
        // 同上一个坐标点
        chartViewLeft.setMainNum(5);
        chartViewLeft.setSubNum(4);
        // 左侧
        middleX = screenWidth / 2;
        chartViewLeft.getLayoutParams().width = middleX + DensityUtil2.dpToPx(50);
        chartViewLeft.setMiddleX(middleX);
    }

    @Override
    public void clickInputPoint(View view) {
        // A tap from a logged-out user goes to login; otherwise only taps on chartView open the
        // dialog, for the day at currentIndex.
        if (!isLogin()) {
            goLogin();
        } else {
            if (view.getId() == R.id.chartView) {
                TemChartVO temChartVO = null;
                // 当前索引可能越界，因此使用try...catch
                try {
                    // currentIndex can be -1 or past the list, so a failed lookup just leaves the
                    // value null.
                    temChartVO = chartDataList.get(currentIndex);
                } catch (Exception e) {
                }
                if (temChartVO == null) {
                    return;
                }
                String currentDateString = temChartVO.date;
                // Taps on placeholder slots are ignored.
                if (temChartVO.isInvalidData()) {// 无效数据区域不可点击
                    return;
                }
                // A day without a reading uses the create endpoint, any other day the update
                // endpoint.
                boolean isCreate = temChartVO.isNoData() ? true : false;
                String currentValue = null;
                if (temChartVO.bbt == TemChartVO.VALUE_NO_DATA) {
                    currentValue = null;
                } else {
                    try {
                        // Prefills the dialog with two decimals, for example 36.5 becomes "36.50".
                        DecimalFormat df = new DecimalFormat("###.00");
                        currentValue = df.format(temChartVO.bbt);
                    } catch (Exception e) {
                    }
                }
                showInputDialog(isCreate, formatDateTitle(currentDateString), currentDateString, currentValue);
            }
        }
    }

    /**
     * Turns a compact date into a long Chinese date with weekday; an unparsable or null date gives
     * an empty title.
     */
    private String formatDateTitle(String currentDateString) {
        String mDateTitle;
        Date d = DateUtils.parseWith(DateUtils.compactDateFormat, currentDateString);
        if (d == null) {
            mDateTitle = "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 E", Locale.CHINA);
            mDateTitle = DateUtils.formatWith(sdf, d);
        }
        return mDateTitle;
    }

    // //////////////////////////监听//////////////////////////////////////////
    @Override
    public void onPositionChanged(int index, double yValue, int scrollDistance) {
        // 竖屏时改变Title指示的日期
        if (isPortrait()) {
            // In portrait the title follows the centred day; a bad index is only logged.
            try {
                TemChartVO chartVO = chartDataList.get(index);
                setTitleTruncated(formatDateTitle(chartVO.date), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Records the centred day, shows its value on the left axis and scrolls the chart scroll
        // view to the distance the chart reported.
        currentIndex = index;
        chartViewLeft.setShowCurrentValue(yValue);
        chartViewLeft.invalidate();

        // 将当前距离告诉效果图
        chartView.setScrollDistance(scrollDistance);
        // 动态滑动
        chartScrollView.smoothScrollTo(scrollDistance, 0);
    }

    // //////////////////网络请求//////////////////////////////////
    private void updateCurrentValue() {
        // Index 0 is a left placeholder whenever dayOffset is positive, so nothing is written
        // there. Otherwise the value confirmed by the server is stored in the item and drawn on
        // both views.
        if (currentIndex == 0) {
            return;
        }
        TemChartVO temChartVO = chartDataList.get(currentIndex);
        temChartVO.bbt = Float.parseFloat(selectedValue);
        chartView.setValueAt(currentIndex, temChartVO.bbt);
        chartViewLeft.setShowCurrentValue(temChartVO.bbt);
        chartView.invalidate();
    }

    private int findTodayIndex() {
        // Compares today's compact date string with each item's date and returns the first match,
        // or -1.
        String today = DateUtils.formatWith(DateUtils.compactDateFormat, new Date());
        int size = chartDataList.size();
        for (int i = 0; i < size; i++) {
            TemChartVO temChartVO = chartDataList.get(i);
            final String dateStr = temChartVO.date;
            if (today.equals(dateStr)) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToPosition(final int position) {
        // The move runs 400 ms later (500 in landscape) on the main thread, after the layout
        // request made just before in onChartDataLoaded.
        int delay = 400;
        if (!isPortrait()) {
            delay = 500;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chartView.moveToPosition(position);
            }
        }, delay);
    }

    @Override
    public void onBackPressed() {
        // In landscape back returns to portrait; in portrait a visible comparison header is hidden
        // first, and only a second back finishes.
        if (!isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (compareHeadLayout != null) {
                if (compareHeadLayout.getVisibility() == View.VISIBLE) {
                    hideCompareHeader();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private boolean isPortrait() {
        // Read from the live configuration on each call, so it follows rotations.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sends date and value to the create or update endpoint; the reply arrives in onResult2 with
     * identifier 1.
     */
    private void saveTemperature(boolean isCreate, String dateString, String value) {
        showLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("date", dateString);
        bundle.putString("value", value);
        String pathString = isCreate ? ApiUrls.bbtCreateUrl : ApiUrls.bbtUpdateUrl;
        String url = channel + pathString;
        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestPost(url, 1, bundle, result, handler);
    }

    /**
     * The reply arrives in onResult2 with identifier 0.
     */
    private void requestChartData() {
        showLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        String url = channel + ApiUrls.bbtChartUrl;
        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
    }

    @Override
    protected void onResult2(BaseResult baseResult, int identifier, String url, String jsonResult,
            boolean isFromCache) {
        super.onResult2(baseResult, identifier, url, jsonResult, isFromCache);
        hideLoadingView();
        // Identifier 0 is the chart load and 1 is a save; the loading view is hidden before either
        // is handled.
        switch (identifier) {
        case 0:
            try {
                LogUtil.logDebug(logTag, "requestChartData=" + jsonResult);
                JSONObject object = new JSONObject(jsonResult);
                // Expects an object with success, message and data.items; a parse failure or
                // missing field falls into the catch and shows a retry toast.
                boolean success = object.optBoolean("success");
                String msg = object.optString("message");
                if (success) {
                    // data集合
                    JSONArray itemsArray = object.getJSONObject("data").optJSONArray("items");
                    // 解析为图表数据列表
                    List<TemChartVO> list = JsonUtils.listFromJson(itemsArray.toString(), TemChartVO.class);
                    // Runs only when success is true; otherwise the server message is shown.
                    onChartDataLoaded(list); // 加载更新请求的数据
                } else {
                    SafeToast.showToast(this, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SafeToast.showToast(this, "获取失败，请重试");
            }
            break;
        case 1:
            try {
                LogUtil.logDebug(logTag, "updateOrCreate ChartData=" + jsonResult);
                JSONObject jsonObject = new JSONObject(jsonResult);
                boolean success = jsonObject.optBoolean("success");
                if (success) {
                    // The local point changes only after the server reports success.
                    updateCurrentValue();
                } else {
                    SafeToast.showToast(this, "更新失败");
                }
                // Runs whether or not the save succeeded: a save on today's index marks today
                // saved and restarts the alarm service.
                if (currentIndex == todayIndex) {
                    AppPreferences.saveTodaySaved(this, MyApplication.getInstance().getLoginUserId(), true);
                    // reset start service
                    AlarmService.startAlarmServiceOfType(this, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SafeToast.showToast(this, "更新失败");
            }
            break;
        }
    }

    /**
     * Shows a dialog with a temperature field; OK accepts 35.0 to 42.0 inclusive, stores it
     * formatted in selectedValue and sends it, while bad input shows a hint and keeps the dialog
     * open.
     */
    public void showInputDialog(final boolean isCreate, final String title, final String dateString,
            final String currentValue) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_temperature_dialog, null);
        final EditText edit_temperature = (EditText) view.findViewById(R.id.edit_temperature);
        edit_temperature.setHint("请输入体温");
        if (currentValue != null)
            edit_temperature.setText(currentValue);
        builder.setContentView(view);
        builder.setTitle(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard before validating so it does not stay up after the dialog
                // closes.
                InputMethodManager immInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                immInputMethodManager.hideSoftInputFromWindow(edit_temperature.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String valueString = edit_temperature.getText().toString().trim();
                try {
                    float value = Float.parseFloat(valueString);
                    // Values outside the range or unparsable text return early without dismissing.
                    if (value < 35.0f || value > 42.0f) {
                        SafeToast.showToastById(TemperatureActivity.this, R.string.tem_input_err_hint);
                        return;
                    } else {
                        DecimalFormat df = new DecimalFormat("###.00");
                        // Example: "36.5" is stored as "36.50".
                        selectedValue = df.format(value);
                    }
                } catch (Exception e) {
                    SafeToast.showToastById(TemperatureActivity.this, R.string.tem_input_err_hint);
                    return;
                }
                // Dismissed only after valid input.
                dialog.dismiss();
                saveTemperature(isCreate, dateString, selectedValue);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Appends the server items to chartDataList and groups runs of the same valid period_type into
     * coloured areas, in padded indices; a null list adds nothing.
     */
    private void addChartData(List<TemChartVO> list) {
        if (list == null) {
            return;
        }
        List<TemperatureChartView.ChartArea> array = new ArrayList<TemperatureChartView.ChartArea>();
        // areaIndex points at the last area added; areaType holds the previous item's type,
        // starting at -1 so the first valid item opens an area.
        int areaIndex = -1, areaType = -1;
        try {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TemChartVO temChartVO = list.get(i);
                if (i == 0) {
                    // The end dates are recorded even for a single-item list, where both are the
                    // same date.
                    firstDate = temChartVO.date;
                }
                if (i == size - 1) {
                    lastDate = temChartVO.date;
                }
                // Every item goes into the chart, whatever its type; the type only affects the
                // areas.
                chartDataList.add(temChartVO);
                int currType = temChartVO.period_type;
                // An item with an invalid type opens no area but sets areaType, so the next valid
                // item starts a new area even when it matches the one before the gap.
                if (!TemChartVO.isValidType(currType)) {
                    areaType = currType;
                    continue;
                }
                if (areaType != currType) {
                    TemperatureChartView.ChartArea chartArea = new TemperatureChartView.ChartArea();
                    chartArea.seriesIndex = currType;
                    // Area indices include the left placeholders. Example: with dayOffset 3, types
                    // 1, 1, 2 give an area starting at 3 and ending at 4, then a new area starting
                    // at 5.
                    chartArea.startIndex = dayOffset + i;
                    if (i == 0) {
                        chartArea.endIndex = dayOffset + i;
                    } else {
                        chartArea.endIndex = i - 1 + dayOffset;
                    }

                    // Colours are chosen by type.
                    chartArea.fillColor = areaFillColor(currType);
                    chartArea.lineColor = areaLineColor(currType);
                    array.add(chartArea);
                    areaType = currType;
                    areaIndex++;
                } else {
                    TemperatureChartView.ChartArea chartArea = array.get(areaIndex);
                    // A same-type item extends the current area to its own index.
                    chartArea.endIndex = dayOffset + i;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new areas are added after any already in areaList.
        areaList.addAll(array);
    }

    /**
     * Real days use their own date; left placeholders count back from firstDate and right
     * placeholders forward from lastDate. Any missing or unparsable date gives an empty label.
     */
    private String formatChartLabel(TemChartVO temChartVO, int i, int size, String date) {
        if (temChartVO.bbt == TemChartVO.VALUE_INVALID_LEFT) {
            if (firstDate == null) {
                return "";
            }
            // 起始D天前的日期
            Date d = DateUtils.parseWith(DateUtils.compactDateFormat, firstDate);
            if (d == null) {
                return "";
            }
            // Left slot i is dayOffset − i days before the first real day: with dayOffset 3, slot
            // 0 is three days before and slot 2 one day before.
            calendar.setTime(d);
            calendar.add(Calendar.DATE, -(dayOffset - i));
        } else if (temChartVO.bbt == TemChartVO.VALUE_INVALID_RIGHT) {
            if (lastDate == null) {
                return "";
            }
            Date d = DateUtils.parseWith(DateUtils.compactDateFormat, lastDate);
            if (d == null) {
                return "";
            }
            calendar.setTime(d);
            // Right slot i is dayOffset − (size − i) + 1 days after the last real day: the first
            // right slot gives 1 and the last (i = size − 1) gives dayOffset.
            calendar.add(Calendar.DATE, dayOffset - (size - i) + 1);
        } else {
            // 普通的数据
            Date d = DateUtils.parseWith(DateUtils.compactDateFormat, date);
            if (d == null) {
                return "";
            }
            calendar.setTime(d);
        }
        return DateUtils.formatShortDate(calendar.getTime());
    }

    // //////////////////////填充数组//////////////////////////////////////////
    private String areaFillColor(int seriesIndex) {
        // Types 1, 2 and 3 each map to a colour, anything else to white; each fill colour is its
        // line colour with an extra leading alpha byte.
        return seriesIndex == 1 ? "#19ff86c2" : (seriesIndex == 2 ? "#198dcb4f" : (seriesIndex == 3 ? "#19ff7e6d"
                : "#ffffffff"));
    }

    private String areaLineColor(int seriesIndex) {
        return seriesIndex == 1 ? "#ff86c2" : (seriesIndex == 2 ? "#8dcb4f" : (seriesIndex == 3 ? "#ff7e6d"
                : "#ffffffff"));
    }

    // ///////////////////////Adapter//////////////////////////////////////
    class TemTabPagerAdapter extends PagerAdapter {
        /**
         * Pages show an image, title and description from the tab data; a new view is inflated for
         * each page and removed when destroyed.
         */
        private ArrayList<TemTabData> tabList;

        public TemTabPagerAdapter(ArrayList<TemTabData> list) {
            tabList = list;
        }

        @Override
        public int getCount() {
            // The count comes from tabCount, not from the list given to the constructor.
            return tabCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is the page key returned by instantiateItem, so an identity check
            // matches them.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(TemperatureActivity.this).inflate(R.layout.include_tem_tab_content, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.tem_tab_image);
            TextView titleView = (TextView) view.findViewById(R.id.tem_tab_title);
            TextView descView = (TextView) view.findViewById(R.id.tem_tab_desc);
            TemTabData tabData = tabList.get(position);
            imageView.setImageResource(tabData.imageId);
            titleView.setText(tabData.title);
            descView.setText(tabData.desc);
            ((ViewPager) container).addView(view, 0);
            // Returning the view makes it the key that isViewFromObject and destroyItem receive.
            return view;
        }

    }

}
