/*
 * Runnable posted by NativeAdapter.notifyVideoError; when run, it hands the message to the video
 * listener, if one is still set, with a fixed error code of 0.
 */
package com.ak.torch.apicomm.click;

final class VideoErrorTask implements Runnable {
    private NativeAdapter owner;
    private String errorMsg;

    VideoErrorTask(NativeAdapter owner, String errorMsg) {
        this.owner = owner;
        this.errorMsg = errorMsg;
    }

    @Override
    public final void run() {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoError(this.owner, 0, this.errorMsg);
        }

    }
}
