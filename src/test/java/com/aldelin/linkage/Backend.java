package com.aldelin.linkage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.ui.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests: one server for the whole run. Also the helpers the test
 * classes share.
 */
public final class Backend {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server;
    }

    /**
     * Points the app at the stand-in through its own server setting.
     * The test also gets a new EventBus, so screens that earlier tests left open hear none of its events.
     */
    public static void pointApp() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        String url = server().baseUrl();
        RuntimeEnvironment.getApplication().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE).edit()
                .putString("serer_name", url).putString("serer_name_center", url).commit();
    }

    /**
     * Runs the main looper until the condition holds, while requests come back from the server.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Logs in through the login screen and waits until it closes or shows a message; returns the
     * screen, so the caller checks which of the two it did.
     */
    public static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** A new user of the stand-in: seeded user 1001 (area 330102) with its own id, mobile, password, nick name and invite code. */
    public static JsonObject newUser() {
        State state = server().state();
        synchronized (state) {
            JsonObject user = state.users.get("1001").deepCopy();
            String id = String.valueOf(state.nextId());
            user.addProperty("id", id);
            user.addProperty("mobile", "139" + id);
            user.addProperty("password", "pw" + id);
            user.addProperty("nickName", "U" + id);
            user.addProperty("inviteCode", "INV" + id);
            state.users.put(id, user);
            return user;
        }
    }

    /**
     * Adds a row (JSON text; ' may stand for ") to a stand-in table. A row without an id gets a new one,
     * in its "information" if it has one. Returns the id.
     */
    public static String add(String table, String json) {
        JsonObject row = JsonParser.parseString(json).getAsJsonObject();
        JsonObject owner = row.has("information") ? row.getAsJsonObject("information") : row;
        State state = server().state();
        synchronized (state) {
            if (!owner.has("id")) {
                owner.addProperty("id", state.nextId());
            }
            state.table(table).add(row);
        }
        return owner.get("id").getAsString();
    }

    /** The screen the last tap started, which must be of this type, built from the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen of this type that the call starts from a plain host activity. */
    public static <T extends Activity> T launch(Class<T> type, Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return next(host, type);
    }

    /** The first view of this type below root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView below root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Keeps the events posted on the test's EventBus (register it after pointApp). */
    public static class EventCatcher {
        private final List<Object> posted = new ArrayList<>();

        public void register() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        /** How many of the caught events are of this type. */
        public int count(Class<?> type) {
            int count = 0;
            for (Object event : posted) {
                count += type.isInstance(event) ? 1 : 0;
            }
            return count;
        }
    }
}
