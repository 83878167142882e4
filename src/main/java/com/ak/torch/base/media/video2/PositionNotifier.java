/*
 * Runnable that reports the player's current position to its listener when run; does nothing
 * without a listener.
 */
package com.ak.torch.base.media.video2;

/**
 * 播放进度通知
 */
final class PositionNotifier implements Runnable {

    private TorchVideoPlayerImpl player;

    PositionNotifier(TorchVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.listener != null) {
            player.listener.onPositionChanged(player.getCurrentPosition());
        }
    }
}
