/*
 * Reports a video pause to the adapter's video listener on the UI thread, with 0 as the second
 * argument; skipped when no listener is set.
 */
package com.ak.torch.plcsjsdk.csj;

final class VideoPauseRunnable implements Runnable {

    private FeedAdAdapter adapter;

    VideoPauseRunnable(FeedAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {

        if (adapter.videoListener != null){
            adapter.videoListener.onVideoPaused(adapter, 0);
        }
    }
}
