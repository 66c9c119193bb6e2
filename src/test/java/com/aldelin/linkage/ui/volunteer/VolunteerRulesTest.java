/*
 * Robolectric tests that log in as a given user, seed records through the Volunteers and Backend
 * helpers, open volunteer screens and tap their controls. Because screens load from the backend
 * asynchronously, each check waits with Backend.await until a toast, a row count or a text
 * appears, then asserts on views, dialogs or started intents. The tests cover sign-up and join
 * refusals, editing and adding rights, which list row a delete or hours dialog acts on, paging and
 * screen rebuilds. Most tests create titles with unique(...) and locate rows by position lookups,
 * not by fixed indexes.
 */
package com.aldelin.linkage.ui.volunteer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ActivityTeam;
import com.aldelin.linkage.api.entity.MemberEntity;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.event.ActivityFilterEvent;
import com.aldelin.linkage.ui.activity.MemberManagementActivity;
import com.aldelin.linkage.ui.activity.MyActivityListActivity;
import com.aldelin.linkage.ui.activity.VolunTeerEditActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivityActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivityDetailActivity;
import com.aldelin.linkage.ui.activity.VolunteerDemandActivity;
import com.aldelin.linkage.ui.activity.VolunteerHomeActivity;
import com.aldelin.linkage.ui.activity.VolunteerMyTeamActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamDetailActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamTimeActivity;
import com.aldelin.linkage.ui.fragment.ActivityDetailRecruitmentInformationFragment;
import com.aldelin.linkage.ui.fragment.MemberManagementFragment;
import com.aldelin.linkage.ui.fragment.MyActivityStartedFragment;
import com.aldelin.linkage.ui.fragment.MyActivityTeamTimeFragment;
import com.aldelin.linkage.ui.fragment.VolunteerActivityFragment;
import com.aldelin.linkage.ui.fragment.VolunteerDetailActivityFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.aldelin.linkage.Backend.add;
import static com.aldelin.linkage.Backend.next;
import static com.aldelin.linkage.Backend.text;
import static com.aldelin.linkage.ui.volunteer.Volunteers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the volunteer screens rest on: who may join, when, and which row an action hits.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerRulesTest {

    /**
     * Runs Backend.pointApp before every test, ahead of any login or seeding that test does.
     */
    @Before
    public void setUp() {
        Backend.pointApp();
    }

    /**
     * Passes the id as the "id" extra and returns without waiting, so callers must await whatever
     * part of the screen they read.
     */
    private static VolunteerActivityDetailActivity activityDetail(String id) {
        return start(VolunteerActivityDetailActivity.class, new Intent().putExtra("id", id));
    }

    private static VolunteerTeamDetailActivity teamDetail(String id) {
        VolunteerTeamDetailActivity detail = start(VolunteerTeamDetailActivity.class, new Intent().putExtra("id", id));
        // Waits until tv_name has text so that callers read tv_submit only after the team has
        // loaded.
        Backend.await(() -> text(detail.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        return detail;
    }

    @Test
    public void onlyAVolunteerSignsUpAndOnlyWhileThereIsRoom() {
        // OTHER is logged in, so tapping apply must produce a toast and leave the detail screen
        // open rather than finishing it.
        login(OTHER);
        String open = activity(unique("报名规则活动"), "2002", "4", "3");
        VolunteerActivityDetailActivity detail = activityDetail(open);
        View recruit = fragment(detail, ActivityDetailRecruitmentInformationFragment.class).getView();
        recruit.findViewById(R.id.tv_apply).performClick();
        Backend.await(() -> "请先注册成为志愿者".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        // The last argument sets the capacity: with "1" and one joined record, tv_number reads
        // "1/1" and the apply button is disabled with its full text.
        String full = activity(unique("满员活动"), "2002", "4", "1");
        joined(full, "3004", "1", "");
        View fullRecruit = fragment(activityDetail(full), ActivityDetailRecruitmentInformationFragment.class).getView();
        assertEquals("1/1", text(fullRecruit, R.id.tv_number));
        assertEquals("已招满", text(fullRecruit, R.id.tv_apply));
        assertFalse(fullRecruit.findViewById(R.id.tv_apply).isEnabled());

        // An activity whose team is gone still shows.
        String teamless = unique("无团队活动");
        // The record is added directly with no team field, and the test passes once its title
        // reaches tv_name.
        View shown = activityDetail(add("activities", "{title:'" + teamless + "',state:'4',volunteerNum:'3'}"))
                .getWindow().getDecorView();
        Backend.await(() -> teamless.equals(text(shown, R.id.tv_name)));
    }

    @Test
    public void anEndedTeamTakesNoOneAndAnApplicationIsMadeOnce() {
        login(VOLUNTEER);
        // A team seeded with "0" as its last argument must show a disabled submit button with the
        // ended text.
        TextView ended = teamDetail(team(unique("已结束团队"), "9200", "0")).findViewById(R.id.tv_submit);
        assertEquals("招募已结束", ended.getText().toString());
        assertFalse(ended.isEnabled());

        String applied = team(unique("已申请团队"), "9201", "1");
        // A membership row already exists before the screen opens, so tapping submit must only
        // toast and must not finish the screen.
        member(applied, "3001", 0);
        VolunteerTeamDetailActivity detail = teamDetail(applied);
        detail.findViewById(R.id.tv_submit).performClick();
        Backend.await(() -> "已申请加入该团队".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void deleteRemovesTheRowTappedLastNotTheFirst() {
        login(VOLUNTEER);
        String first = unique("草稿甲");
        String second = unique("草稿乙");
        activity(first, "2001", "0", "5");
        activity(second, "2001", "1", "5");
        // The cancel-then-confirm order checks that a dismissed dialog does not leave the first
        // tapped row selected for the later delete.
        View started = listShowing(start(MyActivityListActivity.class, new Intent()), MyActivityStartedFragment.class, second);
        row(started, position(started, first)).findViewById(R.id.ll_del).performClick();
        // The negative button cancels, so nothing is deleted and the first row must survive.
        press(DialogInterface.BUTTON_NEGATIVE);
        row(started, position(started, second)).findViewById(R.id.ll_del).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Only the row confirmed second disappears; if the earlier position were still used, first
        // would vanish instead.
        Backend.await(() -> !titles(started).contains(second));
        assertTrue(titles(started).contains(first));

        String group = team(unique("删成员团队"), "1001", "1");
        String stays = unique("留下");
        String goes = unique("离开");
        // Each member is a person record created with add, so the list can match rows by the names
        // stays and goes.
        member(group, add("volunteerPersons", "{name:'" + stays + "',gender:{displayName:'男'}}"), 1);
        member(group, add("volunteerPersons", "{name:'" + goes + "',gender:{displayName:'女'}}"), 1);
        MemberManagementActivity members = start(MemberManagementActivity.class, new Intent().putExtra("id", group));
        View list = fragment(members, MemberManagementFragment.class).getView();
        // Positions are read only after both rows have loaded, or position could search a partial
        // list.
        Backend.await(() -> rows(list, MemberEntity.class).size() == 2);
        row(list, position(list, stays)).findViewById(R.id.ll_del).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        row(list, position(list, goes)).findViewById(R.id.ll_del).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> rows(list, MemberEntity.class).size() == 1);
        // After goes is removed, stays is the only row left and must sit at index 0.
        assertEquals(0, position(list, stays));
    }

    @Test
    public void confirmedHoursStayAndEmptyHoursKeepTheDialogOpen() {
        login(VOLUNTEER);
        String activity = activity(unique("核定活动"), "2001", "5", "5");
        // One record has state "2" and hours "4"; the other has state "1" and no hours.
        joined(activity, person("已核定"), "2", "4");
        joined(activity, person("未核定"), "1", "");
        VolunteerTeamTimeActivity time = start(VolunteerTeamTimeActivity.class, new Intent().putExtra("id", activity));
        View people = fragment(time, MyActivityTeamTimeFragment.class).getView();
        Backend.await(() -> rows(people, ActivityTeam.class).size() == 2);
        // Load order is not fixed, so the row with state "2" is found first: if row 0 has "2",
        // confirmed is 0; otherwise it is 1, and 1 - confirmed gives the other row.
        int confirmed = "2".equals(rows(people, ActivityTeam.class).get(0).state) ? 0 : 1;

        row(people, confirmed).findViewById(R.id.ll_team_time).performClick();
        // The dialog opens prefilled with the "4" hours seeded for the confirmed record.
        assertEquals("4", ((EditText) dialog().findViewById(R.id.et_time)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming on an approved record is refused with a toast, whatever the field holds.
        assertEquals("审核通过无法修改", ShadowToast.getTextOfLatestToast());

        row(people, 1 - confirmed).findViewById(R.id.ll_team_time).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // With the field left empty, the positive button only toasts, and the dialog must still be
        // showing afterwards.
        assertEquals("请输入时长", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        // A row that comes without its person still shows.
        rows(people, ActivityTeam.class).get(0).volunteerPerson = null;
        // Row 0's entity has just lost its volunteerPerson, and reading row 0 must still give an
        // empty tv_name.
        assertEquals("", text(row(people, 0), R.id.tv_name));
    }

    @Test
    public void editingAndAddingActivitiesNeedsTheRightTeamAndState() {
        login(VOLUNTEER);
        String draft = unique("可编辑草稿");
        String draftId = activity(draft, "2001", "0", "5");
        String ongoing = unique("进行中活动");
        activity(ongoing, "2001", "2", "5");
        MyActivityListActivity mine = start(MyActivityListActivity.class, new Intent());
        View started = listShowing(mine, MyActivityStartedFragment.class, draft);
        // The record seeded with state "2" may not be edited, so its edit tap only toasts and
        // starts nothing.
        row(started, position(started, ongoing)).findViewById(R.id.ll_edit).performClick();
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        row(started, position(started, draft)).findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(VolunTeerEditActivity.class.getName(), edit.getComponent().getClassName());
        // Editing opens the edit screen with type 2 and the draft's own id.
        assertEquals(2, edit.getIntExtra("type", 0));
        assertEquals(draftId, edit.getStringExtra("id"));

        View add = mine.findViewById(R.id.right_btn);
        // The tap is repeated inside await until a start is recorded, so the check does not depend
        // on when the screen's data arrives.
        Backend.await(() -> {
            add.performClick();
            return shadowOf(mine).peekNextStartedActivity() != null;
        });
        Intent create = shadowOf(mine).getNextStartedActivity();
        // Adding uses type 1, and the team's id and name are passed as extras.
        assertEquals(1, create.getIntExtra("type", 0));
        assertEquals("2001", create.getStringExtra("id"));
        assertEquals("蓝天志愿服务队", create.getStringExtra("companyName"));

        login(OTHER);
        MyActivityListActivity other = start(MyActivityListActivity.class, new Intent());
        Backend.await(() -> true);
        other.findViewById(R.id.right_btn).performClick();
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        // OTHER gets the no-permission toast, and no screen is started.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void thePersonVolunteersHomeKeepsItsListsUnfiltered() {
        login(VOLUNTEER);
        String recruiting = unique("首页活动");
        activity(recruiting, "2002", "4", "5");
        VolunteerHomeActivity home = start(VolunteerHomeActivity.class, new Intent().putExtra("type", 1));
        // Opened with type 1, the home pager holds two pages.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_volunteer)).getAdapter().getCount());
        View list = listShowing(home, VolunteerActivityFragment.class, recruiting);
        ActivityFilterEvent ended = new ActivityFilterEvent();
        ended.status = "5";
        // A filter event for status "5" is posted; the list must still contain the recruiting
        // activity, so this home ignores the filter.
        EventBus.getDefault().post(ended);
        Backend.await(() -> true);
        assertTrue(titles(list).contains(recruiting));
    }

    /** A tall screen shows the first page's end, which asks for the next page (rows=10). */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aLongListLoadsItsNextPage() {
        login(VOLUNTEER);
        String group = team(unique("多活动团队"), "9300", "1");
        // Twelve activities exceed one page of 10, so reaching 12 rows means a second request
        // fetched the remaining 2.
        for (int i = 0; i < 12; i++) {
            activity(unique("第" + i + "场"), group, "4", "9");
        }
        View list = fragment(teamDetail(group), VolunteerDetailActivityFragment.class).getView();
        Backend.await(() -> rows(list, MyActivityEntity.class).size() == 12);
    }

    @Test
    public void aRebuiltScreenShowsOneListAndADestroyedHomeStopsItsCarousel() {
        login(VOLUNTEER);
        for (Class<? extends FragmentActivity> screen : List.of(VolunteerActivityActivity.class, VolunteerDemandActivity.class,
                VolunteerTeamActivity.class, VolunteerMyTeamActivity.class, MemberManagementActivity.class, VolunteerTeamTimeActivity.class)) {
            // recreate() rebuilds the screen after setup, restoring its saved fragments; adding a
            // fresh list on top of the restored one would give a count of 2.
            FragmentActivity rebuilt = Robolectric.buildActivity(screen, new Intent(App.getInstance(), screen).putExtra("id", "2001"))
                    .setup().recreate().get();
            Backend.await(() -> true);
            // Only fragments placed in square_container are counted, so other fragments on the
            // screen do not affect the result.
            long lists = rebuilt.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.square_container).count();
            // The screen's name is the failure message, so a failure shows which screen broke.
            assertEquals(screen.getSimpleName(), 1, lists);
        }
        // A home closed without finishing (as on a rotation) leaves no carousel ticking.
        Robolectric.buildActivity(VolunteerHomeActivity.class, new Intent(App.getInstance(), VolunteerHomeActivity.class)).setup()
                .pause().stop().destroy();
        // After the destroyed home, the main looper runs 30 seconds of queued work; a carousel
        // that kept rescheduling itself would leave a next task time other than zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
