/*
 * Checks that ParentingItemVO.buildFromJson picks a subclass from mobile_type. Type 2 gives a
 * MusicItemVO holding its album's songs, 5 a ShareItemVO, 9 a WeightItemVO, and 99 a PhotoItemVO.
 * It also checks the shared fields: title and day; day_rgb parsed as a colour, with a default when
 * it cannot be parsed; status deciding isDelItem; and isSameItem for two items with the same
 * schedule, category and topic ids.
 */
package com.prinodor.mmbang.parenting.vo;

import android.app.Application;
import android.graphics.Color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodor.mmbang.parenting.vo.ParentingItemVO.MusicItemVO;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO.PhotoItemVO;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO.ShareItemVO;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO.WeightItemVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application rather than the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParentingItemVOTest {

    private static ParentingItemVO build(String json) throws Exception {
        return ParentingItemVO.buildFromJson(new JSONObject(json));
    }

    @Test
    public void anAlbumBecomesAMusicItemWithItsPlayList() throws Exception {
        ParentingItemVO item = build("{\"mobile_type\":2,\"title\":\"胎教\",\"day\":3,\"album\":{\"musics\":["
                + "{\"url\":\"u1\",\"title\":\"s1\"},{\"url\":\"u2\",\"title\":\"s2\"}]}}");

        assertTrue(item instanceof MusicItemVO);
        assertEquals(ParentingItemVO.VIEW_TYPE_MUSIC, item.viewType);
        assertEquals("胎教", item.title);
        assertEquals(3, item.day);
        // The album's musics array becomes the play list in order, so index 1 is the second song.
        assertEquals(2, ((MusicItemVO) item).playList.size());
        assertEquals("u2", ((MusicItemVO) item).playList.get(1).url);
    }

    @Test
    public void jokesAndWeightsGetTheirOwnLayouts() throws Exception {
        ParentingItemVO joke = build("{\"mobile_type\":5,\"brief\":\"哈哈\"}");
        assertTrue(joke instanceof ShareItemVO);
        assertEquals("哈哈", ((ShareItemVO) joke).desc);

        ParentingItemVO weight = build("{\"mobile_type\":9,\"detail_url\":\"/w\"}");
        assertTrue(weight instanceof WeightItemVO);
        assertEquals(ParentingItemVO.VIEW_TYPE_WEIGHT, weight.viewType);
        assertEquals("/w", ((WeightItemVO) weight).detailUrl);
    }

    @Test
    public void unknownTypesShowAsPhotos() throws Exception {
        ParentingItemVO item = build("{\"mobile_type\":99,\"brief\":\"b\",\"has_share\":true,\"status\":1,"
                + "\"day_rgb\":\"#ff0000\",\"schedule_id\":4,\"cat_id\":5,\"topic_id\":6}");

        assertTrue(item instanceof PhotoItemVO);
        assertEquals("b", ((PhotoItemVO) item).desc);
        assertTrue(((PhotoItemVO) item).hasShare);
        // With status 1, the item does not count as deleted.
        assertFalse(item.isDelItem());
        assertEquals(Color.RED, item.dayRgb);

        // This item has no mobile_type or status and an unparseable colour. It still matches the
        // first item by its three ids, counts as deleted, and gets the default day colour.
        ParentingItemVO same = build("{\"schedule_id\":4,\"cat_id\":5,\"topic_id\":6,\"day_rgb\":\"red?\"}");
        assertTrue(item.isSameItem(same));
        assertTrue(same.isDelItem());
        assertEquals(Color.parseColor("#ffff6191"), same.dayRgb);
    }
}
