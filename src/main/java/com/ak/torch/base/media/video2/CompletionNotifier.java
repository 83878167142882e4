/*
 * Runnable that reports playback completion to the player's listener, if one is set when it runs,
 * passing 0 and the play duration.
 */
package com.ak.torch.base.media.video2;

/**
 * 播放完毕
 */
final class CompletionNotifier implements Runnable {

    private TorchVideoPlayerImpl player;

    CompletionNotifier(TorchVideoPlayerImpl player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.listener != null) {
            player.listener.onCompletion(0, player.getPlayDuration());
        }
    }
}
