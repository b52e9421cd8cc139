package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** The baby list, opened as the personal centre does: a baby added from its footer is sent with the gender code the list reads. */
@RunWith(RobolectricTestRunner.class)
public class BabyListActivityTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(sent);
            }
            asked.add(exchange.getRequestURI() + " " + sent.toString("UTF-8"));
            byte[] body = "{\"success\":true,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppConfig2.getInstance(app).refreshBackupDomains();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aBoyAddedFromTheFooterIsSentAsCode2WhichTheListReadsAsABoy() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.user_id = 5;
        BabyItemVO baby = new BabyItemVO();
        baby.type = 3;
        baby.baby_id = "9";
        user.babies.add(baby);
        MyApplication.getInstance().setUserInfo(user);
        BabyListActivity list = Robolectric.buildActivity(BabyListActivity.class).setup().get();
        ListView babies = list.findViewById(R.id.baby_list_babys);
        babies.getAdapter().getView(babies.getCount() - 1, null, babies).performClick(); // the add footer
        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();

        ((EditText) edit.findViewById(R.id.baby_edit_baby_name)).setText("Tom");
        edit.findViewById(R.id.baby_birthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.baby_gender).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < genders.getListView().getCount(); i++) {
            if ("男".equals(genders.getListView().getAdapter().getItem(i).toString())) shadowOf(genders).clickOnItem(i);
        }
        edit.findViewById(R.id.save_baby_tv).performClick();
        for (int i = 0; i < 500 && !asked.toString().contains("baby_add"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String add = asked.stream().filter(a -> a.contains("baby_add")).findFirst().orElse(asked.toString());
        assertTrue(add, add.replace("\r", "").matches("(?s).*name=\"baby_gender\"\n(.+\n)*?\n2\n.*"));
    }
}
