/*
 * Callbacks of a rewarded video ad, from showing to closing.
 */
package com.ak.torch.base.listener;

/**
 * 激励视频播放回调
 */
public interface TorchAdRewardListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onReward();

    void onVideoComplete();
}
