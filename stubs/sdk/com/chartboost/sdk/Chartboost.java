// Stand-in for the Chartboost ad SDK: a rewarded video shows while the started app is in front,
// and the back key closes it.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public static String appId;
    private static boolean started, resumed, showing;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    public static void onStart(Activity activity) {
        started = appId != null;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void onStop(Activity activity) {
        started = false;
    }

    public static void showRewardedVideo(String location) {
        showing |= started && resumed;
    }

    public static boolean onBackPressed() {
        boolean closed = showing;
        showing = false;
        return closed;
    }
}
