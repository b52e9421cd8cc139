/*
 * Drives the consultation SDK, opened from KDYZActivity, through its real screens under
 * Robolectric, against one of two servers. In most tests it is a LocalServer whose answers come
 * from the replies map by path, or from the answer field. In the later tests it is a StandIn
 * server that keeps data of its own. Helpers chain the screens the way the app does:
 * openConsultation goes from KDYZActivity to the SDK's logo screen and checks the three sign-in
 * requests. openChat and standInChat go on from the SDK home to a TalkActivity. Each next screen
 * is built from the intent the previous one started. Requests run in the background, so nearly
 * every step polls with waitFor, and asked() decodes the recorded requests for the parameter
 * checks. The layout checks measure window positions with box and assertBeside on the configured
 * 360x640 dp screen.
 */
package com.prinodor.mmbang.kdyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.customer.SickInfoManager;
import com.calrevan.sdk.coreflow.referralfeedback.RejectAppointmentReason;
import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.speex.recoder.RecordManager;
import com.calrevan.sdk.ui.DiagnosisHistoryV4Activity;
import com.calrevan.sdk.ui.LogoActivity;
import com.calrevan.sdk.ui.PreviewCameraImageActivity;
import com.calrevan.sdk.ui.SearchMedicineActivity;
import com.calrevan.sdk.ui.SickInfoOpreation;
import com.calrevan.sdk.ui.SickList;
import com.calrevan.sdk.ui.TalkActivity;
import com.calrevan.sdk.ui.TalkDetailActivity;
import com.calrevan.sdk.ui.TipsActivity;
import com.calrevan.sdk.ui.TransparentTakingPhotoActivity;
import com.calrevan.sdk.ui.WebViewActivity;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.main.EkuSdk;
import com.calrevan.sdk.ui.main.activity.SDKMainActivity;
import com.calrevan.sdk.ui.main.activity.TellPatientConditionActivity;
import com.calrevan.sdk.utils.Rms;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.base.MyApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

/**
 * The doctor consultation: KDYZActivity opens the SDK, whose logo screen signs the user in (/app/mmb_init.json); its patients
 * are added, edited and deleted; its screens show their own title bars, with no action bar above.
 */
@RunWith(RobolectricTestRunner.class)
public class KDYZActivityTest {
    /**
     * A new server is created for each test in setUp and closed in tearDown, so requests and
     * replies never carry over between tests.
     */
    private LocalServer server;
    /**
     * Tests assign this on the test thread while the server's handler reads it on its own thread;
     * volatile makes the latest assignment visible there.
     */
    private volatile String answer;
    /** Answers by path; any other path gets {@link #answer}. */
    private final Map<String, String> replies = new ConcurrentHashMap<String, String>();

