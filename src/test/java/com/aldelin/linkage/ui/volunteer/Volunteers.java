package com.aldelin.linkage.ui.volunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MemberEntity;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.entity.TeamEntity;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.response.LoginResponse;
import com.aldelin.linkage.api.response.ResponseCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the volunteer tests share: logging in, rows put into the stand-in's tables, and reading the
 * paged lists the screens show.
 */
final class Volunteers {

    /** The seeded volunteer (person 3001), creator of team 2001 and member of team 2002. */
    static final String VOLUNTEER = "13800000001";
    /** The seeded user who is no volunteer. */
    static final String OTHER = "13800000002";

    private Volunteers() {
    }

    static void login(String mobile) {
        ClueApi.login(null, mobile, VOLUNTEER.equals(mobile) ? "123456" : "654321", new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                App.getInstance().getUser().saveUser(response.response.getModule());
            }
        });
        Backend.await(() -> App.getInstance().getUser().isLogin() && mobile.equals(App.getInstance().getUser().getMobile()));
    }

    /** A team that passed review, created by this user, recruiting ("1") or not ("0"). */
    static String team(String name, String creator, String recruitState) {
        return Backend.add("volunteerGroups", "{companyName:'" + name + "',_userId:'" + creator + "',_state:1,recruitState:'"
                + recruitState + "',serviceTypeName:'文化宣传',serviceDistrict:{id:11},legalPerson:'负责人',groupDetail:'简介'}");
    }

    static String activity(String title, String groupId, String state, String volunteerNum) {
        return Backend.add("activities", "{title:'" + title + "',content:'内容',state:'" + state + "',volunteerNum:'" + volunteerNum
                + "',typeName:'文化宣传',departmentNo:'330102001',startDate:'2030-01-02 08:00:00',endDate:'2030-01-02 10:00:00',"
                + "createDate:'2020-01-01 08:00:00',city:'杭州市',district:'上城区',volunteerGroup:{id:'" + groupId + "'}}");
    }

    /** A passed volunteer person (no app user) and returns its id. */
    static String person(String name) {
        return Backend.add("volunteerPersons", "{name:'" + name + "',gender:{id:1,displayName:'男'},idCard:'330102199003074511',"
                + "mobileNumber:'13911112222',_state:1}");
    }

    static void member(String groupId, String personId, int state) {
        Backend.add("groupMembers", "{groupId:'" + groupId + "',volunteerId:'" + personId + "',state:" + state + ",applyDate:'2020-01-01 08:00:00'}");
    }

    static void joined(String activityId, String personId, String state, String workTime) {
        Backend.add("activityMembers", "{activityId:'" + activityId + "',volunteerId:'" + personId + "',state:'" + state
                + "',workTime:'" + workTime + "',createDate:'2020-01-01 08:00:00'}");
    }

    static <A extends Activity> A start(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(App.getInstance(), screen)).setup().get();
    }

    /** The screen's part of this type, once it is there with its view. */
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        Fragment[] found = new Fragment[1];
        Backend.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The rows a list shows (its footer left out). */
    static <T> List<T> rows(View root, Class<T> type) {
        ListAdapter adapter = Backend.find(root, ListView.class).getAdapter();
        List<T> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }

    /** The row view at a position, bound by the list's adapter. */
    static View row(View root, int position) {
        ListView list = Backend.find(root, ListView.class);
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(View root, int position) {
        ListView list = Backend.find(root, ListView.class);
        list.performItemClick(row(root, position), position, position);
    }

    /** A name no other row has. */
    static String unique(String prefix) {
        synchronized (Backend.server().state()) {
            return prefix + Backend.server().state().nextId();
        }
    }

    /** Types into the screen's search box and presses the keyboard's search key. */
    static void search(Activity screen, String keyword) {
        EditText box = (EditText) screen.findViewById(R.id.etUserName);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        for (MyActivityEntity a : rows(list, MyActivityEntity.class)) {
            titles.add(a.title);
        }
        return titles;
    }

    static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        for (TeamEntity t : rows(list, TeamEntity.class)) {
            names.add(t.companyName);
        }
        return names;
    }

    /** The texts of the rows: activity titles, team and member names. */
    static List<String> texts(View list) {
        List<String> texts = titles(list);
        texts.addAll(names(list));
        for (MemberEntity m : rows(list, MemberEntity.class)) {
            texts.add(m.name);
        }
        return texts;
    }

    /** The position of the row whose text (title, team or member name) is this. */
    static int position(View list, String text) {
        return texts(list).indexOf(text);
    }

    /** The list of the screen's part of this type, once it shows rows with these titles. */
    static View listShowing(FragmentActivity screen, Class<? extends Fragment> part, String... shown) {
        View list = fragment(screen, part).getView();
        Backend.await(() -> titles(list).containsAll(List.of(shown)));
        return list;
    }

    /** Searches the screen's list for the keyword, waits until its only row is this one, and taps it. */
    static void searchAndTap(FragmentActivity screen, Class<? extends Fragment> part, String keyword, String only) {
        search(screen, keyword);
        Backend.await(() -> texts(fragment(screen, part).getView()).equals(List.of(only)));
        clickRow(fragment(screen, part).getView(), 0);
    }

    /** The dialog shown last, once it is up. */
    static AlertDialog dialog() {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the dialog shown last. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        Backend.await(() -> true);
    }
}
