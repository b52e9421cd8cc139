/*
 * The fragment builds its view in code: a DatePicker for the last period's first day and a confirm
 * button. The picker starts 280 days before the expected date given to newInstance, or at today
 * when there is none. Confirm adds 280 days to the picked day and passes the date, with 280 as the
 * period, to an ActivityExpectedDateConfirm host.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.antenatal.ActivityExpectedDateConfirm;

import java.util.Calendar;

/**
 * Calculates the expected date of delivery from the first day of the last period (280 days
 * later) and hands it back to the report reading.
 */
public class ExpectedDateCalculateFragment extends Fragment {

    /**
     * Used both to go back from the expected date to the last period and forward again, and sent
     * to the host as the period length.
     */
    private static final int PREGNANCY_DAYS = 280;

    /**
     * The expected date from the arguments; null when none was given.
     */
    private Calendar calendar;

    public static ExpectedDateCalculateFragment newInstance(Calendar calendar) {
        ExpectedDateCalculateFragment fragment = new ExpectedDateCalculateFragment();
        Bundle arguments = new Bundle();
        // The Calendar is stored as given; a null calendar is allowed, and onCreate then reads
        // null.
        arguments.putSerializable("calendar", calendar);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when there are no arguments or no "calendar" entry; onCreateView then starts the
        // picker at today.
        calendar = getArguments() != null ? (Calendar) getArguments().getSerializable("calendar") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 20);
        layout.setPadding(padding, padding, padding, padding);

        TextView hint = new TextView(getActivity());
        hint.setTextColor(Color.DKGRAY);
        hint.setText("末次月经第一天");
        layout.addView(hint);

        // starts at the last period that the expected date passed in gives
        Calendar lastPeriod = Calendar.getInstance();
        // An expected date 100 days ahead puts the picker 180 days before today; adding to
        // DAY_OF_YEAR carries over into earlier years when needed.
        if (calendar != null) {
            lastPeriod.setTimeInMillis(calendar.getTimeInMillis());
            lastPeriod.add(Calendar.DAY_OF_YEAR, -PREGNANCY_DAYS);
        }
        final DatePicker datePicker = new DatePicker(getActivity());
        // No change listener: the picked date is read only when confirm is tapped.
        datePicker.init(lastPeriod.get(Calendar.YEAR), lastPeriod.get(Calendar.MONTH),
                lastPeriod.get(Calendar.DAY_OF_MONTH), null);
        // No last period after now can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        layout.addView(datePicker);

        Button confirm = new Button(getActivity());
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from now so the time of day is the current one; only year, month and day
                // come from the picker.
                Calendar expected = Calendar.getInstance();
                expected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                expected.add(Calendar.DAY_OF_YEAR, PREGNANCY_DAYS);
                // A host of another type gets nothing, and the tap has no effect.
                if (getActivity() instanceof ActivityExpectedDateConfirm) {
                    ((ActivityExpectedDateConfirm) getActivity()).showReportInterpretation(expected, PREGNANCY_DAYS);
                }
            }
        });
        layout.addView(confirm);
        return layout;
    }
}
