/*
 * Runs once the download popup shown for a reward-video click completes. When a release point
 * exists, it records that point as the click position on the ad and hands the ad to
 * AdClickHandler. It then forwards the click, with both points, to the adapter's reward listener
 * if one is set.
 */
package com.ak.torch.plakapi.reward;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.deeplink.DownloadCallback;

/**
 * 广告点击回调实现
 */
final class AdClickCallback implements DownloadCallback {

    private RewardVideoAdapter adapter;
    private Point downPoint;

    private Point upPoint;

    private Activity activity;
    @Nullable
    private View view;

    AdClickCallback(RewardVideoAdapter adapter, Point downPoint, Point upPoint, Activity activity, @Nullable View view) {
        this.adapter = adapter;
        this.downPoint = downPoint;
        this.upPoint = upPoint;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onComplete() {
        if (upPoint != null) {
            adapter.adData.getAdFun().setClickPoint(upPoint.x, upPoint.y);
            AdClickHandler handler = new AdClickHandler();
            handler.handleAdClick(adapter.adData);
        }

        if (adapter.rewardListener != null) {
            adapter.rewardListener.onAdClick(activity, view, downPoint, upPoint);
        }
    }
}
