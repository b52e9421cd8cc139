/*
 * Checks MensesVO.deserialize: cycle, duration and gap are read as ints and duration_range as a
 * list of Integers, while text that is not JSON gives zeros and an empty, non-null range list.
 */
package com.prinodor.mmbang.vo;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MensesVOTest {

    @Test
    public void deserializeReadsTheCycleAndTheDurationChoices() {
        MensesVO vo = MensesVO.deserialize("{\"cycle\":28,\"duration\":5,\"gap\":2,\"duration_range\":[3,4,5,6,7]}");

        assertEquals(28, vo.getCycle());
        assertEquals(5, vo.getDuration());
        assertEquals(2, vo.getGap());
        // The list compares equal to Arrays.asList, so it holds boxed Integers in the server's
        // order.
        assertEquals(Arrays.asList(3, 4, 5, 6, 7), vo.getDuration_range());
    }

    @Test
    public void unreadableSettingsGiveAnEmptyPeriod() {
        MensesVO vo = MensesVO.deserialize("not json");

        assertEquals(0, vo.getCycle());
        // size() is called directly, so a failed parse must still leave a list, never null.
        assertEquals(0, vo.getDuration_range().size());
    }
}
