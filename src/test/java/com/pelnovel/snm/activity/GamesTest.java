/*
 * Three tests against the server that StubServer.start() brings up: GameFragment's activity list
 * hosted in a plain FragmentActivity, GuessActivity's programme guesses, and RankingActivity's
 * gold ranking for a logged-in user. Each test polls with AccountSteps.await until the
 * asynchronously loaded data is on screen before asserting. Navigation is checked through the
 * intents the shadows record, not by running the target activities. text reads a TextView's
 * string, and startedClass takes the class name of the next recorded start.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.fragment.GameFragment;
import com.pelnovel.snm.model.Project;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The games tab with its activities and notices, the guesses, the gold ranking. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String startedClass(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call reads the start made
        // since the last one; the rank and shop clicks therefore each see their own intent.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theGamesTabListsTheActivitiesAndNoticesAndLeadsToRankingAndShop() throws Exception {
        // nothing in the app adds the tab yet: a plain host shows it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the findViewById calls
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commitNow();
        ListView projects = (ListView) host.findViewById(R.id.project_lv);
        // Both conditions are needed: the progress layout gone means loading ended, and a count of
        // 3 is the head row plus two activities.
        await("the activities", () -> host.findViewById(R.id.progress_layout).getVisibility() == View.GONE
                && projects.getAdapter().getCount() == 3);
        assertTrue(texts(projects).containsAll(java.util.Arrays.asList("我最喜爱的电视剧", "足球联赛竞猜")));
        await("a notice", () -> text(host, R.id.notice_tv).length() > 0);
        assertEquals("本周“我最喜爱的电视剧”投票进行中", text(host, R.id.notice_tv));

        // the first row is the head (ranking, shop): row 2 is the second activity
        projects.performItemClick(row(projects, 2), 2, 2);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareSdkActivity.class.getName(), open.getComponent().getClassName());
        // The game page's address and the Project travel as the extras "RecommendContentUrl" and
        // "project"; reading them checks what ShareSdkActivity is given.
        assertEquals("http://localhost:8090/game/guess", open.getStringExtra("RecommendContentUrl"));
        assertEquals("足球联赛竞猜", ((Project) open.getSerializableExtra("project")).getActName());
        host.findViewById(R.id.rank_layout).performClick();
        assertEquals(RankingActivity.class.getName(), startedClass(host));
        host.findViewById(R.id.store_layout).performClick();
        assertEquals(GoldShopActivity.class.getName(), startedClass(host));
    }

    @Test
    public void theGuessesShowOneProgrammeAfterAnotherAndOneOpensToWatch() throws Exception {
        GuessActivity guess = Robolectric.buildActivity(GuessActivity.class).setup().get();
        // guess_layout turning visible marks the first programme as loaded.
        await("a guess", () -> guess.findViewById(R.id.guess_layout).getVisibility() == View.VISIBLE);
        Set<String> seen = new HashSet<String>();
        seen.add(text(guess, R.id.prog_name));
        // The start time must be two-digit hours and minutes followed by a dash, e.g. "20:00-".
        assertTrue(text(guess, R.id.start_time).matches("\\d\\d:\\d\\d-"));
        guess.findViewById(R.id.guess_again).performClick();
        // Set.add returns false for a name already seen, so the assertion fails if guess_again
        // shows the same programme again.
        assertTrue("another programme", seen.add(text(guess, R.id.prog_name)));

        guess.findViewById(R.id.go_check).performClick();
        Intent watch = shadowOf(guess).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), watch.getComponent().getClassName());
        assertTrue(watch.getStringExtra("ProgramId").length() > 0);
        // Besides opening DetailActivity with a non-empty ProgramId, go_check also finishes the
        // guess screen.
        assertTrue(guess.isFinishing());
    }

    @Test
    public void theRankingShowsTheUserInItsHeadAndTheOthersByGold() throws Exception {
        // 小明 (seed user 10001) logged in
        AccountSteps.login("13800000001", "123456");
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        // progressBar_ranking going GONE is the sign that the ranking arrived.
        await("the ranking", () -> ranking.findViewById(R.id.progressBar_ranking).getVisibility() == View.GONE);
        ListView rows = (ListView) ranking.findViewById(R.id.ranking_listview);
        View head = row(rows, 0);
        assertEquals("小明(我)", ((TextView) head.findViewById(R.id.ranking_item_user_name)).getText().toString());
        // The head's gold and rank are compared with the server's record for the same account:
        // integral with " 金币" appended, and topNum as it stands.
        assertEquals(AccountApi.account("13800000001").get("integral") + " 金币",
                ((TextView) head.findViewById(R.id.ranking_item_user_golden)).getText().toString());
        assertEquals(AccountApi.account("13800000001").get("topNum"),
                ((TextView) head.findViewById(R.id.ranking_item_user_rank)).getText().toString());

        // the others follow, most gold first, without the user again
        int previous = Integer.MAX_VALUE;
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            View other = rows.getAdapter().getView(i, null, rows);
            assertNotEquals("小明", ((TextView) other.findViewById(R.id.ranking_item_user_name)).getText().toString());
            // The suffix is stripped before parsing, so any other text in the field throws
            // NumberFormatException and fails the test.
            int gold = Integer.parseInt(((TextView) other.findViewById(R.id.ranking_item_user_golden)).getText().toString()
                    .replace(" 金币", ""));
            assertTrue(gold <= previous);
            previous = gold;
        }
        // Row 1, the first after the head, must be the richest of the other seed users, checked by
        // name.
        assertEquals("小红", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.ranking_item_user_name))
                .getText().toString());
    }
}
