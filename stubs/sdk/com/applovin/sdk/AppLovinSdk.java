// Stand-in for the AppLovin ad SDK: remembers that it was initialised.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static Context initializedWith;

    public static void initializeSdk(Context context) {
        initializedWith = context;
    }
}
