/*
 * Download-popup callback that, when the popup completes, reports the click through ClickUtil with
 * the stored view and both points, then forwards the click to the adapter's reward listener if one
 * is set.
 */
package com.ak.torch.plgdtapi.reward;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.apicomm.click.ClickUtil;
import com.ak.torch.apicomm.deeplink.DownloadCallback;

final class ClickCallback implements DownloadCallback {
    private RewardVideoAdapter owner;
    private View view;
    private Point point;
    private Point point1;
    private Activity activity;

    /**
     * Captures the click context from RewardVideoAdapter.onAdClick so it can be replayed once the
     * popup completes.
     */
    ClickCallback(RewardVideoAdapter adapter, View view, Point point, Point point1, Activity activity) {
        owner = adapter;
        this.view = view;
        this.point = point;
        this.point1 = point1;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        ClickUtil.reportClickUp(owner.adData, view, point, point1);
        if (owner.rewardListener != null) {
            owner.rewardListener.onAdClick(activity, view, point, point1);
        }
    }
}
