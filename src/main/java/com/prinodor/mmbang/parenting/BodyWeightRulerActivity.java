/*
 * Lets a pregnant user pick a body weight on a scrollable ruler and a record date, then uploads
 * the pair and reports it back through EventBus. Launch extras carry the preselected date, the
 * starting weight and today's date. initViews2 builds the ruler from them, and initData then
 * checks the date, clamps it to today and shows the pregnancy week. The ruler listener, the date
 * picker and the save request all share the weight, selectedDate and weekOfPregnancy fields, so
 * whatever was chosen last is what gets saved. After a successful save the activity posts an
 * update event and closes.
 */
package com.prinodor.mmbang.parenting;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.parenting.vo.BodyWeightEvent;
import com.prinodor.mmbang.vo.BodyWeightVo;
import com.prinodor.mmbang.widget.ScaleRulerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.ViewStateUtil;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ParentingRequestFactory;
import unnamed.WeightGainTable;
import unnamed.DateUtils;
import unnamed.DensityUtil2;
import unnamed.BabyTipsLoader;
import unnamed.SafeToast;

/**
 * 体重尺子
 */
public class BodyWeightRulerActivity extends BaseParentingActivity implements View.OnClickListener {

    /**
     * Filled by showWeekAndDay with the pregnancy week, a "+days" suffix, the month and the day of
     * month; week 6 with 3 extra days on month 4, day 9 reads 孕6周+3   4月9日.
     */
    private final String dateFormat = "孕%1$d周%2$s   %3$d月%4$d日";
    // 计算孕周时从预产期往前推的天数
    private final int pregnancyDayOffset = WeightGainTable.fullTermDays;

    private ScaleRulerView rulerView;
    private TextView weightText;
    private Button saveButton;
    private TextView dateText;
    /**
     * Current ruler value. It starts from the launch extra (50 when absent) and is the value
     * saveWeight sends.
     */
    private float weight;
    /**
     * Record date in the compact form parsed with DateUtils.compactDateFormat. It comes from the
     * extra, is replaced by today when empty or later than today, and is overwritten by the date
     * picker.
     */
    private String selectedDate;
    /**
     * Today's date as supplied by the caller rather than the device clock. initData stops early
     * without it, while setDatePickerRange falls back to the clock.
     */
    private String todayDate;
    private DatePickerDialog datePickerDialog;
    private final float maxWeight = 150;
    private final float minWeight = 30;

    /**
     * Whole weeks from the computed pregnancy start to the selected date, kept so handleSaveResult
     * can put it in the posted event. It stays 0 if no due date is stored.
     */
    private int weekOfPregnancy;

    public BodyWeightRulerActivity() {
    }

