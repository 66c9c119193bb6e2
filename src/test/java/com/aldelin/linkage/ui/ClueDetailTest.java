/*
 * Drives ClueDetailActivity and RepeatClueActivity through Backend, which points the app at the
 * stubserver and exposes its State tables for reading and seeding. Most tests log in the first
 * seeded account, create a fresh clue through addClue with a known text and state, open it through
 * open, which waits for the clue to load, and then assert on views. Praises, scores and
 * resubmissions are triggered by clicks and awaited through adapter counts, toasts or a finishing
 * activity; the clue is then opened again to see what the server kept. The last test switches to
 * the second seeded account to check what a non-publisher sees.
 */
package com.aldelin.linkage.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.PriseUser;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.LoginActivity;
import com.aldelin.linkage.ui.activity.RepeatClueActivity;
import com.aldelin.mobilelibrary.widget.list.LazyLoadListAdapter;
import com.aldelin.mobilelibrary.widget.list.LazyLoadListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static com.aldelin.linkage.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A clue's detail, its official replies and praises; scoring and resubmitting a finished clue.
 */
@RunWith(RobolectricTestRunner.class)
public class ClueDetailTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one talks to the stub backend.
        Backend.pointApp();
    }

    /**
     * A new clue of Alice's in this state (a copy of seeded clue 5004 with this text), with one official reply;
     * placed far away, so the square's map and nearby list, which other tests count, leave it off.
     */
    private static long addClue(String text, int state) {
        State data = Backend.server().state();
        // Only the row whose information id is 5004 is copied; its category, author, address and
        // single attachment are what the detail test asserts.
        for (JsonObject row : data.table("clues")) {
            if (row.getAsJsonObject("information").get("id").getAsLong() == 5004) {
                // A deep copy, so rewriting the new clue's information leaves the seeded row as it
                // was.
                JsonObject copy = row.deepCopy();
                // nextId yields an unused id, so several calls in one test give distinct clues.
                long id = data.nextId();
                JsonObject information = copy.getAsJsonObject("information");
                information.addProperty("id", id);
                information.addProperty("contentText", text);
                information.addProperty("state", state);
                // The praise count starts at zero, so the first praise gives exactly one.
                information.addProperty("praiseNum", 0);
                information.addProperty("baiduX", 0);
                information.addProperty("baiduY", 0);
                data.table("clues").add(copy);
                JsonObject reply = new JsonObject();
                // The official reply is tied to the clue only through informationId.
                reply.addProperty("informationId", id);
                reply.addProperty("officialreply", "已收到，正在处理。");
                reply.addProperty("userName", "清波街道");
                reply.addProperty("createDate", System.currentTimeMillis());
                data.table("officialReplies").add(reply);
                return id;
            }
        }
        // Reached only when the seed data holds no clue 5004.
        throw new IllegalStateException("no seeded clue 5004");
    }

    private static ClueDetailActivity open(long id) {
        // Opens the detail through its own launch helper, passing the id as a string and false or
        // zero for the other arguments.
        ClueDetailActivity detail = Backend.launch(ClueDetailActivity.class,
                host -> ClueDetailActivity.launch(host, null, String.valueOf(id), false, false, 0, 0));
        // The clue loads asynchronously; getClue stays null until the server answers.
        Backend.await(() -> detail.getClue() != null);
        return detail;
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view absent from the layout counts as not visible.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailShowsTheClueAndItsRepliesAndAPraiseJoinsThePraiseList() {
        // Login returns the login activity, which finishes once the login succeeds.
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        long id = addClue("南山路人行道砖块松动，容易绊倒行人", 2);
        ClueDetailActivity detail = open(id);
        assertEquals("# 道路交通 # 南山路人行道砖块松动，容易绊倒行人", text(detail, R.id.clue_content));
        assertEquals("Alice", text(detail, R.id.clue_nick));
        // State 2, as set by addClue, is shown with the finished label.
        assertEquals("已办结", text(detail, R.id.clue_status));
        assertEquals("清波街道南山路", text(detail, R.id.clue_address));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.clue_attachments)).getChildCount());

        ListView replies = (ListView) detail.findViewById(R.id.clue_official_list);
        // The reply sits between the score header and the resubmission footer.
        Backend.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 3);
        // Position 1 is the single reply, after the score header at position 0.
        assertEquals("已收到，正在处理。", ((TextView) replies.getAdapter().getView(1, null, replies).findViewById(R.id.content)).getText().toString());

        LazyLoadListView praises = (LazyLoadListView) detail.findViewById(R.id.clue_praise_list);
        @SuppressWarnings("unchecked")
        LazyLoadListAdapter<PriseUser> adapter = (LazyLoadListAdapter<PriseUser>) ((HeaderViewListAdapter) praises.getAdapter()).getWrappedAdapter();
        assertEquals(0, adapter.getCount());
        detail.findViewById(R.id.clue_praise).performClick();
        // The praise reaches the list only after the server answers, hence the wait for one row.
        Backend.await(() -> adapter.getCount() == 1);
        assertEquals("Alice", ((TextView) adapter.getView(0, null, praises).findViewById(R.id.comment_item_name)).getText().toString());
        assertEquals("赞 1", text(detail, R.id.clue_praise));
        // After a praise the pager is expected to show page 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.clue_pager)).getCurrentItem());

        // A second praise by the same user is refused with the server's message.
        detail.findViewById(R.id.clue_praise).performClick();
        Backend.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, adapter.getCount());
        assertEquals("赞 1", text(detail, R.id.clue_praise));
    }

    @Test
    public void praiseWithoutAUserOpensTheLogin() {
        // No login here; 5002 is a seeded clue readable without a user.
        ClueDetailActivity detail = open(5002);
        assertEquals("# 道路交通 # 湖滨路与平海路路口的红绿灯不亮", text(detail, R.id.clue_content));
        detail.findViewById(R.id.clue_praise).performClick();
        // Robolectric records the started intent instead of opening the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedClueIsResubmittedOnce() {
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        long id = addClue("旧的描述", 2);
        ClueDetailActivity detail = open(id);
        // The fresh clue has no sp1 value, so null is passed on to the resubmission screen.
        assertNull(detail.getClueSp1());
        RepeatClueActivity.launch(detail, detail.getClue(), detail.getClueSp1());
        RepeatClueActivity repeat = Backend.next(detail, RepeatClueActivity.class);
        assertEquals("旧的描述", text(repeat, R.id.repeat_original));

        repeat.findViewById(R.id.repeat_submit).performClick();
        // An empty text is refused with a toast and the screen stays open.
        Backend.await(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(repeat.isFinishing());
        ((EditText) repeat.findViewById(R.id.repeat_content)).setText("砖块还是松的");
        repeat.findViewById(R.id.repeat_submit).performClick();
        // The screen finishes only after the server accepts the resubmission.
        Backend.await(repeat::isFinishing);

        ClueDetailActivity again = open(id);
        assertEquals("# 道路交通 # 砖块还是松的", text(again, R.id.clue_content));
        // Reopened, the clue shows the new text and the repeated status instead of the finished
        // one.
        assertEquals("重复", text(again, R.id.clue_status));

        // Now submitted again, the clue is no longer finished: a further resubmission is refused.
        RepeatClueActivity.launch(again, again.getClue(), null);
        RepeatClueActivity second = Backend.next(again, RepeatClueActivity.class);
        ((EditText) second.findViewById(R.id.repeat_content)).setText("再提交一次");
        second.findViewById(R.id.repeat_submit).performClick();
        Backend.await(() -> "线索办结后才能再次提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void thePublisherOfAFinishedClueScoresItOnceAndIsOfferedTheResubmission() {
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        long id = addClue("河边护栏断了一截", 2);
        ClueDetailActivity detail = open(id);
        // Both layouts appear after loading, only for the publisher of a finished clue.
        Backend.await(() -> visible(detail, R.id.clue_evaluate_layout) && visible(detail, R.id.clue_repeat_layout));
        assertEquals("已收到，正在处理。", text(detail, R.id.clue_office_reply));
        detail.findViewById(R.id.clue_repeat).performClick();
        RepeatClueActivity repeat = Backend.next(detail, RepeatClueActivity.class);
        assertEquals("河边护栏断了一截", text(repeat, R.id.repeat_original));

        ((RatingBar) detail.findViewById(R.id.clue_evaluate_ratingbar)).setRating(4);
        detail.findViewById(R.id.clue_evaluate_submit).performClick();
        Backend.await(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the header changes and the submit button hides, so a second score cannot be
        // sent from this page.
        assertEquals("已评分", text(detail, R.id.clue_evaluate_header));
        assertFalse(visible(detail, R.id.clue_evaluate_submit));

        // Opened again, the page shows the score the stand-in holds, with neither submit nor resubmission.
        ClueDetailActivity again = open(id);
        Backend.await(() -> visible(again, R.id.clue_evaluate_layout));
        // A delta of zero asks for exactly the score that was sent.
        assertEquals(4, ((RatingBar) again.findViewById(R.id.clue_evaluate_ratingbar)).getRating(), 0);
        assertFalse(visible(again, R.id.clue_evaluate_submit));
        assertFalse(visible(again, R.id.clue_repeat_layout));

        // Someone else sees the official reply of Alice's finished clue, but may neither score nor resubmit it.
        long other = addClue("桥下人行道积水", 2);
        // Logging in with the second seeded account replaces the session used by the next
        // requests.
        assertTrue(Backend.login("13800000002", "654321").isFinishing());
        ClueDetailActivity bob = open(other);
        Backend.await(() -> visible(bob, R.id.clue_office_reply_layout));
        assertFalse(visible(bob, R.id.clue_evaluate_layout));
        assertFalse(visible(bob, R.id.clue_repeat_layout));
    }
}
