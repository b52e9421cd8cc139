/*
 * Pins the integer codes of CalendarNSEnum's choice enums and their reverse lookups, with no
 * Robolectric runner because no Android classes are used. For every constant of each enum, toInt
 * and valueOf(int) must round-trip. The label lookups toString(int) turn a code into its display
 * text.
 */
package com.prinodor.mmbang.vo;

import static org.junit.Assert.assertEquals;

import com.prinodor.mmbang.vo.CalendarNSEnum.LEUCORRHEA_CHOICES;
import com.prinodor.mmbang.vo.CalendarNSEnum.PERIOD_TYPE_CHOICES;
import com.prinodor.mmbang.vo.CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES;
import com.prinodor.mmbang.vo.CalendarNSEnum.PERIOD_TYPE_SAFE_STATE_CHOICES;
import com.prinodor.mmbang.vo.CalendarNSEnum.PLSZ_RESULT_CHOICES;

import org.junit.Test;

public class CalendarNSEnumTest {

    @Test
    public void periodTypesKeepTheServerCodes() {
        assertEquals(1, PERIOD_TYPE_CHOICES.PERIOD_TYPE_MENSES.toInt());
        assertEquals(4, PERIOD_TYPE_CHOICES.PERIOD_TYPE_FORECAST.toInt());
        // NONE has code -1, so it round-trips in the loop below like the real types.
        assertEquals(-1, PERIOD_TYPE_CHOICES.NONE.toInt());
        for (PERIOD_TYPE_CHOICES type : PERIOD_TYPE_CHOICES.values()) {
            assertEquals(type, PERIOD_TYPE_CHOICES.valueOf(type.toInt()));
        }
        // Code 5 belongs to no period type and falls back to NONE instead of throwing.
        assertEquals(PERIOD_TYPE_CHOICES.NONE, PERIOD_TYPE_CHOICES.valueOf(5));
    }

    @Test
    public void dayStatesRoundTripThroughTheirCodes() {
        for (PERIOD_TYPE_MENSES_STATE_CHOICES state : PERIOD_TYPE_MENSES_STATE_CHOICES.values()) {
            assertEquals(state, PERIOD_TYPE_MENSES_STATE_CHOICES.valueOf(state.toInt()));
        }
        for (PERIOD_TYPE_SAFE_STATE_CHOICES state : PERIOD_TYPE_SAFE_STATE_CHOICES.values()) {
            assertEquals(state, PERIOD_TYPE_SAFE_STATE_CHOICES.valueOf(state.toInt()));
        }
        // Beyond round-tripping, these two values are pinned because they are the codes the server
        // sends.
        assertEquals(3, PERIOD_TYPE_MENSES_STATE_CHOICES.PERIOD_TYPE_MENSES_STATE_END.toInt());
        assertEquals(2, PERIOD_TYPE_SAFE_STATE_CHOICES.PERIOD_TYPE_SAFE_STATE_BACKWARD.toInt());
    }

    @Test
    public void recordChoicesMatchTheirLabels() {
        for (LEUCORRHEA_CHOICES choice : LEUCORRHEA_CHOICES.values()) {
            assertEquals(choice, LEUCORRHEA_CHOICES.valueOf(choice.toInt()));
        }
        for (PLSZ_RESULT_CHOICES choice : PLSZ_RESULT_CHOICES.values()) {
            assertEquals(choice, PLSZ_RESULT_CHOICES.valueOf(choice.toInt()));
        }
        // Labels are looked up from a code, so each enum's toInt feeds straight into its own
        // toString.
        assertEquals("粘稠", LEUCORRHEA_CHOICES.toString(LEUCORRHEA_CHOICES.LEUCORRHEA_NIANCHOU.toInt()));
        assertEquals("弱阳", PLSZ_RESULT_CHOICES.toString(PLSZ_RESULT_CHOICES.PLSZ_RESULT_RUOYANG.toInt()));
        // toString also takes plain codes: 5 and 0 give these labels directly.
        assertEquals("强阳", PLSZ_RESULT_CHOICES.toString(5));
        assertEquals("无", PLSZ_RESULT_CHOICES.toString(0));
    }
}
