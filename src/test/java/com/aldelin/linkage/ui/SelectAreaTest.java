package com.aldelin.linkage.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.event.DepartmentChangeEvent;
import com.aldelin.linkage.storage.HistoryStore;
import com.aldelin.linkage.ui.activity.SelectAreaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.aldelin.linkage.Backend.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Choosing the area (city, then district) keeps it for the user and announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaTest {

    private final Backend.EventCatcher catcher = new Backend.EventCatcher();

    @Before
    public void setUp() {
        Backend.pointApp();
        catcher.register();
    }

    /** Opens the screen the way the home tab does and waits for the cities. */
    private SelectAreaActivity open() {
        SelectAreaActivity screen = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        Backend.await(() -> findText(screen.getWindow().getDecorView(), "石家庄市") != null);
        return screen;
    }

    /** Taps an area (district) of the expanded city. */
    private void tapArea(SelectAreaActivity screen, String name) {
        Backend.await(() -> findText(screen.getWindow().getDecorView(), name) != null);
        ((View) findText(screen.getWindow().getDecorView(), name).getParent()).performClick();
    }

    @Test
    public void cityThenDistrictBecomesTheUsersAreaAndIsAnnounced() {
        SelectAreaActivity screen = open();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        View city = (View) findText(list, "石家庄市").getParent().getParent();
        list.performItemClick(city, list.getPositionForView(city), 0);
        tapArea(screen, "长安区");

        assertTrue(screen.isFinishing());
        AreaSpecialEntity area = App.getInstance().getCurrentArea();
        assertEquals("石家庄市", area.cityOrgName);
        assertEquals("长安区", area.orgName);
        assertEquals("130102", area.departmentNo);
        assertEquals(16644L, new User().getOrgId());
        assertEquals("长安区", HistoryStore.getAreaHistory().get(0).orgName);
        assertEquals(1, catcher.count(DepartmentChangeEvent.class));

        // The current city opens by itself; a second district goes first in the history.
        tapArea(open(), "桥西区");
        assertEquals("130104", App.getInstance().getCurrentArea().departmentNo);

        // The header shows the current area and the earlier one, which can be chosen again.
        SelectAreaActivity again = open();
        assertEquals("桥西区", ((TextView) again.findViewById(R.id.area_layout).findViewById(R.id.area_name)).getText().toString());
        TextView history = (TextView) ((android.view.ViewGroup) again.findViewById(R.id.area_history_group)).getChildAt(0);
        assertEquals("长安区", history.getText().toString());
        history.performClick();
        assertEquals("长安区", App.getInstance().getCurrentArea().orgName);
        assertEquals(16644L, new User().getOrgId());
        assertEquals(3, catcher.count(DepartmentChangeEvent.class));
    }
}
