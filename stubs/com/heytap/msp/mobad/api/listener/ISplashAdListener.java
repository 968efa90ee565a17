/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. */
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdFailed(int code, String errMsg);

    void onAdDismissed();
}
