/*
 * Robolectric tests that write favourites and watch history through StorageUtil with the test
 * application's context, then read them back. The favourite test adds one media item with a poster
 * list, checks it by id, loads it, deletes it and checks it is gone. The history test adds the
 * same record twice with a changed playing time and expects a single stored entry carrying the
 * later values.
 */
package com.pelnovel.snm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelnovel.snm.model.HistoryBean;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouriteIsStoredReadBackAndDeleted() {
        Media media = new Media();
        media.setMediaId("m1");
        media.setMediaName("River");
        media.setDescription("A film");
        Poster poster = new Poster();
        // The poster's URL is checked after loading, to show that the nested poster list comes
        // back with the media item.
        poster.setPosterPicUrl("http://localhost/p.png");
        poster.setPosterType("1");
        ArrayList<Poster> posters = new ArrayList<Poster>();
        posters.add(poster);
        media.setPosterList(posters);
        StorageUtil.addMyFavor(context, media);

        assertTrue(StorageUtil.isMyFavorExist(context, "m1"));
        ArrayList<Media> favours = StorageUtil.loadMyFavorRecord(context);
        // Exactly one favourite is expected right after the single add.
        assertEquals(1, favours.size());
        assertEquals("River", favours.get(0).getMediaName());
        assertEquals("http://localhost/p.png", favours.get(0).getPosterList().get(0).getPosterPicUrl());

        StorageUtil.deleteMyfavor(context, "m1");
        assertFalse(StorageUtil.isMyFavorExist(context, "m1"));
    }

    @Test
    public void historyIsStoredOnceAndReadBack() {
        HistoryBean bean = new HistoryBean();
        bean.setId("p1");
        bean.setTitle("News");
        bean.setPosterUrl("http://localhost/n.png");
        bean.setPosterActivityFlag("0");
        bean.setPlayingTime(42);
        bean.setType(1);
        bean.setEpisode(3);
        // The same bean, with the same id, is stored twice with its playing time changed from 42
        // to 50 in between.
        StorageUtil.addHistory(context, bean);
        bean.setPlayingTime(50);
        StorageUtil.addHistory(context, bean);

        // Both trailing arguments are null here; the single record must come back with 50, so the
        // second add replaced the first record rather than adding another.
        ArrayList<HistoryBean> history = StorageUtil.queryHistoryRecord(context, null, null);
        assertEquals(1, history.size());
        assertEquals("News", history.get(0).getTitle());
        assertEquals(50, history.get(0).getPlayingTime());
        assertEquals(3, history.get(0).getEpisode());
    }
}
