// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): reward video callbacks.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onADClick();

    void onVideoComplete();

    void onError(AdError error);

    void onADClose();

    void onReward();
}
