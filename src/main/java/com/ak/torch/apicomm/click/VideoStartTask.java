/*
 * Runnable posted by NativeAdapter.notifyVideoStart; it holds the duration that method passes and
 * reports it through TimeUtil.toMillis to onVideoStart, if the listener is still set.
 */
package com.ak.torch.apicomm.click;

import com.ak.torch.base.util.TimeUtil;

final class VideoStartTask implements Runnable {
    private NativeAdapter owner;
    private int position;

    VideoStartTask(NativeAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoStart(this.owner, TimeUtil.toMillis(this.position));
        }
    }
}
