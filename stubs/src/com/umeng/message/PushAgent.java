/*
 * Stand-in for the Umeng push SDK (a push service, not served by any registry). It keeps the alias
 * and the on/off state that the app sets and delivers no pushes.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private String alias;

    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setExclusiveAlias(String alias, String type) {
        this.alias = alias;
    }

    public void deleteAlias(String alias, String type) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        if (callback != null) {
            callback.onRegistered("local-device");
        }
    }

    public void disable() {
        enabled = false;
    }
}
