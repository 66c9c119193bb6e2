package com.aldelin.linkage;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.CommonResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.DepartmentChangeEvent;
import com.aldelin.linkage.event.RefreshUnreadEvent;
import com.aldelin.linkage.storage.HistoryStore;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: holds the signed-in user and a main-thread handler for delayed work.
 */
public class App extends Application {

    private static App instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private User user;

    private AreaSpecialEntity currentArea;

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

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The area the app shows: the city, district and street kept for the user; never null.
     */
    public AreaSpecialEntity getCurrentArea() {
        if (currentArea == null) {
            loadCurrentArea();
        }
        return currentArea;
    }

    public void loadCurrentArea() {
        User user = getUser();
        AreaSpecialEntity area = new AreaSpecialEntity();
        area.cityOrgId = user.getCityOrgId();
        area.cityOrgName = user.getCityOrgName();
        area.cityDepartmentNo = user.getCityDepartmentNo();
        area.orgId = user.getOrgId();
        area.orgName = user.getOrgName();
        area.departmentNo = user.getDepartmentNo();
        area.streetOrgId = user.getStreetOrgId();
        area.streetOrgName = user.getStreetOrgName();
        area.streetdepartmentNo = user.getStreetdepartmentNo();
        currentArea = area;
    }

    /**
     * Loads the current area again from the user who just logged in or out, and posts
     * DepartmentChangeEvent.
     */
    public void reloadUserArea() {
        loadCurrentArea();
        EventBus.getDefault().post(new DepartmentChangeEvent());
    }

    /**
     * Makes the area the user's current one (kept with the user), records it in the area history
     * when saveHistory is true, and posts DepartmentChangeEvent.
     */
    public void selectArea(AreaSpecialEntity area, boolean saveHistory) {
        getUser().updateOrganization(area);
        if (saveHistory) {
            HistoryStore.addAreaHistory(area);
        }
        reloadUserArea();
    }

    /**
     * Selects a district of a city (see selectArea); the street is cleared.
     */
    public void selectCityArea(Organization city, Organization area) {
        AreaSpecialEntity entity = new AreaSpecialEntity();
        entity.cityOrgId = city.id;
        entity.cityOrgName = city.orgName;
        entity.cityDepartmentNo = city.departmentNo;
        entity.orgId = area.id;
        entity.orgName = area.orgName;
        entity.departmentNo = area.departmentNo;
        selectArea(entity, true);
    }

    /**
     * Asks the server for the logged-in user's unread message count and posts it as a
     * RefreshUnreadEvent (the home's message badge shows it).
     */
    public void requestUnreadMessageCount() {
        ClueApi.getUnReadMessageCount(null, getUser().getId(), new ResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (response.isSuccess() && response.response.getModule() instanceof Number) {
                    RefreshUnreadEvent event = new RefreshUnreadEvent();
                    event.unreadCount = ((Number) response.response.getModule()).intValue();
                    EventBus.getDefault().post(event);
                }
            }
        });
    }
}
