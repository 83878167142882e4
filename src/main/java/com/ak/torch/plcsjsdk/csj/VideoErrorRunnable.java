/*
 * Reports a video error on the UI thread with the SDK error code and a message built from the
 * extra code, e.g. extra code 7 gives "csj videoAd:7".
 */
package com.ak.torch.plcsjsdk.csj;

final class VideoErrorRunnable implements Runnable {

    private FeedAdAdapter adapter;
    private int errorCode;
    private int extraCode;

    VideoErrorRunnable(FeedAdAdapter adapter, int errorCode, int extraCode) {
        this.adapter = adapter;
        this.errorCode = errorCode;
        this.extraCode = extraCode;
    }

    @Override
    public final void run() {
        if (adapter.videoListener != null) {
            String error = "csj videoAd:" + extraCode;
            adapter.videoListener.onVideoError(adapter, errorCode, error);
        }
    }
}
