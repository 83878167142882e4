/*
 * Reports the start of video playback to the adapter's video listener on the UI thread, with 0 as
 * the second argument; skipped when no listener is set.
 */
package com.ak.torch.plcsjsdk.csj;

final class VideoStartRunnable implements Runnable {

    private FeedAdAdapter adapter;

    VideoStartRunnable(FeedAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {

        if (adapter.videoListener != null){
            adapter.videoListener.onVideoStart(adapter, 0);
        }
    }
}
