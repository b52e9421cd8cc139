/*
 * Checks how TrialCenterVO turns a server page into lists. Products are reordered into current
 * ones, a HEAD_ITEM header, then history ones, and reports get star ratings rounded to halves. The
 * page and product helpers build the JSON by string concatenation. The constructor's third
 * argument is the page index: page 0 starts the list over, and a later page is appended to what is
 * already held.
 */
package com.prinodor.mmbang.trialcenter.vo;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrialCenterVOTest {

    /**
     * Every page built here carries more_url "/next", with is_more set from the argument.
     */
    private static JSONObject page(String products, boolean more) throws Exception {
        return new JSONObject("{\"products\":[" + products + "],\"is_more\":" + more + ",\"more_url\":\"/next\"}");
    }

    private static String product(int id, boolean history) {
        return "{\"_id\":" + id + ",\"name\":\"p" + id + "\",\"is_history\":" + history + "}";
    }

    @Test
    public void historyProductsFollowAHeaderAfterTheCurrentOnes() throws Exception {
        TrialCenterVO vo = new TrialCenterVO(page(product(1, true) + "," + product(2, false) + "," + product(3, true), true),
                TrialCenterVO.TRIAL_PRODUCT, 0);

        // Three products and one header give four entries: current product 2 comes first, and
        // history products 1 and 3 follow the header in their original order.
        assertEquals(4, vo.products.size());
        assertEquals(2, vo.products.get(0).id);
        assertEquals(TrialCenterVO.TrialProduct.HEAD_ITEM, vo.products.get(1).viewType);
        assertEquals(1, vo.products.get(2).id);
        assertEquals(3, vo.products.get(3).id);
        assertTrue(vo.is_more);
        assertEquals("/next", vo.more_url);
    }

    @Test
    public void aNextPageAppendsAndARefreshStartsOver() throws Exception {
        TrialCenterVO vo = new TrialCenterVO(page(product(1, false), true), TrialCenterVO.TRIAL_PRODUCT, 0);

        // Page index 1 appends, so 1 + 1 = 2 products; is_more is taken from the newest page.
        vo.initData(page(product(2, false), false), TrialCenterVO.TRIAL_PRODUCT, 1);
        assertEquals(2, vo.products.size());
        assertFalse(vo.is_more);

        // Page index 0 clears the list first, so only product 3 remains.
        vo.initData(page(product(3, false), false), TrialCenterVO.TRIAL_PRODUCT, 0);
        assertEquals(1, vo.products.size());
        assertEquals(3, vo.products.get(0).id);
    }

    @Test
    public void fractionalStarsShowAsHalfStars() throws Exception {
        JSONObject json = new JSONObject("{\"reports\":["
                + "{\"product\":{\"_id\":1,\"star\":3.2,\"name\":\"a\",\"reports\":[]}},"
                + "{\"product\":{\"_id\":2,\"star\":4,\"name\":\"b\",\"reports\":[]}}]}");

        TrialCenterVO vo = new TrialCenterVO(json, TrialCenterVO.TRIAL_REPORT, 0);

        // A star of 3.2 shows as 3.5 and a whole 4 stays 4.0; delta 0 demands the exact values.
        assertEquals(3.5, vo.reports.get(0).ratingStar, 0);
        assertEquals(4.0, vo.reports.get(1).ratingStar, 0);
        assertEquals("b", vo.reports.get(1).name);
    }
}
