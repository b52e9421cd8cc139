package com.prinodor.mmbang.plsz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.PlszItemVO;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PlszDao;

/** The ovulation-test list, opened as the calendar's status grid does, shows the stored readings newest first. */
@RunWith(RobolectricTestRunner.class)
public class PLSZActivityTest {

    /** PlszDbHelper's singleton keeps the readings' database for later tests, whose calendar would show them. */
    @After
    public void forgetTheReadings() {
        PlszDao.deleteById(RuntimeEnvironment.getApplication(), "a");
        PlszDao.deleteById(RuntimeEnvironment.getApplication(), "b");
    }

    @Test
    public void storedReadingsAreListedNewestFirst() {
        Activity calendar = Robolectric.buildActivity(Activity.class).setup().get();
        PlszDao.save(calendar, reading("a", 2026, 12, 1, 10, 0, "20"));
        PlszDao.save(calendar, reading("b", 2026, 12, 3, 8, 5, "45"));

        calendar.startActivityForResult(new Intent(calendar, PLSZActivity.class), 934);
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        PLSZActivity activity = Robolectric.buildActivity(PLSZActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026年", text(first, R.id.period_year));
        assertEquals("12月3日", text(first, R.id.period_month));
        assertEquals("08:05", text(first, R.id.period_time));
        assertEquals("45", text(first, R.id.lh_value));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("12月1日", text(second, R.id.period_month));
        assertEquals("20", text(second, R.id.lh_value));
    }

    private static PlszItemVO reading(String id, int year, int month, int day, int hour, int minute, String value) {
        PlszItemVO item = new PlszItemVO();
        item.id = id;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        item.date = calendar.getTime();
        item.value = value;
        item.img = "";
        item.invimg = "";
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
