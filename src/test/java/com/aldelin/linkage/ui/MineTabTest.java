/*
 * Robolectric tests for the mine tab of MainActivity and the screens it opens, run against a
 * server whose State the tests both seed and read back. Each of the eleven tests creates a fresh
 * user through newUser, which logs in through the login screen. It then seeds rows with
 * Backend.add keyed by that user's id, opens the tab with mine(), clicks entries and waits with
 * Backend.await for texts or server rows. The helpers read State while holding its monitor. They
 * flatten view trees into '|'-terminated texts, with one line per list row, so that assertions are
 * plain contains checks.
 */
package com.aldelin.linkage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.GlobalConfigResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.ui.activity.AboutActivity;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.CaptureActivity;
import com.aldelin.linkage.ui.activity.FeedbackActivity;
import com.aldelin.linkage.ui.activity.InviteFriendsActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.MyCommentActivity;
import com.aldelin.linkage.ui.activity.MyConcernActivity;
import com.aldelin.linkage.ui.activity.MyPublishActivity;
import com.aldelin.linkage.ui.activity.PersonalInformationActivity;
import com.aldelin.linkage.ui.activity.RankListActivity;
import com.aldelin.linkage.ui.activity.ScoreMallListActivity;
import com.aldelin.linkage.ui.activity.SetUrlActivity;
import com.aldelin.linkage.ui.activity.SettingActivity;
import com.aldelin.linkage.ui.activity.TimeLengthActivity;
import com.aldelin.linkage.ui.activity.UpdatePasswordActivity;
import com.aldelin.linkage.ui.activity.UserSignInActivity;
import com.aldelin.linkage.ui.activity.WriteOffActivity;
import com.aldelin.linkage.ui.activity.WriteOffRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab and the screens it opens, against the stand-in. Each test makes its
 * own user, so the tests do not depend on each other's state.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Every read of this State below, and the permission write in newUser, is made inside
     * synchronized(state).
     */
    private State state;

    @Before
    public void setUp() {
        Backend.pointApp();
        state = Backend.server().state();
    }

    /** The score shows, a daily sign-in raises it once; a second one the same day is refused. */
    @Test
    public void dailySignInRaisesTheScoreOnce() {
        JsonObject me = newUser(0);
        // Seeds 10 points, so the score label must read exactly "10" once the tab has loaded.
        Backend.add("points", "{'_userId':'" + id(me) + "','points':10}");
        Activity main = mine().get();
        TextView score = main.findViewById(R.id.user_score);
        TextView sign = main.findViewById(R.id.user_sign);
        Backend.await(() -> "10".equals(score.getText().toString()));
        assertEquals("签到", sign.getText().toString());
        // The write-off block stays hidden for a user created with acceptPermission 0.
        // handOverShowsInTheRecords uses 1 to reach it.
        assertEquals(View.GONE, main.findViewById(R.id.write_off_layout).getVisibility());

        sign.performClick();
        Backend.await(() -> "已签到".equals(sign.getText().toString()));
        // A daily sign-in is worth 5, shown on the first animation label. The score is read only
        // after two seconds of main-looper time, and by then it must be 10 + 5 = 15.
        assertEquals("签到+5", ((TextView) main.findViewById(R.id.animation1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("15", score.getText().toString());

        // This click repeats the sign-in from the UI. The server's answer to a repeat is then
        // fetched by calling ClueApi directly, and its response is stored in an AtomicReference so
        // the await lambda can see it.
        sign.performClick();
        AtomicReference<GlobalConfigResponse> again = new AtomicReference<>();
        ClueApi.userPointSignIn(null, "330102", new ResponseCallback<GlobalConfigResponse>() {
            @Override
            public void onSuccess(GlobalConfigResponse response) {
                again.set(response);
            }
        });
        Backend.await(() -> again.get() != null);
        // The refusal comes through onSuccess with isSuccess false and the error text. After three
        // attempts the user has exactly one sign-in row.
        assertFalse(again.get().isSuccess());
        assertEquals("今日已签到", again.get().getErrorMessage());
        assertEquals(1, count("signIns", id(me)));

        // A newly built tab loads from the server again, so it must show 15 and the already-signed
        // label with no click.
        Activity later = mine().get();
        TextView score2 = later.findViewById(R.id.user_score);
        Backend.await(() -> "15".equals(score2.getText().toString()));
        assertEquals("已签到", ((TextView) later.findViewById(R.id.user_sign)).getText().toString());
    }

    /** Each earlier day of a streak adds a bonus point, shown by the second label. */
    @Test
    public void signInStreakAddsBonus() {
        JsonObject me = newUser(0);
        Backend.add("points", "{'_userId':'" + id(me) + "','points':1}");
        // Seeds sign-ins for yesterday and the day before, a two-day streak that ends yesterday.
        for (int day = 1; day <= 2; day++) {
            Backend.add("signIns", "{'_userId':'" + id(me) + "','date':'" + LocalDate.now().minusDays(day) + "'}");
        }
        Activity main = mine().get();
        TextView score = main.findViewById(R.id.user_score);
        Backend.await(() -> "1".equals(score.getText().toString()));
        main.findViewById(R.id.user_sign).performClick();
        // Two seeded rows plus today's make three.
        Backend.await(() -> count("signIns", id(me)) == 3);
        Backend.await(() -> "连续签到+2".equals(((TextView) main.findViewById(R.id.animation2)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 1 seeded + 5 daily + 2 streak bonus (one per earlier day) = 8.
        assertEquals("8", score.getText().toString());
    }

    /** Log out from the settings the mine tab opens; the header shows the logged-out state. */
    @Test
    public void logOutFromSettings() {
        JsonObject me = newUser(0);
        // A volunteer row with _state 1 for this user is what lets the volunteer entry open a
        // screen.
        Backend.add("volunteerPersons", "{'_userId':'" + id(me) + "','_state':1}");
        // The session id is kept so the server's session map can be checked after logout.
        String sid = user().getSid();
        ActivityController<MainActivity> main = mine();
        View volunteer = main.get().findViewById(R.id.my_volunteer_information);
        // Once the volunteer status is in, the entry opens the user's volunteer information.
        Backend.await(() -> {
            volunteer.performClick();
            return shadowOf(main.get()).getNextStartedActivity() != null;
        });
        main.get().findViewById(R.id.right_btn).performClick();
        SettingActivity setting = Backend.next(main.get(), SettingActivity.class);

        setting.findViewById(R.id.exit).performClick();
        // Exit finishes the settings screen and clears the local login at once. Removal of the
        // server session is awaited separately, under the lock.
        assertTrue(setting.isFinishing());
        assertFalse(user().isLogin());
        Backend.await(() -> {
            synchronized (state) {
                return !state.sessions.containsKey(sid);
            }
        });
        // The header is checked only after a pause/resume of the main screen, at which point it
        // must show the current login state.
        main.pause().resume();
        assertEquals("未登录，点击登录", ((TextView) main.get().findViewById(R.id.user_nick)).getText().toString());
        assertEquals(View.GONE, main.get().findViewById(R.id.user_score_layout).getVisibility());

        // Bob, who has no area yet, logs in: the header follows his area, not the first user's.
        assertTrue(Backend.login("13800000002", "654321").isFinishing());
        main.pause().resume();
        assertEquals("Bob", ((TextView) main.get().findViewById(R.id.user_nick)).getText().toString());
        assertEquals(View.GONE, main.get().findViewById(R.id.user_score_layout).getVisibility());
        // Nor do the volunteer entries open the first user's volunteer information.
        volunteer.performClick();
        // The view reference taken before logout is reused. Its click must now toast and start
        // nothing.
        assertTrue(ShadowToast.showedToast("请先申请志愿者"));
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
    }

    /** Each entry of the mine tab shows the stand-in's data. */
    @Test
    public void entriesShowTheUsersData() {
        JsonObject me = newUser(0);
        long uid = Long.parseLong(id(me));
        // Ids from state.nextId keep these seeded rows apart from each other and from existing
        // rows.
        long clue = state.nextId();
        long other = state.nextId();
        long now = System.currentTimeMillis();
        Backend.add("clues", "{'information':{'id':" + clue + ",'contentText':'路灯坏了','publishUserId':" + uid + ",'publishDate':" + now + ",'reSubmitDate':" + now + ",'state':2,'baiduX':0,'baiduY':0}}");
        // A second clue by seeded user 1002 with state -1. The new user follows it and comments on
        // it, so it must show in those lists but never in the user's published clues.
        Backend.add("clues", "{'information':{'id':" + other + ",'contentText':'井盖松动','publishUserId':1002,'publishDate':" + now + ",'reSubmitDate':" + now + ",'state':-1,'baiduX':0,'baiduY':0}}");
        Backend.add("topics", "{'information':{'id':" + state.nextId() + ",'contentText':'周末市集','publishUserId':" + uid + ",'publishDate':" + now + ",'infoType':5},'themeContentName':'邻里'}");
        Backend.add("concerns", "{'id':" + state.nextId() + ",'informationId':" + other + ",'concernUserId':'" + uid + "','infoType':0}");
        Backend.add("comments", "{'id':" + state.nextId() + ",'informationId':" + other + ",'infoType':0,'commentUserId':'" + uid + "','contentText':'已反映','createDate':" + now + "}");
        Backend.add("invites", "{'_userId':'" + uid + "','userId':'1002'}");
        // 100000 points puts the user first in the area, which the header rank and the rank list
        // both check.
        Backend.add("points", "{'_userId':'" + uid + "','points':100000}");
        Activity main = mine().get();
        // The header shows the user's rank in the area as soon as the tab opens.
        Backend.await(() -> "1".equals(((TextView) main.findViewById(R.id.user_rank)).getText().toString()));

        // entry, a row it shows, a row it must not show
        Object[][] lists = {
                {R.id.my_module_clue, MyPublishActivity.class, "路灯坏了|已办结|", "井盖松动"},
                {R.id.my_module_topic, MyPublishActivity.class, "周末市集|邻里|", "路灯坏了"},
                {R.id.my_module_attention, MyConcernActivity.class, "井盖松动|已提交|", "路灯坏了"},
                {R.id.my_module_comment, MyCommentActivity.class, "已反映|井盖松动|", "路灯坏了"},
                {R.id.invite_friends, InviteFriendsActivity.class, "Bob|13800000002|", "Alice"},
                {R.id.score_mall, ScoreMallListActivity.class, "环保购物袋|需要30积分|", "雨伞"},
                {R.id.module_rank, RankListActivity.class, "第1名 " + me.get("nickName").getAsString() + "|100000积分|", "第2名 U"}};
        // Each entry must be visible. Its click opens the listed activity, then the expected row
        // is awaited and the excluded text checked. Because rows() ends each TextView with '|', a
        // pattern such as "路灯坏了|已办结|" matches consecutive labels within one row.
        for (Object[] entry : lists) {
            assertTrue(main.findViewById((Integer) entry[0]).isShown());
            main.findViewById((Integer) entry[0]).performClick();
            // asSubclass checks at runtime that the class from the table is an Activity before it
            // is passed to Backend.next.
            Activity screen = Backend.next(main, ((Class<?>) entry[1]).asSubclass(Activity.class));
            Backend.await(() -> rows(screen).contains((String) entry[2]));
            assertFalse(rows(screen).contains((String) entry[3]));
        }

        main.findViewById(R.id.user_layout).performClick();
        Activity info = Backend.next(main, PersonalInformationActivity.class);
        // The personal information screen must show the user's mobile and the area path.
        Backend.await(() -> texts(info).contains(me.get("mobile").getAsString()));
        assertTrue(texts(info).contains("杭州市 上城区 清波街道"));

        main.findViewById(R.id.set_url).performClick();
        // Only checks that the URL-setting screen opens.
        Backend.next(main, SetUrlActivity.class);

        main.findViewById(R.id.about_us).performClick();
        assertTrue(texts(Backend.next(main, AboutActivity.class)).contains("V1.0"));

        main.findViewById(R.id.feedback).performClick();
        Activity feedback = Backend.next(main, FeedbackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        // An empty submit is refused with a toast. The final count of exactly one feedback row
        // shows that only the second submit reached the server.
        assertTrue(ShadowToast.showedToast("请输入反馈内容"));
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间巡逻");
        feedback.findViewById(R.id.submit).performClick();
        Backend.await(feedback::isFinishing);
        assertEquals(1, count("feedbacks", id(me)));
    }

    /** The push switch changes the stand-in's state; a new password is the one to log in with. */
    @Test
    public void settingsSwitchPushAndChangePassword() {
        JsonObject me = newUser(0);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View push = setting.findViewById(R.id.switch_button);
        // The switch starts selected for a new user. One click must set messageSwit to 1 both on
        // the app's user and in the server row, which field() reads under the lock.
        assertTrue(push.isSelected());
        push.performClick();
        Backend.await(() -> user().getMessageSwit() == 1);
        assertEquals(1, field(me, "messageSwit"));
        assertTrue(ShadowToast.showedToast("已关闭消息推送"));

        setting.findViewById(R.id.faq).performClick();
        // The FAQ intent is read from the application's queue of started activities, not from the
        // settings activity's queue.
        Intent faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), faq.getComponent().getClassName());
        // extras() joins all values, so the page URL is found under the server's base URL whatever
        // its key.
        assertTrue(extras(faq).contains(Backend.server().baseUrl() + "/mobilehtml/commonProblem/comProblem.html"));

        String oldPassword = me.get("password").getAsString();
        setting.findViewById(R.id.update_password).performClick();
        Activity password = Backend.next(setting, UpdatePasswordActivity.class);
        ((EditText) password.findViewById(R.id.password)).setText("s3cret");
        password.findViewById(R.id.submit).performClick();
        Backend.await(password::isFinishing);
        // Logs out locally so that each of the two Backend.login calls starts logged out. The old
        // password must fail and the new one must succeed.
        user().logout();
        assertFalse(Backend.login(me.get("mobile").getAsString(), oldPassword).isFinishing());
        assertTrue(Backend.login(me.get("mobile").getAsString(), "s3cret").isFinishing());
    }

    /** When the server refuses, the switch returns to the stored setting. */
    @Test
    public void refusedPushChangeRestoresTheSwitch() {
        newUser(0);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        synchronized (state) {
            // Removing the session on the server while the app still holds it makes the next
            // request fail with "not logged in".
            state.sessions.remove(user().getSid());
        }
        View push = setting.findViewById(R.id.switch_button);
        push.performClick();
        Backend.await(() -> ShadowToast.showedToast("not logged in"));
        // After the refusal the switch is selected again and messageSwit is still 0.
        assertTrue(push.isSelected());
        assertEquals(0, user().getMessageSwit());
    }

    /** The location fix is signed in (addUserPosition) and the history lists it. */
    @Test
    public void locationSignInIsListed() {
        JsonObject me = newUser(0);
        Activity main = mine().get();
        assertTrue(main.findViewById(R.id.user_sign_authentication).isShown());
        main.findViewById(R.id.user_sign_authentication).performClick();
        Activity signIn = Backend.next(main, UserSignInActivity.class);
        // The map view shows the fix as baiduY,baiduX with four decimals, which is the same text
        // the history row must show after signing in.
        Backend.await(() -> texts(signIn.findViewById(R.id.bmapView)).contains("30.2500,120.1600"));

        signIn.findViewById(R.id.right_btn).performClick();
        Backend.await(() -> rows(signIn).contains("30.2500,120.1600"));
        assertTrue(ShadowToast.showedToast("签到成功"));
        JsonObject position = rows("positions", id(me)).get(0);
        assertEquals(120.16, position.get("baiduX").getAsDouble(), 1e-9);
        assertEquals(30.25, position.get("baiduY").getAsDouble(), 1e-9);
        // x is compared to 120.15 with a 0.01 tolerance, unlike the exact checks on baiduX and
        // baiduY.
        assertEquals(120.15, position.get("x").getAsDouble(), 0.01);
    }

    /** Without a fix nothing is sent and the user is told. */
    @Test
    public void noFixNoSignIn() {
        JsonObject me = newUser(0);
        // The property gives the screen no location fix. The finally block clears it, so later
        // tests in the same JVM get a fix again.
        System.setProperty("stub.location", "none");
        try {
            Activity signIn = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
            signIn.findViewById(R.id.right_btn).performClick();
            assertTrue(ShadowToast.showedToast("定位失败，请确保当前打开GPS."));
            assertEquals(0, count("positions", id(me)));
        } finally {
            System.clearProperty("stub.location");
        }
    }

    /** A second sign-in screen, opened and closed, leaves the first one working. */
    @Test
    public void closingASecondSignInScreenKeepsTheFirst() {
        newUser(0);
        ActivityController<UserSignInActivity> first = Robolectric.buildActivity(UserSignInActivity.class).setup();
        // A second screen runs its whole lifecycle, up to destroy, before the first one resumes.
        // The first must still receive the fix after that.
        Robolectric.buildActivity(UserSignInActivity.class).setup().pause().stop().destroy();
        first.pause().resume();
        Backend.await(() -> texts(first.get().findViewById(R.id.bmapView)).contains("30.2500,120.1600"));
    }

    /** A commodity handed over through the code typed on the capture screen shows in its records. */
    @Test
    public void handOverShowsInTheRecords() {
        // acceptPermission 1 is what makes the write-off entry reachable here.
        newUser(1);
        // Ten cups and one raincoat, eleven commodities in all. A search for "水杯" matches only the
        // ten, and they span more than one page.
        for (int i = 0; i < 11; i++) {
            Backend.add("commodities", "{'commodityName':'" + (i < 10 ? "水杯" + i : "雨衣") + "','needPoint':1,'exchangeBeginTime':0,'exchangeEndTime':0,'_status':1}");
        }
        long code = state.nextId();
        // An exchange record with id code, status 1, owned by user 1002. Its id is the code typed
        // on the capture screen.
        Backend.add("exchangeRecords", "{'id':" + code + ",'commodityConfigId':'2','commodityName':'保温水杯','nickName':'Carol',"
                + "'mobile':'13900000009','exchangeDate':" + System.currentTimeMillis() + ",'exchangeStatus':1,'_userId':'1002'}");
        Activity main = mine().get();
        main.findViewById(R.id.write_off).performClick();
        Activity writeOff = Backend.next(main, WriteOffActivity.class);
        // Before the search, the list holds both the record's commodity and unrelated items.
        Backend.await(() -> rows(writeOff).contains("保温水杯") && rows(writeOff).contains("环保购物袋"));
        ((EditText) writeOff.findViewById(R.id.etUserName)).setText("水杯");
        writeOff.findViewById(R.id.btSearch).performClick();
        Backend.await(() -> !rows(writeOff).contains("环保购物袋"));
        // The search's second page holds cups only.
        ListView list = Backend.find(writeOff.findViewById(R.id.ptr_lazy_list_view), ListView.class);
        // Moving the selection to the second-to-last row is what the test relies on to load the
        // next page. After that the last cup shows and the raincoat never does.
        list.setSelection(list.getCount() - 2);
        Backend.await(() -> rows(writeOff).contains("水杯9"));
        assertFalse(rows(writeOff).contains("雨衣"));

        writeOff.findViewById(R.id.scan).performClick();
        Activity capture = Backend.next(writeOff, CaptureActivity.class);
        ((EditText) capture.findViewById(R.id.capture_code)).setText(String.valueOf(code));
        capture.findViewById(R.id.submit).performClick();
        Backend.await(capture::isFinishing);
        assertTrue(ShadowToast.showedToast("核销成功"));

        // Clicking list position 1 opens the records screen, which must list the seeded exchange's
        // nickname and mobile.
        list.performItemClick(null, 1, 1);
        Activity records = Backend.next(writeOff, WriteOffRecordActivity.class);
        Backend.await(() -> rows(records).contains("Carol") && rows(records).contains("13900000009"));

        writeOff.findViewById(R.id.scan).performClick();
        Activity again = Backend.next(writeOff, CaptureActivity.class);
        ((EditText) again.findViewById(R.id.capture_code)).setText(String.valueOf(code));
        again.findViewById(R.id.submit).performClick();
        // The same code again is refused as already handed over. The unknown code "999" is refused
        // as invalid, and the capture screen stays open throughout.
        Backend.await(() -> ShadowToast.showedToast("该商品已核销"));
        ((EditText) again.findViewById(R.id.capture_code)).setText("999");
        again.findViewById(R.id.submit).performClick();
        Backend.await(() -> ShadowToast.showedToast("无效的兑换码"));
        assertFalse(again.isFinishing());
    }

    /** The volunteer's service time: the total and one row per activity with hours. */
    @Test
    public void serviceTimeSumsTheHours() {
        JsonObject me = newUser(0);
        long person = state.nextId();
        long first = state.nextId();
        long second = state.nextId();
        Backend.add("volunteerPersons", "{'id':" + person + ",'_userId':'" + id(me) + "'}");
        Backend.add("activities", "{'id':'" + first + "','title':'社区清洁','createDate':'2024-05-01'}");
        Backend.add("activities", "{'id':'" + second + "','title':'敬老服务','createDate':'2024-06-01'}");
        Backend.add("activityMembers", "{'activityId':'" + first + "','volunteerId':'" + person + "','workTime':'2.5','state':'1'}");
        Backend.add("activityMembers", "{'activityId':'" + second + "','volunteerId':'" + person + "','workTime':'3','state':'1'}");
        // A row for another volunteer id with 9 hours must not count, so the total is 2.5 + 3 =
        // 5.5.
        Backend.add("activityMembers", "{'activityId':'" + second + "','volunteerId':'" + state.nextId() + "','workTime':'9','state':'1'}");

        Activity time = Robolectric.buildActivity(TimeLengthActivity.class).setup().get();
        Backend.await(() -> "5.5".equals(((TextView) time.findViewById(R.id.tv_time)).getText().toString()));
        // Whole hours print without decimals ("+3小时") and fractions keep theirs ("+2.5小时").
        Backend.await(() -> rows(time).contains("社区清洁|2024-05-01|+2.5小时|"));
        assertTrue(rows(time).contains("敬老服务|2024-06-01|+3小时|"));
    }

    // ---- helpers

    /** A new user of area 330102 (copied from seeded user 1001), logged in through the login screen. */
    private JsonObject newUser(int acceptPermission) {
        // The permission is written under the lock because field() later reads this user object
        // under the same lock.
        JsonObject user = Backend.newUser();
        synchronized (state) {
            user.addProperty("acceptPermission", acceptPermission);
        }
        // Logging in through the login screen makes this user App's current user, which user()
        // then returns.
        assertTrue(Backend.login(user.get("mobile").getAsString(), user.get("password").getAsString()).isFinishing());
        return user;
    }

    private static User user() {
        return App.getInstance().getUser();
    }

    /** The app's home opened on the mine tab. */
    private static ActivityController<MainActivity> mine() {
        // The "target" extra opens the home screen on the mine tab. setup() takes the activity
        // through to resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("target", MainActivity.TAB_MINE)).setup();
        // Returns only once the mine tab's views, including the sign label, are present.
        Backend.await(() -> main.get().findViewById(R.id.user_sign) != null);
        return main;
    }

    /**
     * Returns the table's rows for the user id as State.ownedBy gives them, read while holding the
     * lock.
     */
    private List<JsonObject> rows(String table, String userId) {
        synchronized (state) {
            return state.ownedBy(table, userId);
        }
    }

    private int count(String table, String userId) {
        return rows(table, userId).size();
    }

    /**
     * Reads the value under the same lock as newUser's write.
     */
    private int field(JsonObject user, String key) {
        synchronized (state) {
            return user.get(key).getAsInt();
        }
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /**
     * Joins every extra's value, one per line, so a test can search for a value without knowing
     * its key.
     */
    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        for (String key : extras.keySet()) {
            text.append(extras.get(key)).append('\n');
        }
        return text.toString();
    }

    /** The texts of the rows the screen's list holds, as its adapter binds them. */
    private static String rows(Activity screen) {
        // Each row is built fresh with adapter.getView and no recycled view, so rows that are off
        // screen are included too. Rows are separated by newlines.
        ListView list = Backend.find(screen.findViewById(R.id.ptr_lazy_list_view), ListView.class);
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(texts(adapter.getView(i, null, list))).append('\n');
        }
        return text.toString();
    }

    private static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first: a TextView's text followed by '|', then each child in order. For
     * example, a row holding a title and a date gives "title|date|". EditText and Button are
     * TextViews, so their text is included as well.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
