/*
 * Checks TopicCacheUtils on the CacheTopic table, which holds both topic drafts and record drafts.
 * putCacheTopicData adds a draft when called without an id and replaces one when given an id.
 * getCacheTopicByUserId returns a user's drafts newest first, or null when there are none.
 * putRecordData treats -1 as a new row and returns the row id, and getRecordContent reads text out
 * of a draft's JSON. Each test starts from an empty table and clears the DAO session before
 * reading, so values come from SQLite.
 */
package com.prinodor.mmbang.db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.module.CacheTopic;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topic drafts and record drafts in the cache database, with real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class TopicCacheUtilsTest {

    @Before
    public void emptyTable() {
        DbManager.getInstance().getCacheTopicDao().deleteAll();
    }

    @Test
    public void draftsOfAUserComeNewestFirstAndNoneIsNull() throws InterruptedException {
        TopicCacheUtils.putCacheTopicData(5, "{}", "b1", "older");
        // Drafts are stamped by the real clock (Robolectric's SystemClock moves only Android's code):
        // once warm, both drafts could take the same millisecond.
        Thread.sleep(10);
        TopicCacheUtils.putCacheTopicData(5, "{}", "b1", "newer");
        // The other user's draft must not show up in user 5's list: 2 rows are expected, not 3.
        TopicCacheUtils.putCacheTopicData(6, "{}", "b1", "someone else's");

        List<CacheTopic> drafts = TopicCacheUtils.getCacheTopicByUserId(5);

        assertEquals(2, drafts.size());
        assertEquals("newer", drafts.get(0).getTitle());
        assertEquals("older", drafts.get(1).getTitle());
        // A user with no drafts gets null rather than an empty list.
        assertNull(TopicCacheUtils.getCacheTopicByUserId(7));
    }

    @Test
    public void savingADraftAgainUnderItsIdReplacesItAndDeleteRemovesIt() {
        TopicCacheUtils.putCacheTopicData(5, "{}", "b1", "first");
        CacheTopic draft = TopicCacheUtils.getCacheTopicByUserId(5).get(0);

        // Saving under the same id with a new title, then finding one row with that title, shows
        // the row was replaced and not added.
        TopicCacheUtils.putCacheTopicData(draft.getId(), 5, "{}", "b1", "edited");
        DbManager.getInstance().getDaoSession().clear();

        List<CacheTopic> drafts = TopicCacheUtils.getCacheTopicByUserId(5);
        assertEquals(1, drafts.size());
        assertEquals("edited", drafts.get(0).getTitle());
        TopicCacheUtils.deleteCacheTopicData(drafts.get(0));
        // Once the only draft is deleted, the user's list reads as null again.
        assertNull(TopicCacheUtils.getCacheTopicByUserId(5));
    }

    @Test
    public void recordDraftIsNewUnderMinusOneAndReplacedUnderItsId() {
        // -1 asks for a new row. The id returned is passed back for the second save, which must
        // return that same id.
        long id = TopicCacheUtils.putRecordData(-1, 5, "{\"a\":1}", "b1", "2026-01-02");

        assertEquals(id, TopicCacheUtils.putRecordData(id, 5, "{\"a\":2}", "b1", "2026-01-03"));
        DbManager.getInstance().getDaoSession().clear();

        CacheTopic record = TopicCacheUtils.getRecordData(id);
        assertEquals("{\"a\":2}", record.getDraftData());
        assertEquals("2026-01-03", record.getPostTime());
        // A record draft is stored with topic type 1. The table count of 1 confirms that the
        // second save overwrote the first.
        assertEquals(1, record.getTopicType());
        assertEquals(1, DbManager.getInstance().getCacheTopicDao().count());
    }

    @Test
    public void recordContentIsTheFirstTextItemOfTheDraft() {
        CacheTopic draft = new CacheTopic();
        // content_with_img holds a JSON array encoded as a string inside the outer JSON. Its first
        // item is an image (isText false), so the expected content skips it and takes the first
        // text item, not the later "more".
        draft.setDraftData("{\"content_with_img\":\"[{\\\"isText\\\":false,\\\"inputStr\\\":\\\"img\\\"},"
                + "{\\\"isText\\\":true,\\\"inputStr\\\":\\\"hello\\\"},{\\\"isText\\\":true,\\\"inputStr\\\":\\\"more\\\"}]\"}");

        assertEquals("hello", TopicCacheUtils.getRecordContent(draft));
    }
}
