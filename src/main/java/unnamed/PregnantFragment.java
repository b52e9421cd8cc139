/*
 * Collects the expected due date for the pregnancy step of a login flow, either picked directly or
 * worked out from the last period start date. The due date lives in expectedCalendar, which
 * readArguments seeds from the passed calendar unless setExpectedDate already set it. Both pickers
 * write into that calendar and display it through showExpectedDate. Tapping the help view reveals
 * the last-period row, whose picker sets the due date 280 days after the picked day. The confirm
 * button requires only a displayed due date before submitting it as yyyy-MM-dd.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PregnantFragment extends LoginFlowFragment implements View.OnTouchListener {
  private TextView expectedDateView;
  private TextView lastPeriodView;
  private LinearLayout lastPeriodLayout;
  private TextView helpView;
  private Button confirmButton;
  private ImageView backView;
  /**
   * Null until readArguments or setExpectedDate sets it.
   */
  private Calendar expectedCalendar;
  /**
   * Null until the last-period field is first tapped.
   */
  private Calendar lastPeriodCalendar;
  /**
   * This and the three bounds below are computed once in readArguments from the current time, not
   * when a dialog opens.
   */
  private Calendar todayCalendar;
  private Calendar minLastPeriodDate;
  private Calendar maxLastPeriodDate;
  private Calendar maxExpectedDate;

  /**
   * Stores calendar under IKEY_CALENDAR, and readArguments reads it back as the base of the
   * initial due date.
   */
  public static PregnantFragment newInstance(Calendar calendar, String source) {
    PregnantFragment fragmentInfo = new PregnantFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("IKEY_CALENDAR", calendar);
    bundle.putSerializable("source", source);
    fragmentInfo.setArguments(bundle);
    return fragmentInfo;
  }

  /** Shows calendar as the chosen due date, as the due date calculator hands it back. */
  protected void setExpectedDate(Calendar calendar) {
    // Cloning keeps later picks from changing the caller's calendar. If the views are not built
    // yet, only the field is set, and readArguments keeps it because it seeds only a null field.
    expectedCalendar = (Calendar) calendar.clone();
    if (expectedDateView != null) {
      showExpectedDate(expectedCalendar);
    }
  }

  /**
   * Only the due-date label is checked; the last-period row is optional.
   */
  private boolean validateInput() {
    boolean valid = false;
    String expectedDate = expectedDateView.getText().toString().trim();
    if (TextUtils.isEmpty(expectedDate)) {
      SafeToast.showToast(activity, "请选择预产期~");
    } else {
      valid = true;
    }
    return valid;
  }

  @Override
  protected View createView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_pregnant, null);
    view.setOnTouchListener(this);
    return view;
  }

  @Override
  protected void readArguments(Bundle bundle) {
    super.readArguments(bundle);
    fromPage = bundle.getString("source");
    if (expectedCalendar == null) {
      // The passed calendar, moved forward 139 days, becomes the initial due date shown in the
      // picker.
      expectedCalendar = (Calendar) bundle.get("IKEY_CALENDAR");
      expectedCalendar.add(Calendar.DAY_OF_MONTH, 139);
    }

    todayCalendar = Calendar.getInstance();
    maxExpectedDate = Calendar.getInstance();
    // Due dates can be picked from now up to 266 days ahead.
    maxExpectedDate.add(Calendar.DAY_OF_MONTH, 266);
    
    minLastPeriodDate = Calendar.getInstance();
    // Last period dates run from 280 days ago to 14 days ago. Through the +280 rule in the
    // last-period picker, these give due dates from today to 266 days ahead, which is the due-date
    // picker's own window.
    minLastPeriodDate.add(Calendar.DAY_OF_MONTH, -280);
    maxLastPeriodDate = Calendar.getInstance();
    maxLastPeriodDate.add(Calendar.DAY_OF_MONTH, -14);
  }


  @Override
  protected void initViews() {
    expectedDateView = (TextView) findViewById(R.id.txtExpectedDate);
    lastPeriodView = (TextView) findViewById(R.id.tv_prepregnant_lastTime);
    lastPeriodLayout = (LinearLayout) findViewById(R.id.ll_prepregnant_lastTime);
    confirmButton = (Button) findViewById(R.id.btnConfirm);

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Logged on every tap, before validation.
        LogMetricsUtils.trackSelectStatePregnant(fromPage); 
        if (validateInput()) {
          UserVO user = buildUserInfo();
          // The second argument, 2, matches the role set in buildUserInfo.
          submitLogin(user, 2);
        }
      }
    });

    backView = (ImageView) findViewById(R.id.back);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBack();
      }
    });


    expectedDateView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        final AlertDialog dialog =
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            expectedCalendar.set(Calendar.YEAR, year);
            expectedCalendar.set(Calendar.MONTH, monthOfYear);
            expectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showExpectedDate(expectedCalendar);
          }
        }, expectedCalendar.get(Calendar.YEAR), expectedCalendar.get(Calendar.MONTH),
                expectedCalendar.get(Calendar.DAY_OF_MONTH));

        DatePicker dpdatePicker = ((DatePickerDialog) dialog).getDatePicker();
        dpdatePicker.setMinDate(todayCalendar.getTime().getTime());
        dpdatePicker.setMaxDate(maxExpectedDate.getTime().getTime());

        dialog.setTitle("请选择预产期");
        dialog.show();
        // Called after show() so the posted focus check can find the dialog's focused view.
        hideKeyboard(dialog);
      }
    });

    helpView = (TextView) findViewById(R.id.tv_help_expected_date);
    helpView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This is one-way: the view is relabelled and disabled, and the last-period row stays
        // visible from then on.
        helpView.setText("计算预产期");
        helpView.setEnabled(false);
        lastPeriodLayout.setVisibility(View.VISIBLE);
      }
    });

    // Only the hint is drawn at 12 dp, across its full length; picked dates keep the field's
    // normal text size.
    SpannableString hintText = new SpannableString("末次月经开始时间");
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
    hintText.setSpan(sizeSpan, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    lastPeriodView.setHint(new SpannedString(hintText));
    
    lastPeriodView.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View view) {
        if (lastPeriodCalendar == null) {
          // Created lazily at the current time, which becomes the picker's starting day.
          lastPeriodCalendar = Calendar.getInstance();
        }
        final AlertDialog dialog =
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Rebuilds the due date from the picked day and moves it 280 days on, so a day 14 days
            // ago gives a due date 266 days from now. This replaces any due date picked directly.
            expectedCalendar.set(Calendar.YEAR, year);
            expectedCalendar.set(Calendar.MONTH, monthOfYear);
            expectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            expectedCalendar.add(Calendar.DAY_OF_MONTH, 280);
            showExpectedDate(expectedCalendar);
            // Records the picked day itself, so the picker reopens on it next time.
            setLastPeriodDate(year, monthOfYear, dayOfMonth);
          }
        }, lastPeriodCalendar.get(Calendar.YEAR), lastPeriodCalendar.get(Calendar.MONTH),
                lastPeriodCalendar.get(Calendar.DAY_OF_MONTH));

        DatePicker dpdatePicker = ((DatePickerDialog) dialog).getDatePicker();
        dpdatePicker.setMinDate(minLastPeriodDate.getTime().getTime());
        dpdatePicker.setMaxDate(maxLastPeriodDate.getTime().getTime());

        dialog.setTitle("末次月经开始时间");
        dialog.show();
        hideKeyboard(dialog);
      }
    });
  }

  private void showExpectedDate(Calendar mCalendar) {
    String date =
        mCalendar.get(Calendar.YEAR) + "." + (mCalendar.get(Calendar.MONTH) + 1) + "."
            + mCalendar.get(Calendar.DAY_OF_MONTH);

    // The guard lets the due date be set before the views exist; the label then stays empty.
    if (expectedDateView != null) {
      expectedDateView.setText(date);
    }
  }
  
  private void setLastPeriodDate(int year, int monthOfYear, int dayOfMonth){
    lastPeriodCalendar.set(Calendar.YEAR, year);
    lastPeriodCalendar.set(Calendar.MONTH, monthOfYear);
    lastPeriodCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    String date = lastPeriodCalendar.get(Calendar.YEAR) + "."
        + (lastPeriodCalendar.get(Calendar.MONTH) + 1) + "."
        + lastPeriodCalendar.get(Calendar.DAY_OF_MONTH);
    
    if(lastPeriodView != null){
      lastPeriodView.setText(date);
    }
  }

  /**
   * Posts the check so it runs after show() has taken effect, when getCurrentFocus can see the
   * dialog's focused view. If there is such a view, the soft keyboard is hidden from its window.
   */
  private void hideKeyboard(final Dialog dialog) {
    Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        View focusView = dialog.getCurrentFocus();
        LogUtil.logDebug("dev", "getCurrentFocus=" + focusView);
        if (focusView != null) {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
              Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

      }
    });
  }

  private UserVO buildUserInfo() {
    // Only the due date is sent; the last period date serves only to compute it.
    UserVO userVo = new UserVO(formatDate(expectedCalendar));
    userVo.role = 2;
    return userVo;
  }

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
  
  /**
   * Uses zero-padded month and day in the default locale, so month index 0 with day 5 gives
   * year-01-05, unlike the unpadded on-screen form.
   */
  protected String formatDate(Calendar calendar) {
    Date date = new Date();
    date.setTime(calendar.getTimeInMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    return sdf.format(date);
  }
}
