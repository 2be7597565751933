/*
 * Routes numeric commands from the host to the ad SDKs: onHandleMessage runs show, hide, remove,
 * prepare and play actions, and onHandleRetStringMessage answers numeric queries with string
 * flags. start initializes MobileAds and AppLovin, then WJChartBoost and WJAdmobVideo, and each
 * lifecycle callback notifies WJChartBoost before the base class. lastTime is the only mutable
 * field and throttles code 31, so at most one interstitial show passes in each 45-second window.
 */
package wj.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public abstract class WJUtilsJava extends WJUtils implements Handler.Callback {

    /**
     * Minimum gap in milliseconds between interstitial shows accepted through code 31.
     */
    private static final long INTERVAL_TIMES = 45 * 1000;
    /**
     * Time of the last accepted code-31 show; starting at zero lets the first request through.
     */
    private long lastTime = 0;

    @Override
    public void start(WJUtilsInterface inf) {
        // Base setup runs first, then the SDKs are initialized with the activity, MobileAds with
        // the ADMOB_APP_ID meta-data value.
        super.start(inf);

        MobileAds.initialize(getActivity(), getMetaData("ADMOB_APP_ID"));
        AppLovinSdk.initializeSdk(getActivity().getApplicationContext());

        // 차트 부스트 초기화를 위한 호출
        startChartBoost();

        // admob video 초기화
        startAdmobVideo();
    }

    @Override
    protected boolean onHandleMessage(Message mes) {

        // Unknown codes return false, so the caller can tell the message was not consumed; code 92
        // is consumed but does nothing.
        boolean ret = true;

        int what = mes.what;
        // Every command reads its argument from the "param" bundle entry, which may be null.
        String param = mes.getData().getString("param");

        switch (what) {

            case 12: // 광고 보여 주기
                showAds(param);
                break;

            case 13: // 광고 감추기
                hideAds(false);
                break;


            case 31:
                // Only code 31 is throttled; code 42 shows the interstitial with no interval
                // check.
                if (checkTimeInterval(System.currentTimeMillis()))
                    showInterstitial(param);
                break;

            case 35:
                removeAds();
                break;

            case 41:
                WJAdmob.prepareInterstitialAd(activityInterface, param);
                break;

            case 42:
                WJAdmob.showInterstitialAd();
                break;

            // admob video
            case 51:
                playRewardedVideo(param);
                break;

            case 92:
                break;

            default:
                ret = false;
                break;

        }
        return ret;
    }

    /**
     * Returns true and records curTime only when more than INTERVAL_TIMES has passed. For example,
     * if the last show was accepted at 100000, a call at 130000 (a gap of 30000) is refused and
     * one at 146000 (a gap of 46000) passes. Refused calls leave lastTime unchanged.
     */
    private boolean checkTimeInterval(long curTime) {

        boolean ret = false;

        if (curTime - lastTime > INTERVAL_TIMES) {
            lastTime = curTime;
            ret = true;
        }

        return ret;
    }

    @Override
    protected String onHandleRetStringMessage(int msgQueryType, String param) {
        // Unknown query types yield null; visibility flags use "Y"/"N", readiness flags use
        // "1"/"0", and type 93 always answers "0".
        String ret = null;
        switch (msgQueryType) {
            case 32:
                ret = onBackPressed();
                break;

            case 36:
                ret = WJAdmob.isAdsVisible() ? "Y" : "N";
                break;

            case 102:
                ret = WJAdmob.getAdsSize(activityInterface, param);
                break;

            // admob
            case 118:
                ret = isInterstitialReady(param) ? "1" : "0";
                break;

            case 52:
                ret = isAnyRewardVideoReady() ? "1" : "0";
                break;

            case 57:
                ret = WJAdmob.isAdsReallyVisible() ? "Y" : "N";
                break;

            case 93:
                ret = "0";
                break;

            default:
                ret = null;
        }

        return ret;
    }

    /**
     * 생명주기 작업
     */
    @Override
    public void onStart() {
        // WJChartBoost is notified before the base class in each lifecycle step.
        WJChartBoost.onStart(getActivity());
        super.onStart();
    }

    @Override
    public void onPause() {
        WJChartBoost.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        WJChartBoost.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onStop() {
        WJChartBoost.onStop(getActivity());
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    ///////////////////////////////////////////////////////////
    //  Ads
    ///////////////////////////////////////////////////////////
    protected void showAds(String customId) {
        WJAdmob.showAds(activityInterface, customId);
    }

    protected void showAds() {
        WJAdmob.showAds(activityInterface);
    }

    protected void hideAds(boolean bLock) {
        WJAdmob.hideAds(activityInterface, bLock);
    }

    protected void removeAds() {
        WJAdmob.removeAds(activityInterface);
    }

    protected boolean isAdShowing() {
        return WJAdmob.isAdsVisible();
    }

    @Override
    public String onBackKeyPressed() {
        // Returns "1" when WJChartBoost handled the back key and "0" otherwise.
        return WJChartBoost.onBackPressed() ? "1" : "0";
    }

    // 차트 부스트 초기화를 위한 호출
    public void startChartBoost() {
        WJChartBoost.start(activityObj);
    }

    public void startChartBoostVideo() {
        WJChartBoost.startVideo();
    }

    public void startAdmobVideo() {
        WJAdmobVideo.getInstance().startAdmobVideo();
    }

    public void startAdmobInterstitial() {
        String adId = getMetaData("ADMOB_INTERSTITIAL_ID");
        WJLog.LOGD("Admob Interstitial ID : " + adId);

        // A missing or empty meta-data ID logs an error and skips preparing the interstitial.
        if (adId == null || adId.length() == 0) {
            WJLog.LOGE("error, no admobInterstitialId");
            return;
        }

        WJAdmob.prepareInterstitialAd(activityInterface, adId);
    }

    @Override
    public void updateMoreGameData(String packageData) {
        super.updateMoreGameData(packageData);

        String[] pks = packageData.split(",");
        String storeUrl = pks[2];
    }

    protected boolean isAnyRewardVideoReady() {
        // Because of short-circuit evaluation, isCached is queried only when hasInstance reports
        // an instance.
        return WJAdmobVideo.hasInstance() && WJAdmobVideo.getInstance().isCached();
    }



    private boolean isInterstitialReady(String partId) {
        return WJAdmob.isAdmobInterstitialReady();
    }

    private void showInterstitial(String partId) {

        WJLog.LOGE("AD show Interstitial ad start ");
        WJAdmob.showInterstitialAd();

    }

    private void playRewardedVideo(String partId) {

        WJLog.LOGE("AD playRewardedVideo start");
        // Uses the same readiness test as isAnyRewardVideoReady; if no cached video exists, the
        // call does nothing.
        if (WJAdmobVideo.hasInstance() && WJAdmobVideo.getInstance().isCached())    {
            WJAdmobVideo.getInstance().playVideo();
        }
    }

    @Override
    protected String getGAID(final Context context) {
        // Any exception during the lookup is caught, and the empty string is returned in its
        // place.
        String id = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
