// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk.TTRewardVideoAd): the reward video as a
// full-screen placeholder dialog over the activity (see StubFullScreen). Watching it to the end
// verifies the reward; a skip earns none.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** The default reward type; the slot names no reward, so amount 0 and no name. */
    static final int REWARD_TYPE_DEFAULT = 0;

    private final StubFullScreen player;
    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        player = new StubFullScreen(codeId);
        mediationManager = StubAds.manager(codeId, player::release);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        player.show(activity, new StubFullScreen.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                if (listener == null) return;
                listener.onVideoComplete();
                // Completion always reports a verified reward with amount 0, no name and no error
                // code, and nothing is checked with a server. The SDK reports the amount and name
                // set for the slot, and it can report a failed verification.
                listener.onRewardVerify(true, 0, null, 0, null);
                listener.onRewardArrived(true, REWARD_TYPE_DEFAULT, new Bundle());
            }

            @Override
            public void onSkip() {
                if (listener != null) listener.onSkippedVideo();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onAdClose();
            }
        });
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
