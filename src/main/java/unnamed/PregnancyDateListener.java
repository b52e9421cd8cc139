/*
 * Lets a fragment ask its host to open either date dialog, preset to the given calendar.
 */
package unnamed;

import java.util.Calendar;

/**
 * A screen that can show the due date calculator and the pregnancy date picker.
 */
public interface PregnancyDateListener {

    void showDueDateCalculator(Calendar defaultCalendar);

    void showPregnancyDate(Calendar defaultCalendar);
}
