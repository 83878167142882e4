/*
 * Reports video completion to the adapter's video listener on the UI thread, passing the SDK video
 * duration narrowed to int; nothing happens if the listener is null when it runs.
 */
package com.ak.torch.plcsjsdk.csj;

import com.bytedance.sdk.openadsdk.TTFeedAd;

final class VideoCompleteRunnable implements Runnable {

    private FeedAdAdapter adapter;
    private TTFeedAd feedAd;

    VideoCompleteRunnable(FeedAdAdapter adapter, TTFeedAd feedAd) {
        this.adapter = adapter;
        this.feedAd = feedAd;
    }

    @Override
    public final void run() {
        if (adapter.videoListener != null) {
            adapter.videoListener.onVideoCompleted(adapter, (int) feedAd.getVideoDuration());
        }
    }
}
