/*
 * Holds the game's Activity in an eagerly created singleton; getActivityOrientation reads that
 * activity, so setActivity must run first or the call throws NullPointerException.
 */
package com.quamevo.zcsdk.core;

import android.app.Activity;

public class ZCGameSDK {
    private static final ZCGameSDK instance = new ZCGameSDK();
    private Activity activity;

    public static ZCGameSDK getInstance() {
        return instance;
    }

    /** 游戏的Activity，SDK的页面跟随它的方向 */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getActivityOrientation() {
        return activity.getRequestedOrientation();
    }
}
