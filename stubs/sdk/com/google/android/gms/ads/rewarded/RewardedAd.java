// Stand-in for AdMob's rewarded ad: loads at once; shown, the user earns 10 coins and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Never calls the load callback, unlike AdMob, which reports the outcome through it.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        callback.onUserEarnedReward(new RewardItem() {
            public String getType() {
                return "coins";
            }

            public int getAmount() {
                return 10;
            }
        });
        callback.onRewardedAdClosed();
    }
}
