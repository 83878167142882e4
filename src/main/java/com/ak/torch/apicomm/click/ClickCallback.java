/*
 * Download callback whose onComplete replays the stored click view through the owning adapter's
 * performClick, finishing a click that was held back.
 */
package com.ak.torch.apicomm.click;

import android.view.View;

import com.ak.torch.apicomm.deeplink.DownloadCallback;

final class ClickCallback implements DownloadCallback {
    private NativeAdapter owner;
    private View clickView;

    ClickCallback(NativeAdapter owner, View clickView) {
        this.owner = owner;
        this.clickView = clickView;
    }

    @Override
    public final void onComplete() {
        this.owner.performClick(this.clickView);
    }
}
