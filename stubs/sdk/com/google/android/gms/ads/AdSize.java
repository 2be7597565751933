// Stand-in for AdMob's ad sizes: the smart banner is the screen's width by 50 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
