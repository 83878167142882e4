/*
 * Runnable posted by NativeAdapter.notifyVideoContinue; when it runs, it reports resumed playback
 * to the video listener, if one is still set, with the position passed through TimeUtil.toMillis.
 */
package com.ak.torch.apicomm.click;

import com.ak.torch.base.util.TimeUtil;

final class VideoContinueTask implements Runnable {
    private NativeAdapter owner;
    private int position;

    VideoContinueTask(NativeAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoContinue(this.owner, TimeUtil.toMillis(this.position));
        }

    }
}
