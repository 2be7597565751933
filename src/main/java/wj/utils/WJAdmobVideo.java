/*
 * Loads and shows one rewarded video through a lazily created singleton. startAdmobVideo must run
 * before playVideo, which uses the ad it built. A reward goes to the native game as
 * "type:<type>;amount:<n>" with result 0 and callback type 51. Closing the video starts loading
 * the next one. The ad unit comes from the manifest meta-data, and the activity comes from
 * WJUtils.activityObj.
 */
package wj.utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class WJAdmobVideo {

    private static final int CALLBACK_REWARD = 51;
    private static WJAdmobVideo instance;
    private RewardedAd rewardedAd;

    public static WJAdmobVideo getInstance() {
        if (instance == null) {
            instance = new WJAdmobVideo();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public void startAdmobVideo() {
        rewardedAd = new RewardedAd(WJUtils.activityObj, WJUtils.getMetaData("ADMOB_VIDEO_ID"));
        // Each call replaces the previous ad, so isCached stays false until the new one loads.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback());
    }

    public boolean isCached() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    public void playVideo() {
        rewardedAd.show(WJUtils.activityObj, new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                videoCppCallback(0, "type:" + reward.getType() + ";amount:" + reward.getAmount(), CALLBACK_REWARD);
            }

            @Override
            public void onRewardedAdClosed() {
                startAdmobVideo();
            }
        });
    }

    private static native void videoCppCallback(int result, String data, int callbackType);
}
