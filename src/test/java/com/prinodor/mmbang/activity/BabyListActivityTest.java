/*
 * Runs the baby list and baby editor under Robolectric. Each next screen is built from the intent
 * that the previous screen started. The delete test runs against a StandIn. The gender tests open
 * the editor from the birth-announcement screen and from the list's footer. The add test then
 * reads the multipart body recorded by the LocalServer to check the gender code, the session and
 * the signature. A new LocalServer is started before each test and closed after it, so the
 * recorded requests never carry over between tests.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The baby list, opened as the personal centre does: a baby added from its footer is sent with the gender code the list reads, and
 * with the session; against the server stand-in, a baby deleted in its editor leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyListActivityTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Every request gets the same success answer, so the save in the editor completes and its
        // request is recorded in asked.
        server = new LocalServer(request -> "{\"success\":true,\"message\":\"\"}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBabyDeletedInItsEditorIsGoneWhenTheListIsOpenedAgain() throws Exception {
        try (StandIn stand = new StandIn("阿福爸爸", "secret2")) {
            // 阿福's row opens his editor, whose 删除 removes him; the list, opened again, no longer shows him.
            BabyListActivity list = Robolectric.buildActivity(BabyListActivity.class).setup().get();
            ListView babies = list.findViewById(R.id.baby_list_babys);
            TextView title = list.findViewById(R.id.naviTitle); // the stage of the first baby (born) heads the list
            assertTrue(title != null && title.isShown() && "我是辣妈".contentEquals(title.getText()));
            // texts renders each text in brackets, so "[阿福]" matches only a view whose whole text
            // is that name.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(babies).contains("[阿福]")));
            babies.performItemClick(babies.getChildAt(0), 0, 0);
            // The editor is built from the intent the list started for a result, so it opens on
            // the baby in the tapped row.
            BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
            // The delete button must be shown. Otherwise performClick would still fire on a hidden
            // button, and the test would pass without showing it.
            assertTrue(edit.findViewById(R.id.rightText).isShown());
            edit.findViewById(R.id.rightText).performClick();
            assertTrue(LocalServer.waitFor(edit::isFinishing));
            BabyListActivity again = Robolectric.buildActivity(BabyListActivity.class).setup().get();
            ListView shown = again.findViewById(R.id.baby_list_babys);
            // A count of 1 leaves only the add footer, because the list comes back with no baby
            // rows.
            assertTrue(LocalServer.waitFor(() -> shown.getAdapter().getCount() == 1)); // the add footer alone
            assertFalse(LocalServer.texts(shown), LocalServer.texts(shown).contains("[阿福]"));
        }
    }

    @Test
    public void theBirthAnnouncementsThirdTileOpensTheEditorOnTheThirdGender() throws Exception {
        BabyItemVO baby = new BabyItemVO();
        baby.baby_id = "9";
        BlessActivity bless = Robolectric.buildActivity(BlessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlessActivity.class).putExtra("baby", baby)).setup().get();
        bless.findViewById(R.id.ll_twins).performClick(); // gender 3, counted from 1
        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, shadowOf(bless).getNextStartedActivity()).setup().get();
        // Index 2 is the third entry of gendalList, because the array starts at 0 and the tile's
        // gender code starts at 1.
        assertEquals(edit.getResources().getStringArray(R.array.gendalList)[2],
                ((TextView) edit.findViewById(R.id.baby_gender)).getText().toString());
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
        // The last adapter position is the add footer. getView builds a new view for it, and
        // clicking that view starts the editor.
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
            // The gender is picked by its label, not by its position, so a change in the order of
            // the options does not break the test.
            if ("男".equals(genders.getListView().getAdapter().getItem(i).toString())) shadowOf(genders).clickOnItem(i);
        }
        edit.findViewById(R.id.save_baby_tv).performClick();
        // The return value is not checked here. The assertions below report any failure with the
        // recorded request text.
        LocalServer.waitFor(Duration.ZERO, () -> server.wasAsked("baby_add"));

        // If no baby_add request was recorded, every request is used instead, so the failure
        // message shows what was actually sent.
        String add = server.asked.stream().filter(a -> a.contains("baby_add")).findFirst().orElse(server.asked.toString());
        // Carriage returns are dropped so each line ends in a single newline. The pattern looks
        // for the baby_gender part, then its header lines, a blank line and the value 2 on its own
        // line.
        assertTrue(add, add.replace("\r", "").matches("(?s).*name=\"baby_gender\"\n(.+\n)*?\n2\n.*"));
        // the session (LocalServer's sid 5, skey 7) and the signature go with it, as with a GET or POST
        for (String part : new String[] {"sid\"\n([^\n]+\n)*\n5", "skey\"\n([^\n]+\n)*\n7", "sign\"\n([^\n]+\n)*\n[0-9a-f]{32}"}) {
            // Each pattern is a part name, its header lines and a blank line, then the value: 5
            // for sid, 7 for skey, and 32 lowercase hex digits for sign.
            assertTrue(add, add.replace("\r", "").matches("(?s).*name=\"" + part + "\n.*"));
        }
    }
}
