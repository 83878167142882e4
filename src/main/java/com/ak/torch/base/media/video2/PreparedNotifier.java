/*
 * Runnable that tells the player's listener playback is prepared. The listener is read from the
 * player when the task runs, not at construction, so one set in between is still reached, and
 * nothing happens if none is set.
 */
package com.ak.torch.base.media.video2;

import android.media.MediaPlayer;

/**
 * 准备就绪通知
 */
final class PreparedNotifier implements Runnable {

    private TorchVideoPlayerImpl player;

    private MediaPlayer mediaPlayer;

    PreparedNotifier(TorchVideoPlayerImpl player, MediaPlayer mediaPlayer) {
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void run() {
        if (player.listener != null) {
            VideoPlayerListener listener = player.listener;
            player.getPlayDuration();
            mediaPlayer.getVideoWidth();
            mediaPlayer.getVideoHeight();
            listener.onPrepared();
        }
    }
}
