/*
 * Checks PlszItemVO.getPlszState, which sorts a test reading into a PLSZState and fills result,
 * gap and stateString. The gap until the next test is in seconds, and the label comes from
 * R.array.plsz_state_array. reading() builds a value string with a time, and stateOf parses the
 * state's int back out of result. A previous reading passed as the third argument can keep a
 * falling value in the strong state, but only inside a time window.
 */
package com.prinodor.mmbang.entity;

import android.app.Application;
import android.content.Context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.PlszItemVO.PLSZState;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlszItemVOTest {

    /**
     * Times are in milliseconds. NOW is a fixed instant, so the window tests don't depend on the
     * real clock.
     */
    private static final long HOUR = 3600_000L;
    private static final long NOW = 1_700_000_000_000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The labels come from the same resource the code reads, so the asserts compare positions in
     * it rather than text.
     */
    private final String[] labels = context.getResources().getStringArray(R.array.plsz_state_array);

    private static PlszItemVO reading(String value, long time) {
        PlszItemVO item = new PlszItemVO();
        item.value = value;
        item.date = new Date(time);
        return item;
    }

    /**
     * result holds the state's int as a string, which is parsed and mapped back through
     * PLSZState.valueOf. An empty reading's result is null and would make parseInt throw, so that
     * case bypasses this helper.
     */
    private PLSZState stateOf(String value) {
        return PLSZState.valueOf(Integer.parseInt(
                PlszItemVO.getPlszState(context, reading(value, NOW), null).result));
    }

    @Test
    public void readingsFallIntoTheirBands() {
        // The bands as asserted: 0 is Invalid, 10 is YinXing, 11 to 50 is RuoYang and 51 to 70 is
        // YangXing. Above 100 or below 0 is Failed; 71 starts QiangYang in the next test.
        assertEquals(PLSZState.Invalid, stateOf("0"));
        assertEquals(PLSZState.YinXing, stateOf("10"));
        assertEquals(PLSZState.RuoYang, stateOf("11"));
        assertEquals(PLSZState.RuoYang, stateOf("50"));
        assertEquals(PLSZState.YangXing, stateOf("51"));
        assertEquals(PLSZState.YangXing, stateOf("70"));
        assertEquals(PLSZState.Failed, stateOf("101"));
        assertEquals(PLSZState.Failed, stateOf("-1"));
    }

    @Test
    public void aStrongReadingAsksForTheNextTestIn12Hours() {
        PlszItemVO item = PlszItemVO.getPlszState(context, reading("71", NOW), null);

        assertEquals(PLSZState.QiangYang, PLSZState.valueOf(Integer.parseInt(item.result)));
        // The gap is in seconds, so 12 hours is 43200.
        assertEquals(12 * 3600, item.gap);
        assertEquals(labels[1], item.stateString);
    }

    @Test
    public void aDropFromStrongWithinTwoDaysStaysStrong() {
        PlszItemVO strong = reading("80", NOW - 10 * HOUR);

        // From 80 ten hours ago down to 64 is a drop of 16. It stays QiangYang with a 5 hour gap
        // (18000 s) and the third label.
        PlszItemVO falling = PlszItemVO.getPlszState(context, reading("64", NOW), strong);
        assertEquals(PLSZState.QiangYang.toInt() + "", falling.result);
        assertEquals(5 * 3600, falling.gap);
        assertEquals(labels[2], falling.stateString);

        // A drop of 15 (80 to 65) is too small and falls back to the plain band for 65.
        PlszItemVO smallDrop = PlszItemVO.getPlszState(context, reading("65", NOW), strong);
        assertEquals(PLSZState.YangXing.toInt() + "", smallDrop.result);

        // The same drop of 16, but after 49 hours, is outside the window and also gets the plain
        // band.
        PlszItemVO late = PlszItemVO.getPlszState(context, reading("64", NOW), reading("80", NOW - 49 * HOUR));
        assertEquals(PLSZState.YangXing.toInt() + "", late.result);
    }

    @Test
    public void anEmptyReadingHasNoResult() {
        // An empty value gives a null result instead of any state.
        assertNull(PlszItemVO.getPlszState(context, reading("", NOW), null).result);
    }
}
