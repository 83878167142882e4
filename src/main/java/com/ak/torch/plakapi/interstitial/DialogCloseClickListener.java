/*
 * Closes the interstitial when its close icon is tapped. In order, it reports the close for the
 * ad, tells the event listener if one is set, calls the adapter's onAdClosed and dismisses the
 * dialog.
 */
package com.ak.torch.plakapi.interstitial;

import android.view.View;

/**
 * dialog close click event listener
 */
final class DialogCloseClickListener implements View.OnClickListener {
    private InterstitialLayout layout;

    /**
     * listener, constructor
     *
     * @param layout parent layout
     */
    DialogCloseClickListener(final InterstitialLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        layout.adData.getAdFun().reportClose();
        if (layout.eventListener != null) {
            layout.eventListener.onAdClose(layout.adapter);
        }
        layout.adapter.onAdClosed();
        layout.dialog.dismiss();
    }

}
