/*
 * Collects the last period start date, period length and cycle length for the pre-pregnancy step
 * of a login flow, or lets the user skip them. readArguments seeds lastPeriodCalendar, the two
 * length defaults and the date bounds. The start-time field opens a date picker on
 * lastPeriodCalendar. The duration and cycle fields open showCycleDialog, which writes periodDays
 * or cycleLength. onClick routes the back, entry and skip views: entry requires a picked start
 * date and submits the entered values, while skip submits with those values cleared.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrePregnantFragment extends LoginFlowFragment implements View.OnClickListener,
    View.OnTouchListener {

  private TextView startTimeView;
  private TextView durationView;
  private TextView cycleView;
  private Calendar lastPeriodCalendar;
  /**
   * Period length in days. It defaults to 6, and once picked it is one of 2 to 14.
   */
  private int periodDays;
  /**
   * Cycle length in days. It defaults to 28, and once picked it is one of 18 to 40.
   */
  private int cycleLength;
  private ImageView backView;
  private Button entryButton;
  private TextView jumpView;
  private Calendar minDate;
  private Calendar maxDate;
  /**
   * Kept so a new tap can dismiss a picker that is still showing; the posted keyboard task also
   * reads it.
   */
  private AlertDialog dateDialog;

  public static PrePregnantFragment newInstance(String source) {
    PrePregnantFragment fragmentInfo = new PrePregnantFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("source", source);
    fragmentInfo.setArguments(bundle);
    return fragmentInfo;
  }
  

  /**
   * Same year.month.day form as the other screens: the month is one-based and nothing is
   * zero-padded.
   */
  private void showDate(Calendar calendar) {
    String text = calendar.get(Calendar.YEAR) + "."
        + (calendar.get(Calendar.MONTH) + 1) + "."
        + calendar.get(Calendar.DAY_OF_MONTH);
    
    startTimeView.setText(text);
  }

  @Override
  protected void readArguments(Bundle bundle) {
    super.readArguments(bundle);
    fromPage = bundle.getString("source");
    
    lastPeriodCalendar = Calendar.getInstance();
    // Moves the default back one month, keeping the day. In January the month becomes -1, which
    // Calendar's default lenient mode rolls to December of the year before. A 31st set into a
    // 30-day month rolls to the 1st of the following month.
    lastPeriodCalendar.set(lastPeriodCalendar.get(Calendar.YEAR), lastPeriodCalendar.get(Calendar.MONTH) - 1, 
        lastPeriodCalendar.get(Calendar.DAY_OF_MONTH));
    
    // These defaults seed the pickers and are submitted if the user never opens them. They lie
    // inside the ranges showCycleDialog offers, which its setValue index arithmetic relies on.
    cycleLength = 28;
    periodDays = 6;
    
    minDate =  Calendar.getInstance();
    // The earliest pickable date is January 1 of the year before the default start date's year,
    // keeping the current time of day.
    minDate.set(lastPeriodCalendar.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
    
    // The latest pickable date is the moment readArguments ran.
    maxDate = Calendar.getInstance();
  }

  @Override
  protected void initViews() {
    startTimeView = (TextView) findViewById(R.id.fragment_prepregnant_tv_startTime);
    durationView = (TextView) findViewById(R.id.fragment_prepregnant_tv_durationTime);
    cycleView = (TextView) findViewById(R.id.fragment_prepregnant_tv_cycleTime);
    entryButton = (Button) findViewById(R.id.btnEntry);
    backView = (ImageView) findViewById(R.id.back);
    entryButton.setOnClickListener(this);
    backView.setOnClickListener(this);

    jumpView = (TextView) findViewById(R.id.jump);
    jumpView.setOnClickListener(this);


    startTimeView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Dismisses a picker still on screen before replacing the field, so two pickers cannot
        // stack.
        if (dateDialog != null && dateDialog.isShowing()) {
          dateDialog.dismiss();
          dateDialog = null;
        }
        dateDialog =
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the date fields change; the time of day kept here does not show in the
            // yyyy-MM-dd output of buildUserInfo.
            lastPeriodCalendar.set(Calendar.YEAR, year);
            lastPeriodCalendar.set(Calendar.MONTH, monthOfYear);
            lastPeriodCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showDate(lastPeriodCalendar);
          }}, lastPeriodCalendar.get(Calendar.YEAR), lastPeriodCalendar.get(Calendar.MONTH),
                lastPeriodCalendar.get(Calendar.DAY_OF_MONTH));
        
        DatePicker dpdatePicker = ((DatePickerDialog)dateDialog).getDatePicker();
        dpdatePicker.setMinDate(minDate.getTime().getTime());
        dpdatePicker.setMaxDate(maxDate.getTime().getTime());
        dateDialog.setTitle("请选择最近一次月经时间");
        dateDialog.show();
        // The focus check is posted so it runs after show() has taken effect and the dialog has a
        // focused view.
        Handler handler = new Handler();
        handler.post(new Runnable() {
          @Override
          public void run() {
            View focusView = dateDialog.getCurrentFocus();
            LogUtil.logDebug("dev", "getCurrentFocus=" + focusView);
            if (focusView != null) {
              InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
          }
        });
      }
    });

    durationView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showCycleDialog(1);
      }
    });

    cycleView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showCycleDialog(2);
      }
    });
  }

  @Override
  protected View createView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_prepregnant, null);
    view.setOnTouchListener(this);
    return view;
  }
  
  /**
   * Formats lastPeriodCalendar as zero-padded yyyy-MM-dd in the default locale, unlike the
   * on-screen form. With isJump, the date and both lengths are then overwritten with an empty
   * string and -1, so a skip sends none of the entered values. role and preference are the same
   * either way.
   */
  public UserVO buildUserInfo(boolean isJump) {
    Date date = new Date();
    date.setTime(lastPeriodCalendar.getTimeInMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
    UserVO user = new UserVO();
    user.last_period_day = sdf.format(date);
    user.period = cycleLength;
    user.period_time = periodDays;
    user.role = 1;
    user.preference = 2;
    if (isJump) {
      user.last_period_day = "";
      user.period = -1;
      user.period_time = -1;
    }
    return user;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        goBack();
        break;

      case R.id.btnEntry:
        // Only the start date is required. It is checked by its label because lastPeriodCalendar
        // always holds a value. If the two lengths were never picked, the defaults of 6 and 28 are
        // sent.
        if(TextUtils.isEmpty(startTimeView.getText().toString())){
          SafeToast.showToast(activity, "请选择上次月经开始时间~");
          return;
        }
        // Logged only after the start date passes the check.
        LogMetricsUtils.trackSelectStatePrepare(fromPage);
        submitLogin(buildUserInfo(false), 1);
        break;
      case R.id.jump:
        // Skipping logs a different metric, but passes the same second argument, 1, as entry.
        LogMetricsUtils.trackPrepregnantHomeEnter(fromPage);
        submitLogin(buildUserInfo(true), 1);
        break;

      default:
        break;
    }
  }


  /**
   * type 1 edits the period length and type 2 the cycle length. Any other value adds neither a
   * picker nor a save button, leaving only cancel.
   */
  public void showCycleDialog(final int type) {
    final CustomDialog.Builder builder = new CustomDialog.Builder(activity);

    final NumberPicker numberPicker = new NumberPicker(activity);
    // Blocking descendant focus keeps the picker's inner text field from taking focus, so values
    // can only be scrolled, not typed.
    numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    builder.setTitle("请选择月经周期");
    if (type == 1) {
      final String[] periods = new String[13];
      final int[] periodsInt = new int[13];

      // Index j holds i days, so index 0 is 2 days and index 12 is 14 days; periodsInt keeps the
      // same numbers in the same order.
      for (int i = 2, j = 0; i <= 14; i++, j++) {
        periods[j] = i + "天";
        periodsInt[j] = i;
      }
      numberPicker.setMinValue(0);
      numberPicker.setMaxValue(periods.length - 1);
      numberPicker.setDisplayedValues(periods);
      // The index is the value minus the first entry, so the default 6 days opens at index 4.
      numberPicker.setValue(periodDays - 2);
      numberPicker.setWrapSelectorWheel(false);
      builder.setContentView(numberPicker);

      builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The label and periodDays change only on save; cancel leaves both as they were.
          durationView.setText(periods[numberPicker.getValue()]);
          periodDays = periodsInt[numberPicker.getValue()];
        }
      });

    } else if (type == 2) {
      final String[] periods = new String[23];
      final int[] periodsInt = new int[23];

      // Index 0 is 18 days and index 22 is 40 days.
      for (int i = 18, j = 0; i <= 40; i++, j++) {
        periods[j] = i + "天";
        periodsInt[j] = i;
      }

      numberPicker.setMinValue(0);
      numberPicker.setMaxValue(periods.length - 1);
      numberPicker.setDisplayedValues(periods);
      // The default 28 days opens at index 10.
      numberPicker.setValue(cycleLength - 18);
      numberPicker.setWrapSelectorWheel(false);
      builder.setContentView(numberPicker);

      builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          cycleView.setText(periods[numberPicker.getValue()]);
          cycleLength = periodsInt[numberPicker.getValue()];
        }
      });
    }

    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.create().show();
  }

  /**
   * Delegates to the host only when it is a SelectStatusActivity, and returns true in every case.
   */
  public boolean goBack() {
    if (getActivity() instanceof SelectStatusActivity) {
      ((SelectStatusActivity) getActivity()).handleBack();
    }
    return true;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return true;
  }

}
