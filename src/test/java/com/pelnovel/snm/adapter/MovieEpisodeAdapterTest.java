package com.pelnovel.snm.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Episod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The episode grid shows 20 episodes a page: a cell stands for episode page * 20 + position. */
@RunWith(RobolectricTestRunner.class)
public class MovieEpisodeAdapterTest {

    private static ArrayList<Episod> page(int first, int count) {
        ArrayList<Episod> list = new ArrayList<Episod>();
        for (int i = 0; i < count; i++) {
            Episod e = new Episod();
            e.setEpisodNum(String.valueOf(first + i + 1));
            list.add(e);
        }
        return list;
    }

    private static TextView cell(MovieEpisodeAdapter adapter, int position, GridView parent) {
        return (TextView) adapter.getView(position, null, parent).findViewById(R.id.movie_episode_itemid);
    }

    @Test
    public void tappingACellOnTheSecondPagePicksTheEpisodeAcrossPagesAndMovesTheHighlight() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Object> picked = new ArrayList<Object>();
        Handler player = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 207) {
                    picked.add(msg.obj);
                }
            }
        };
        int white = context.getResources().getColor(R.color.white);
        int normal = context.getResources().getColor(R.color.black_txt_color);
        GridView parent = new GridView(context);

        // Episode 4 (index 3) is playing; the second page (episodes 21-25) highlights none of its cells.
        MovieEpisodeAdapter adapter = new MovieEpisodeAdapter(context, page(20, 5), 3, 1, player);
        assertEquals("24", cell(adapter, 3, parent).getText().toString());
        for (int i = 0; i < 5; i++) {
            assertEquals(normal, cell(adapter, i, parent).getCurrentTextColor());
        }

        // Tapping the fourth cell of page 2 asks the player for index 23 (episode 24) and highlights that cell.
        cell(adapter, 3, parent).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, picked.size());
        assertEquals(23, picked.get(0));
        assertEquals(white, cell(adapter, 3, parent).getCurrentTextColor());
        assertEquals(normal, cell(adapter, 0, parent).getCurrentTextColor());

        // Back on the first page, the same position no longer stands for the picked episode.
        MovieEpisodeAdapter first = new MovieEpisodeAdapter(context, page(0, 20), 23, 0, player);
        assertEquals(normal, cell(first, 3, parent).getCurrentTextColor());
    }
}
