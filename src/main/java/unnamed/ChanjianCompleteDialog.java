/*
 * Dialog fragment built from a JSON string describing a completed CompleteChanjianVO record.
 * newInstance stores the string in the arguments; onCreate parses it and sets the calendar from
 * cj_next_date, or to now. onCreateView wires the report button and, when status is 0, the
 * next-step button and a date row. Picking a date in that row updates the calendar and asks the
 * ChanjianHospitalLogic given by setHospitalLogic to save the new date in seconds. Any other
 * status hides the next-step section and widens the report button.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.CompleteChanjianVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChanjianCompleteDialog extends DialogFragment {

	private ImageView closeImage;

	private TextView dateText;

	private ImageView changeDateIcon;

	private Button readReportButton;

	private LinearLayout nextLayout;

	private Button nextButton;

	private TextView tipText;

	private RelativeLayout nextDateLayout;

	private DatePickerDialog.OnDateSetListener dateSetListener = null;

	private Calendar calendar;

	private CompleteChanjianVO completeInfo;

	private ChanjianHospitalLogic hospitalLogic;

	/**
	 * Creates the dialog with the given completion info (JSON) as argument.
	 */
	public static ChanjianCompleteDialog newInstance(String chanjianCompleteInfo) {
		ChanjianCompleteDialog chanjianCompleteDialogFragment =new ChanjianCompleteDialog();
		Bundle args = new Bundle();
		args.putString("chanjianCompleteInfo", chanjianCompleteInfo);
		chanjianCompleteDialogFragment.setArguments(args);

		return chanjianCompleteDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No frame around the dialog, drawn with the app's common theme.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBase_Common);

		loadArguments();
	}

	/**
	 * Runs from onCreate, so calendar and completeInfo exist before onCreateView reads them. The
	 * server's seconds are multiplied by 1000L, which does the math in long: 1,700,000,000 s
	 * becomes 1,700,000,000,000 ms.
	 */
	private void loadArguments() {
		String chanjianCompleteInfo = getArguments().getString("chanjianCompleteInfo");

		calendar = Calendar.getInstance();
		completeInfo = JSON.parseObject(chanjianCompleteInfo, CompleteChanjianVO.class);
		if (completeInfo != null && completeInfo.chanjian_date != null) {
			calendar.setTimeInMillis(completeInfo.chanjian_date.cj_next_date * 1000L);
		} else {
			calendar.setTime(new Date());
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view =getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_antenatal_care_complete, null);

		readReportButton =(Button) view.findViewById(R.id.btn_read_antenatal_care_report);
		// Without btn_report the button keeps its layout text and has no click action.
		if (completeInfo != null && completeInfo.btn_report != null) {
			readReportButton.setText(completeInfo.btn_report.title);
			readReportButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogMetricsUtils.reportMetric("home_complete_dialog");
					UrlCtrlUtil.startActivity(getActivity(), completeInfo.btn_report.target_url);
					dismiss();
				}
			});
		}

		closeImage =(ImageView) view.findViewById(R.id.iv_antenatal_care_close);
		nextLayout =(LinearLayout) view.findViewById(R.id.ll_next_antenatal_care);
		nextButton =(Button) view.findViewById(R.id.btn_next_antenatal_care);
		nextDateLayout =(RelativeLayout) view.findViewById(R.id.rl_next_chanjian_date);
		tipText =(TextView) view.findViewById(R.id.tv_next_chanjian_tip);
		// Only status 0 shows the next-step section; this is the only branch that sets
		// dateSetListener and the taps that open the picker.
		if (completeInfo != null && completeInfo.status == 0) {
			if (completeInfo != null && completeInfo.btn_chanjian != null) {
				nextLayout.setVisibility(View.VISIBLE);
				nextButton.setText(completeInfo.btn_chanjian.title);
				nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlCtrlUtil.startActivity(getActivity(), completeInfo.btn_chanjian.target_url);
						dismiss();
					}
				});
			}

			nextDateLayout.setVisibility(View.VISIBLE);
			tipText.setText("请确认下次产检时间");
			dateText = (TextView) view.findViewById(R.id.tv_next_chanjian_date);
			dateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker();
				}
			});
			// Pattern gives year, month and day with Chinese unit characters, then the short
			// weekday name for the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 E");
			dateText.setText(sdf.format(calendar.getTime()));

			changeDateIcon =(ImageView) view.findViewById(R.id.iv_change_next_chanjian_date);
			changeDateIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDatePicker();
				}
			});

			// monthOfYear is 0-based like Calendar.MONTH, so it is passed through as is. The time
			// of day already in the calendar is kept, so the seconds sent are that time on the
			// newly picked day.
			dateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 E");
					dateText.setText(sdf.format(calendar.getTime()));

					LogUtil.logError("ChanjianCompleteDialogFragment", "开始更改产检时间~");

					// Without a hospitalLogic, picking a date only changes the shown text.
					if (hospitalLogic != null) {
						hospitalLogic.updateChanjianDate(calendar.getTime().getTime() / 1000);
					}
				}
			};
		} else {
			nextLayout.setVisibility(View.GONE);
			// With the next-step section gone, the report button takes the full width; the params
			// are changed before the view is first laid out.
			readReportButton.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
			nextDateLayout.setVisibility(View.GONE);
			tipText.setText("期待小宝宝降临喔~");
		}

		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	public void setHospitalLogic(ChanjianHospitalLogic chanjianHospitalLogic) {
		this.hospitalLogic = chanjianHospitalLogic;
	}

	/**
	 * The range comes from chanjian_date when the server sends one; without it the picker has no
	 * range limits.
	 */
	private void showDatePicker() {
		// Opens on the calendar's current day, so reopening the picker shows the last chosen date.
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		DatePicker datePicker = datePickerDialog.getDatePicker();
		// Reached only from the status-0 branch, where completeInfo was already checked as
		// non-null; seconds become milliseconds by multiplying by 1000L.
		if (completeInfo.chanjian_date != null) {
			datePicker.setMinDate(completeInfo.chanjian_date.cj_next_date_min * 1000L);
			datePicker.setMaxDate(completeInfo.chanjian_date.cj_next_date_max * 1000L);
		}
		// Blocks focus on the picker's inner fields so tapping them does not bring up the soft
		// keyboard.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		datePickerDialog.show();
	}
}
