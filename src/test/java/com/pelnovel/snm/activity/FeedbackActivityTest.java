/*
 * Opens the questionnaire from the help page twice, submitting it first empty and then filled in.
 * It checks the stub server's feedback list, which is unchanged after the refusal and one record
 * longer after the submit. openQuestionnaire also checks that the first answer's toggle shows and
 * hides it, and builds the edit screen from the intent the write button started.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The help page opens the questionnaire, whose answers reach the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The questionnaire as FeedbackActivity's write button opens it (PersonalFragment opens the help page, no extras). */
    private static Activity openQuestionnaire() {
        Activity help = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View answer = help.findViewById(R.id.feedback_tv_answer1);
        // The show button toggles: the first click shows the first answer and the second hides it
        // again.
        help.findViewById(R.id.feedback_iv_show1).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        help.findViewById(R.id.feedback_iv_show1).performClick();
        assertEquals(View.GONE, answer.getVisibility());

        help.findViewById(R.id.feedback_btn_write).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FreedbackEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FreedbackEditActivity.class, next).setup().get();
    }

    @Test
    public void theAnswersReachTheServerAndAnEmptyOneIsRefused() throws Exception {
        // Stores a user id and a mobile without logging in through the server. The questionnaire
        // reads both, and uses the mobile to fill the phone field.
        BaseApplication.getInstance().getSharePreferenceUtil()
                .saveUserInfo("10003", null, "13800000003", null, "老王", null, null, null, null);
        // Counts are compared to this baseline, not to zero, since the whole list is read each
        // time.
        int before = AccountApi.feedback().size();

        Activity empty = openQuestionnaire();
        empty.findViewById(R.id.feedback_btn_submit).performClick();
        await("the refusal", () -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, AccountApi.feedback().size());

        Activity filled = openQuestionnaire();
        assertEquals("13800000003", ((EditText) filled.findViewById(R.id.feedback_et_phone)).getText().toString());
        filled.findViewById(R.id.feedback_cb_questoin2).performClick();
        // The last questions stay hidden until the more row expands them, and question 10 is among
        // them.
        filled.findViewById(R.id.feedback_ly_more).performClick();
        assertEquals(View.VISIBLE, filled.findViewById(R.id.feedback_ly_last).getVisibility());
        filled.findViewById(R.id.feedback_cb_questoin10).performClick();
        ((EditText) filled.findViewById(R.id.feedback_et_question)).setText("The guide shows yesterday");
        filled.findViewById(R.id.feedback_btn_submit).performClick();
        await("the feedback kept", () -> AccountApi.feedback().size() == before + 1);

        List<Map<String, String>> all = AccountApi.feedback();
        Map<String, String> kept = all.get(all.size() - 1);
        assertEquals("10003", kept.get("owner"));
        // Questions 2 and 10 are stored as their zero-based positions joined by a comma, giving 1
        // and 9.
        assertEquals("1,9", kept.get("title"));
        assertEquals("The guide shows yesterday", kept.get("content"));
        assertEquals("13800000003", kept.get("phone"));
        // The server's answer also reaches the user as a toast.
        await("the server's answer", () -> "ok".equals(ShadowToast.getTextOfLatestToast()));
    }
}
