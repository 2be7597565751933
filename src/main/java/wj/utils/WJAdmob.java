/*
 * Keeps one banner and one interstitial in static fields shared by the whole process. The first
 * showAds call builds the banner, attaches it at the bottom center of the activity's content and
 * loads it; later calls only change its visibility. removeAds takes the banner down for good.
 * hideAds with a lock blocks showAds until hideAds is called again without one. The interstitial
 * loads again after each close, so it can be shown again and again.
 */
package wj.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class WJAdmob {

    private static AdView adView;
    private static boolean adLoaded = false;
    private static boolean adLocked = false;
    private static boolean adRemoved = false;
    private static InterstitialAd interstitialAd;

    public static void showAds(WJUtilsInterface inf) {
        // The unit id comes from the manifest meta-data, so WJUtils.start must have run.
        showAds(inf, WJUtils.getMetaData("ADMOB_BANNER_ID"));
    }

    public static void showAds(WJUtilsInterface inf, String adUnitId) {
        // 제거되었거나 hideAds(inf, true) 로 잠긴 동안은 보여 주지 않는다
        if (adRemoved || adLocked) {
            return;
        }
        if (adView == null) {
            Activity activity = inf.getActivity();
            adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The unit id counts only when the view is first built; later calls with another id
            // keep the first one.
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Set on the first fill and never cleared.
                    adLoaded = true;
                }
            });
            activity.addContentView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            adView.loadAd(new AdRequest.Builder().build());
        }
        adView.setVisibility(View.VISIBLE);
    }

    public static void hideAds(WJUtilsInterface inf, boolean bLock) {
        adLocked = bLock;
        // Passing false both hides the banner and lifts an earlier lock.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public static void removeAds(WJUtilsInterface inf) {
        adRemoved = true;
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    public static boolean isAdsVisible() {
        return adView != null && adView.getVisibility() == View.VISIBLE;
    }

    public static boolean isAdsReallyVisible() {
        // False while the banner is visible but no ad has filled it yet.
        return isAdsVisible() && adLoaded;
    }

    // "width,height" in pixels
    public static String getAdsSize(WJUtilsInterface inf, String param) {
        // Both figures come from the smart banner size for this activity's screen; for example, a
        // 320 by 50 pixel banner gives "320,50".
        Activity activity = inf.getActivity();
        return AdSize.SMART_BANNER.getWidthInPixels(activity) + "," + AdSize.SMART_BANNER.getHeightInPixels(activity);
    }

    public static void prepareInterstitialAd(WJUtilsInterface inf, String adUnitId) {
        // Replaces any earlier interstitial.
        interstitialAd = new InterstitialAd(inf.getActivity());
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialAd() {
        if (isAdmobInterstitialReady()) {
            interstitialAd.show();
        }
    }

    public static boolean isAdmobInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }
}
