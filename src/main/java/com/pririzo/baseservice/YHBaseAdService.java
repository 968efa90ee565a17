/*
 * The game's shared ad service that each ad network's service extends. onCreate turns the ad
 * config into baseAdConfig; the hooks tell the game of ad events. The game's code is not part of
 * this project, so each hook logs its event by name.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class YHBaseAdService {
    final static String TAG = "YH-YHBaseAdService";
    protected YHBaseAdConfig baseAdConfig;

    public void onCreate(Activity activity, Bundle savedInstanceState, JsonElement root) {
        baseAdConfig = new Gson().fromJson(root, YHBaseAdConfig.class);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onBannerWasShowed() {
        Log.d(TAG, "onBannerWasShowed");
    }

    protected void onBannerWasClicked() {
        Log.d(TAG, "onBannerWasClicked");
    }

    protected void onRewardedVideoWasClicked() {
        Log.d(TAG, "onRewardedVideoWasClicked");
    }

    protected void onRewardedVideoWasShowed() {
        Log.d(TAG, "onRewardedVideoWasShowed");
    }

    protected void onRewardedVideoWasClosed() {
        Log.d(TAG, "onRewardedVideoWasClosed");
    }

    protected void onRewardedVideoWasCompleted() {
        Log.d(TAG, "onRewardedVideoWasCompleted");
    }

    protected void onInterstitialWasClosed() {
        Log.d(TAG, "onInterstitialWasClosed");
    }

    protected void onInterstitialWasClicked() {
        Log.d(TAG, "onInterstitialWasClicked");
    }

    protected void onInterstitialWasShowed() {
        Log.d(TAG, "onInterstitialWasShowed");
    }
}
