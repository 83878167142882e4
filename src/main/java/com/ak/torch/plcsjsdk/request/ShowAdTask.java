/*
 * Displays the adapter's express interstitial over the given activity; CsjInterstitialAdapter.show
 * runs it through MainThreadRunner once rendering has succeeded.
 */
package com.ak.torch.plcsjsdk.request;

import android.app.Activity;

import java.util.concurrent.Callable;

final class ShowAdTask implements Callable {

    private CsjInterstitialAdapter adapter;

    private Activity activity;

    ShowAdTask(CsjInterstitialAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        adapter.expressAd.showInteractionExpressAd(activity);
        return null;
    }
}
