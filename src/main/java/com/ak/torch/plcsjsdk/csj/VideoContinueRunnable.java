/*
 * Tells the adapter's video listener on the UI thread that playback continued, with 0 as the
 * second argument; skipped when no listener is set.
 */
package com.ak.torch.plcsjsdk.csj;

final class VideoContinueRunnable implements Runnable {

    private FeedAdAdapter adapter;

    VideoContinueRunnable(FeedAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {

        if (adapter.videoListener != null){
            adapter.videoListener.onVideoContinue(adapter, 0);
        }
    }
}
