/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. A rewarded video: closing the shown
 * placeholder completes the video and grants the reward.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends VideoAd {
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        load();
    }

    @Override
    int colour() {
        return Placeholder.REWARD_COLOUR;
    }

    @Override
    void loaded() {
        listener.onAdSuccess();
    }

    @Override
    void failed(int code, String errMsg) {
        listener.onAdFailed(code, errMsg);
    }

    @Override
    void shown() {
        listener.onVideoPlayStart();
    }

    @Override
    void clicked() {
        listener.onAdClick(0);
    }

    @Override
    void closed() {
        listener.onVideoPlayComplete();
        listener.onReward();
        listener.onVideoPlayClose(0);
    }
}
