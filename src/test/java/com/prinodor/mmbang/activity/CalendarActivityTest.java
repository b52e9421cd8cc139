/*
 * Runs the menses calendar against a LocalServer that answers calendar/record with two days:
 * today, and another day of this month with a period entry. Every other request gets an empty
 * success answer. The first test opens the screen from the intent a caller started and checks the
 * menses text and the month requested. It then saves a mark and a 白带 word and taps the month's
 * last day, and checks that each day cell stays inside its row. The second test checks that
 * stepping a month forward and back selects today again. The find and marks helpers walk the real
 * view trees.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.calendar.CaldroidFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MensesCalendarFragment;

/** The menses calendar, opened as the home page's baby status view does, shows today's state from the server, a mark saved for it with its check and 白带 in the word picked; a day of its month's last week can be tapped, and each day's marks stay in its cell. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Today's key uses the same yyyyMMdd form as the keys in the answer's items map, so the
        // screen finds the entry meant for today.
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Calendar.getInstance().getTime());
        Calendar other = Calendar.getInstance();
        // The other day is the 1st of the month, or the 2nd when today is the 1st. For example,
        // today the 15th gives the 1st. Today's key and the period key therefore never collide.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        final String period = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(other.getTime());
        // Only requests that contain calendar/record get day data. Saves such as tongfang/create
        // and leucorrhea/create receive success with empty data.
        server = new LocalServer(request -> request.contains("calendar/record")
                ? "{\"success\":true,\"data\":{\"items\":{\"" + today + "\":{\"period_type\":0,\"can_mark_menses_start\":1},"
                    + "\"" + period + "\":{\"period_type\":1,\"menses_state\":2,\"is_ovulation_day\":1}},"
                    + "\"menses\":{\"cycle\":28,\"duration\":5,\"duration_range\":[4,6]},\"current_menses\":[]}}"
                : "{\"success\":true,\"data\":{}}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void todaysStateFromTheServerIsShown() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.user_id = 7;
        MyApplication.getInstance().setUserInfo(user);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(new Intent(home, CalendarActivity.class));
        // The intent is taken from the shadow of the starting activity, so the calendar opens with
        // what a caller sent and not with a hand-made intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        TextView mensesText = (TextView) activity.findViewById(R.id.menses_tv);
        // The wait's result is not checked here. The assertEquals below reports a timeout with the
        // text actually shown.
        LocalServer.waitFor(Duration.ZERO, () -> "大姨妈来了".contentEquals(mensesText.getText()));

        String month = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(Calendar.getInstance().getTime());
        assertTrue(server.asked.toString(), server.asked.toString().contains("byrl/mobile/calendar/record"));
        // The record request names the month as yyyyMM, for example date=202404 for April 2024.
        assertTrue(server.asked.toString(), server.asked.toString().contains("date=" + month));
        assertEquals("大姨妈来了", mensesText.getText().toString());

        // a mark saved for today (爱爱, the status grid's second row) shows in the row grid under the month
        GridView statusRows = (GridView) activity.findViewById(R.id.gridView);
        // Position 1 is the second status row. getView builds a new view for it, and a click on
        // that view starts the save.
        statusRows.getAdapter().getView(1, null, statusRows).performClick();
        GridView row = (GridView) activity.findViewById(R.id.calItemView);
        // Both the create request and at least one drawn mark are needed, because the mark appears
        // only after the save's answer.
        LocalServer.waitFor(Duration.ZERO, () -> server.wasAsked("tongfang/create") && marks(row) > 0);
        assertTrue(server.asked.toString(), server.wasAsked("value=1"));
        assertEquals(1, marks(row));
        // and its drawn row shows the check mark
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View check = statusRows.getChildAt(1).findViewById(R.id.img_choice);
        assertTrue(check.isShown() && check.getWidth() > 0 && check.getHeight() > 0);
        // 体温, 排卵试纸 and 白带, with nothing recorded, show no check
        for (int i = 2; i <= 4; i++) assertFalse("row " + i, statusRows.getChildAt(i).findViewById(R.id.img_choice).isShown());

        // 白带, picked as the dialog's second word, reads back as that word
        statusRows.getChildAt(4).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(dialog, NumberPicker.class, null)).setValue(1);
        find(dialog, TextView.class, "保存").performClick();
        TextView leucorrhea = statusRows.getChildAt(4).findViewById(R.id.tv);
        // The wait ends when the label no longer reads 白带, which means the saved word has replaced
        // the placeholder.
        LocalServer.waitFor(Duration.ZERO, () -> server.wasAsked("leucorrhea/create") && !"白带".contentEquals(leucorrhea.getText()));
        assertEquals(activity.getResources().getStringArray(R.array.leucorrhea_array)[1], leucorrhea.getText().toString());

        // the month's last day, tapped where the month draws it, becomes the selected day
        CaldroidFragment days = ((MensesCalendarFragment) activity.fragment).caldroidFragment;
        // The actual maximum of DAY_OF_MONTH, for example 30 in April, is the text that the day's
        // cell shows.
        String last = String.valueOf(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        View day = find(days.getView(), TextView.class, last);
        assertTrue("day " + last + " not drawn", day != null);
        int[] at = new int[2];
        day.getLocationInWindow(at);
        // The touch goes to the middle of the cell, in window coordinates, through the decor view.
        // It follows the normal touch path down to the grid.
        LocalServer.touch(activity.getWindow().getDecorView(), at[0] + day.getWidth() / 2, at[1] + day.getHeight() / 2);
        assertEquals(last, String.valueOf(days.getSelectedDate().getDay()));

        // each day's marks (today's, the period band, the selection) stay in its cell, above the week below and the month's end
        GridView weeks = (GridView) days.getView();
        for (int i = 0; i < weeks.getChildCount(); i++) {
            // In a seven-column grid, the cell one week below is child i + 7. For the last row,
            // the grid's own height is the limit.
            int end = i + 7 < weeks.getChildCount() ? weeks.getChildAt(i + 7).getTop() : weeks.getHeight();
            assertTrue("day cell " + i + " ends at " + weeks.getChildAt(i).getBottom() + ", past " + end, weeks.getChildAt(i).getBottom() <= end);
        }
    }

    /** The title's arrows step to the next month and back: this month comes back with today chosen, not its first day. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void steppingBackToThisMonthChoosesToday() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.user_id = 7;
        MyApplication.getInstance().setUserInfo(user);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(MyApplication.getInstance(), CalendarActivity.class)).setup().get();
        // The first record load has to finish, and the posted work has to run, before the arrows
        // change the month.
        LocalServer.waitFor(Duration.ZERO, () -> server.wasAsked("calendar/record"));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.calendar_right_arrow).performClick();
        activity.findViewById(R.id.calendar_left_arrow).performClick();
        CaldroidFragment days = ((MensesCalendarFragment) activity.fragment).caldroidFragment;
        // Calendar.MONTH counts from 0, so 1 is added to compare it with the month of the selected
        // date.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, days.getSelectedDate().getMonth().intValue());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), days.getSelectedDate().getDay().intValue());
    }

    /** The first shown view of the type under view (that reads text, unless null). */
    private static View find(View view, Class<?> type, String text) {
        // The view's text is read only when text is given, so a non-null text assumes a TextView
        // type. A null text matches any shown view of that type.
        if (type.isInstance(view) && view.isShown() && (text == null || text.contentEquals(((TextView) view).getText()))) return view;
        // Depth-first, with the first match returned. A view that is not a ViewGroup ends the loop
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The marks drawn under the days of the row grid. */
    private static int marks(GridView row) {
        int marks = 0;
        // Adds up the mark views in each day's physiology_container, using new views from the
        // adapter. It returns 0 while the grid has no adapter.
        for (int i = 0; row.getAdapter() != null && i < row.getAdapter().getCount(); i++) {
            marks += ((ViewGroup) row.getAdapter().getView(i, null, row).findViewById(R.id.physiology_container)).getChildCount();
        }
        return marks;
    }
}
