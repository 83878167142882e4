/*
 * Forwards the SDK's video-loaded event to the adapter's video listener on the UI thread, if one
 * is set when it runs.
 */
package com.ak.torch.plcsjsdk.csj;

final class VideoLoadRunnable implements Runnable {

    private FeedAdAdapter adapter;

    VideoLoadRunnable(FeedAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.videoListener != null){
            adapter.videoListener.onVideoLoad(adapter);
        }
    }
}
