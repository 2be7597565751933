// Stand-in for AdMob's banner view: an ad loads at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Succeeds at once here; AdMob loads asynchronously and may fail.
        listener.onAdLoaded();
    }

    public void destroy() {
    }
}
