// Stand-in for the AdMob SDK's start: remembers the application id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
