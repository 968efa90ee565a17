/*
 * Shows the splash ad over the game at start. InitAds opens it with the splash ad ID from the ad
 * config; it finishes when the ad ends or fails to load, which brings the game back.
 */
package com.pririzo.oppo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;

public class OppoSplashActivity extends Activity {
    final static String EXTRA_SPLASH_AD_ID = "splash_ad_id";
    final static String TAG = "YH-OppoSplashActivity";
    private SplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adId = getIntent().getStringExtra(EXTRA_SPLASH_AD_ID);
        mSplashAd = new SplashAd(this, adId, new ISplashAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }

            @Override
            public void onAdFailed(int code, String errMsg) {
                Log.d(TAG, "onAdFailed: code=" + code + " msg=" + errMsg);
                finish();
            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "onAdDismissed");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mSplashAd.destroyAd();
        super.onDestroy();
    }
}
