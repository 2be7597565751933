// Stand-in for AdMob's rewarded ad load callback.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {
}
