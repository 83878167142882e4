/*
 * Handles a tap on the interstitial's content view: it stores the last touch-up point on the ad,
 * runs the shared click handler on the ad data, then notifies the layout's event listener with
 * both touch points.
 */
package com.ak.torch.plakapi.interstitial;

import android.view.View;

import com.ak.torch.apicomm.deeplink.AdClickHandler;

/**
 * Click ad event listener
 */
final class DialogAdClickListener implements View.OnClickListener {
    private InterstitialLayout layout;

    /**
     * constructor
     *
     * @param layout interstitial layout
     */
    DialogAdClickListener(final InterstitialLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        // The coordinates come from the layout's dispatchTouchEvent, which stores them on
        // ACTION_UP.
        layout.adData.getAdFun().setClickPoint(layout.touchUpPoint.x, layout.touchUpPoint.y);
        new AdClickHandler().handleAdClick(layout.adData);
        if (layout.eventListener != null) {
            layout.eventListener.onAdClick(layout.adapter, v, layout.touchDownPoint, layout.touchUpPoint);
        }
    }
}
