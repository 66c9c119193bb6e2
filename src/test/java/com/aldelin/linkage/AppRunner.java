/*
 * Starts the app's welcome screen under Robolectric and prints the visible text of it and of the
 * screen it starts, to look at the app against a running server rather than to check anything. It
 * writes the server address into preferences, optionally logs in, then idles the main looper so
 * the welcome screen starts its next activity. It builds that activity from the captured intent,
 * lets the looper run for a while, then prints. System properties server, mobile, password, target
 * and wait steer the run.
 */
package com.aldelin.linkage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app (not a test): starts the launcher under Robolectric against the server given as
 * -Dserver, and prints what the screen shows. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() {
        // Without -Dserver a local address is used; both preference keys get the same value.
        String server = System.getProperty("server", "http://127.0.0.1:9012");
        RuntimeEnvironment.getApplication().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE).edit()
                .putString("serer_name", server).putString("serer_name_center", server).commit();
        if (System.getProperty("mobile") != null) {
            // Runs only when -Dmobile is given; the assertion fails unless the login screen
            // closed, since a toast leaves it open.
            assertTrue(Backend.login(System.getProperty("mobile"), System.getProperty("password", "")).isFinishing());
        }
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(welcome);
        // Advances the main looper's clock by two seconds so delayed work the welcome screen
        // posted runs before its started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (System.getProperty("target") != null) {
            // Hands -Dtarget to the next screen as its "target" extra.
            next.putExtra("target", System.getProperty("target"));
        }
        // The class is loaded by name because only the captured intent tells which screen comes
        // next.
        Activity main = Robolectric.buildActivity(loadClass(next.getComponent().getClassName()), next).setup().get();
        // Idles the main looper every 50 ms for -Dwait milliseconds (3000 by default), so answers
        // the server sends back get handled on the main thread.
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        print(main);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the wait loop still runs until its deadline.
            Thread.currentThread().interrupt();
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Skips hidden views together with their whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Prints only non-empty text, indented two more spaces per level of depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
