/*
 * The fragment keeps one mutable Calendar, lastPeriod, as its state. onCreate sets it 14 days
 * before the date passed in, and the date picker changes it in place. showLastPeriod redraws its
 * label, and the confirm button adds 280 days to a copy and hands the result to a
 * PregnancyDateListener host. onCreateView must run before any picker callback, since
 * showLastPeriod writes to the view it creates.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The due date calculator: the user picks the first day of her last period (14 to 280 days ago)
 * and the due date, 280 days later, goes back to the host's date picker.
 */
public class DueDateFragment extends BaseFragment3 {

    /**
     * Changed in place by the picker; every calculation clones it first, so it always holds the
     * picked day.
     */
    private Calendar lastPeriod;
    private TextView lastPeriodView;

    /**
     * The argument is cloned so the caller's later changes to its Calendar cannot reach the stored
     * copy.
     */
    public static DueDateFragment newInstance(Calendar calendar) {
        DueDateFragment fragment = new DueDateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IKEY_CALENDAR", (Calendar) calendar.clone());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Calendar start = bundle != null ? (Calendar) bundle.getSerializable("IKEY_CALENDAR") : null;
        // Cloned again so the 14-day shift below does not change the Calendar held in the
        // arguments; without arguments it starts from now.
        lastPeriod = start != null ? (Calendar) start.clone() : Calendar.getInstance();
        // Puts the start 14 days back, for example a passed date 20 days ago becomes 34 days ago;
        // 14 days ago is also the latest day the picker allows.
        lastPeriod.add(Calendar.DAY_OF_MONTH, -14);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 15);
        layout.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(getActivity());
        label.setText("末次月经第一天");
        layout.addView(label);

        lastPeriodView = new TextView(getActivity());
        lastPeriodView.setGravity(Gravity.CENTER);
        lastPeriodView.setPadding(0, padding, 0, padding);
        lastPeriodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLastPeriod();
            }
        });
        layout.addView(lastPeriodView);
        // Needs lastPeriodView assigned just above, since showLastPeriod writes to that field.
        showLastPeriod();

        Button confirm = new Button(getActivity());
        confirm.setText("计算预产期");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on a copy so repeated taps give the same date instead of moving lastPeriod
                // 280 days each time; a last period 100 days ago gives a due date 180 days ahead.
                Calendar dueDate = (Calendar) lastPeriod.clone();
                dueDate.add(Calendar.DAY_OF_MONTH, 280);
                // A host that does not implement PregnancyDateListener gets nothing, and the tap
                // has no effect.
                if (getActivity() instanceof PregnancyDateListener) {
                    ((PregnancyDateListener) getActivity()).showPregnancyDate(dueDate);
                }
            }
        });
        layout.addView(confirm);
        return layout;
    }

    /**
     * The dialog opens on the current lastPeriod and limits the choice to between 280 and 14 days
     * before now.
     */
    private void pickLastPeriod() {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change; the time of day already in lastPeriod stays.
                // The picker's month is zero-based, like Calendar's.
                lastPeriod.set(year, month, dayOfMonth);
                showLastPeriod();
            }
        }, lastPeriod.get(Calendar.YEAR), lastPeriod.get(Calendar.MONTH), lastPeriod.get(Calendar.DAY_OF_MONTH));
        // Bounds are taken from the current time at each opening, not from the date the fragment
        // was created with.
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DAY_OF_MONTH, -280);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_MONTH, -14);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }

    private void showLastPeriod() {
        // Calendar.MONTH is zero-based, hence the +1; numbers are not zero-padded, so month index
        // 2, day 5 shows as year.3.5.
        lastPeriodView.setText(lastPeriod.get(Calendar.YEAR) + "." + (lastPeriod.get(Calendar.MONTH) + 1) + "."
                + lastPeriod.get(Calendar.DAY_OF_MONTH));
    }
}
