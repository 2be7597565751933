// Stand-in for AdMob's interstitial: loads at once; shown, it opens AdMob's ad screen and the
// user closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        context.startActivity(new Intent("com.google.android.gms.ads.AdActivity").putExtra("adUnitId", adUnitId));
        loaded = false;
        // Closing is reported right away here; AdMob reports it only when the user dismisses the
        // ad.
        listener.onAdClosed();
    }
}
