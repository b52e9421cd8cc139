/*
 * The fragment shows the expected date from its arguments (today when missing) and the day of the
 * pregnancy it implies, as weeks and days. The day count is timePeriod minus the whole days left
 * until that date, kept within 0 to timePeriod. The recalculate button sends the same Calendar
 * back to an ActivityExpectedDateConfirm host.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.antenatal.ActivityExpectedDateConfirm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the expected date of delivery that the report reading goes by, and how far the pregnancy
 * is (of timePeriod days in all); a button leads to calculating the date again.
 */
public class ExpectedDateConfirmFragment extends Fragment {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Calendar calendar;
    /**
     * Read only in onCreateView, so setTimePeriod has to be called before the view is built to
     * take effect.
     */
    private int timePeriod = 280;

    public static ExpectedDateConfirmFragment newInstance(Calendar calendar) {
        ExpectedDateConfirmFragment fragment = new ExpectedDateConfirmFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("calendar", calendar);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to now when there are no arguments or no "calendar" entry, so calendar is
        // never null after onCreate.
        calendar = getArguments() != null ? (Calendar) getArguments().getSerializable("calendar") : null;
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil2.dip2px(getActivity(), 20);
        layout.setPadding(padding, padding, padding, padding);

        TextView dateText = new TextView(getActivity());
        dateText.setTextSize(18);
        dateText.setTextColor(Color.DKGRAY);
        // Formatted as year-month-day with zero padding.
        dateText.setText("预产期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
        layout.addView(dateText);

        // the day of the pregnancy today, counted back from the expected date
        long daysLeft = (calendar.getTimeInMillis() - System.currentTimeMillis()) / DAY;
        // With timePeriod 280 and 100 days left, day is 180 and shows 25 weeks 5 days. A date 3
        // days past gives 283, capped to 280. More than 280 days left gives a negative value,
        // raised to 0.
        long day = Math.max(0, Math.min(timePeriod, timePeriod - daysLeft));
        TextView weekText = new TextView(getActivity());
        weekText.setTextColor(Color.GRAY);
        weekText.setPadding(0, padding / 2, 0, padding);
        weekText.setText("孕" + (day / 7) + "周" + (day % 7) + "天");
        layout.addView(weekText);

        Button recalculate = new Button(getActivity());
        recalculate.setText("计算预产期");
        recalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host of another type gets nothing; otherwise the date shown here is passed
                // back.
                if (getActivity() instanceof ActivityExpectedDateConfirm) {
                    ((ActivityExpectedDateConfirm) getActivity()).showDateConfirm(calendar);
                }
            }
        });
        layout.addView(recalculate);
        return layout;
    }
}
