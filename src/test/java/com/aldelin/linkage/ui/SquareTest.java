/*
 * Exercises the square tab's map, the nearby list screen and the theme list screen against seeded
 * clues around the default location fix (LAT, LON). Clues on the map are read from the markers'
 * extra bundles, which hold an InformationVo under "marker_infor". Clues in lists are read from
 * the BaseListAdapter wrapped inside a ListView's HeaderViewListAdapter. Map filtering is driven
 * through the state popup and two date picker dialogs shown one after the other, and the expected
 * date label is rebuilt with day(). Whether a user is signed in decides whether a date window
 * applies, and whether tapping a clue's card opens its detail or the login screen.
 */
package com.aldelin.linkage.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.ui.activity.AroundClueActivity;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.LoginActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.util.DistanceUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square's map, the nearby list and the theme list, against the stand-in's seeded
 * clues around the location stand-in's default fix (30.2500, 120.1600).
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /**
     * The default fix, used as the expected map centre and as the origin for distance checks.
     * DistanceUtil.getDistance takes longitude before latitude.
     */
    private static final double LAT = 30.25;
    private static final double LON = 120.16;

    @Before
    public void setUp() {
        Backend.pointApp();
    }

    private static MainActivity square() {
        // The "target" extra set to "tab_square" opens MainActivity on its square tab, as
        // StartTest also checks.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "tab_square")).setup().get();
    }

    /**
     * The list keeps the order of getMarkers(), so index i of ids(clues(map)) belongs to marker i.
     * The marker click below relies on this.
     */
    private static List<InformationVo> clues(BaiduMap map) {
        List<InformationVo> clues = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            clues.add((InformationVo) marker.getExtraInfo().getSerializable("marker_infor"));
        }
        return clues;
    }

    private static List<Long> ids(List<InformationVo> clues) {
        List<Long> ids = new ArrayList<>();
        for (InformationVo clue : clues) {
            ids.add(clue.information.id);
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static <T> BaseListAdapter<T> adapter(Activity activity) {
        ListView list = Backend.find(activity.getWindow().getDecorView(), ListView.class);
        return (BaseListAdapter<T>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Today minus the given number of days, in the form yyyy-MM-dd. day(0) is today; the signed-in
     * map label is day(7) + "--" + day(0).
     */
    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void mapShowsCluesAroundTheFixAndFiltersThemByStateAndDates() {
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        MainActivity main = square();
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mapview)).getMap();
        TextView time = (TextView) main.findViewById(R.id.tv_time);
        // Two queries run at the start (one on the fix, one once the user's days window is known);
        // both answers have come when the square has logged two list sizes. 5007 and 5008 are more
        // than 5 km away.
        Backend.await(() -> ShadowLog.getLogsForTag("responseListSize").size() == 2);
        // 5005 is expected to be absent here because, at 20 days old, it falls outside the 7-day
        // window.
        assertTrue(ids(clues(map)).containsAll(List.of(5001L, 5002L, 5003L, 5004L, 5006L)));
        assertFalse(ids(clues(map)).contains(5007L) || ids(clues(map)).contains(5008L));
        // The label shows the window the second query used: seven days back to today.
        assertEquals(day(7) + "--" + day(0), time.getText().toString());
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);

        // Finished clues of the last 7 days (the user's city's window): 5005 (20 days old) is not.
        main.findViewById(R.id.ll_choose).performClick();
        // The state popup is the latest PopupWindow on the application. tv_lawsuit selects
        // finished clues.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_lawsuit).performClick();
        // onlyFinished is also true when there are no markers, so the wait also requires 5004 to
        // be present before it ends.
        Backend.await(() -> ids(clues(map)).contains(5004L) && onlyFinished(map));
        assertFalse(ids(clues(map)).contains(5005L));
        assertEquals("已办结", ((TextView) main.findViewById(R.id.tv_type)).getText().toString());

        // Tapping the label opens a start-date dialog. Confirming it, after the looper runs, opens
        // a second dialog for the end date, which must be a different dialog object.
        time.performClick();
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -30);
        start.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(end != start);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With the start moved 30 days back, the 20-day-old 5005 now falls within the range.
        Backend.await(() -> ids(clues(map)).contains(5005L));
        assertTrue(onlyFinished(map));
        assertEquals(day(30) + "--" + day(0), time.getText().toString());

        // The marker is found by the position of 5005 in the ids list, which follows the marker
        // order.
        Marker marker = map.getMarkers().get(ids(clues(map)).indexOf(5005L));
        map.clickMarker(marker);
        View card = main.findViewById(R.id.rl_infor);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(((TextView) card.findViewById(R.id.content)).getText().toString().startsWith("# 环境卫生 # 西溪路绿化带"));
        // The card's title shows the publisher's name.
        assertEquals("Bob", ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.findViewById(R.id.root_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ClueDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the clue id as a string extra.
        assertEquals("5005", next.getStringExtra("clue_id"));
    }

    private static boolean onlyFinished(BaiduMap map) {
        for (InformationVo clue : clues(map)) {
            // A finished clue has state 2.
            if (clue.information.state != 2) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void withoutAUserTheMapShowsEveryDateAndTheCardAsksForLogin() {
        MainActivity main = square();
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mapview)).getMap();
        // Without a user, no date window applies, so 5005 appears alongside the newer 5004.
        Backend.await(() -> ids(clues(map)).containsAll(List.of(5004L, 5005L)));
        assertEquals("", ((TextView) main.findViewById(R.id.tv_time)).getText().toString());

        map.clickMarker(map.getMarkers().get(0));
        // Tapping the card without a user starts the login screen instead of the detail screen.
        main.findViewById(R.id.root_view).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyListShowsTheCluesByDistanceAndOpensOne() {
        assertTrue(Backend.login("13800000001", "123456").isFinishing());
        MainActivity main = square();
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> !map.getMarkers().isEmpty());
        // right_btn on the square opens the nearby list once the map has markers.
        main.findViewById(R.id.right_btn).performClick();
        AroundClueActivity around = Backend.next(main, AroundClueActivity.class);
        BaseListAdapter<InformationVo> adapter = adapter(around);
        Backend.await(() -> adapter.getCount() > 0);
        // No date range here: 5005 is listed; nothing beyond 5 km is.
        List<Long> ids = ids(adapter.getDataList());
        assertTrue(ids.containsAll(List.of(5001L, 5002L, 5003L, 5004L, 5005L, 5006L)));
        assertFalse(ids.contains(5007L) || ids.contains(5008L));
        // Each distance from the fix must be no smaller than the one before it and at most 5000 m,
        // so the list is sorted nearest first.
        double last = 0;
        for (InformationVo clue : adapter.getDataList()) {
            double distance = DistanceUtil.getDistance(LON, LAT, clue.information.baiduX, clue.information.baiduY);
            assertTrue(distance >= last && distance <= 5000);
            last = distance;
        }

        int row = ids.indexOf(5005L);
        // The row view is built straight from the adapter, with the ListView as its parent.
        View view = adapter.getView(row, null, Backend.find(around.getWindow().getDecorView(), ListView.class));
        // The expected label truncates the distance to whole metres and then shows kilometres with
        // one decimal. For example, 3456.9 m becomes 3456 and then "3.5km".
        int metres = (int) DistanceUtil.getDistance(LON, LAT, 120.1305, 30.2748);
        assertEquals(String.format("%.1f", metres / 1000.0) + "km", ((TextView) view.findViewById(R.id.tv_away)).getText().toString());
        view.findViewById(R.id.root_view).performClick();
        Intent next = shadowOf(around).getNextStartedActivity();
        assertEquals(ClueDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5005", next.getStringExtra("clue_id"));
    }

    @Test
    public void nearbyListKeepsTheMapsStateFilter() {
        // There is no sign-in here. A progress_state extra of 0 yields only clues stored with
        // state -1.
        Intent intent = new Intent().putExtra("progress_state", 0).putExtra("progress_x", LON).putExtra("progress_y", LAT);
        AroundClueActivity around = Robolectric.buildActivity(AroundClueActivity.class, intent).setup().get();
        BaseListAdapter<InformationVo> adapter = adapter(around);
        Backend.await(() -> adapter.getCount() > 0);
        assertTrue(ids(adapter.getDataList()).containsAll(List.of(5001L, 5006L)));
        for (InformationVo clue : adapter.getDataList()) {
            assertEquals(-1, clue.information.state);
        }
    }

    @Test
    public void themeListShowsThatThemesCluesNewestFirst() {
        // Backend.launch opens the theme list through its own start method, with theme id 2 and
        // its name.
        ClueThemeListActivity list = Backend.launch(ClueThemeListActivity.class, host -> ClueThemeListActivity.start(host, 2, "道路交通"));
        BaseListAdapter<InformationVo> adapter = adapter(list);
        Backend.await(() -> adapter.getCount() > 0);
        assertTrue(ids(adapter.getDataList()).containsAll(List.of(5002L, 5004L)));
        long last = Long.MAX_VALUE;
        for (InformationVo clue : adapter.getDataList()) {
            assertEquals(2, clue.information.themeContentId);
            // reSubmitDate must never increase down the list, so the list is newest first.
            assertTrue(clue.information.reSubmitDate <= last);
            last = clue.information.reSubmitDate;
        }
        // The bar title wraps the theme name as "# name #".
        assertEquals("# 道路交通 #", ((TextView) list.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
