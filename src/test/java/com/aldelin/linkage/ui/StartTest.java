/*
 * Covers start-up. WelcomeActivity shows a version label and, after two seconds of main-looper
 * time, starts MainActivity on its home tab and finishes. MainActivity's "target" extra chooses
 * the first tab shown, and a tab picked later is still the only one shown after the activity is
 * recreated.
 */
package com.aldelin.linkage.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.aldelin.linkage.Backend;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher shows the version and opens the tabs after two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensMainAfterTwoSeconds() {
        Backend.pointApp();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) welcome.findViewById(R.id.version)).getText().toString());

        // After one second nothing has been started, so the switch does not happen early.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The second second completes the delay. Backend.next then yields the MainActivity that
        // the welcome screen started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity main = Backend.next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertTrue(main.findViewById(R.id.tab_bar).isShown());
    }

    @Test
    public void targetExtraSelectsTheSquareTab() {
        Backend.pointApp();
        Intent intent = new Intent().putExtra("target", "tab_square");
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.tab_square).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());

        // Picking another tab moves the selection away from the square.
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertFalse(main.findViewById(R.id.tab_square).isSelected());

        // A rebuilt screen shows the selected tab once, over none of the others.
        main = controller.recreate().get();
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // After recreation the fragment manager holds two tab fragments, and exactly one of them
        // is not hidden.
        assertEquals(2, tabs.size());
        assertEquals(1, tabs.stream().filter(tab -> !tab.isHidden()).count());
    }
}
