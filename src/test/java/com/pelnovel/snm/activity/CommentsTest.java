/*
 * Checks the comment adapter's like button outside any comments screen. A bare activity hosts a
 * list backed by one hand-built comment that matches the stub server's seed. The same row view is
 * clicked twice: first while logged out, which is refused and opens login, then after an account
 * is made, which sends the like. The server's record of likers shows that the like arrived.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.CommentAdapter;
import com.pelnovel.snm.model.Comment;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A like of a comment reaches the server (20004); logged out, the login screen opens instead. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.num_good)).getText().toString();
    }

    @Test
    public void aLikeOfACommentReachesTheServer() throws Exception {
        // the seed's comment 3 on media 1001, as the server describes it
        Comment comment = new Comment();
        comment.setCommentId("3");
        comment.setContent("特效震撼。");
        comment.setLikeCount("9");
        comment.setUserName("星星");
        comment.setUserportrait("http://localhost:8090/img/user_3.png");
        ArrayList<Comment> comments = new ArrayList<Comment>();
        comments.add(comment);
        // A plain activity gives the adapter a context and a window, so clicks that start
        // activities and show toasts can be checked on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        CommentAdapter adapter = new CommentAdapter(host);
        adapter.setComments(comments);
        list.setAdapter(adapter);
        host.setContentView(list);

        // getView with no recycled view inflates and binds the row; the test keeps this row and
        // clicks it twice.
        View row = adapter.getView(0, null, list);
        assertEquals("星星", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("特效震撼。", ((TextView) row.findViewById(R.id.comment_item)).getText().toString());
        assertEquals("赞(9)", likes(row));
        // logged out: the login screen opens
        row.findViewById(R.id.good_lay).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        AccountSteps.started(host, LoginMobileActivity.class);

        // Making the account is what changes the outcome of the second click on the same row.
        String userId = AccountSteps.newAccount("13710100301", "pass100301", "评论家");
        row.findViewById(R.id.good_lay).performClick();
        // The like is done when the comment's choice flag turns on. Rebinding the row through the
        // recycled-view path then shows the count one higher, from 9 to 10.
        await("the like", comment::isChoice);
        assertEquals("赞(10)", likes(adapter.getView(0, row, list)));
        assertTrue(ContentApi.commentLikers("3").contains(userId));
    }
}
