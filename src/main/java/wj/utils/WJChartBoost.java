/*
 * Thin static wrappers around the Chartboost SDK. start reads the app id and signature from the
 * manifest meta-data, the four lifecycle methods pass the activity's steps on, and startVideo asks
 * for a rewarded video at the default location.
 */
package wj.utils;

import android.app.Activity;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;

public class WJChartBoost {

    public static void start(Activity activity) {
        Chartboost.startWithAppId(activity, WJUtils.getMetaData("CHARTBOOST_APP_ID"),
                WJUtils.getMetaData("CHARTBOOST_APP_SIGNATURE"));
    }

    public static void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public static void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    // true when a Chartboost ad took the back key
    public static boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }

    public static void startVideo() {
        Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }
}
