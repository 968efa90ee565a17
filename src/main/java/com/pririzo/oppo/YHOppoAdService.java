/*
 * Connects the game's shared ad service to the MobAdManager ad SDK for rewarded video,
 * interstitial video and banner ads. On API 23 and above, onCreate first checks runtime
 * permissions, and InitAds runs either at once or from the permission result. InitAds may open a
 * splash activity, then starts the SDK. On success it reads the comma-separated ad IDs and
 * preloads the rewarded and interstitial ads. Each load moves to the next ID and clears a ready
 * flag that the SDK callback sets again; the show methods only act while that flag is true. Closes
 * reload the ad, and failures schedule a retry with a doubling delay.
 */
package com.pririzo.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonElement;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAdService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YHOppoAdService extends YHBaseAdService {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    final static int REQUEST_PERMISSIONS_CODE = 100;
    final static String TAG = "YH-YHOppoAdService";
    AppActivity mThisActivity;
    RewardVideoAd mRewardVideoAd;
    InterstitialVideoAd mInterstitialAd;
    /**
     * Retry delays in milliseconds; each failure doubles its delay before scheduling, and a
     * successful load resets it to 1000, so consecutive failures wait 2000, 4000, then 8000 ms.
     */
    int mRewardRetryDelay = 1000;
    int mInterRetryDelay = 1000;
    private BannerAd mBannerAd;
    /**
     * Filled only in the SDK init onSuccess callback; the load methods index into these arrays, so
     * they must not run before init succeeds.
     */
    String[] mInterAdIDs = null;
    String[] mRewardAdIDs = null;
    String mBannerAdID = null;
    private RelativeLayout mAdContainer;
    /**
     * Each index is advanced before use, so with IDs "a,b,c" the first load uses b, then c, then
     * a; with one ID it stays 0.
     */
    int mInterIDIndex = 0;
    int mRewardIDIndex = 0;
    /**
     * Cleared when a load starts and set by the SDK ready callback; the show and availability
     * methods read these flags.
     */
    boolean mIsInterstitialAdReady = false;
    boolean mIsRewardAdReady = false;
    int mScreenWidthPixels = 0;
    boolean mIsRealName = false;
    boolean mIsAdult = false;
    /**
     * Set only when SDK init succeeds; loadBannerAd returns early until then.
     */
    boolean isInitialized = false;
    public void onCreate(Activity activity, Bundle savedInstanceState, JsonElement root) {
        super.onCreate(activity, savedInstanceState, root);
        mThisActivity = (AppActivity)activity;
        LayoutInflater inflater = mThisActivity.getLayoutInflater();
        // Inflates native_view into the activity's frame layout; its ad_container view later
        // receives the banner.
        View frameLayout = inflater.inflate(R.layout.native_view, mThisActivity.frameLayout());
        mAdContainer = frameLayout.findViewById(R.id.ad_container);
        mScreenWidthPixels = mThisActivity.getResources().getDisplayMetrics().widthPixels;

        // Below API 23, permissions are granted at install time, so the SDK is started directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            checkAndRequestPermissions();
        }else {
            InitAds();
        }
    }

    /**
     * Collects the permissions not yet granted; READ_PHONE_STATE is only asked for below API 29.
     */
    private void checkAndRequestPermissions() {
        List<String> lackedPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_PHONE_STATE))) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mThisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mThisActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            InitAds();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ActivityCompat.requestPermissions(mThisActivity, requestPermissions, REQUEST_PERMISSIONS_CODE);
            Log.d(TAG, "start requestPermissions...");
        }
    }
    /**
     * Only READ_PHONE_STATE below API 29 decides the outcome, so denied storage or location still
     * lets the SDK start. On a refusal that the user may still reverse, the activity is relaunched
     * and this one finished, which runs onCreate and the permission request again; after a
     * permanent refusal the request would be denied at once, so the game goes on without the SDK.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                InitAds();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: hasNecessaryPMSGranted => false");
                if (ActivityCompat.shouldShowRequestPermissionRationale(mThisActivity, Manifest.permission.READ_PHONE_STATE)) {
                    Intent intent = new Intent(mThisActivity, AppActivity.class);
                    mThisActivity.startActivity(intent);
                    mThisActivity.finish();
                }
            }
        }
    }

    /**
     * From API 29 on, no permission is required; below that, READ_PHONE_STATE must be granted.
     */
    private boolean hasNecessaryPMSGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return  PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * The splash activity is started before SDK init and does not wait for it; the init result
     * arrives later through the listener.
     */
    void InitAds() {
        if ( baseAdConfig.isOpenSplashAd() ){
            Intent intent = new Intent(mThisActivity, OppoSplashActivity.class);
            intent.putExtra(OppoSplashActivity.EXTRA_SPLASH_AD_ID, baseAdConfig.getSplashAdId());
            mThisActivity.startActivity(intent);
        }
        InitParams params = new InitParams.Builder()
                .setDebug(false)
                .build();
        MobAdManager.getInstance().init(mThisActivity, baseAdConfig.getAppId(), params, new IInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "MobAdManager onSuccess: ");
                // A config value of "id1,id2" gives two entries, which the load methods rotate
                // through.
                mInterAdIDs = baseAdConfig.getInterstitialAdId().split(",");
                mRewardAdIDs = baseAdConfig.getRewardAdId().split(",");
                mBannerAdID = baseAdConfig.getBannerAdId();
                isInitialized = true;
                // Rewarded and interstitial ads are preloaded here; the banner waits until
                // showBanner is called.
                if (baseAdConfig.isOpenRewardAd()){
                    LoadRewardAd();
                }
                if (baseAdConfig.isOpenInterstitialAd()){
                    LoadInterstitialAd();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                Log.d(TAG, "MobAdManager onFailed: " + errMsg);
            }
        });
    }

    /**
     * Each call destroys the previous banner and builds a new one, adding its view full width at
     * the bottom of ad_container.
     */
    void loadBannerAd(){
        if (!isInitialized)return;
        if (!baseAdConfig.isOpenBannerAd())return;
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        mBannerAd = new BannerAd(mThisActivity, mBannerAdID);
        View adView = mBannerAd.getAdView();
        if (adView != null){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdContainer.addView(adView, layoutParams);
        }

        Log.e(TAG, "loadBannerAd "+mBannerAdID);
        // The listener is attached before loadAd, so show and click reach the base class's banner
        // hooks.
        mBannerAd.setAdListener(new IBannerAdListener() {

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdFailed(String errMsg) {
                Log.d(TAG, "onBannerAdFailed:errMsg="+(errMsg==null?"":errMsg));
            }

            @Override
            public void onAdFailed(int code, String errMsg) {
                Log.d(TAG, "onBannerAdFailed:"+"code = " +code + "errMsg="+(errMsg==null?"":errMsg));
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onBannerAdShow");
                onBannerWasShowed();
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick: ");
                onBannerWasClicked();
            }
        });
        mBannerAd.loadAd();
    }
    /**
     * Clears the ready flag, records a request event, picks the next ID and replaces the previous
     * ad before loading. It is called again after every close, landing-page close and scheduled
     * retry.
     */
    void LoadRewardAd(){
        mIsRewardAdReady = false;
        Track_ad_request("rv");
        // With three IDs and the index at 2, this gives 3 % 3 = 0.
        mRewardIDIndex += 1;
        mRewardIDIndex = mRewardIDIndex%mRewardAdIDs.length;
        // The old ad is destroyed before the field is overwritten by the new one.
        if (mRewardVideoAd != null){
            mRewardVideoAd.destroyAd();
        }
        Log.d(TAG, "LoadRewardAd: ID=>"+ mRewardAdIDs[mRewardIDIndex]);
        mRewardVideoAd = new RewardVideoAd(mThisActivity, mRewardAdIDs[mRewardIDIndex], new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                Log.d(TAG, "RewardVideoAd => onAdSuccess: ");
                mIsRewardAdReady = true;
                mRewardRetryDelay = 1000;
            }

            @Override
            public void onAdFailed(String errMsg) {
            }

            @Override
            public void onAdFailed(int code, String errMsg) {
                Log.d(TAG, "RewardVideoAd => onAdFailed: " + "code=" + code + " msg=" + errMsg);
                // The index has not moved yet, so the tracked ID is the one that failed.
                Track_ad_send("rv", mRewardAdIDs[mRewardIDIndex], code);
                // A fresh Timer is created for each failure and cancelled once its task runs, which
                // ends its thread. TimerTask runs on that thread, so the reload is posted back to
                // the UI thread.
                Timer timer = new Timer();
                // Retry with a doubling delay
                mRewardRetryDelay *= 2;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        mThisActivity.runOnUiThread(() -> LoadRewardAd());
                    }
                }, mRewardRetryDelay);
            }

            @Override
            public void onAdClick(long id) {
                Log.d(TAG, "RewardVideoAd => onAdClick: " + id);
                onRewardedVideoWasClicked();
            }

            @Override
            public void onVideoPlayStart() {
                Log.d(TAG, "RewardVideoAd => onVideoPlayStart: ");
                onRewardedVideoWasShowed();
            }

            @Override
            public void onVideoPlayComplete() {
                Log.d(TAG, "RewardVideoAd => onVideoPlayComplete: ");
            }

            @Override
            public void onVideoPlayError(String errMsg) {
                Log.d(TAG, "RewardVideoAd => onVideoPlayError: " + errMsg);
            }

            @Override
            public void onVideoPlayClose(long id) {
                Log.d(TAG, "RewardVideoAd => onVideoPlayClose: " + id);
                onRewardedVideoWasClosed();
                // Reloading on close prepares the next ad and clears the ready flag, so the one
                // just shown is not offered again.
                LoadRewardAd();
            }

            @Override
            public void onLandingPageOpen() {
                Log.d(TAG, "RewardVideoAd => onLandingPageOpen: ");
            }

            @Override
            public void onLandingPageClose() {
                Log.d(TAG, "RewardVideoAd => onLandingPageClose: ");
                // A closed landing page is reported as a close and also triggers a reload.
                onRewardedVideoWasClosed();
                LoadRewardAd();
            }

            @Override
            public void onReward(Object... objects) {
                Log.d(TAG, "RewardVideoAd => onReward: ");
                // The reward is reported on its own; the closing callback later reports the close
                // separately.
                onRewardedVideoWasCompleted();
            }
        });
        // The SDK is given 3000 ms to fetch the rewarded video.
        mRewardVideoAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(3000).build());
    }
    /**
     * Mirrors LoadRewardAd for the interstitial video: the flag is cleared, the event tracked, the
     * ID rotated, the old ad destroyed and a new one loaded.
     */
    void LoadInterstitialAd(){
        mIsInterstitialAdReady = false;
        Track_ad_request("inter");
        mInterIDIndex += 1;
        mInterIDIndex = mInterIDIndex%mInterAdIDs.length;
        if (mInterstitialAd != null){
            mInterstitialAd.destroyAd();
        }
        Log.d(TAG, "LoadInterstitialAd: ID=>"+ mInterAdIDs[mInterIDIndex]);
        mInterstitialAd = new InterstitialVideoAd(mThisActivity, mInterAdIDs[mInterIDIndex], new IInterstitialVideoAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "InterstitialAd => onAdReady: ");
                // A successful load resets the backoff, so the next failure waits 2000 ms again.
                mInterRetryDelay = 1000;
                mIsInterstitialAdReady = true;
            }

            @Override
            public void onAdFailed(String errMsg) {
            }

            @Override
            public void onAdFailed(int code, String errMsg) {
                Log.d(TAG, "InterstitialAd => onAdFailed: " + "code=" + code + " msg=" + errMsg);
                // The failed ID is tracked before the retry advances the index.
                Track_ad_send("inter", mInterAdIDs[mInterIDIndex], code);
                Timer timer = new Timer();
                // Retry with a doubling delay
                mInterRetryDelay *= 2;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        mThisActivity.runOnUiThread(() -> LoadInterstitialAd());
                    }
                }, mInterRetryDelay);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "InterstitialAd => onAdClose: ");
                onInterstitialWasClosed();
                // Reloading after close keeps one interstitial loading or ready.
                LoadInterstitialAd();
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "InterstitialAd => onAdClick: ");
                onInterstitialWasClicked();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "InterstitialAd => onAdShow: ");
                onInterstitialWasShowed();
            }

            @Override
            public void onVideoPlayComplete() {
                Log.d(TAG, "InterstitialAd => onVideoPlayComplete: ");
            }
        });
        mInterstitialAd.loadAd();
    }

    /**
     * The size, tag and activity arguments are ignored; each call loads and attaches a new banner.
     */
    public void showBanner(boolean isSmall, String tag, Activity activity) {
        if ( !baseAdConfig.isOpenBannerAd() ){
            return;
        }
        loadBannerAd();
    }

    /**
     * Destroys the current banner ad; the field keeps its reference until the next load replaces
     * it.
     */
    public void hideBanner(Activity activity) {
        if ( !baseAdConfig.isOpenBannerAd() ){
            return;
        }
        if (null != mBannerAd){
            mBannerAd.destroyAd();
        }
    }

    public void ShowAdDebugger() {

    }

    /**
     * Does nothing when no ad is ready; the ready flag stays set until the close reload clears it.
     */
    public void showInterstitialAdForTag(String tag, Activity activity) {
        if ( !baseAdConfig.isOpenInterstitialAd() ){
            return;
        }
        if (mIsInterstitialAdReady) {
            mInterstitialAd.showAd();
        }
    }

    /**
     * Reports false when interstitials are switched off in config, otherwise the ready flag.
     */
    public boolean isInterstitialAdAvailableForTag(String tag, Activity activity) {
        if ( !baseAdConfig.isOpenInterstitialAd() ){
            return false;
        }
        return mIsInterstitialAdReady;
    }

    /**
     * Shows the rewarded video only when config enables it and a load has completed.
     */
    public void showIncentivizedAdForTag(String tag, Activity activity) {
        if ( !baseAdConfig.isOpenRewardAd() ){
            return;
        }
        if (mIsRewardAdReady) {
            mRewardVideoAd.showAd();
        }
    }

    public boolean isIncentivizedAdAvailableForTag(String tag, Activity activity) {
        if ( !baseAdConfig.isOpenRewardAd() ){
            return false;
        }
        return mIsRewardAdReady;
    }

    public void showNativeAd(String tag, int align, Activity activity) {
    }

    public void hideNativeAd(Activity activity) {
    }

    public boolean isNativeAdReady(Activity activity) {
        return false;
    }

    /**
     * Sends "gt_ad_request" with the ad type and the level read from native code under "play_lev".
     */
    void Track_ad_request(String ad_type) {
        HashMap<String, String> iap = new HashMap<>();
        iap.put("ectype_name", mThisActivity.GetKeyValueFromNativeCode("play_lev"));
        iap.put("ad_type", ad_type);
        mThisActivity.Track("gt_ad_request", iap);
    }
    /**
     * Sends "gt_ad_send" for a failed load, adding the ad ID and the SDK error code as a string.
     */
    void Track_ad_send(String ad_type, String rit_id, int code) {
        HashMap<String, String> iap = new HashMap<>();
        iap.put("ectype_name", mThisActivity.GetKeyValueFromNativeCode("play_lev"));
        iap.put("ad_type", ad_type);
        iap.put("rit_id", rit_id);
        iap.put("ad_code", Integer.toString(code));
        mThisActivity.Track("gt_ad_send", iap);
    }
}
