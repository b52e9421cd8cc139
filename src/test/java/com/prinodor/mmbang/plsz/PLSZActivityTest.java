/*
 * Drives the ovulation-test screen through Robolectric, with PlszDao as the store its readings
 * live in. The first test saves two readings, opens PLSZActivity as the calendar does, and reads
 * the rows from the list's adapter. The second, inside a StandIn, goes from the calendar's status
 * grid to PLSZActivity, its record dialog and the album picker, whose result is handed back with a
 * saved PNG's path. The screen is drawn once, and confirming lists the reading, which then shows
 * in the calendar's status cell and its day marks. The @After step clears every stored reading
 * between tests.
 */
package com.prinodor.mmbang.plsz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CalendarActivity;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.entity.PlszItemVO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PlszDao;

/**
 * The ovulation-test list, opened as the calendar's status grid does, shows the stored readings newest first; a strip's
 * photo from the album, cropped in the frame, is read, listed and marked on the calendar's day.
 */
@RunWith(RobolectricTestRunner.class)
public class PLSZActivityTest {

    /** PlszDbHelper's singleton keeps the readings' database for later tests, whose calendar would show them. */
    @After
    public void forgetTheReadings() {
        // Deletes, by id, each reading queryAll returns, so the next test starts with none.
        for (PlszItemVO item : PlszDao.queryAll(RuntimeEnvironment.getApplication())) {
            PlszDao.deleteById(RuntimeEnvironment.getApplication(), item.id);
        }
    }

    @Test
    public void storedReadingsAreListedNewestFirst() {
        Activity calendar = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved oldest first: 10:00 on the 1st, then 08:05 on the 3rd of the same month.
        PlszDao.save(calendar, reading("a", 2026, 12, 1, 10, 0, "20"));
        PlszDao.save(calendar, reading("b", 2026, 12, 3, 8, 5, "85"));

        // Started for a result, as the calendar does; the intent is then taken back from the
        // shadow to build the activity.
        calendar.startActivityForResult(new Intent(calendar, PLSZActivity.class), 934);
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        PLSZActivity activity = Robolectric.buildActivity(PLSZActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lv_plsz);
        // Both readings are listed, with the later one at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026年", text(first, R.id.period_year));
        assertEquals("12月3日", text(first, R.id.period_month));
        assertEquals("08:05", text(first, R.id.period_time));
        assertEquals("85", text(first, R.id.lh_value));
        assertEquals("请于今天20时再测一次", text(first, R.id.tip));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("12月1日", text(second, R.id.period_month));
        assertEquals("20", text(second, R.id.lh_value));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStripPhotoIsReadListedAndMarkedOnTheCalendarsDay() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)).setup().get();
            GridView status = calendar.findViewById(R.id.gridView);
            GridView days = calendar.findViewById(R.id.calItemView);
            // The day grid's adapter is set once the calendar has loaded; the mark count taken now
            // is the baseline for the last check.
            assertTrue(LocalServer.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0));
            int marksBefore = marks(days);

            // 排卵试纸 → 记录 → 从相册选择, which answers with a photo of a strip: its T line left of the frame's
            // marker line, a grey 116 (darkness 139), its C line right of it, black (darkness 255).
            assertEquals("排卵试纸", text(status.getAdapter().getView(3, null, status), R.id.tv));
            // Cell 3 of the status grid opens PLSZActivity; its intent is kept as opening, to
            // return the result to the calendar later.
            status.getAdapter().getView(3, null, status).performClick();
            Intent opening = shadowOf(calendar).getNextStartedActivity();
            PLSZActivity plsz = Robolectric.buildActivity(PLSZActivity.class, opening).setup().get();
            plsz.findViewById(R.id.btn_record).performClick();
            // Finds 从相册选择 anywhere among the dialog's views and clicks it.
            row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
            Intent picking = shadowOf(plsz).getNextStartedActivity();
            assertEquals(ActivitySelectPhoto.class.getName(), picking.getComponent().getClassName());
            // Answers the album pick: the images extra carries the one file's path.
            shadowOf(plsz).receiveResult(picking, Activity.RESULT_OK,
                    new Intent().putExtra("images", new ArrayList<>(List.of(stripPhoto(app).getPath()))));

            // The photo shows under the frame (drawn as the screen shows it: CoverView2 places its frame as it draws);
            // 确定 reads 55 × 139 / 255 = 30 (弱阳) and lists it.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = plsz.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            plsz.findViewById(R.id.btn_ok).performClick();
            ListView list = plsz.findViewById(R.id.lv_plsz);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("30", text(list.getAdapter().getView(0, null, list), R.id.lh_value));
            // on the panel whose colour tells the reading's state
            shadowOf(Looper.getMainLooper()).idle();
            // A positive height shows the panel has been laid out within the visible row after
            // idling.
            assertTrue(list.getChildAt(0).findViewById(R.id.rl_right_panel).getHeight() > 0);

            // Its title bar reads 排卵试纸, and its back leads to the calendar, whose status row says 弱阳 and today has one
            // mark more.
            assertEquals("排卵试纸", text(plsz.getWindow().getDecorView(), R.id.naviTitle));
            View back = plsz.findViewById(R.id.leftBtn);
            // The back button must be visible and have a height, not merely exist.
            assertTrue(back.isShown() && back.getHeight() > 0);
            back.performClick();
            assertTrue(plsz.isFinishing());
            // Robolectric does not pass results between activities it builds, so the calendar
            // receives its result here, with no data.
            shadowOf(calendar).receiveResult(opening, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("弱阳", text(status.getAdapter().getView(3, null, status), R.id.tv));
            // Recording today's reading adds exactly one mark across the whole grid.
            assertEquals(marksBefore + 1, marks(days));
        }
    }

    /** A screen-sized white photo with a strip's two lines across it. */
    private static File stripPhoto(Application app) throws Exception {
        // Two full-height bars 16 px wide on white: grey 116 from x 128 to 144, and black from x
        // 256 to 272.
        Bitmap photo = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(116, 116, 116));
        canvas.drawRect(128, 0, 144, 640, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(256, 0, 272, 640, paint);
        File file = new File(app.getCacheDir(), "strip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the grey 116 that the reading depends on survives the save
            // exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View row(View view, String text) {
        // contentEquals compares the text as characters, so styled text still matches; the search
        // is depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The marks drawn under the days of the calendar's grid. */
    private static int marks(GridView days) {
        int marks = 0;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Each day cell's physiology_container holds one child per mark; the adapter builds
            // each cell fresh for counting.
            marks += ((ViewGroup) days.getAdapter().getView(i, null, days).findViewById(R.id.physiology_container)).getChildCount();
        }
        return marks;
    }

    private static PlszItemVO reading(String id, int year, int month, int day, int hour, int minute, String value) {
        PlszItemVO item = new PlszItemVO();
        item.id = id;
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance carries from now; Calendar
        // months start at 0, hence month - 1.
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
