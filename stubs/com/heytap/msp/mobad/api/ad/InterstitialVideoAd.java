/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. An interstitial video: closing the
 * shown placeholder completes the video and closes the ad.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends VideoAd {
    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    int colour() {
        return Placeholder.INTERSTITIAL_COLOUR;
    }

    @Override
    void loaded() {
        listener.onAdReady();
    }

    @Override
    void failed(int code, String errMsg) {
        listener.onAdFailed(code, errMsg);
    }

    @Override
    void shown() {
        listener.onAdShow();
    }

    @Override
    void clicked() {
        listener.onAdClick();
    }

    @Override
    void closed() {
        listener.onVideoPlayComplete();
        listener.onAdClose();
    }
}
