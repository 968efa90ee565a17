/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. What the rewarded and interstitial
 * videos share: a load answers on the main thread, ready for a non-empty ID and failed for an
 * empty one; showAd on a ready ad shows the placeholder, whose Close button ends the ad.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

abstract class VideoAd {
    static final int ERROR_NO_AD_ID = 1001;
    final Activity activity;
    final String posId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean destroyed;
    private View placeholder;

    VideoAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    void load() {
        ready = false;
        mainHandler.post(() -> {
            if (destroyed) return;
            if (posId == null || posId.isEmpty()) {
                failed(ERROR_NO_AD_ID, "ad id is empty");
            } else {
                ready = true;
                loaded();
            }
        });
    }

    public void showAd() {
        if (!ready || destroyed) return;
        ready = false;
        placeholder = Placeholder.show(activity, colour(), "Close", this::clicked, this::close);
        shown();
    }

    private void close() {
        Placeholder.remove(placeholder);
        placeholder = null;
        closed();
    }

    public void destroyAd() {
        destroyed = true;
        ready = false;
        Placeholder.remove(placeholder);
        placeholder = null;
    }

    abstract int colour();

    abstract void loaded();

    abstract void failed(int code, String errMsg);

    abstract void shown();

    abstract void clicked();

    abstract void closed();
}
