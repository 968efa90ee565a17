/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. A splash: created with a non-empty
 * ID it shows its placeholder at once, and it ends on Skip or when its show time is over; an
 * empty ID fails.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;

public class SplashAd {
    static final long SHOW_TIME_MS = 3000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ISplashAdListener listener;
    private View placeholder;
    private boolean ended;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener) {
        this.listener = listener;
        mainHandler.post(() -> {
            if (ended) return;
            if (posId == null || posId.isEmpty()) {
                ended = true;
                listener.onAdFailed(VideoAd.ERROR_NO_AD_ID, "ad id is empty");
                return;
            }
            placeholder = Placeholder.show(activity, Placeholder.SPLASH_COLOUR, "Skip", listener::onAdClick, this::end);
            listener.onAdShow();
            mainHandler.postDelayed(this::end, SHOW_TIME_MS);
        });
    }

    private void end() {
        if (ended) return;
        destroyAd();
        listener.onAdDismissed();
    }

    public void destroyAd() {
        ended = true;
        mainHandler.removeCallbacksAndMessages(null);
        Placeholder.remove(placeholder);
        placeholder = null;
    }
}
