/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. A banner: its view is a solid strip
 * with the word "Ad"; loading it shows it, a tap on it is a click, and destroyAd takes it away.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final String posId;
    private final TextView adView;
    private IBannerAdListener listener;
    private boolean destroyed;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = Placeholder.label(activity, Placeholder.BANNER_COLOUR);
        adView.setPadding(0, 24, 0, 24);
        adView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClick();
        });
    }

    public View getAdView() {
        return adView;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (posId == null || posId.isEmpty()) {
                listener.onAdFailed(VideoAd.ERROR_NO_AD_ID, "ad id is empty");
            } else {
                listener.onAdReady();
                listener.onAdShow();
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
        Placeholder.remove(adView);
    }
}
