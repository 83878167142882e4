/*
 * Runnable posted by NativeAdapter.notifyVideoLoad that tells the video listener, if one is still
 * set, that the video has loaded.
 */
package com.ak.torch.apicomm.click;

final class VideoLoadTask implements Runnable {
    private NativeAdapter owner;

    VideoLoadTask(NativeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoLoad(this.owner);
        }

    }
}
