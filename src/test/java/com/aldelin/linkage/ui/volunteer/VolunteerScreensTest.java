/*
 * Drives the volunteer screens under Robolectric against the Backend test server. Each test seeds
 * teams, activities, persons and memberships through Volunteers, starts each screen with the
 * intent its caller would build, and asserts on what lists, detail screens and dialogs show. List
 * data loads asynchronously, so every check on loaded data waits through Backend.await until the
 * view reaches the expected state. Navigation is checked through the next started activity, read
 * with Backend.next or shadowOf. Seeded names get a unique suffix so they never collide with seed
 * data or with rows from other tests.
 */
package com.aldelin.linkage.ui.volunteer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ActivityTeam;
import com.aldelin.linkage.api.entity.MemberEntity;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.entity.TeamEntity;
import com.aldelin.linkage.ui.activity.ApplyVolunteerActivity;
import com.aldelin.linkage.ui.activity.MemberManagementActivity;
import com.aldelin.linkage.ui.activity.MyActivityListActivity;
import com.aldelin.linkage.ui.activity.MyTeamListActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivityActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivityDetailActivity;
import com.aldelin.linkage.ui.activity.VolunteerDemandActivity;
import com.aldelin.linkage.ui.activity.VolunteerHomeActivity;
import com.aldelin.linkage.ui.activity.VolunteerSearchActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamDetailActivity;
import com.aldelin.linkage.ui.activity.VolunteerTeamTimeActivity;
import com.aldelin.linkage.ui.fragment.ActivityDetailDurationFragment;
import com.aldelin.linkage.ui.fragment.ActivityDetailRecruitmentInformationFragment;
import com.aldelin.linkage.ui.fragment.MemberManagementFragment;
import com.aldelin.linkage.ui.fragment.MyActivityParticipateFragment;
import com.aldelin.linkage.ui.fragment.MyActivityStartedFragment;
import com.aldelin.linkage.ui.fragment.MyActivityTeamTimeFragment;
import com.aldelin.linkage.ui.fragment.VolunteerActivityFragment;
import com.aldelin.linkage.ui.fragment.VolunteerDemandFragment;
import com.aldelin.linkage.ui.fragment.VolunteerMyApplyTeamFragment;
import com.aldelin.linkage.ui.fragment.VolunteerMyTeamFragment;
import com.aldelin.linkage.ui.fragment.VolunteerTeamFragment;
import com.aldelin.linkage.widget.CycleViewPagerAdapter;
import com.aldelin.linkage.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.aldelin.linkage.Backend.add;
import static com.aldelin.linkage.Backend.next;
import static com.aldelin.linkage.Backend.text;
import static com.aldelin.linkage.ui.volunteer.Volunteers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The volunteer screens, opened the way their callers open them, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerScreensTest {

    @Before
    public void setUp() {
        Backend.pointApp();
        // Every test acts as the seeded volunteer, who per Volunteers created team 2001 and
        // belongs to team 2002, which is why activities seeded in those teams show up in this
        // user's lists.
        login(VOLUNTEER);
    }

    @Test
    public void homeShowsBannersTabsAndEntries() {
        // Both activities belong to team 2002 with volunteerNum 5 and differ only in state: the
        // "0" one must stay off the home list while the "4" one must appear.
        String pending = unique("待审核活动");
        activity(pending, "2002", "0", "5");
        String recruiting = unique("招募中活动");
        activity(recruiting, "2002", "4", "5");
        VolunteerHomeActivity home = start(VolunteerHomeActivity.class, new Intent().putExtra("type", 0));
        // The default banner image hides once banners arrive, so this wait marks the banner load
        // as done. The count is read with getRealCount of the cycling adapter, not getCount, and
        // is expected to be 2.
        Backend.await(() -> home.findViewById(R.id.default_ad_img).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.dots).getVisibility());
        assertEquals(2, ((CycleViewPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getRealCount());

        ViewPager tabs = home.findViewById(R.id.vp_volunteer);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("志愿者需求", tabs.getAdapter().getPageTitle(2));
        // listShowing first waits until the recruiting title has loaded, so the absence of the
        // pending title is checked against a filled list, not an empty one.
        View list = listShowing(home, VolunteerActivityFragment.class, recruiting);
        assertFalse("not reviewed yet", titles(list).contains(pending));

        // Each entry click must start the named screen, which next asserts.
        home.findViewById(R.id.ll_volunteer_team).performClick();
        next(home, VolunteerTeamActivity.class);
        home.findViewById(R.id.ll_volunteer_activity).performClick();
        next(home, VolunteerActivityActivity.class);
    }

    /** The chip of a filter group with this text. */
    private static View chip(FlowLayout group, String text) {
        // Scans the group's children in order and returns the first whose text equals the given
        // text exactly. Every child is cast to TextView, so a filter group must hold only text
        // views; a missing chip fails the test with its text.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void searchFiltersTheLists() {
        // All three teams share one serviceDistrict, so only status and category tell them apart.
        // Only the wanted team is both recruiting ("1") and lists the chosen category: the second
        // is not recruiting, and the third lacks that category.
        String wanted = unique("应急招募队");
        String inArea = "serviceDistrict:{id:16644},_state:1,recruitState:";
        add("volunteerGroups", "{companyName:'" + wanted + "'," + inArea + "'1',serviceTypeName:'应急救援,扶贫济困'}");
        add("volunteerGroups", "{companyName:'" + unique("应急结束队") + "'," + inArea + "'0',serviceTypeName:'应急救援'}");
        add("volunteerGroups", "{companyName:'" + unique("济困招募队") + "'," + inArea + "'1',serviceTypeName:'扶贫济困'}");
        VolunteerTeamActivity teams = start(VolunteerTeamActivity.class, new Intent());
        View list = fragment(teams, VolunteerTeamFragment.class).getView();
        // More than two names means the seeded teams have loaded before the search opens; the area
        // and category chips also load asynchronously, hence the separate wait on their child
        // counts.
        Backend.await(() -> names(list).size() > 2);

        teams.findViewById(R.id.ll_search).performClick();
        VolunteerSearchActivity search = next(teams, VolunteerSearchActivity.class);
        FlowLayout area = search.findViewById(R.id.fl_area);
        FlowLayout categories = search.findViewById(R.id.fl_service_category);
        Backend.await(() -> area.getChildCount() > 0 && categories.getChildCount() > 0);
        chip(search.findViewById(R.id.fl_status), "招募中").performClick();
        chip(area, "长安区").performClick();
        chip(categories, "应急救援").performClick();
        // Confirming finishes the search screen and reloads the team list with the filters, which
        // must then be exactly the wanted team.
        search.findViewById(R.id.tv_ok).performClick();
        assertTrue(search.isFinishing());
        Backend.await(() -> names(list).equals(Collections.singletonList(wanted)));

        // Choosing the ended status must bring in the state "5" activity and drop the state "4"
        // one, and every remaining row must have state "5".
        String ended = unique("已结束活动");
        activity(ended, "2002", "5", "5");
        String recruiting = unique("报名中活动");
        activity(recruiting, "2002", "4", "5");
        VolunteerActivityActivity activities = start(VolunteerActivityActivity.class, new Intent());
        View activityList = listShowing(activities, VolunteerActivityFragment.class, recruiting);
        activities.findViewById(R.id.ll_search).performClick();
        search = next(activities, VolunteerSearchActivity.class);
        chip(search.findViewById(R.id.fl_status), "已结束").performClick();
        search.findViewById(R.id.tv_ok).performClick();
        Backend.await(() -> titles(activityList).contains(ended) && !titles(activityList).contains(recruiting));
        for (MyActivityEntity a : rows(activityList, MyActivityEntity.class)) {
            assertEquals("5", a.state);
        }
    }

    @Test
    public void findATeamAndJoinIt() {
        String name = unique("晨跑志愿队");
        // The team is recruiting ("1"), so its detail shows the join button; searchAndTap waits
        // until the search shows only this team before tapping row 0.
        String id = team(name, "9100", "1");
        VolunteerTeamActivity teams = start(VolunteerTeamActivity.class, new Intent());
        searchAndTap(teams, VolunteerTeamFragment.class, name, name);

        VolunteerTeamDetailActivity detail = next(teams, VolunteerTeamDetailActivity.class);
        Backend.await(() -> name.equals(text(detail.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("招募中", text(detail.getWindow().getDecorView(), R.id.tv_status));
        TextView join = detail.findViewById(R.id.tv_submit);
        assertEquals("加入团队", join.getText().toString());
        join.performClick();
        // Joining finishes the detail screen. The application then appears under the applied tab;
        // its row is found at the same index as its name, and it must carry the team's id and
        // personCheckState 0.
        Backend.await(detail::isFinishing);

        MyTeamListActivity mine = start(MyTeamListActivity.class, new Intent());
        View applied = fragment(mine, VolunteerMyApplyTeamFragment.class).getView();
        Backend.await(() -> names(applied).contains(name));
        TeamEntity team = rows(applied, TeamEntity.class).get(names(applied).indexOf(name));
        assertEquals(id, team.id);
        assertEquals("applied, waiting for review", 0, team.personCheckState);
    }

    @Test
    public void joinAnActivityAndSeeItsHours() {
        String teamName = unique("活动测试队");
        String group = team(teamName, "9101", "1");
        String title = unique("公园清扫");
        String activity = activity(title, group, "4", "5");
        String worker = person("时长志愿者");
        // One participant with state "2" and workTime "6". This gives the worked numbers below: 1
        // of volunteerNum 5 shows as "1/5", the duration count is "1", and the hours dialog lists
        // that person with "6小时".
        joined(activity, worker, "2", "6");

        VolunteerActivityActivity list = start(VolunteerActivityActivity.class, new Intent());
        searchAndTap(list, VolunteerActivityFragment.class, title, title);
        VolunteerActivityDetailActivity detail = next(list, VolunteerActivityDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        Backend.await(() -> title.equals(text(screen, R.id.tv_name)));
        assertEquals(teamName, text(screen, R.id.tv_team_name));
        // The expected text is the day part of the seeded startDate and of endDate, joined by a
        // dash.
        assertEquals("2030-01-02-2030-01-02", text(screen, R.id.tv_time));

        View recruit = fragment(detail, ActivityDetailRecruitmentInformationFragment.class).getView();
        assertEquals("1/5", text(recruit, R.id.tv_number));
        View duration = fragment(detail, ActivityDetailDurationFragment.class).getView();
        assertEquals("1", text(duration, R.id.tv_number));
        duration.findViewById(R.id.tv_look).performClick();
        // The hours list opens as a DialogFragment under the tag "issueStep", found through the
        // support fragment manager; its rows load after it is shown.
        DialogFragment hours = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("issueStep");
        Backend.await(() -> rows(hours.getView(), ActivityTeam.class).size() == 1);
        assertEquals("6小时", text(row(hours.getView(), 0), R.id.tv_time_length));
        assertEquals("时长志愿者", text(row(hours.getView(), 0), R.id.tv_name));
        hours.getView().findViewById(R.id.tv_close).performClick();

        detail.findViewById(R.id.tv_detail_team).performClick();
        // Tapping the team link must start a screen whose "id" extra is the activity's team id.
        assertEquals(group, shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
        // The apply button sits in the recruitment tab and must be enabled with 1 of 5 places
        // taken. Applying shows the success toast and finishes the detail screen, after which the
        // activity must appear in the participate tab.
        TextView apply = recruit.findViewById(R.id.tv_apply);
        assertTrue(apply.isEnabled());
        apply.performClick();
        Backend.await(detail::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

        listShowing(start(MyActivityListActivity.class, new Intent()), MyActivityParticipateFragment.class, title);
    }

    @Test
    public void demandsAreTheRecruitingActivities() {
        String wanted = unique("招募需求");
        // The "4" and "3" activities share team 2002 and volunteerNum 8. Every listed row must
        // have state "4", so the "3" one is left out.
        String recruiting = activity(wanted, "2002", "4", "8");
        String notStarted = unique("未开始需求");
        activity(notStarted, "2002", "3", "8");
        VolunteerDemandActivity demand = start(VolunteerDemandActivity.class, new Intent());
        View list = listShowing(demand, VolunteerDemandFragment.class, wanted);
        for (MyActivityEntity a : rows(list, MyActivityEntity.class)) {
            assertEquals("4", a.state);
        }
        // Both titles contain the searched word, so narrowing to only the wanted row shows the
        // state rule still holds under search. Tapping that row must start a screen with the
        // activity's id.
        searchAndTap(demand, VolunteerDemandFragment.class, "需求", wanted);
        assertEquals(recruiting, shadowOf(demand).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void manageTheMembersOfMyTeam() {
        String name = unique("成员管理测试队");
        String group = team(name, "1001", "1");
        String applicant = unique("申请人");
        // The team gets two members: person 3001 accepted (state 1) and a new applicant still
        // pending (state 0), which the member list must show as exactly two rows.
        member(group, "3001", 1);
        String applicantId = add("volunteerPersons", "{name:'" + applicant + "',gender:{displayName:'女'},_state:1}");
        member(group, applicantId, 0);

        MyTeamListActivity mine = start(MyTeamListActivity.class, new Intent());
        View applied = fragment(mine, VolunteerMyApplyTeamFragment.class).getView();
        // The applied tab is awaited on a seeded team name before the own tab is read; the team
        // created here must show there with its operation area visible.
        Backend.await(() -> names(applied).contains("绿水环保志愿队"));
        View own = fragment(mine, VolunteerMyTeamFragment.class).getView();
        Backend.await(() -> names(own).contains(name));
        // position looks the row up across activity titles, team names and member names, in that
        // order, so the name must be unique.
        View teamRow = row(own, position(own, name));
        assertEquals(View.VISIBLE, teamRow.findViewById(R.id.v_operation).getVisibility());
        teamRow.findViewById(R.id.ll_member_management).performClick();

        MemberManagementActivity members = next(mine, MemberManagementActivity.class);
        View list = fragment(members, MemberManagementFragment.class).getView();
        Backend.await(() -> rows(list, MemberEntity.class).size() == 2);
        // Person 3001's row hides its operation area. The applicant's apply action must open
        // ApplyVolunteerActivity with type 6, the applicant's id and the team id.
        assertEquals("the creator is not removable", View.GONE, row(list, position(list, "李明")).findViewById(R.id.v_operation).getVisibility());
        row(list, position(list, applicant)).findViewById(R.id.ll_apply).performClick();
        Intent review = shadowOf(members).getNextStartedActivity();
        assertEquals(ApplyVolunteerActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(6, review.getIntExtra("type", 0));
        assertEquals(applicantId, review.getStringExtra("id"));
        assertEquals(group, review.getStringExtra("groupId"));

        // Searching the applicant's unique name must leave one of the two members.
        search(members, applicant);
        Backend.await(() -> rows(fragment(members, MemberManagementFragment.class).getView(), MemberEntity.class).size() == 1);
    }

    @Test
    public void enterHoursAndDeleteAnActivity() {
        // Both activities belong to team 2001, which the volunteer created. The "4" one has a
        // participant with empty workTime, and the draft is in state "0"; both must show under the
        // started tab before any tap.
        String title = unique("时长录入活动");
        String activity = activity(title, "2001", "4", "10");
        joined(activity, person("录时志愿者"), "1", "");
        String draft = unique("待删除活动");
        activity(draft, "2001", "0", "10");

        MyActivityListActivity mine = start(MyActivityListActivity.class, new Intent());
        View started = listShowing(mine, MyActivityStartedFragment.class, title, draft);
        row(started, position(started, title)).findViewById(R.id.ll_team).performClick();

        VolunteerTeamTimeActivity time = next(mine, VolunteerTeamTimeActivity.class);
        View people = fragment(time, MyActivityTeamTimeFragment.class).getView();
        Backend.await(() -> rows(people, ActivityTeam.class).size() == 1);
        // Tapping the participant's hours opens an AlertDialog with an input. Entering 3.5 and
        // confirming must show the success toast, close the dialog, and reload the row with
        // workTime "3.5".
        row(people, 0).findViewById(R.id.ll_team_time).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_time)).setText("3.5");
        press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        Backend.await(() -> "3.5".equals(rows(people, ActivityTeam.class).get(0).workTime));

        // Delete asks for confirmation. Pressing the positive button must remove only the draft
        // and leave the other activity listed.
        row(started, position(started, draft)).findViewById(R.id.ll_del).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> !titles(started).contains(draft));
        assertTrue(titles(started).contains(title));
    }
}
