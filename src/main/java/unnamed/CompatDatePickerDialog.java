/*
 * Wraps the platform date picker dialog and caps the picker's selectable dates at a given day,
 * taking either a Date or a Calendar.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/** A date picker dialog whose latest selectable date can be set. */
public class CompatDatePickerDialog extends DatePickerDialog {

    public CompatDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void setMaxDate(Date maxDate) {
        getDatePicker().setMaxDate(maxDate.getTime());
    }

    public void setMaxDate(Calendar maxDate) {
        // Both overloads end in the picker's setMaxDate with epoch milliseconds.
        setMaxDate(maxDate.getTime());
    }
}
