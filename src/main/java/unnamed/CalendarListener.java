/*
 * Implementers get one call per change, with expanded true when the full month is showing.
 */
package unnamed;

/**
 * Told when the calendar opens to the month view or closes to the week row.
 */
public interface CalendarListener {

    void onExpandChange(boolean expanded);
}
