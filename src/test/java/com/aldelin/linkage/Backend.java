package com.aldelin.linkage;

import android.content.Context;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * The backend stand-in for the tests: one server for the whole run, since ClueApi keeps the
 * addresses it read when it was first loaded.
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
     * Points the app at the stand-in through its own server setting; call before ClueApi is used.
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
}
