package com.aldelin.linkage;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.linkage.api.entity.User;

/**
 * The application: holds the signed-in user and a main-thread handler for delayed work.
 */
public class App extends Application {

    private static App instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