    /**
     * Launch helper; the three extra keys here must match the ones read in initViews2.
     */
    public static void start(Context context, String date, float weight, String today) {
        Intent starter = new Intent(context, BodyWeightRulerActivity.class);
        starter.putExtra("extra_date", date);
        starter.putExtra("extra_weight", weight);
        starter.putExtra("extra_today", today);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = getString(R.string.mt_weight_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews2() {
        Intent intent = getIntent();
        selectedDate = intent.getStringExtra("extra_date");
        todayDate = intent.getStringExtra("extra_today");
        // A missing weight extra falls back to 50, which lies inside the 30–150 range given to the
        // ruler.
        weight = intent.getFloatExtra("extra_weight", 50);

        setContentView(R.layout.activity_body_weight_chart);
        showTitle("记体重");
        initRulerViews();
    }

    private void initRulerViews() {
        rulerView = (ScaleRulerView) findViewById(R.id.ruler_weight);
        weightText = (TextView) findViewById(R.id.tv_ruler_weight);
        saveButton = (Button) findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setOnClickListener(this);

        // Ruler dimensions are given in dp and converted to pixels so they scale with screen
        // density.
        rulerView.setParam(
                DensityUtil2.dpToPx(10),
                DensityUtil2.dpToPx(32),
                DensityUtil2.dpToPx(24),
                DensityUtil2.dpToPx(14),
                DensityUtil2.dpToPx(9),
                DensityUtil2.dpToPx(12)
        );
        rulerView.initViewParam(weight, minWeight, maxWeight, 1);
        // Each ruler move updates both the label and the weight field, so a later save uses the
        // last position the user scrolled to.
        rulerView.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                weightText.setText("" + value);
                weight = value;
            }
        });
        weightText.setText("" + weight);
    }

    @Override
    protected void initData() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        String todayStr = todayDate;
        // Without today's date nothing can be checked, so a toast is shown and the date label is
        // left unset.
        if (TextUtils.isEmpty(todayStr)) {
            SafeToast.showToast(this, "没有今天日期");
            return;
        }
        Date today = DateUtils.parseWith(DateUtils.compactDateFormat, todayStr);
        calendar.setTime(today);

        // 传入的selectedDate不为空，则选定为传入的日期
        Date date;
        if (!TextUtils.isEmpty(selectedDate)) {
            date = DateUtils.parseWith(DateUtils.compactDateFormat, selectedDate);
        } else {
            // 传入的selectedDate为空，则选定为今日
            date = today;
            selectedDate = todayStr;
        }

        // A negative day count means the requested date lies after today. Future records are not
        // kept, so both the date and selectedDate fall back to today.
        int days = BabyTipsLoader.daysBetween(date, today);
        if (days < 0) {
            // date在今天之后，则设置为今天
            date = today;
            selectedDate = todayStr;
        }

        calendar.setTime(date);

        // The stored value is treated as the due date, because calcWeekAndDay counts back
        // pregnancyDayOffset days from it. When it is absent the week label is not filled; when it
        // cannot be parsed the activity closes.
        String birthDayStr = MyApplication.getInstance().getCurrentBabyBirthday();
        if (!TextUtils.isEmpty(birthDayStr)) {
            int[] weekDayInfo = calcWeekAndDay(birthDayStr, date);
            if (weekDayInfo == null) {
                finish();
            } else {
                showWeekAndDay(weekDayInfo, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    private void showWeekAndDay(int[] weekDayInfo, int month, int day) {
        weekOfPregnancy = weekDayInfo[0];
        dateText.setText(
                String.format(dateFormat,
                        weekDayInfo[0], "+" + weekDayInfo[1],
                        month, day
                ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rulerView != null) {
            rulerView.onDestroy();
        }
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
    }

    /**
     * An existing hidden dialog is reused and keeps the last picked value. Otherwise a new one is
     * built starting at selectedDate, with its range limited by setDatePickerRange. Any exception
     * while building is printed, and no picker appears.
     */
    private void showDatePicker() {
        if (datePickerDialog != null && !datePickerDialog.isShowing()) {
            datePickerDialog.show();
        } else {
            try {
                DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {
                        String mMonth;
                        // DatePicker months are zero-based, so one is added before padding;
                        // monthOfYear 2 with day 5 gives year + "03" + "05".
                        int tmpInt = monthOfYear + 1;
                        if (tmpInt < 10) {
                            mMonth = "0" + tmpInt;
                        } else {
                            mMonth = tmpInt + "";
                        }
                        String mDay;
                        if (dayOfMonth < 10) {
                            mDay = "0" + dayOfMonth;
                        } else {
                            mDay = dayOfMonth + "";
                        }
                        selectedDate = year + "" + mMonth + mDay;

                        // The week label is recomputed for the new date. If the due date does not
                        // parse, the old label stays while selectedDate has already changed.
                        String birthDayStr = MyApplication.getInstance().getCurrentBabyBirthday();
                        if (!TextUtils.isEmpty(birthDayStr)) {
                            int[] weekDayInfo = calcWeekAndDayFromString(birthDayStr, selectedDate);
                            if (weekDayInfo == null) {
                                return;
                            }
                            showWeekAndDay(weekDayInfo, monthOfYear + 1, dayOfMonth);
                        }
                    }

                };
                Calendar c = Calendar.getInstance(Locale.CHINA);
                Date md = DateUtils.parseWith(DateUtils.compactDateFormat, selectedDate);
                c.setTime(md);
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                // 阻止子控件获取焦点
                DatePicker dp = datePickerDialog.getDatePicker();
                dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                setDatePickerRange(dp);
                datePickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Allows dates from 14 days after the computed pregnancy start up to today. Today comes from
     * todayDate, or from the device clock if that is missing or unparseable. For a due date D, the
     * earliest day is D minus (pregnancyDayOffset − 14) days. Limits are applied only when today
     * is after that earliest day, so an inverted range is never set. Without a due date a toast is
     * shown and the picker keeps its default range.
     */
    private void setDatePickerRange(DatePicker datePicker) {
        try {
            String birthdayStr = MyApplication.getInstance().getCurrentBabyBirthday();
            if (TextUtils.isEmpty(birthdayStr)) {
                SafeToast.showToast(this, "没有预产期");
                return;
            }
            String todayStr = todayDate;
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            Date today = null;
            if (!TextUtils.isEmpty(todayStr)) {
                today = DateUtils.parseWith(DateUtils.compactDateFormat, todayStr);
            }
            if (today == null) {
                today = calendar.getTime();
            }
            calendar.setTime(today);
            long maxMsTime = calendar.getTime().getTime();
            Date birthday = DateUtils.parseWith(DateUtils.compactDateFormat, birthdayStr);
            calendar.setTime(birthday);
            // 最早可选日期：预产期往前推 (pregnancyDayOffset - 14) 天
            calendar.add(Calendar.DAY_OF_MONTH, -(pregnancyDayOffset - 14));
            Date editTimeMin = calendar.getTime();
            long minMsTime = editTimeMin.getTime();
            if (maxMsTime > minMsTime) {
                datePicker.setMinDate(minMsTime);
                datePicker.setMaxDate(maxMsTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts back pregnancyDayOffset days from the due date to get the pregnancy start. It then
     * splits the day count up to the target date into whole weeks and leftover days, so 45 days
     * gives {6, 3]. It returns null only when the due date does not parse.
     */
    private int[] calcWeekAndDay(String birthDayStr, Date date) {
        Date birthday = DateUtils.parseWith(DateUtils.compactDateFormat, birthDayStr);
        if (birthday == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(birthday);
        calendar.add(Calendar.DAY_OF_MONTH, -pregnancyDayOffset);
        Date preTime = calendar.getTime();
        //计算从孕期起始日到目标日期的天数差
        int days = BabyTipsLoader.daysBetween(preTime, date);
        int weekDayInfo[] = new int[2];
        //第几周
        weekDayInfo[0] = days / 7;
        //后面的天
        weekDayInfo[1] = days % 7;
        return weekDayInfo;
    }

    private int[] calcWeekAndDayFromString(String birthDayStr, String dateStr) {
        Date date = DateUtils.parseWith(DateUtils.compactDateFormat, dateStr);
        return calcWeekAndDay(birthDayStr, date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.bt_save:
                saveWeight();
                break;
        }
    }

    /**
     * Nothing is sent without a date. The weight is rounded to one decimal for the request, so 58
     * becomes "58.0". The same string is reused for the event, so the request and the event carry
     * the same value.
     */
    private void saveWeight() {
        if (TextUtils.isEmpty(selectedDate)) {
            return;
        }
        final String date = selectedDate;
        final String weightStr = String.format("%.1f", weight);
        final RequestUrl requestInfo = ParentingRequestFactory.createPregnancyUpdateRequest(this, date, weightStr);
        httpHelper.request(requestInfo, new JsonResultHandler(this, -1) {
            @Override
            public void onStart() {
                super.onStart();
                showCancelableLoading(true);

                // The save button stays disabled from the start of the request until onFinish
                // re-enables it, which prevents duplicate submissions while the request runs.
                saveButton.setEnabled(false);
            }

            @Override
            public void onJsonData(JSONObject jsonResult) {
                super.onJsonData(jsonResult);
                handleSaveResult(jsonResult, date, weightStr);
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                // The server message is shown when present; otherwise showError falls back to the
                // generic error text.
                showError(messageFromServer);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                showError(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();

                saveButton.setEnabled(true);
            }
        });
    }

    /**
     * The response body is not read. Success builds a BodyWeightEvent carrying the week, date and
     * weight so other screens can update, and then closes the activity. If anything throws, it is
     * printed and the screen stays open.
     */
    private void handleSaveResult(JSONObject jsonResult, String date, String weightStr) {
        try {
            BodyWeightEvent event = new BodyWeightEvent();
            event.action = BodyWeightEvent.ACTION_UPDATE_WEEK;
            BodyWeightVo.DayInfo updatedDay = new BodyWeightVo.DayInfo();
            updatedDay.week = weekOfPregnancy;
            updatedDay.day = date;
            updatedDay.weight = Float.parseFloat(weightStr);
            event.updatedDay = updatedDay;
            EventBus.getDefault().post(event);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(String msg) {
        String message;
        if (!TextUtils.isEmpty(msg)) {
            message = msg;
        } else {
            message = ViewStateUtil.getErrorText(this, null);
        }
        SafeToast.showToast(this, message);
    }
}
