/*
 * Collects a baby's birth date and gender for the post-birth step of a login flow and submits
 * them. Tapping the birthday field opens a date picker that writes into birthCalendar. Tapping the
 * gender field opens a single-choice list that sets both the gender label and selectedGender. The
 * join button checks the two labels before building a UserVO from those fields. readArguments must
 * run before any picker opens, because it creates both calendars the click handlers read.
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
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.util.Calendar;

public class BabyInfoFragment extends LoginFlowFragment implements View.OnTouchListener {
  
  private TextView birthdayView;
  private TextView genderView;
  private Button joinButton;
  private ImageView backView;
  private Calendar birthCalendar;
  /**
   * Holds -1 until a gender is picked, then the picked list index plus two. Validation checks the
   * gender label, not this field, so the two stay in step only because the same listener sets
   * both.
   */
  private int selectedGender = -1;
  /**
   * Loaded from a string-array resource in createView. The picker's which index points into this
   * array.
   */
  private String[] genderOptions;

  /**
   * Captured once in readArguments, so the picker's upper bound is the time the arguments were
   * read, not the time the dialog opens.
   */
  private Calendar todayCalendar;
  
  /**
   * Packs source into the arguments bundle, and readArguments reads it back under the same key
   * into fromPage.
   */
  public static BabyInfoFragment newInstance(String source) {
    BabyInfoFragment fragmentInfo = new BabyInfoFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("source", source);
    fragmentInfo.setArguments(bundle);
    return fragmentInfo;
  }

  /**
   * Checks the displayed labels rather than the fields, because birthCalendar already holds
   * today's date before any pick. Only the first empty label gets a toast, birthday first, and the
   * method returns true only when both labels are filled.
   */
  private boolean validateInput() {
    boolean valid = false;

    String birthday = birthdayView.getText().toString().trim();
    String gendar = genderView.getText().toString().trim();
    if (TextUtils.isEmpty(birthday)) {
      SafeToast.showToast(activity, "请选择宝宝生日~");
    } else if (TextUtils.isEmpty(gendar)) {
      SafeToast.showToast(activity, "请选择宝宝性别~");
    } else {
      valid = true;
    }

    return valid;
  }

  /**
   * Adds one to the zero-based Calendar month and uses no zero padding, so MONTH 0 with day 5
   * shows as year.1.5.
   */
  private void showBirthday(Calendar calendar) {
    String birthDay = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1)
        + "." + calendar.get(Calendar.DAY_OF_MONTH);
    birthdayView.setText(birthDay);
  }

  @Override
  protected void readArguments(Bundle bundle) {
    super.readArguments(bundle);
    fromPage = bundle.getString("source");

    // Both start at the current time, so the picker opens on today until a date is picked.
    birthCalendar = Calendar.getInstance();
    todayCalendar = Calendar.getInstance();
  }

  @Override
  protected View createView(LayoutInflater inflater) {
    genderOptions = getResources().getStringArray(R.array.gendalList2);
    View view = inflater.inflate(R.layout.fragment_after_pregnant, null);
    // Together with onTouch returning true, the root consumes every touch that no child handles,
    // so those touches never reach views beneath this fragment.
    view.setOnTouchListener(this);
    return view;
  }

  @Override
  protected void initViews() {
    birthdayView = (TextView) findViewById(R.id.txtBabyBirthDay);
    genderView = (TextView) findViewById(R.id.txtBabyGender);

    birthdayView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final AlertDialog dialog =
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the date fields change; the time of day stays from creation, and buildUserInfo
            // reads only the date fields.
            birthCalendar.set(Calendar.YEAR, year);
            birthCalendar.set(Calendar.MONTH, monthOfYear);
            birthCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showBirthday(birthCalendar);
          }
        }, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH),
                birthCalendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
        // Fixed lower bound, in epoch milliseconds.
        datePicker.setMinDate(1167494400000L);

        long today = todayCalendar.getTime().getTime();
        // The maximum is set only when today lies past that minimum, so the picker never gets a
        // maximum below its minimum.
        if (today > 1167494400000L) {
          datePicker.setMaxDate(today);
        }

        dialog.setTitle("请选择宝宝出生日期");
        dialog.show();
        // Posted so it runs on a later turn of the main looper, after show() has taken effect. By
        // then getCurrentFocus can see the dialog's focused view, and the soft keyboard is hidden
        // from that view's window.
        Handler handler = new Handler();
        handler.post(new Runnable() {
          @Override
          public void run() {
            View focusView = dialog.getCurrentFocus();

            if (focusView != null) {
              InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                  Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }

          }
        });

      }
    });

    genderView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The list always opens with the first option checked, even after an earlier pick. Tapping
        // an item applies it and closes the dialog at once, with no confirm step.
        builder.setTitle("选择宝宝性别").setSingleChoiceItems(genderOptions, 0, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            genderView.setText(genderOptions[which]);
            // Index 0 stores 2 and index 1 stores 3; buildUserInfo sends this value.
            selectedGender = which + 2;
          }
        });

        builder.create().show();
      }
    });

    joinButton = (Button) findViewById(R.id.btnJoin);
    joinButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Logged on every tap, before validation, so failed attempts are counted too.
        LogMetricsUtils.trackSelectStateYuer(fromPage);
        if (validateInput()) {
          UserVO userVo = buildUserInfo();
          // The second argument, 3, is the same value buildUserInfo puts in role.
          submitLogin(userVo, 3);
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

  }

  private UserVO buildUserInfo() {
    UserVO userInfo =
        new UserVO(birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH) + 1,
            birthCalendar.get(Calendar.DAY_OF_MONTH), selectedGender);
    userInfo.role = 3;
    return userInfo;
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
