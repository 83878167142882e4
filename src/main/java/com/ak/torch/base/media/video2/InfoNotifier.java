/*
 * Runnable that forwards a MediaPlayer info code to the player's listener as a decimal string,
 * with the MediaPlayer's position read when it runs; skipped if no listener is set.
 */
package com.ak.torch.base.media.video2;

import android.media.MediaPlayer;

final class InfoNotifier implements Runnable {
    private TorchVideoPlayerImpl player;
    private MediaPlayer mediaPlayer;
    private int what;

    InfoNotifier(TorchVideoPlayerImpl player, int what, MediaPlayer mediaPlayer) {
        this.player = player;
        this.what = what;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void run() {
        if (player.listener != null) {
            player.listener.onInfo(what + "", mediaPlayer.getCurrentPosition());
        }
    }
}
