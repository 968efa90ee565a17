/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. */
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdFailed(String errMsg);

    void onAdFailed(int code, String errMsg);

    void onAdClose();

    void onAdClick();

    void onAdShow();

    void onVideoPlayComplete();
}
