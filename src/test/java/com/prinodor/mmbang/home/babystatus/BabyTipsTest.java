/*
 * Drives TopBabyStatusView the way the home screen does, through initShaft with a BabyItemVO, then
 * reads back every text in its pager. For a pregnancy (type 2) the birthday is the due date, the
 * pager has 280 pages, and today's page is current. For a born baby (type 3) the birthday yields
 * an age in months and days. The texts helper joins each TextView's text with a trailing bar, so
 * an assert can match neighbouring texts as one piece.
 */
package com.prinodor.mmbang.home.babystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BabyItemVO;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DateUtils;

/** The home screen's pregnancy status shows the day's tips of assets/local_baby_tips.json and the week's baby picture; a born baby's, its age. */
@RunWith(RobolectricTestRunner.class)
public class BabyTipsTest {

    @Test
    public void thePregnancyPagesShowTheTipsOfTheAsset() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set, as for a view built in code.
        TopBabyStatusView status = new TopBabyStatusView(home, null);
        home.setContentView(status);

        // due in 264 days: the third day's tips are today's
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 264);
        BabyItemVO baby = new BabyItemVO();
        baby.type = 2;
        // The date goes in DateUtils.compactDateFormat, the form the birthday field is expected
        // in.
        baby.birthday = DateUtils.formatWith(DateUtils.compactDateFormat, due.getTime());
        // as the home fragment binds it
        status.initShaft(2, baby, null, null, null);
        // Idling the main looper lets anything initShaft posted run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) status.findViewById(R.id.baby_status_pager);
        // There is one page per day of a 280-day pregnancy. With the due date 264 days away, the
        // current item is 2, the third page.
        assertEquals(280, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        StringBuilder shown = new StringBuilder();
        texts(pager, shown);
        // 280 - 264 days into the pregnancy, dated today
        String today = DateUtils.formatWith(DateUtils.monthDayFormat, Calendar.getInstance().getTime());
        // The label, today's date and the tips come out as consecutive texts, so matching
        // "label|date|" checks both that they appear and that they are neighbours.
        assertTrue(shown.toString(), shown.toString().contains("孕2周2天|" + today + "|"));
        assertTrue(shown.toString(), shown.toString().contains("宝宝第3天的变化"));
        assertTrue(shown.toString(), shown.toString().contains("妈妈第3天的变化"));
        // and the week's picture (assets/baby_<week - 1>.png)
        assertTrue(((ImageView) pager.findViewById(R.id.baby_pic)).getDrawable() != null);
    }

    @Test
    public void aBornBabysPageReadsItsAgeFromTheAsset() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TopBabyStatusView status = new TopBabyStatusView(home, null);
        home.setContentView(status);

        // born on the 1st six months ago: today the baby is 6 months and (today's date - 1) days old
        Calendar today = Calendar.getInstance();
        Calendar born = (Calendar) today.clone();
        // Six months back, then the 1st of that month. On the 15th, for example, the age is 6
        // months and 14 days; on the 1st, days is 0 and the day part is left off.
        born.add(Calendar.MONTH, -6);
        born.set(Calendar.DAY_OF_MONTH, 1);
        BabyItemVO baby = new BabyItemVO();
        baby.type = 3;
        baby.birthday = DateUtils.formatWith(DateUtils.compactDateFormat, born.getTime());
        status.initShaft(3, baby, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        int days = today.get(Calendar.DAY_OF_MONTH) - 1;
        String age = "6月" + (days > 0 ? days + "天" : "");
        StringBuilder shown = new StringBuilder();
        texts(status.findViewById(R.id.baby_status_pager), shown);
        assertTrue(shown.toString(), shown.toString().contains(age + "|" + DateUtils.formatWith(DateUtils.monthDayFormat, today.getTime()) + "|"));
        // The baby's and the mother's lines show the same span, one after the other.
        assertTrue(shown.toString(), shown.toString().contains("宝宝" + age + "|妈妈产后" + age + "|"));
    }

    private static void texts(View view, StringBuilder shown) {
        // Visits views depth first in child order, so the texts read in layout order.
        if (view instanceof TextView) shown.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