    @Before
    public void setUp() throws Exception {
        // The key is the request text up to the first '?' or space. For example, "/token?a=1
        // grant=x" looks up "/token", and any path with no entry gets the current answer.
        server = new LocalServer(request -> replies.getOrDefault(request.split("[? ]", 2)[0], answer));
        // These two answer the open id exchange that openConsultation expects: first a code, then
        // the open id "open-9" that it later asserts is kept.
        replies.put("/authorize", "{\"code\":\"c9\"}");
        replies.put("/token", "{\"openid\":\"open-9\"}");
        // Points the SDK at the local server by saving its url as server_host in the SDK's
        // settings. commit() writes it synchronously, before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(EkuSdk.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("server_host", server.url).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The requests so far: each path, then its body, decoded. */
    private List<String> asked() {
        // The regex removes a query string, from '?' up to the first whitespace, and keeps the
        // path and the body. For example, "/order/say.json?uid=5 msgType=9&orderId=31" becomes
        // "/order/say.json msgType=9&orderId=31" before decoding. That is why the assertions match
        // a path followed by a space.
        return server.asked.stream().map(a -> URLDecoder.decode(a.replaceFirst("^([^ ?]*)\\?\\S*", "$1"), StandardCharsets.UTF_8))
                .collect(Collectors.toList());
    }

    /**
     * Opens KDYZActivity as a signed-in user, who has no open id yet: it is asked for once (/authorize,
     * /token) and kept; then the SDK's logo screen opens, which is returned.
     */
    private LogoActivity openConsultation() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The user is taken as already signed in to the app; building KDYZActivity starts the open
        // id exchange.
        KDYZActivity kdyz = Robolectric.buildActivity(KDYZActivity.class, new Intent(app, KDYZActivity.class)).setup().get();
        Intent logo = null;
        // Each round idles the main looper and sleeps 20 ms. The loop ends as soon as KDYZActivity
        // has started another activity, or after 500 rounds, which is about 10 s.
        for (int i = 0; i < 500 && (logo = shadowOf(kdyz).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The message lists the raw requests, so a failed start shows how far the exchange got.
        assertEquals(server.asked.toString(), LogoActivity.class.getName(), logo.getComponent().getClassName());
        assertEquals("open-9", AppPreferences.getOpenId(app));
        // Building the logo screen from the started intent is what sends its sign-in request.
        LogoActivity screen = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
        // Waits until the logo screen finishes. The exact request list below then shows that
        // sign-in came after the open id exchange.
        LocalServer.waitFor(Duration.ZERO, screen::isFinishing);
        List<String> asked = asked();
        // Exactly three requests are allowed, so any extra call during start fails here. The order
        // is checked one by one below.
        assertEquals(asked.toString(), 3, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("/authorize "));
        assertTrue(asked.get(1), asked.get(1).startsWith("/token "));
        assertTrue(asked.get(2), asked.get(2).startsWith("/app/mmb_init.json "));
        // The sign-in request must carry the open id that /token returned.
        assertTrue(asked.get(2), asked.get(2).contains("openId=open-9"));
        return screen;
    }

    @Test
    public void theSdkSignsInAndOpensItsHome() throws Exception {
        // No path has an entry for the sign-in request, so it gets this answer: code 0 with a uid
        // and a key.
        answer = "{\"code\":0,\"uid\":5,\"key\":\"k5\"}";
        LogoActivity logo = openConsultation();

        // The logo screen's next started activity is what the test reads as the SDK home.
        Intent home = shadowOf(logo).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aRefusedSignInClosesTheSdkWithTheServersMessage() throws Exception {
        // Sign-in gets code 3 with a _msg. The logo screen must show that message as a toast and
        // start nothing.
        answer = "{\"code\":3,\"_msg\":\"服务暂停\"}";
        LogoActivity logo = openConsultation();

        assertEquals("服务暂停", ShadowToast.getTextOfLatestToast());
        // null means the logo screen started no further activity.
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void aRefusedMedicineSearchShowsTheServersMessageAndEndsItsProgress() throws Exception {
        // q lets the JSON use single quotes inside Java strings. For example, q("{'code':0}")
        // gives {"code":0}.
        answer = q("{'code':0,'uid':5,'key':'k5'}");
        openConsultation();
        // This is put in after openConsultation, so sign-in still succeeds; only the search path
        // is refused.
        replies.put("/order/search_medicine.json", q("{'code':3,'_msg':'请稍后再搜'}"));
        SearchMedicineActivity search = Robolectric.buildActivity(SearchMedicineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMedicineActivity.class)).setup().get();
        EditText keyword = (EditText) search.findViewById(com.calrevan.sdk.R.id.seaching_medicine_edit);
        keyword.setText("布洛芬");
        // The search is triggered as the keyboard's search key would trigger it, with no button
        // involved.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions must hold: the request was sent, and the latest dialog, the search's
        // progress, has closed again after the refusal.
        waitFor(() -> server.wasAsked("/order/search_medicine.json") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请稍后再搜", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aConsultationOpensItsChatWhoseRowsShowAndWhichSendsAChosenMedicine() throws Exception {
        // Nine history messages, one for each combination of sender and message type that the rows
        // below are checked for. The ids follow the list positions, so id n is the row at position
        // n.
        replies.put("/order/say_history.json", q("{'code':0,'msgs':[{'id':1,'userType':1,'msgType':6,'text':'咳嗽'},"
                + "{'id':2,'userType':1,'msgType':3,'audioPath':'a2','audioTime':4},{'id':3,'userType':2,'msgType':6,'text':'多喝水'},"
                + "{'id':4,'userType':2,'msgType':3,'audioPath':'a4','audioTime':6},"
                + "{'id':5,'userType':1,'msgType':9,'orderMedicineMsg':{'medicines':[{'name':'止咳糖浆'}]}},"
                + "{'id':6,'userType':2,'msgType':5,'imgPath':'p6','imgSerPath':'s6'},"
                + "{'id':7,'userType':4,'msgType':21,'orderCardMsg':{'type':2,'text':'多休息'}},"
                + "{'id':8,'userType':1,'msgType':5,'imgPath':'p8','imgSerPath':'s8'},"
                + "{'id':9,'userType':4,'msgType':21,'orderCardMsg':{'type':1,'title':'王医生','text':'来自示例儿童医院'}}]}"));
        // A single search result, id 66, which the say.json request must later carry as
        // medicineId.
        replies.put("/order/search_medicine.json", q("{'code':0,'medicines':[{'id':66,'name':'布洛芬'}]}"));
        replies.put("/order/say.json", q("{'code':0,'msgId':8}"));
        ActivityController<TalkActivity> talk = openChat("'prediagnosisStatus':2,'processStatus':1,'triageDepartment':1,"
                + "'doctor':{'id':7,'name':'王医生','hospitalName':'示例儿童医院'}");
        TalkActivity chat = talk.get();

        // The order is being answered by its doctor: the talk bar and the doctor show, and each message has its row.
        ListView list = (ListView) chat.findViewById(com.calrevan.sdk.R.id.lv_talk_content);
        // 9 + 1 is the nine messages plus one list item ahead of them. That is why the row loop
        // and the row positions below start at 1.
        waitFor(() -> list.getCount() == 9 + 1 && chat.findViewById(com.calrevan.sdk.R.id.msg_show) != null);
        assertEquals("王医生", ((TextView) chat.findViewById(com.calrevan.sdk.R.id.tv_doctor_name)).getText().toString());
        assertTrue(chat.findViewById(com.calrevan.sdk.R.id.vs_order_status_bar_doc_info).isShown());
        StringBuilder rows = new StringBuilder();
        // getView with no recycled view inflates a fresh row for each position, so texts can be
        // read without scrolling. The expected string has eight bracketed texts for nine rows: the
        // two photo rows add none, the voice rows add their durations, and the doctor's card adds
        // two.
        for (int i = 1; i < list.getCount(); i++) rows.append(texts(list.getAdapter().getView(i, null, list)));
        assertEquals("[咳嗽][4s][多喝水][6s][止咳糖浆][多休息][王医生][来自示例儿童医院]", rows.toString());
        // The chat's own title bar is at the window's top: no action bar stands above it.
        assertEquals(0, box(chat.findViewById(com.calrevan.sdk.R.id.common_title_layout)).top);
        // The doctor's avatar keeps an avatar's size beside his words, and the user's beside hers, on the right; his photo
        // sits beside his avatar.
        waitFor(() -> list.findViewById(com.calrevan.sdk.R.id.doctor_img) != null && list.findViewById(com.calrevan.sdk.R.id.doctor_img).getHeight() > 0);
        View avatar = list.findViewById(com.calrevan.sdk.R.id.doctor_img);
        // At 360 dp wide, a quarter of the list is about 90 dp, so a stretched avatar fails here.
        assertTrue(avatar.getWidth() + " px", avatar.getWidth() < list.getWidth() / 4);
        View his = row(list, 3);
        assertBeside(his.findViewById(com.calrevan.sdk.R.id.doctor_img), his.findViewById(com.calrevan.sdk.R.id.doctor_text));
        View hers = row(list, 1);
        assertBeside(hers.findViewById(com.calrevan.sdk.R.id.tv_user_text), hers.findViewById(com.calrevan.sdk.R.id.iv_user_img));
        // A left edge past the list's middle puts the user's avatar on the right half.
        assertTrue(box(hers.findViewById(com.calrevan.sdk.R.id.iv_user_img)).left > list.getWidth() / 2);
        View photo = row(list, 6);
        assertBeside(photo.findViewById(com.calrevan.sdk.R.id.doctor_img), photo.findViewById(com.calrevan.sdk.R.id.doctor_msg_bg));
        // Her avatar sits beside her voice and her medicine too, on the right, and his beside his voice and his advice.
        View voice = rowBeside(list, 2, com.calrevan.sdk.R.id.user_audio_source, com.calrevan.sdk.R.id.user_img);
        assertTrue(box(voice.findViewById(com.calrevan.sdk.R.id.user_img)).left > list.getWidth() / 2);
        View medicine = rowBeside(list, 5, com.calrevan.sdk.R.id.user_medicine_text, com.calrevan.sdk.R.id.user_img);
        assertTrue("her medicine offers no 删除", !medicine.findViewById(com.calrevan.sdk.R.id.msg_delete).isShown());
        rowBeside(list, 4, com.calrevan.sdk.R.id.doctor_img, com.calrevan.sdk.R.id.doctor_audio_source);
        rowBeside(list, 7, com.calrevan.sdk.R.id.doctor_img, com.calrevan.sdk.R.id.rl_msg_layout);
        // Her photo sits on the right too, beside her 48 dp avatar; the doctor's card has his picture left of his name.
        View sent = rowBeside(list, 8, com.calrevan.sdk.R.id.sicker_bg, com.calrevan.sdk.R.id.user_img);
        assertTrue(box(sent.findViewById(com.calrevan.sdk.R.id.sicker_bg)).centerX() > list.getWidth() / 2);
        assertEquals(dp(list, 48), sent.findViewById(com.calrevan.sdk.R.id.user_img).getWidth());
        rowBeside(list, 9, com.calrevan.sdk.R.id.introduce_doctor_img, com.calrevan.sdk.R.id.doctor_name);

        // The "+" menu opens in view under the talk bar, the list keeping the room left; a medicine found by the
        // search screen goes to the doctor with the chat's say.json.
        tap(chat.findViewById(com.calrevan.sdk.R.id.msg_show));
        View window = chat.getWindow().getDecorView();
        // find returns the first GridView in a depth-first search of the window, which is the +
        // menu here.
        GridView menu = find(window, GridView.class);
        int[] at = new int[2];
        LocalServer.waitFor(() -> menu.getHeight() > 0);
        menu.getLocationInWindow(at);
        // at[1] is the menu's top in the window. Its top plus its height must fit within the
        // window's height, so no part of the menu is pushed off screen.
        assertTrue("the + menu opens in view", menu.getHeight() > 0 && at[1] + menu.getHeight() <= window.getHeight());
        assertTrue("the list takes the room left: " + list.getHeight(), list.getHeight() > window.getHeight() / 4);
        // Menu item 0 starts the medicine search, built next from the intent the chat started.
        menu.performItemClick(null, 0, 0);
        SearchMedicineActivity search = Robolectric.buildActivity(SearchMedicineActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        EditText keyword = (EditText) search.findViewById(com.calrevan.sdk.R.id.seaching_medicine_edit);
        keyword.setText("布洛芬");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(com.calrevan.sdk.R.id.seached_medicine_list);
        // Waits until the list holds at least one result item besides its headers and footers.
        waitFor(() -> found.getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        // The first position after the headers is the only result, medicine 66.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        // Pausing and resuming the chat is what it goes through when the search screen closes on
        // top of it.
        talk.pause().resume();
        assertTrue("the expansion module closes as the medicine goes", !find(chat.getWindow().getDecorView(), GridView.class).isShown());
        waitFor(() -> server.wasAsked("/order/say.json"));
        String said = asked().stream().filter(a -> a.startsWith("/order/say.json")).findFirst().get();
        // orderId=31 is the id that openChat gives the order, and msgType=9 is the type of the
        // medicine row in the history.
        assertTrue(said, said.contains("msgType=9") && said.contains("orderId=31"));
        // Only the start of the JSON is matched, so further fields after the name do not matter.
        assertTrue(said, said.contains(q("orderMedicineMsg={'medicines':[{'medicineId':66,'name':'布洛芬'")));
    }

    @Test
    public void aPrescriptionWithoutMedicinesHasItsRowInTheChat() throws Exception {
        // A prescription whose medicines list is empty, followed by a plain text message.
        replies.put("/order/say_history.json", q("{'code':0,'msgs':[{'id':1,'userType':1,'msgType':9,'orderMedicineMsg':{'medicines':[]}},"
                + "{'id':2,'userType':1,'msgType':6,'text':'咳嗽'}]}"));
        TalkActivity chat = openChat("'prediagnosisStatus':2,'processStatus':1,'doctor':{'id':7,'name':'王医生'}").get();
        ListView list = (ListView) chat.findViewById(com.calrevan.sdk.R.id.lv_talk_content);
        // 2 + 1 is the two messages plus the item ahead of them, as in the chat test.
        waitFor(() -> list.getCount() == 2 + 1);
        // The empty prescription must still get its medicine row, and the text after it must get
        // its own.
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(com.calrevan.sdk.R.id.user_medicine_text) != null);
        assertEquals("[咳嗽]", texts(list.getAdapter().getView(2, null, list)));
        // The SDK's message cache outlives the test: emptied, so that the next chat of order 31 here loads its own history.
        ChatMessageCache.clear();
    }

    @Test
    public void aFollowUpOfferIsAcceptedByItsBarAndAnEndedOrderAsksForAnEvaluation() throws Exception {
        // The state has no doctor, only an open follow-up offer, which makes the chat show its
        // accept button.
        TalkActivity chat = openChat("'prediagnosisStatus':6,'processStatus':1,'reviewFeedBackType':2").get();
        waitFor(() -> chat.findViewById(com.calrevan.sdk.R.id.btn_accept_follow_up) != null);
        Button accept = (Button) chat.findViewById(com.calrevan.sdk.R.id.btn_accept_follow_up);
        assertEquals("同意", accept.getText().toString());

        // Set before the click, so the order refresh after accepting returns prediagnosisStatus 4.
        // The status bar then reads 去评价.
        replies.put("/order/info.json", q("{'code':0,'order':{'id':31,'prediagnosisStatus':4}}"));
        accept.performClick();
        waitFor(() -> chat.findViewById(com.calrevan.sdk.R.id.status_content) != null);
        assertTrue(server.asked.toString(), asked().stream()
                .anyMatch(a -> a.startsWith("/doctor_review_feed_back/pay_review_feedback_order.json ") && a.contains("&orderId=31&")));
        assertEquals("去评价", ((TextView) chat.findViewById(com.calrevan.sdk.R.id.status_content)).getText().toString());
        chat.findViewById(com.calrevan.sdk.R.id.talk_status_button).performClick();
        // The evaluation page opens through an intent extra that holds a relative url naming the
        // order.
        assertEquals("/app_web/get_evaluate_doctor_page.htm?orderId=31", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aConsultationAskedWhileAnotherIsOpenShowsTheTips() throws Exception {
        // The sign-in answer carries diagnosisStatus 1. With it, sending a consultation must lead
        // to TipsActivity rather than to a new order.
        answer = q("{'code':0,'uid':5,'key':'k5','diagnosisStatus':1}");
        replies.put("/order/my_3.json", q("{'code':0,'orders':[]}"));
        ActivityController<SDKMainActivity> sdk = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(openConsultation()).getNextStartedActivity()).setup();
        SDKMainActivity home = sdk.get();
        // The first Button in the home window is the ask button; later tests tap it and read 我要咨询.
        find(home.getWindow().getDecorView(), Button.class).performClick();
        // The consultation has the user's photo and voice, as the photo's preview screen hands them over.
        new Rms(home, "order").saveString("msg", q("{'msgType':4,'userType':1,'audioPath':'a1','audioTime':5,'imgPath':'i1'}"));
        TellPatientConditionActivity ask = Robolectric.buildActivity(TellPatientConditionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ask.findViewById(com.calrevan.sdk.R.id.tv_send_btn).performClick();

        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, next).setup().get();
        assertTrue(texts(tips.getWindow().getDecorView()), texts(tips.getWindow().getDecorView()).contains("未结束的预诊"));
        // Nothing goes on behind the tip: back on the home, whose list comes again, no consultation was sent.
        sdk.pause().resume();
        // Two list requests, one when the home first opened and one on its resume, show that the
        // home reloaded behind the tip.
        waitFor(() -> asked().stream().filter(a -> a.startsWith("/order/my_3.json")).count() == 2);
        assertTrue(asked().toString(), asked().stream().noneMatch(a -> a.startsWith("/order/add.json")));
    }

    @Test
    public void aPatientAddedByThePatientListsAddRowIsSentWithTheChosenGender() throws Exception {
        answer = q("{'code':0,'uid':5,'key':'k5'}");
        openConsultation();
        // One saved patient, so the adapter holds her row plus the add row.
        replies.put("/order/my_pre_user.json", q("{'code':0,'preUsers':[{'id':4,'name':'Lily','gender':1,'birthday':20200101}]}"));
        replies.put("/order/add_pre_user.json", q("{'code':0,'preUser':{'id':5,'name':'Tom','gender':2,'birthday':20200102}}"));
        SickList patients = Robolectric.buildActivity(SickList.class, new Intent(RuntimeEnvironment.getApplication(), SickList.class)).setup().get();
        ListView list = (ListView) patients.findViewById(com.calrevan.sdk.R.id.sick_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the add row, which comes after the single patient.
        View addRow = list.getAdapter().getView(1, null, list);
        assertEquals("[添加就诊人]", texts(addRow));
        addRow.findViewById(com.calrevan.sdk.R.id.add_new_sick).performClick();

        SickInfoOpreation form = Robolectric.buildActivity(SickInfoOpreation.class, shadowOf(patients).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(com.calrevan.sdk.R.id.name_layout)).setText("Tom");
        form.findViewById(com.calrevan.sdk.R.id.date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January is month 0, so this date must reach the server as birthday=20200102.
        date.updateDate(2020, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date button queued on the main thread, so the form holds the date before
        // it is sent.
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton female = (RadioButton) form.findViewById(com.calrevan.sdk.R.id.female);
        assertEquals("女", female.getText().toString());
        female.performClick();
        // The title bar's right button is the form's confirm, which sends add_pre_user.json.
        form.findViewById(com.calrevan.sdk.R.id.right_layout).performClick();
        waitFor(() -> server.wasAsked("/order/add_pre_user.json"));
        String added = asked().stream().filter(a -> a.startsWith("/order/add_pre_user.json")).findFirst().get();
        // The female radio button, labelled 女, must go out as gender=2, next to the typed name and
        // the chosen date.
        assertTrue(added, added.contains("name=Tom") && added.contains("gender=2") && added.contains("birthday=20200102"));
    }

    @Test
    public void aPatientIsEditedAndDeletedByTheButtonsOfItsRow() throws Exception {
        answer = q("{'code':0,'uid':5,'key':'k5'}");
        openConsultation();
        replies.put("/order/my_pre_user.json", q("{'code':0,'preUsers':[{'id':4,'name':'Lily','gender':1,'birthday':20200101},"
                + "{'id':5,'name':'Tom','gender':2,'birthday':20200102}]}"));
        SickList patients = Robolectric.buildActivity(SickList.class, new Intent(RuntimeEnvironment.getApplication(), SickList.class)).setup().get();
        ListView list = (ListView) patients.findViewById(com.calrevan.sdk.R.id.sick_list);
        // Three children: the two patients and the add row.
        LocalServer.waitFor(() -> list.getChildCount() == 3);
        // With the list shown, the title bar's right button reads 确定, and tap returns that text.
        assertEquals("[确定]", tap(patients.findViewById(com.calrevan.sdk.R.id.right_layout)));

        // Lily's row edits her in the patient form, whose 确定 sends the new name.
        assertEquals("[编辑]", tap(list.getChildAt(0).findViewById(com.calrevan.sdk.R.id.edit)));
        SickInfoOpreation form = Robolectric.buildActivity(SickInfoOpreation.class, shadowOf(patients).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(com.calrevan.sdk.R.id.name_layout)).setText("Lily Li");
        form.findViewById(com.calrevan.sdk.R.id.right_layout).performClick();
        waitFor(() -> server.wasAsked("/order/modify_pre_user.json"));
        String modified = asked().stream().filter(a -> a.startsWith("/order/modify_pre_user.json")).findFirst().get();
        // id=4 ties the edit to her row, and her birthday goes out unchanged.
        assertTrue(modified, modified.contains("id=4") && modified.contains("name=LilyLi") && modified.contains("birthday=20200101"));

        // Tom's row (the last) deletes him once its dialog's 确定 is tapped.
        assertEquals("[删除]", tap(list.getChildAt(1).findViewById(com.calrevan.sdk.R.id.delete)));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits until the confirm dialog is laid out, so tap's size check can pass.
        LocalServer.waitFor(() -> dialog.findViewById(com.calrevan.sdk.R.id.confirm).getWidth() > 0);
        assertEquals("取消", ((TextView) dialog.findViewById(com.calrevan.sdk.R.id.cancel)).getText().toString());
        assertEquals("[确定]", tap(dialog.findViewById(com.calrevan.sdk.R.id.confirm)));
        waitFor(() -> server.wasAsked("/order/delete_pre_user.json"));
        String deleted = asked().stream().filter(a -> a.startsWith("/order/delete_pre_user.json")).findFirst().get();
        assertTrue(deleted, deleted.contains("id=5"));
    }

    /** The list's row at position, scrolled into view. */
    private static View row(ListView list, int position) throws InterruptedException {
        // setSelection scrolls position into view; the wait below covers the layout that follows.
        list.setSelection(position);
        // The position must lie in the visible range, and its child must be laid out. The child's
        // index counts from the first visible row. For example, with first visible 4, position 6
        // is child 2.
        waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition()
                && list.getChildAt(position - list.getFirstVisiblePosition()).getHeight() > 0);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list's row at position, whose views left and right lie side by side. */
    private static View rowBeside(ListView list, int position, int left, int right) throws InterruptedException {
        View row = row(list, position);
        assertBeside(row.findViewById(left), row.findViewById(right));
        return row;
    }

    /** So many dp in pixels. */
    private static int dp(View view, int dp) {
        // A size in dp times the screen density, rounded to whole pixels. For example, 48 dp at
        // density 2 is 96 px.
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** Where view lies in its window. */
    private static Rect box(View view) {
        int[] at = new int[2];
        // Window coordinates, so views in different rows or containers can be compared directly.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Left, a picture with a size, and right lie side by side: right begins past left's end, level with it. */
    private static void assertBeside(View left, View right) {
        Rect l = box(left);
        Rect r = box(right);
        // left must have a size. right must start at or past left's right edge, so they do not
        // overlap across. The two top/bottom tests require the vertical ranges to overlap, so they
        // sit level.
        assertTrue(l + " " + r, l.width() > 0 && l.height() > 0 && r.left >= l.right && r.top < l.bottom && l.top < r.bottom);
    }

    /** Taps a view as a user can (it shows and has a size), and returns the words it shows. */
    private static String tap(View view) {
        // The tap fails unless the view is shown and has a size, so a view that only exists in the
        // hierarchy cannot be tapped.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        // The texts are read after the click, so a label the click changes shows its new text.
        return LocalServer.texts(view).trim();
    }

    /** The SDK signs its user in from KDYZActivity's logo screen, against the stand-in; the logo screen, finished. */
    private static LogoActivity signedInToTheSdk() throws Exception {
        // No server is set here: sign-in goes to wherever the open StandIn has been set up, so
        // this helper only runs inside a StandIn block.
        KDYZActivity kdyz = Robolectric.buildActivity(KDYZActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it on the next line.
        waitFor(() -> shadowOf(kdyz).peekNextStartedActivity() != null);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, shadowOf(kdyz).getNextStartedActivity()).setup().get();
        waitFor(logo::isFinishing);
        return logo;
    }

    @Test
    public void aPatientIsEditedThenDeletedOnTheServer() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // The SDK signs its user in; then its patient requests, as the patient list sends them.
            signedInToTheSdk();
            // The patient manager is used without its screens; init() runs before its first
            // request.
            SickInfoManager patients = new SickInfoManager();
            patients.init();
            // A one-slot array, so the anonymous listener can store each result. It is reset to
            // null before every request, so each wait sees that request's own answer.
            JSONObject[] answer = new JSONObject[1];
            BaseDataListener heard = new BaseDataListener() {
                @Override
                public void success(JSONObject result) {
                    answer[0] = result;
                }
            };

            // Patient 1 is edited, and the answer carries the stored patient under preUser.
            patients.editSick(1, "小雨宝", "20260602", "2", heard);
            waitFor(() -> answer[0] != null);
            assertEquals(answer[0].toJSONString(), "小雨宝", answer[0].getJSONObject("preUser").getString("name"));
            answer[0] = null;
            patients.reqSick(heard);
            waitFor(() -> answer[0] != null);
            // After the edit, the list request returns exactly one patient, holding the edited
            // name, gender and birthday.
            assertEquals(1, patients.getList().size());
            SickInfoEntity kept = patients.getList().get(0);
            assertEquals("小雨宝 2 20260602", kept.getName() + " " + kept.getGender() + " " + kept.getBirthday());

            answer[0] = null;
            // Deleting patient 1 answers code 0, and the list that follows is empty.
            patients.deleteSick(1, heard);
            waitFor(() -> answer[0] != null);
            assertEquals(0, answer[0].getIntValue("code"));
            answer[0] = null;
            patients.reqSick(heard);
            waitFor(() -> answer[0] != null);
            assertEquals(0, patients.getList().size());
        }
    }

    @Test
    public void aRejectionReasonTheServerDoesNotTakeEndsItsRequestAndSaysSo() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            signedInToTheSdk();
            boolean[] ended = new boolean[1];
            // Only finish is overridden, so the flag shows that the request ended, whatever its
            // outcome. The toast then tells which outcome it was.
            new RejectAppointmentReason().commitRejectReason(1, "路太远", new BaseDataListener() {
                @Override
                public void finish() {
                    ended[0] = true;
                }
            });
            waitFor(() -> ended[0]);
            assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theChatsButtonsOpenThePatientsSendOnOrCloseANightOrderAndLeaveAFollowUpUnpaid() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // Row 0 is the first open order after the history entry. The other rows of the same
            // home are opened by standInChat(1) and (2) below.
            TalkActivity chat = standInChat(0);

            // The request for the patient's details (the data's message of type 17, from the guide) has its row, the doctor's
            // avatar beside it, whose button opens the patients.
            ListView list = (ListView) chat.findViewById(com.calrevan.sdk.R.id.lv_talk_content);
            waitFor(() -> list.findViewById(com.calrevan.sdk.R.id.add_sick_info) != null);
            // The patient-details request is the row at position 3 of this order's chat.
            rowBeside(list, 3, com.calrevan.sdk.R.id.doctor_img, com.calrevan.sdk.R.id.sick_hint_text);
            assertEquals("请补充患者信息", ((TextView) list.findViewById(com.calrevan.sdk.R.id.sick_hint_text)).getText().toString());
            tap(list.findViewById(com.calrevan.sdk.R.id.add_sick_info));
            assertEquals(SickList.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

            // The doctor's follow-up offer: its 同意 is a payment, which stays unpaid, and the offer stays.
            TalkActivity offer = standInChat(2);
            waitFor(() -> offer.findViewById(com.calrevan.sdk.R.id.btn_accept_follow_up) != null);
            assertEquals("[同意]", tap(offer.findViewById(com.calrevan.sdk.R.id.btn_accept_follow_up)));
            // Accepting asks for a payment that stays unpaid. The toast says so, and the accept
            // button must still be shown afterwards.
            waitFor(() -> "未支付，回访未开通".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(offer.findViewById(com.calrevan.sdk.R.id.btn_accept_follow_up).isShown());

            // The night order: 发给医生 sends it on to the doctors.
            TalkActivity night = standInChat(1);
            TextView hint = (TextView) night.findViewById(com.calrevan.sdk.R.id.iv_hint_title);
            // The night order's hint and its status button must both be ready before the tap,
            // since tap checks the button's size.
            waitFor(() -> "夜间已提交".equals(hint.getText().toString()) && night.findViewById(com.calrevan.sdk.R.id.talk_status_button).getWidth() > 0);
            assertEquals("[发给医生]", tap(night.findViewById(com.calrevan.sdk.R.id.talk_status_button)));
            // After 发给医生, the hint changes from 夜间已提交 to 已提交.
            waitFor(() -> "已提交".equals(hint.getText().toString()));
        }
        // On the data as it was, the night order's 关闭订单, confirmed, closes it.
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            TalkActivity night = standInChat(1);
            waitFor(() -> LocalServer.texts(night.findViewById(com.calrevan.sdk.R.id.right_layout)).contains("[关闭订单]"));
            assertEquals("[关闭订单]", tap(night.findViewById(com.calrevan.sdk.R.id.right_layout)));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Waits for the confirm dialog's layout before tapping its 确定.
            LocalServer.waitFor(() -> dialog.findViewById(com.calrevan.sdk.R.id.confirm).getWidth() > 0);
            tap(dialog.findViewById(com.calrevan.sdk.R.id.confirm));
            TextView title = (TextView) night.findViewById(com.calrevan.sdk.R.id.common_title_name);
            // Closing is shown by the chat's title changing to 预诊已结束.
            waitFor(() -> "预诊已结束".equals(title.getText().toString()));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aUserWithAConsultationOpenIsToldSoWhenAskingAnother() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            SDKMainActivity home = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(signedInToTheSdk()).getNextStartedActivity()).setup().get();
            // tap returns the button's text, which also proves that the first Button found is the
            // ask button.
            assertEquals("[我要咨询]", tap(find(home.getWindow().getDecorView(), Button.class)));
            TellPatientConditionActivity ask = Robolectric.buildActivity(TellPatientConditionActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            tap(ask.findViewById(com.calrevan.sdk.R.id.tv_send_btn));
            Intent next = shadowOf(ask).getNextStartedActivity();
            // Comparing against null when no intent was started makes a missing start fail as a
            // clear assertion.
            assertEquals(TipsActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
            // The tip's own back, at the window's top (no action bar above it), leaves it.
            TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, next).setup().get();
            View back = tips.findViewById(com.calrevan.sdk.R.id.left_layout);
            // -1 stands in for a missing back view, so the assertion reports it instead of
            // throwing.
            assertEquals(0, back == null ? -1 : box(back).top);
            assertEquals("[返回]", tap(back));
            // The back tap must finish the tips screen itself.
            assertTrue(tips.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewConsultationsPhotosStayOnItsScreenAndGoWithTheirAddresses() throws Exception {
        try (StandIn standIn = new StandIn("阿福爸爸", "secret2")) {
            SDKMainActivity home = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(signedInToTheSdk()).getNextStartedActivity()).setup().get();
            assertEquals("[我要咨询]", tap(find(home.getWindow().getDecorView(), Button.class)));
            ActivityController<TellPatientConditionActivity> ask = Robolectric.buildActivity(TellPatientConditionActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            // 上传照片, a photo from the album, 完成; then the photos' add cell, a second photo with a voice, 完成.
            ask = withPhoto(ask, ask.get().findViewById(com.calrevan.sdk.R.id.rl_upload_photo_btn), Color.RED, false);
            GridView grid = (GridView) ask.get().findViewById(com.calrevan.sdk.R.id.gv_selected_photo_grid);
            // After the first photo the grid holds two cells; child 1 is the add cell, tapped for
            // the second photo.
            waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(1).getHeight() > 0);
            ask = withPhoto(ask, grid.getChildAt(1).findViewById(com.calrevan.sdk.R.id.iv_selected_photo), Color.BLUE, true);
            // The one condition screen comes back with both photos (and the add cell).
            TellPatientConditionActivity sent = ask.get();
            assertEquals("two photos and the add cell", 3, ((GridView) sent.findViewById(com.calrevan.sdk.R.id.gv_selected_photo_grid)).getAdapter().getCount());

            // 发送: the order read back from the server has both photos, each at the address that serves it, and the voice at its own.
            tap(sent.findViewById(com.calrevan.sdk.R.id.tv_send_btn));
            // The screen finishes once the consultation has been sent.
            waitFor(sent::isFinishing);
            // The order is read back from the StandIn server's own list. The first order is the
            // one just sent.
            JSONObject order = JSON.parseObject(standIn.get("/order/my_3.json?uid=2&lastMsgTime=-1")).getJSONArray("orders").getJSONObject(0);
            List<JSONObject> photos = order.getJSONArray("msgs").toJavaList(JSONObject.class);
            // Only messages with an imgPath are photos; the rest are dropped before counting.
            photos.removeIf(m -> m.getString("imgPath") == null);
            assertEquals(order.toJSONString(), 2, photos.size());
            // Three addresses: both photos and the second photo's voice. String.valueOf turns a
            // missing address into "null", which fails the prefix check.
            for (String address : new String[] {photos.get(0).getString("imgSerPath"), photos.get(1).getString("imgSerPath"), photos.get(1).getString("audioSerPath")}) {
                assertTrue(order.toJSONString(), String.valueOf(address).startsWith(standIn.url + "/files/"));
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theConditionScreensMicTakesAPressAgainAfterOneDraggedOffItAndLeavingTheScreenKillsNoProcess() throws Exception {
        try (StandIn standIn = new StandIn("阿福爸爸", "secret2")) {
            SDKMainActivity home = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(signedInToTheSdk()).getNextStartedActivity()).setup().get();
            tap(find(home.getWindow().getDecorView(), Button.class));
            ActivityController<TellPatientConditionActivity> ask = Robolectric.buildActivity(TellPatientConditionActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            // The mic held 4 s (the recorder reads the wall clock; 4 s is the shortest it keeps), the finger slid off it (which ends
            // the recording), then lifted: the mic takes a press again.
            View mic = ask.get().findViewById(com.calrevan.sdk.R.id.microphone_img);
            // A press at (1,1), with event time 0.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // The recorder reads the wall clock, so real time must pass. 4100 ms clears the 4 s
            // minimum that the recorder keeps.
            Thread.sleep(4100);
            // Runs the tasks that the recorder has posted during the hold.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // The move to y=5000 lies far outside the mic, so the finger leaves it, and the
                // lift follows at the same point. The looper is idled after each event.
                mic.dispatchTouchEvent(MotionEvent.obtain(0, 5000, action, 1, 5000, 0));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("the mic stays enabled", mic.isEnabled());
            // Left before any photo, with no camera process stored: nothing is killed (pid 0 would be the app's own group).
            ask.pause().stop().destroy();
            // The check is on pid 0, the value that would hit the app's own group.
            assertTrue(!ShadowProcess.wasKilled(0));
        }
    }

    /**
     * The condition screen's add view tapped: 从相册选择, the album's photo of one colour, a voice if asked, 完成; returns the
     * condition screen then in front.
     */
    private static ActivityController<TellPatientConditionActivity> withPhoto(ActivityController<TellPatientConditionActivity> ask, View add,
            int colour, boolean voice) throws Exception {
        // The add view opens the photo screen; the condition screen is then paused and stopped, as
        // the system would do when it is covered.
        tap(add);
        ask.pause().stop();
        TransparentTakingPhotoActivity taking = Robolectric.buildActivity(TransparentTakingPhotoActivity.class,
                shadowOf(ask.get()).getNextStartedActivity()).setup().get();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the chooser must be the album entry; it is clicked in the next step.
        assertEquals("从相册选择", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 1, 1);
        Intent album = shadowOf(taking).getNextStartedActivity();
        // The album is asked for with ACTION_PICK, and its result is given back below.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album's photo, of one colour, as the media store keeps it: the album answers its address.
        ContentValues kept = new ContentValues();
        // The name comes from the colour in hex. For example, Color.RED gives "ffff0000.jpg", so
        // photos of different colours get different names.
        kept.put(MediaStore.Images.Media.DISPLAY_NAME, Integer.toHexString(colour) + ".jpg");
        kept.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the media store gives a content uri, and the picture is written through
        // it.
        Uri picked = taking.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, kept);
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (OutputStream out = taking.getContentResolver().openOutputStream(picked)) {
            // A 64 px square of one colour, written as JPEG at quality 90.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked uri comes back as the album's result, which sends the photo screen on to the
        // preview.
        shadowOf(taking).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> shadowOf(taking).peekNextStartedActivity() != null);
        PreviewCameraImageActivity preview = Robolectric.buildActivity(PreviewCameraImageActivity.class,
                shadowOf(taking).getNextStartedActivity()).setup().get();
        if (voice) {
            // Robolectric's microphone records nothing: the recorder's file is written here, and its reports (sound heard, 5 s
            // recorded) come to the preview as the recorder sends them.
            File recorded = new File(Constants.APP_RES_ROOTDIR_TEMP, "voice.amr");
            recorded.getParentFile().mkdirs();
            // The file only needs to exist with the AMR header text, since nothing here plays it
            // back.
            Files.write(recorded.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            Message heard = preview.handler.obtainMessage(RecordManager.MSG_VOLUME);
            heard.getData().putDouble("volume", 1);
            heard.sendToTarget();
            Message ended = preview.handler.obtainMessage(RecordManager.MSG_FINISHED);
            ended.getData().putSerializable("audio", new AudioEntity(recorded.getName(), 5));
            ended.sendToTarget();
            // Runs both queued messages, so the preview holds the voice before 完成 is tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[完成]", tap(preview.findViewById(com.calrevan.sdk.R.id.btn_camera_preview_finish)));
        // 完成 starts the condition screen again, and opened decides which instance receives that
        // intent.
        return opened(ask, shadowOf(preview).getNextStartedActivity());
    }

    /**
     * The condition screen that an intent starts, as the system opens it by the manifest's launch mode: one running, if
     * singleTask, comes back to the front with the intent; else a new one opens.
     */
    private static ActivityController<TellPatientConditionActivity> opened(ActivityController<TellPatientConditionActivity> running,
            Intent intent) throws Exception {
        assertEquals(TellPatientConditionActivity.class.getName(), intent.getComponent().getClassName());
        // The launch mode is read from the manifest's entry for this activity.
        if (running.get().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // A singleTask screen that is already running is restarted, gets the intent through
            // onNewIntent and resumes. No second instance is built.
            return running.restart().newIntent(intent).resume();
        }
        return Robolectric.buildActivity(TellPatientConditionActivity.class, intent).setup();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anEndedConsultationTappedInTheHistoryOpensWithItsMessages() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            SDKMainActivity home = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(signedInToTheSdk()).getNextStartedActivity()).setup().get();
            ListView orders = find(home.getWindow().getDecorView(), ListView.class);
            // The first item after the headers is the history entry, so tapping it opens the past
            // consultations.
            int history = orders.getHeaderViewsCount();
            waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > history + orders.getFooterViewsCount());
            orders.performItemClick(orders.getAdapter().getView(history, null, orders), history, 0);
            DiagnosisHistoryV4Activity past = Robolectric.buildActivity(DiagnosisHistoryV4Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();

            // The data's ended consultation has its row; tapped, its chat shows its messages.
            ListView ended = (ListView) past.findViewById(com.calrevan.sdk.R.id.plv_diagnose_history);
            int first = ended.getHeaderViewsCount();
            waitFor(() -> ended.getCount() > first + ended.getFooterViewsCount());
            // Its row is a list row, a third of the list at most: the doctor's picture an avatar's 48 dp, the texts beside it.
            View row = ended.getChildAt(first - ended.getFirstVisiblePosition());
            ImageView doctor = (ImageView) row.findViewById(com.calrevan.sdk.R.id.iv_diagnose_history_doc_img);
            // Waits for the doctor's picture to load and for the row's layout to settle before
            // anything is measured.
            waitFor(() -> doctor.getDrawable() != null && !row.isLayoutRequested());
            assertEquals(dp(ended, 48), doctor.getWidth());
            assertBeside(doctor, row.findViewById(com.calrevan.sdk.R.id.tv_diagnose_history_doc_name));
            // Three rows of this height must fit in the list's height.
            assertTrue(row.getHeight() + " of " + ended.getHeight(), 3 * row.getHeight() <= ended.getHeight());
            // Ended and waiting for her rating (status 4), it reads 待评价.
            assertTrue(texts(row), texts(row).contains("[待评价]"));
            // Tapping the ended consultation opens its chat, built next from the started intent.
            ended.performItemClick(ended.getAdapter().getView(first, null, ended), first, 0);
            TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class, shadowOf(past).getNextStartedActivity()).setup().get();
            ListView list = (ListView) detail.findViewById(com.calrevan.sdk.R.id.lv_talk_content);
            waitFor(() -> LocalServer.texts(list).contains("睡前别太兴奋"));
            assertTrue(LocalServer.texts(list), LocalServer.texts(list).contains("宝宝夜里睡不踏实"));

            // The filter band reads 全部; its 我的医生 lists only her consultations with her own doctor (王医生), 全部 all again.
            assertTrue(LocalServer.texts(ended), LocalServer.texts(ended).contains("[刘医生]"));
            View filter = past.findViewById(com.calrevan.sdk.R.id.rl_diagnose_history_current_object);
            assertEquals("[全部]", tap(filter));
            // Item 1 of the filter dialog keeps only consultations with her own doctor.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
            waitFor(() -> LocalServer.texts(ended).contains("[王医生]") && !LocalServer.texts(ended).contains("[刘医生]"));
            assertEquals("[我的医生]", tap(filter));
            // Item 0 brings back all consultations, so both doctors' rows show again.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
            waitFor(() -> LocalServer.texts(ended).contains("[王医生]") && LocalServer.texts(ended).contains("[刘医生]"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theChatsDoctorBarOpensTheDoctorsPage() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // The order that 王医生 answers: the bar with the doctor opens his page, the stand-in's from its data.
            TalkActivity chat = standInChat(0);
            View bar = chat.findViewById(com.calrevan.sdk.R.id.vs_order_status_bar_doc_info);
            waitFor(() -> bar.isShown() && bar.getWidth() > 0);
            tap(bar);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            // The shadow WebView only records the url it was asked to load, so the test fetches
            // that url itself and reads the page.
            String html = new String(new URL(shadowOf((WebView) page.findViewById(com.calrevan.sdk.R.id.webview)).getLastLoadedUrl()).openStream()
                    .readAllBytes(), StandardCharsets.UTF_8);
            for (String shown : new String[] {"<title>王医生</title>", "主治医师", "示例儿童医院", "小儿呼吸道疾病"}) assertTrue(html, html.contains(shown));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChatsRowsShowTheUsersAndTheDoctorsAvatars() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // Neither has a picture of his own: her row and his show the stand-in's placeholder picture (his, not the row's own drawable).
            ListView list = (ListView) standInChat(0).findViewById(com.calrevan.sdk.R.id.lv_talk_content);
            waitFor(() -> list.findViewById(com.calrevan.sdk.R.id.iv_user_img) != null && list.findViewById(com.calrevan.sdk.R.id.doctor_img) != null
                    && ((ImageView) list.findViewById(com.calrevan.sdk.R.id.iv_user_img)).getDrawable() != null
                    && centre(list.findViewById(com.calrevan.sdk.R.id.iv_user_img)) == centre(list.findViewById(com.calrevan.sdk.R.id.doctor_img)));
        }
    }

    /** The colour at the middle of the view, drawn. */
    private static int centre(View view) {
        // At least 1 px on each side, since a bitmap cannot have a zero side and an unlaid-out
        // view has size 0.
        Bitmap drawn = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // The pixel at the middle of the view as drawn, compared between views.
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** Signed in to the stand-in, the chat of the open order in the given row of the SDK's home (after the history's entry). */
    private static TalkActivity standInChat(int row) throws Exception {
        SDKMainActivity home = Robolectric.buildActivity(SDKMainActivity.class, shadowOf(signedInToTheSdk()).getNextStartedActivity()).setup().get();
        ListView orders = find(home.getWindow().getDecorView(), ListView.class);
        // Headers, then the history entry, then the open orders. For example, with 0 headers, row
        // 2 is position 3.
        int open = orders.getHeaderViewsCount() + 1 + row;
        // Waits until the list holds that position, counting past the footers.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > open + orders.getFooterViewsCount());
        View order = orders.getAdapter().getView(open, null, orders);
        assertTrue(texts(order), texts(order).contains("小雨"));
        // Tapping the row starts the chat, which is built from the intent on the next line.
        orders.performItemClick(order, open, 0);
        return Robolectric.buildActivity(TalkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Signs in, and opens from the SDK's home the chat of the one consultation, whose state the server gives as {@code state}. */
    private ActivityController<TalkActivity> openChat(String state) throws Exception {
        answer = q("{'code':0,'uid':5,'key':'k5'}");
        // The same order JSON, id 31, answers both the home list and the order refresh, so both
        // agree on its state.
        String order = "{'id':31,'name':'Lily','gender':1,'ageStr':'3岁'," + state + "}";
        replies.put("/order/my_3.json", q("{'code':0,'orders':[" + order + "]}"));
        replies.put("/order/info.json", q("{'code':0,'order':" + order + "}"));
        SDKMainActivity home = Robolectric.buildActivity(SDKMainActivity.class,
                shadowOf(openConsultation()).getNextStartedActivity()).setup().get();
        ListView orders = find(home.getWindow().getDecorView(), ListView.class);
        int first = orders.getHeaderViewsCount();
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > first + orders.getFooterViewsCount());
        View row = orders.getAdapter().getView(first, null, orders);
        // The row shows the order's name, gender and age, with gender 1 asserted to read 男.
        assertTrue(texts(row), texts(row).contains("[Lily | 男 | 3岁]"));
        orders.performItemClick(row, first, 0);
        // Only setup() is called, and the controller is returned, so callers can pause and resume
        // the chat.
        return Robolectric.buildActivity(TalkActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static String q(String json) {
        // Every single quote becomes a double quote, so text inside the JSON must not contain
        // apostrophes.
        return json.replace('\'', '"');
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" when LocalServer.waitFor gives up.
        assertTrue("timed out", LocalServer.waitFor(Duration.ZERO, done));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that checks a view before its children. It returns the first match
        // in child order, or null when there is none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts that a row shows, each in brackets. */
    private static String texts(View view) {
        // An invisible or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Buttons are left out, so a row's buttons do not show in its texts. An empty text adds
        // nothing either. For example, a row with a "咳嗽" label and a button gives "[咳嗽]".
        if (view instanceof TextView && !(view instanceof Button)) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "[" + text + "]" : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
