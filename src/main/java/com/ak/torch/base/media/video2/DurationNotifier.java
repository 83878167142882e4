/*
 * Runnable that reports the given MediaPlayer's duration to the player's listener, reading both
 * when it runs and doing nothing when no listener is set.
 */
package com.ak.torch.base.media.video2;

import android.media.MediaPlayer;

/**
 * 视频获取时长回调
 */
final class DurationNotifier implements Runnable {

    private TorchVideoPlayerImpl player;

    private MediaPlayer mediaPlayer;

    DurationNotifier(TorchVideoPlayerImpl player, MediaPlayer mediaPlayer) {
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void run() {
        if (player.listener != null) {
            player.listener.onDurationChanged(mediaPlayer.getDuration());
        }
    }
}
