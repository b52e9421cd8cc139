/*
 * Checks that ScenicDetailVO reads an outing page's sections from a single JSON object. COMMENT is
 * spliced into DETAIL's comment items, so one fixture exercises both the page and a comment. One
 * test parses the fixture whole. Two others remove a single key first and check which sections are
 * still read.
 */
package com.prinodor.mmbang.o2o.vo;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinodor.mmbang.o2o.vo.ScenicDetailVO.Comment.CommentItem;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScenicDetailVOTest {

    /**
     * One comment as the server sends it. The two pics entries are expected to split into a thumbs
     * list (t1, t2) and a urls list (p1, p2), and the 4.6 score is expected to read back as 5.0.
     */
    private static final String COMMENT = "{\"_id\":8,\"user_id\":2,\"avatar\":{\"w100\":\"a.png\"},\"user_name\":\"u\","
            + "\"content\":\"好玩\",\"time\":\"t\",\"is_liked\":true,\"likes\":3,\"score\":4.6,\"replies\":\"0\","
            + "\"pics\":[{\"thumb\":\"t1\",\"pic\":\"p1\"},{\"thumb\":\"t2\",\"pic\":\"p2\"}]}";

    private static final String DETAIL = "{\"title\":\"农场\",\"can_book_ticket\":1,\"previews\":[{\"w\":300}],"
            + "\"events\":[],\"recommend\":{\"brief\":\"r\",\"is_more\":false,\"items\":[]},"
            + "\"gallery\":{\"brief\":\"g\",\"items\":\"[]\"},\"guide\":{\"brief\":\"gd\",\"is_more\":true,\"items\":[]},"
            + "\"comment\":{\"is_more\":true,\"items\":[" + COMMENT + "]},"
            + "\"locations\":[{\"lat\":31.2,\"lng\":121.5,\"address\":\"上海\"}],"
            + "\"route\":{\"pic\":\"r.png\",\"brief\":\"地铁\"},\"footprint\":{}}";

    @Test
    public void theWholeOutingPageIsRead() throws Exception {
        // The second constructor argument is null here.
        ScenicDetailVO vo = new ScenicDetailVO(new JSONObject(DETAIL), null);

        assertEquals("农场", vo.title);
        assertEquals(1, vo.mPreviews.size());
        // The page's "guide" object is the one read into mRaiders.
        assertEquals("gd", vo.mRaiders.brief);
        assertTrue(vo.mComment.isMore);
        CommentItem comment = vo.mComment.items.get(0);
        assertEquals("a.png", comment.avatar);
        // A delta of 0 means the score must be exactly 5.0, although the JSON gives 4.6.
        assertEquals(5.0, comment.score, 0);
        assertEquals(Arrays.asList("t1", "t2"), comment.thumbs);
        assertEquals(Arrays.asList("p1", "p2"), comment.urls);
        assertEquals("上海", vo.mLocations.items.get(0).address);
        assertEquals(121.5, vo.mLocations.items.get(0).lng, 0);
        assertEquals("地铁", vo.mRoute.brief);
    }

    @Test
    public void aMissingSectionStopsTheSectionsAfterIt() throws Exception {
        JSONObject json = new JSONObject(DETAIL);
        // "events" sits between "previews" and "recommend". Removing it checks that the sections
        // before it are still read and the ones after it are not.
        json.remove("events");

        ScenicDetailVO vo = new ScenicDetailVO(json, null);

        assertEquals("农场", vo.title);
        assertEquals(1, vo.mPreviews.size());
        // Both a section right after the gap (recommend) and the last one checked (route) stay
        // null.
        assertNull(vo.mRecommend);
        assertNull(vo.mRoute);
    }

    @Test
    public void aMissingFootprintReadsAsNoMark() throws Exception {
        JSONObject json = new JSONObject(DETAIL);
        // "footprint" is the one key treated differently: without it the page still reads through
        // route, and the footprint's status is 0.
        json.remove("footprint");

        ScenicDetailVO vo = new ScenicDetailVO(json, null);

        assertEquals("地铁", vo.mRoute.brief);
        assertEquals(0, vo.mFootPrint.status);
    }
}
