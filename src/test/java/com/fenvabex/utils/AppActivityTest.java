/*
 * Runs AppActivity under Robolectric with a PlayStore object bound as the billing service. It then
 * drives the activity the way the native game does: numbered queries go through
 * sendRetStringMessage and numbered messages through sendMessage. Results are read from
 * NativeGame.calls, the strings the native side would receive, such as "iap 0 400001 <purchase
 * JSON>". Each test gets a fresh activity, and setUp clears the static state that tests share.
 */
package com.fenvabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.NativeGame;
import standin.PlayStore;
import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The same intent that registerIab binds, so the shadow application can hand the store to it.
     */
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    private final PlayStore store = new PlayStore();
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        // Statics outlive a single test, so the calls, current token, graph data and verification
        // flag are reset before every start.
        NativeGame.calls.clear();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.graph = new JSONObject();
        LBGoogleIabUtils.setServerVerification(false);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                BIND, new ComponentName("com.android.vending", "Billing"), store);
        start();
    }

    @After
    public void tearDown() {
        // Destroying runs onDestroy, which unbinds billing before the next test binds again.
        controller.destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private static String ret(int code) {
        // Synchronous query; the answer comes back on this thread.
        return WJUtils.sendRetStringMessage(code, null);
    }

    private static String lastCall() {
        return NativeGame.calls.get(NativeGame.calls.size() - 1);
    }

    private static void send(int code, String param) {
        WJUtils.sendMessage(code, param);
        // The message is only queued, so the main looper runs until idle before any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Start, game calls, lifecycle, back key

    @Test
    public void startsTheUtilsAndTheirServices() {
        assertEquals("ca-app-pub-3940256099942544~3347511713", MobileAds.applicationId);
        assertEquals(activity.getApplicationContext(), AppLovinSdk.initializedWith);
        assertEquals("chartboost-app-id", Chartboost.appId);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("googleplay", activity.utils.getPlatformName());
        assertEquals("google", activity.utils.getStoreName());
    }

    @Test
    public void gameCallsReachTheUtils() {
        assertEquals("0", ret(79));
        assertEquals("0", ret(93));
        assertNull(ret(1));
        WJUtils.sendMessage(700010, null); // friend list, logged out
        // Nothing arrives yet, because sendMessage only queues; the empty friend list arrives once
        // the looper runs.
        assertTrue(NativeGame.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("facebook 0 700011 "), NativeGame.calls);
    }

    @Test
    public void backKeyClosesChartboostVideoFirst() {
        // Query 32 gives "1" once a video is showing and closes it, so the next query gives "0".
        // The first back key then closes the second video, and only the next one finishes the
        // activity.
        assertEquals("0", ret(32));
        activity.utils.startChartBoostVideo();
        assertEquals("1", ret(32));
        assertEquals("0", ret(32));
        activity.utils.startChartBoostVideo();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachChartboost() {
        // While paused, no video shows; after resuming, one does.
        controller.pause();
        activity.utils.startChartBoostVideo();
        assertEquals("0", ret(32));
        controller.resume();
        activity.utils.startChartBoostVideo();
        assertEquals("1", ret(32));
    }

    // Ads

    @Test
    public void interstitialPreparesShowsAndReloads() {
        // Query 118 reports whether an interstitial is ready, message 41 prepares one for the
        // given unit and message 42 shows it. The started screen carries the unit id, and
        // startAdmobInterstitial switches to the configured unit.
        assertEquals("0", ret(118));
        send(41, "unit-1");
        assertEquals("1", ret(118));
        send(42, null);
        assertEquals("unit-1", shadowOf(activity).getNextStartedActivity().getStringExtra("adUnitId"));
        assertEquals("1", ret(118));
        activity.utils.startAdmobInterstitial();
        send(42, null);
        assertEquals("ca-app-pub-3940256099942544/1033173712", shadowOf(activity).getNextStartedActivity().getStringExtra("adUnitId"));
    }

    @Test
    public void rewardedVideoRewardsTheGameAndReloads() {
        // Query 52 reports a cached video and message 51 plays it. The reward reaches the game
        // with callback type 51, and a video is cached again after closing.
        assertEquals("1", ret(52));
        send(51, null);
        assertEquals(List.of("video 0 51 type:coins;amount:10"), NativeGame.calls);
        assertEquals("1", ret(52));
    }

    @Test
    public void bannerQueries() {
        // With no banner shown, queries 36 and 57 answer "N", and query 102 gives the banner size.
        assertEquals("N", ret(36));
        assertEquals("N", ret(57));
        assertEquals("320,50", ret(102));
    }

    // In-app purchases

    private String buy(String item) throws Exception {
        // Message 400001 buys; the store is marked paid and answers the buy screen. "iap 0 400001
        // " is 13 characters long, so the rest of the call is the purchase JSON.
        send(400001, item);
        assertEquals(item, store.asked);
        store.paid = true;
        store.answer(activity);
        assertTrue(lastCall().startsWith("iap 0 400001 "));
        return lastCall().substring(13);
    }

    @Test
    public void purchaseIsHandedToTheGameAndConsumed() throws Exception {
        assertEquals("gem", new JSONObject(buy("gem")).getString("productId"));
        // Nothing is left owned: without verification the purchase was consumed.
        assertTrue(store.owned.isEmpty());
    }

    @Test
    public void verifiedPurchaseStaysOwnedUntilFinished() throws Exception {
        // With verification on, the purchase stays owned. Refresh 400003 with "coin" matches
        // nothing, while "coin,gem" delivers the same purchase again. Only finishTransaction
        // through 400002 consumes it.
        activity.utils.setIapServerVerificationEnabled();
        String purchase = buy("gem");
        send(400003, "coin");
        assertEquals(1, NativeGame.calls.size());
        send(400003, "coin,gem");
        assertEquals(List.of("iap 0 400001 " + purchase, "iap 0 400001 " + purchase), NativeGame.calls);
        assertEquals(1, store.owned.size());
        send(400002, purchase);
        assertTrue(store.owned.isEmpty());
    }

    @Test
    public void unpaidPurchaseGivesNothingAndRetryAsksAgain() throws Exception {
        // An unpaid answer sends no call to the game, and retry 400004 asks the store for the last
        // item again.
        send(400001, "gem");
        store.answer(activity);
        assertTrue(NativeGame.calls.isEmpty());
        assertNull(store.asked);
        send(400004, null);
        assertEquals("gem", store.asked);
    }

    @Test
    public void secondActivityRegistersBillingAgain() throws Exception {
        controller.destroy();
        start();
        buy("gem");
        assertTrue(store.owned.isEmpty());
    }

    @Test
    public void withoutStorePurchaseLogsAnError() {
        controller.destroy();
        // Binding now yields no service, so the buy stops at hasService: there is no buy screen,
        // no game call and an error log.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BIND, null, null);
        start();
        send(400001, "gem");
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(NativeGame.calls.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("LBFashionFantasy").stream().anyMatch(log -> log.type == Log.ERROR));
    }

    // Facebook

    private void answerLogin(int resultCode, Intent data) {
        // Takes the login screen that was started for a result, answers it and runs the looper so
        // the callback reaches the game.
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", login.intent.getAction());
        shadowOf(activity).receiveResult(login.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginThenValidateAnswerAtOnce() throws Exception {
        // Code 700004 carries the user line. Once logged in, 700001 and 700002 answer at once with
        // the same line and start no new login screen.
        GraphRequest.graph = new JSONObject("{'/me': {id: '1', name: 'Ann', email: 'ann@example.com'}}");
        send(700001, null);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
        assertEquals(List.of("facebook 0 700004 id:1;name:Ann;email:ann@example.com"), NativeGame.calls);
        send(700001, null);
        send(700002, null);
        assertEquals(3, NativeGame.calls.size());
        assertEquals(NativeGame.calls.get(0), lastCall());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // The login screen's results pass billing, which takes only its own request code.
    @Test
    public void loginCancelAndError() {
        // Validating while logged out, then cancelling, gives 700006. Cancelling with an error
        // extra gives 700005, and with the empty graph even a token login ends with 700005.
        send(700002, null);
        answerLogin(Activity.RESULT_CANCELED, null);
        assertEquals("facebook 0 700006 ", lastCall());
        send(700001, null);
        answerLogin(Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        assertEquals("facebook 0 700005 ", lastCall());
        send(700001, null);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
        assertEquals("facebook 0 700005 ", NativeGame.calls.get(2));
    }

    @Test
    public void loginWithoutEmailThenFriendsOfAllPages() throws Exception {
        // The user line leaves out a missing email. Friends follow paging.next from page to page
        // and are joined as 7,8,9; without the friends entry the list is empty.
        GraphRequest.graph = new JSONObject("{'/me': {id: '1', name: 'Ann'}, "
                + "'/1/friends': {data: [{id: '7'}, {id: '8'}], paging: {next: 'page2'}}, page2: {data: [{id: '9'}]}}");
        send(700001, null);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
        assertEquals("facebook 0 700004 id:1;name:Ann", lastCall());
        send(700010, null);
        assertEquals(List.of("facebook 0 700004 id:1;name:Ann", "facebook 0 700011 7,8,9"), NativeGame.calls);
        GraphRequest.graph.remove("/1/friends");
        send(700010, null);
        assertEquals("facebook 0 700011 ", lastCall());
    }

    @Test
    public void inviteStartsTheGameRequestScreen() {
        // Message 700003 starts the game request screen with this title and message.
        send(700003, null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Fashion Fantasy Invitation", request.getStringExtra("title"));
        assertEquals("Come play Fashion Fantasy with me.", request.getStringExtra("message"));
    }

    @Test
    public void eventsAndPurchasesAreLogged() {
        AppEventsLogger.logged.clear();
        // Parameters are "key||value" pairs. A Purchase with Price and Currency is logged as a
        // purchase, and a price of 0 logs nothing.
        LBFashionFantasyUtils.logFacebookEvent("Level", "lv||3");
        LBFashionFantasyUtils.logFacebookEvent("Purchase", "Price||1.99||Currency||EUR");
        LBFashionFantasyUtils.logFacebookEvent("Purchase", "Price||0||Currency||EUR");
        assertEquals(List.of("Level Bundle[{lv=3}]", "purchase 1.99 EUR"), AppEventsLogger.logged);
    }

    // Device ids

    private static String waitFor(int code) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, since the id arrives
        // asynchronously.
        for (int i = 0; i < 300 && ret(code).isEmpty(); i++) {
            Thread.sleep(10);
        }
        return ret(code);
    }

    @Test
    public void deviceIdsStayTheSameOnTheNextStart() throws Exception {
        // Clearing the static field leaves query 105 empty until fetchAdvertisignId runs. After a
        // restart with the field cleared again, the same advertising id and the same OpenUDID from
        // query 112 come back.
        ReflectionHelpers.setStaticField(LBFashionFantasyUtils.class, "advertisingId", null);
        assertEquals("", ret(105));
        activity.utils.fetchAdvertisignId();
        String advertisingId = waitFor(105);
        String openUDID = ret(112);
        assertFalse(advertisingId.isEmpty());
        assertFalse(openUDID.isEmpty());
        controller.destroy();
        ReflectionHelpers.setStaticField(LBFashionFantasyUtils.class, "advertisingId", null);
        start();
        assertEquals(advertisingId, waitFor(105));
        assertEquals(openUDID, ret(112));
    }
}
