/*
 * Runs AppActivity under Robolectric and checks what YHOppoAdService does, judged by log messages,
 * by views in the window and by the activities it starts. It covers the ad container and
 * permission request at start, the SDK starting after permissions are granted, rewarded and
 * interstitial ads loading, showing and reloading, the banner, event tracking and the splash. Each
 * test starts its own activity through start and reads the logs through logged. ShadowLog is
 * cleared before each test, so logged sees only that test's messages.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pririzo.oppo.OppoSplashActivity;
import com.pririzo.oppo.R;
import com.pririzo.oppo.YHOppoAdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * At the default SDK level these two are exactly the permissions the activity asks for at
     * start.
     */
    private static final String[] STORAGE_AND_LOCATION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void clearLogs() {
        ShadowLog.clear();
    }

    private static AppActivity start(String... granted) {
        // Permissions are granted before the activity is built. With both of these granted the SDK
        // starts without any permission answer; with none, nothing starts until
        // onRequestPermissionsResult is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // MobAdManager and the ad loads answer through posts to the main looper, so the looper is
        // idled here so their callbacks have run before any assertion.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Starts a second service on the activity with the shipped config changed by one key. */
    private static YHOppoAdService startService(AppActivity activity, String key, String value) {
        // readAdConfig parses the asset again on each call, and addProperty replaces that key's
        // shipped value in this object only; the activity's own service keeps its config.
        JsonObject config = activity.readAdConfig().getAsJsonObject();
        config.addProperty(key, value);
        YHOppoAdService service = new YHOppoAdService();
        // The activity's own service stays alive beside this one, so tests clear ShadowLog before
        // calling this when they must see only this service's messages.
        service.onCreate(activity, null, config);
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** Whether one log message matches all the patterns. */
    private static boolean logged(String... parts) {
        // Each pattern is searched anywhere in the message with find(), so "Load" hits any message
        // containing it. All the patterns must hit the same single message.
        return ShadowLog.getLogs().stream().anyMatch(
                item -> Arrays.stream(parts).allMatch(part -> Pattern.compile(part).matcher(item.msg).find()));
    }

    private static View findText(View view, String text) {
        // contentEquals compares the text whatever its CharSequence type. The search is
        // depth-first and returns the first match, or null when no view in the tree has that text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findText(Activity activity, String text) {
        // Starting from the decor view also covers views added with addContentView, which is where
        // the ad placeholders go.
        return findText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void startInflatesAdContainerAndRequestsPermissions() {
        AppActivity activity = start();
        // The ad service inflates its views into the activity's FrameLayout, so the container is
        // looked up there.
        assertNotNull(activity.frameLayout().findViewById(R.id.ad_container));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(STORAGE_AND_LOCATION), Arrays.asList(request.requestedPermissions));
        // With nothing granted, no MobAdManager message of any kind is logged, so the SDK was not
        // started.
        assertFalse(logged("MobAdManager"));
    }

    @Test
    @Config(sdk = 28)
    public void refusedPhoneStateRelaunchesUnlessPermanentAndGrantedStartsSdk() {
        AppActivity activity = start();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // At SDK 28, READ_PHONE_STATE heads the request, unlike the default run above.
        assertEquals(Manifest.permission.READ_PHONE_STATE, requested[0]);
        int[] denied = new int[requested.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // shouldShowRequestPermissionRationale is false here by default, and in that case a
        // refusal leaves the activity open.
        activity.onRequestPermissionsResult(100, requested, denied);
        assertFalse(activity.isFinishing());

        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // Once the rationale is to be shown, the same refusal restarts AppActivity and finishes
        // this one.
        activity.onRequestPermissionsResult(100, requested, denied);
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AppActivity relaunched = start();
        // The permission is granted only after the relaunched activity has started. The answer
        // then reports every result as granted, because a new int array is all zeros and
        // PERMISSION_GRANTED is 0, and that starts the SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int[] granted = new int[requested.length];
        relaunched.onRequestPermissionsResult(100, requested, granted);
        ShadowLooper.idleMainLooper();
        assertFalse(relaunched.isFinishing());
        assertTrue(logged("MobAdManager onSuccess"));
    }

    @Test
    public void sdkStartPreloadsAdsAndEmptyAppIdLoadsNothing() {
        AppActivity activity = start(STORAGE_AND_LOCATION);
        // Storage and location granted at start are enough, at the default SDK, for the SDK to
        // start and for a rewarded and an interstitial ad to be ready.
        assertTrue(logged("MobAdManager onSuccess"));
        assertTrue(activity.mAdService.isIncentivizedAdAvailableForTag("", activity));
        assertTrue(activity.mAdService.isInterstitialAdAvailableForTag("", activity));

        ShadowLog.clear();
        // An empty appId makes MobAdManager fail. After that no ad load of any kind is logged, and
        // no rewarded ad is available.
        YHOppoAdService service = startService(activity, "appId", "");
        assertTrue(logged("MobAdManager onFailed"));
        assertFalse(logged("Load"));
        assertFalse(service.isIncentivizedAdAvailableForTag("", activity));
    }

    @Test
    public void rewardedVideoReachesHooksAndCloseLoadsNextId() {
        AppActivity activity = start(STORAGE_AND_LOCATION);
        // With the shipped config, the first rewarded load uses ID 200002 and the load after the
        // close uses 200001, as asserted below.
        assertTrue(logged("LoadRewardAd: ID=>200002"));
        activity.mAdService.showIncentivizedAdForTag("", activity);
        assertTrue(logged("onRewardedVideoWasShowed"));

        ((View) findText(activity, "Ad").getParent()).performClick();
        assertTrue(logged("onRewardedVideoWasClicked"));
        // Close completes and closes the video and removes its placeholder, and the next rewarded
        // load is logged at once. That load answers only after the looper is idled.
        findText(activity, "Close").performClick();
        assertTrue(logged("onRewardedVideoWasCompleted"));
        assertTrue(logged("onRewardedVideoWasClosed"));
        assertNull(findText(activity, "Ad"));
        assertTrue(logged("LoadRewardAd: ID=>200001"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.mAdService.isIncentivizedAdAvailableForTag("", activity));
    }

    @Test
    public void failedLoadTracksIdAndLoadsAgainAfterTwoSeconds() throws InterruptedException {
        AppActivity activity = start(STORAGE_AND_LOCATION);
        ShadowLog.clear();
        long failedAt = System.currentTimeMillis();
        // With x,,y the tracked failure has code 1001 and an empty rit_id: the pattern wants a
        // comma or a closing brace right after "rit_id=". The next ID, y, must not have been
        // loaded yet.
        YHOppoAdService service = startService(activity, "rewardAdId", "x,,y");
        assertTrue(logged("Track gt_ad_send", "rit_id=[,}]", "ad_code=1001", "ad_type=rv"));
        assertFalse(logged("LoadRewardAd: ID=>y"));

        long deadline = failedAt + 10_000;
        // The reload is polled in real time, idling the main looper every 50 ms so that posted
        // work runs, for up to ten seconds after the failure. The asserts after the loop then
        // check that at least two seconds passed.
        while (!logged("LoadRewardAd: ID=>y") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(logged("LoadRewardAd: ID=>y"));
        assertTrue(System.currentTimeMillis() - failedAt >= 2000);
        assertTrue(service.isIncentivizedAdAvailableForTag("", activity));
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        AppActivity activity = start(STORAGE_AND_LOCATION);
        activity.mAdService.showInterstitialAdForTag("", activity);
        assertTrue(logged("onInterstitialWasShowed"));
        ((View) findText(activity, "Ad").getParent()).performClick();
        assertTrue(logged("onInterstitialWasClicked"));
        findText(activity, "Close").performClick();
        assertTrue(logged("onInterstitialWasClosed"));
        // Closing the interstitial loads the next ID from its list, 300001, and idling lets that
        // load answer so an interstitial is available again.
        assertTrue(logged("LoadInterstitialAd: ID=>300001"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.mAdService.isInterstitialAdAvailableForTag("", activity));
    }

    @Test
    public void bannerShowsAtBottomOfAdContainerAndHides() {
        AppActivity activity = start(STORAGE_AND_LOCATION);
        ViewGroup container = activity.frameLayout().findViewById(R.id.ad_container);
        // With false, the banner fills the container's width at its bottom. Its load answers
        // through the looper, so the looper is idled before the children are counted.
        activity.mAdService.showBanner(false, "", activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(logged("onBannerWasShowed"));
        container.getChildAt(0).performClick();
        assertTrue(logged("onBannerWasClicked"));

        // hideBanner takes the banner view out of the container at once, without idling.
        activity.mAdService.hideBanner(activity);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void trackingCarriesPlayLevel() {
        // commit() writes synchronously before start. The stored play_lev value must show up as
        // ectype_name in the ad request events for both rewarded and interstitial ads.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppActivity.NATIVE_VALUES, Context.MODE_PRIVATE)
                .edit().putString("play_lev", "12").commit();
        start(STORAGE_AND_LOCATION);
        assertTrue(logged("Track gt_ad_request", "ectype_name=12", "ad_type=rv"));
        assertTrue(logged("Track gt_ad_request", "ectype_name=12", "ad_type=inter"));
    }

    @Test
    public void splashOpensAndFinishesWhenItsAdEnds() {
        AppActivity activity = start(STORAGE_AND_LOCATION);
        // Robolectric records the started intent without launching it, so the splash is built from
        // that intent here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OppoSplashActivity.class.getName(), intent.getComponent().getClassName());
        OppoSplashActivity splash = Robolectric.buildActivity(OppoSplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(splash, "Ad"));
        assertFalse(splash.isFinishing());
        // Three seconds of looper time end the splash by itself, which finishes the activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        // A service with an empty splashAdId opens the splash again. The empty ID fails at once,
        // and the splash finishes without showing an ad.
        startService(activity, "splashAdId", "");
        Intent emptyId = shadowOf(activity).getNextStartedActivity();
        OppoSplashActivity failed = Robolectric.buildActivity(OppoSplashActivity.class, emptyId).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(failed.isFinishing());
    }
}
