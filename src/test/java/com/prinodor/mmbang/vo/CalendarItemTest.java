/*
 * Checks CalendarItem.deserialize, which reads one calendar day's JSON into getters. Integer codes
 * pass through unchanged, can_mark_menses_start becomes a boolean, and bbt becomes a double.
 * Absent keys and unparsable text give a non-null item with zero values rather than an exception.
 */
package com.prinodor.mmbang.vo;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarItemTest {

    @Test
    public void deserializeReadsTheDayState() {
        CalendarItem item = CalendarItem.deserialize("{\"is_ovulation_day\":1,\"can_mark_menses_start\":1,"
                + "\"period_type\":3,\"safe_state\":2,\"ovulation_state\":1,\"menses_state\":2,"
                + "\"folacin\":1,\"bbt\":36.55,\"tongfang\":1,\"position\":17,\"leucorrhea\":2}");

        assertEquals(1, item.getIs_ovulation_day());
        assertTrue(item.getCan_mark_menses_start());
        // The raw period_type code 3 is turned into an enum through PERIOD_TYPE_CHOICES.valueOf,
        // which maps it to the ovulation type.
        assertEquals(CalendarNSEnum.PERIOD_TYPE_CHOICES.PERIOD_TYPE_OVULATION,
                CalendarNSEnum.PERIOD_TYPE_CHOICES.valueOf(item.getPeriod_type()));
        assertEquals(2, item.getSafe_state());
        assertEquals(1, item.getOvulation_state());
        assertEquals(2, item.getMenses_state());
        assertEquals(1, item.getFolacin());
        // bbt is a double, hence the small tolerance.
        assertEquals(36.55, item.getBbt(), 1e-9);
        assertEquals(1, item.getTongfang());
        assertEquals(17, item.getPosition());
        assertEquals(2, item.getLeucorrhea());
    }

    @Test
    public void deserializeReadsTheOvulationTestResult() {
        assertEquals(2, CalendarItem.deserialize("{\"plsz\":2}").getPlsz());
    }

    @Test
    public void onlyOneAllowsMarkingTheMensesStart() {
        // Only the code 1 reads as true: both 2 and a missing key give false.
        assertFalse(CalendarItem.deserialize("{\"can_mark_menses_start\":2}").getCan_mark_menses_start());
        assertFalse(CalendarItem.deserialize("{}").getCan_mark_menses_start());
    }

    @Test
    public void malformedJsonGivesAnEmptyDay() {
        // The text is cut off after a comma, and the getters must still be callable on the result.
        CalendarItem item = CalendarItem.deserialize("{\"period_type\":1,");

        // The period_type 1 that precedes the break is not kept, so nothing from broken text is
        // read partly.
        assertEquals(0, item.getPeriod_type());
        assertEquals(0.0, item.getBbt(), 0);
    }
}
