/*
 * Runnable that reports playback start, with the player's current position, to its listener if one
 * is set.
 */
package com.ak.torch.base.media.video2;

final class StartNotifier implements Runnable {

    private TorchVideoPlayerImpl player;

    StartNotifier(TorchVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.listener != null) {
            player.listener.onStart(player.getCurrentPosition());
        }
    }
}
