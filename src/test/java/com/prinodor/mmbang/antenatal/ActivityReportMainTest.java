/*
 * Goes through the antenatal report screens against the StandIn server, each started from the
 * intent the previous screen recorded and each reply fed back with receiveResult. Views kept only
 * in private fields, such as a navigation bar's right button, are reached by reflection. The photo
 * test puts a ContentProvider with real JPEG files under the media authority in place of the
 * device's photo store. Texts are checked with LocalServer.texts and awaited with
 * LocalServer.waitFor, since the screens fill in from server answers.
 */
package com.prinodor.mmbang.antenatal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The antenatal reports, opened from their app link by a user with a record: the reports of each week are listed, a report
 * opens its page with its items, and 立即购买 opens the pay page, which answers not paid; a report's 反馈 is sent; photos picked
 * to upload show as reports being read.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityReportMainTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aReportsFeedbackIsSentAndThanked() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            // The report's page as the reports open it: 反馈, an option and a few words, 提交.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // The int passed is the report's kind, and the article screen is built from the intent
            // this start records.
            ActivityArticle.start(from, "血常规报告", 1);
            ActivityArticle article = Robolectric.buildActivity(ActivityArticle.class, shadowOf(from).getNextStartedActivity()).setup().get();
            // The feedback button is the right container of the screen's navViews object, reached
            // by field name.
            View feedback = ReflectionHelpers.getField(ReflectionHelpers.getField(article, "navViews"), "rightContainer");
            assertTrue(feedback.isShown() && LocalServer.texts(feedback).contains("[反馈]"));
            feedback.performClick();
            // The feedback form opens in a popup window, recorded on the Application's shadow
            // rather than the Activity's.
            View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            form.findViewById(R.id.radioBtn0).performClick();
            ((TextView) form.findViewById(R.id.edtAdvice)).setText("解读很清楚");
            assertTrue(form.findViewById(R.id.btnConfirm).isShown());
            form.findViewById(R.id.btnConfirm).performClick();
            // The thanks toast only comes after the server has answered, so the toast text is
            // awaited rather than read at once.
            assertTrue(LocalServer.waitFor(() -> "感谢您的反馈~".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void photosPickedToUploadShowAsReportsBeingRead() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityReportMain.start(from, false);
            ActivityReportMain reports = Robolectric.buildActivity(ActivityReportMain.class, shadowOf(from).getNextStartedActivity()).setup().get();
            View page = reports.getWindow().getDecorView();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page).contains("[血常规报告]")));

            // 免费上传产检报告: the album's folder Camera shows its two photos side by side, over the folders, hiding them; the
            // photo picked shows its mark, 上传; the report lists it under 正在解读.
            reports.findViewById(R.id.rlTakePhoto).performClick();
            // The photo picker is started for a result; the recorded intent is both used to build
            // the picker and later matched to deliver its result.
            ShadowActivity.IntentForResult picking = shadowOf(reports).getNextStartedActivityForResult();
            // The columns are those the picker queries: id, file path and modification time.
            MatrixCursor gallery = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED});
            // Both files sit in a directory named Camera, so they group under one folder, taken
            // from their parent directory.
            File camera = new File(reports.getCacheDir(), "Camera");
            camera.mkdirs();
            for (String name : new String[] {"report.jpg", "other.jpg"}) {
                File file = new File(camera, name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A real 30 by 40 JPEG is written so that decoding the file for its thumbnail
                    // succeeds.
                    Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // The id is the row count before adding, so the photos get ids 0 and 1.
                gallery.addRow(new Object[] {gallery.getCount(), file.getPath(), 0});
            }
            // Registered under the "media" authority, this provider answers any query with the
            // same cursor, whatever URI or filter is asked.
            ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
                public boolean onCreate() { return true; }
                public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return gallery; }
                public String getType(Uri uri) { return null; }
                public Uri insert(Uri uri, ContentValues values) { return null; }
                public int delete(Uri uri, String where, String[] args) { return 0; }
                public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            });
            ActivitySelectPhoto picker = Robolectric.buildActivity(ActivitySelectPhoto.class, picking.intent).setup().get();
            ListView folders = picker.findViewById(R.id.lstView);
            folders.performItemClick(null, 0, 0);
            assertTrue(LocalServer.waitFor(() -> picker.findViewById(R.id.gridView) != null
                    && ((GridView) picker.findViewById(R.id.gridView)).getChildCount() == 2));
            GridView grid = picker.findViewById(R.id.gridView);
            grid.performItemClick(null, 0, 0);
            // A non-zero width of the selection mark shows the picked cell has been laid out again
            // with it.
            assertTrue(LocalServer.waitFor(() -> grid.getChildAt(0).findViewById(R.id.selectview).getWidth() > 0));
            View first = grid.getChildAt(0), second = grid.getChildAt(1), photos = (View) grid.getParent();
            assertTrue(second.getLeft() >= first.getRight() && second.getTop() == first.getTop());
            // The photo grid's container must be opaque and at least as tall as the folder list,
            // so it hides the folders beneath.
            assertTrue(photos.isOpaque() && photos.getHeight() >= folders.getHeight());
            assertTrue(first.findViewById(R.id.selectview).isShown() && !second.findViewById(R.id.selectview).isShown());
            // The navigation bar's right button confirms the pick, and the picker sets its result
            // code and data.
            ReflectionHelpers.<View>getField(ReflectionHelpers.getField(picker, "navViews"), "rightContainer").performClick();
            // receiveResult hands the picker's result to the reports screen as if the picker had
            // returned to it.
            shadowOf(reports).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertTrue(LocalServer.texts(page), LocalServer.waitFor(() -> LocalServer.texts(page).contains("[正在解读] [1] [产检报告单]")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aProblemReportMendedLeavesTheList() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityReportMain reports = Robolectric.buildActivity(ActivityReportMain.class, new Intent(app, ActivityReportMain.class)).setup().get();
            View screen = reports.getWindow().getDecorView();
            // The problem rows come from the server, so the first one is awaited before the other
            // labels are checked.
            assertTrue(LocalServer.waitFor(Duration.ZERO, () -> LocalServer.texts(screen).contains("[缺少产检日期]")));
            assertTrue(LocalServer.texts(screen), LocalServer.texts(screen).contains("[问题报告]") && LocalServer.texts(screen).contains("[缺少检查项目]"));

            // The report without its date: 产检日期, a day picked, 确定.
            ShadowActivity.IntentForResult dated = tapRow(reports, "缺少产检日期");
            ActivityNoAntenatelDate date = Robolectric.buildActivity(ActivityNoAntenatelDate.class, dated.intent).setup().get();
            // The first button opens a date dialog; its positive button takes the date the dialog
            // starts on.
            date.findViewById(R.id.activity_no_antenatal_date_btn1).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The second button is enabled only once a date has been set.
            assertTrue(LocalServer.waitFor(() -> date.findViewById(R.id.activity_no_antenatal_date_btn2).isEnabled()));
            date.findViewById(R.id.activity_no_antenatal_date_btn2).performClick();
            // Only the result code is passed back, with no data; the list updates from the server.
            shadowOf(reports).receiveResult(dated.intent, shadowOf(date).getResultCode(), null);
            assertTrue(LocalServer.waitFor(Duration.ZERO, () -> !LocalServer.texts(screen).contains("[缺少产检日期]")));

            // The report without an item: 删除.
            ShadowActivity.IntentForResult partial = tapRow(reports, "缺少检查项目");
            ActivityNoCompleteAntenatelInfo photos = Robolectric.buildActivity(ActivityNoCompleteAntenatelInfo.class, partial.intent).setup().get();
            ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(photos, "navViews"), "rightContainer")).performClick();
            assertTrue(LocalServer.waitFor(photos::isFinishing));
            shadowOf(reports).receiveResult(partial.intent, shadowOf(photos).getResultCode(), null);
            // With both problems mended, no problem header remains and the normal report is still
            // listed.
            assertTrue(LocalServer.waitFor(Duration.ZERO, () -> !LocalServer.texts(screen).contains("问题报告")));
            assertTrue(LocalServer.texts(screen), LocalServer.texts(screen).contains("[血常规报告]"));
        }
    }

    /** Taps the report row that shows the text, and answers the page it opened for its result. */
    private static ShadowActivity.IntentForResult tapRow(Activity reports, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text that contains the argument,
        // ignoring case, and get(0) throws when nothing matches. The row is the parent of the
        // first match, so the text must sit directly in the view that handles the click.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        reports.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        return shadowOf(reports).getNextStartedActivityForResult();
    }

    @Test
    public void theLinkOpensTheReportsOfEachWeek() throws Exception {
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // The app link is resolved to a screen, possibly after a server answer, so the start
            // is polled for as in the launch tests.
            UrlCtrlUtil.startActivity(from, "exampleapp://app/usercenter/babycj/list");
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(from).getNextStartedActivity();
            }
            assertEquals(ActivityReportMain.class.getName(), next.getComponent().getClassName());

            ActivityReportMain reports = Robolectric.buildActivity(ActivityReportMain.class, next).setup().get();
            LocalServer.waitFor(Duration.ZERO, () -> LocalServer.texts(reports.getWindow().getDecorView()).contains("[血常规报告]"));
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            reports.getWindow().getDecorView().findViewsWithText(found, "血常规报告", View.FIND_VIEWS_WITH_TEXT);
            TextView report = (TextView) found.get(0);
            // The title must sit in the row's txt2 view, and its sibling txt3 shows the report's
            // kind.
            assertEquals(R.id.layout_antental_report_item_txt2, report.getId());
            assertEquals("血常规", ((TextView) ((View) report.getParent()).findViewById(R.id.layout_antental_report_item_txt3)).getText().toString());

            // The service is not bought: 立即购买 opens the stand-in's pay page, which answers not paid.
            TextView buy = (TextView) reports.findViewById(R.id.btn_buy);
            assertEquals("立即购买", buy.getText().toString());
            buy.performClick();
            Intent pay = shadowOf(reports).getNextStartedActivity();
            assertEquals(WebViewLinkActivity.class.getName(), pay.getComponent().getClassName());
            // The pay URL's path is fetched from the server by cutting off the server's url, and
            // the answer must say the service is not paid.
            assertTrue(server.get(pay.getStringExtra("url").substring(server.url.length())).contains("未支付"));

            // A report opens its page, of its kind (report_cat).
            ((View) report.getParent()).performClick();
            Intent page = shadowOf(reports).getNextStartedActivity();
            assertEquals(ActivityArticle.class.getName(), page.getComponent().getClassName());
            // Title and kind are joined into one string so that one assertion checks both extras;
            // a missing kind would read as 0.
            assertEquals("血常规报告 1", page.getStringExtra("IKEY_REPORT_TITLE") + " " + page.getIntExtra("IKEY_REPORT_CART", 0));
            ActivityArticle article = Robolectric.buildActivity(ActivityArticle.class, page).setup().get();
            View items = article.getWindow().getDecorView();
            // The article's items come from the server, so an item name is awaited before the
            // assertion.
            assertTrue(LocalServer.texts(items), LocalServer.waitFor(() -> LocalServer.texts(items).contains("血红蛋白")));
        }
    }
}
