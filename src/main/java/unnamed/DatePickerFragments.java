/*
 * Builds a PregnantFragment step from a calendar and lets a calculated date replace the one shown.
 */
package unnamed;

import android.os.Bundle;

import java.util.Calendar;

/** The pregnant step (due date) of PregnantFragment; the due date calculator can hand a date back to it. */
public class DatePickerFragments extends PregnantFragment {

    public static DatePickerFragments newInstance(Calendar calendar) {
        DatePickerFragments fragment = new DatePickerFragments();
        Bundle bundle = new Bundle();
        // A clone is stored, so later changes to the caller's calendar do not reach the fragment's
        // arguments.
        bundle.putSerializable("IKEY_CALENDAR", (Calendar) calendar.clone());
        bundle.putString("source", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    /** fromCalculator: calendar is the calculated due date to show; a null calendar keeps the current one. */
    public void updateDate(boolean fromCalculator, Calendar calendar) {
        if (calendar != null) {
            setExpectedDate(calendar);
        }
    }
}
