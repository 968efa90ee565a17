/*
 * The ad config as shipped in assets/ad_config.json, filled by gson: one switch per ad kind,
 * the SDK's app ID and the ad IDs (rewarded and interstitial IDs are comma-separated lists).
 */
package com.pririzo.baseservice;

public class YHBaseAdConfig {
    private boolean openSplashAd;
    private boolean openRewardAd;
    private boolean openInterstitialAd;
    private boolean openBannerAd;
    private String appId = "";
    private String splashAdId = "";
    private String rewardAdId = "";
    private String interstitialAdId = "";
    private String bannerAdId = "";

    public boolean isOpenSplashAd() {
        return openSplashAd;
    }

    public boolean isOpenRewardAd() {
        return openRewardAd;
    }

    public boolean isOpenInterstitialAd() {
        return openInterstitialAd;
    }

    public boolean isOpenBannerAd() {
        return openBannerAd;
    }

    public String getAppId() {
        return appId;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public String getRewardAdId() {
        return rewardAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }
}
