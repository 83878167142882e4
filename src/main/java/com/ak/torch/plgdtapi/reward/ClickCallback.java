/*
 * Completion callback for the download popup that opens on an ad click. Only when the popup
 * completes is the click reported with the saved view and touch points. The click is then
 * forwarded to the adapter's reward listener, if one is set.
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
    private Point pointDown;
    private Point pointUp;
    private Activity activity;

    ClickCallback(RewardVideoAdapter adapter, View view, Point pointDown, Point pointUp, Activity activity) {
        owner = adapter;
        this.view = view;
        this.pointDown = pointDown;
        this.pointUp = pointUp;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        ClickUtil.reportClickUp(owner.adData, view, pointDown, pointUp);
        if (owner.rewardListener != null) {
            owner.rewardListener.onAdClick(activity, view, pointDown, pointUp);
        }
    }
}
