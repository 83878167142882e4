/*
 * Process-wide holder of a single current video player, so it can be paused, resumed or released
 * from one place. Swapping in a different player releases the old one first, and pause and resume
 * act only in the states that allow them.
 */
package com.ak.torch.base.media.video2;

import com.ak.torch.base.logging.Logger;

public final class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private TorchVideoPlayerImpl player;

    private VideoPlayerManager() {

    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls share it.
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * 设置Player
     */
    public final void setPlayer(TorchVideoPlayerImpl player) {
        // Passing the same instance is a no-op, so the current player is not released by
        // re-registering it.
        if (this.player != player) {
            releasePlayer();
            this.player = player;
        }
    }

    /**
     * 暂停当前Player
     */
    public final void pauseVideoPlayer() {
        if (player != null) {

            if (player.isPlaying() || player.isBuffering()) {
                player.pause();
            }
        }
    }

    /**
     * 继续当前Player
     */
    public final void resumeVideoPlayer() {
        if (player != null) {
            if (player.isPaused() || player.isSuspended()) {
                Logger.debug("TorchVideoPlayerManager  : resumeVideoPlayer");
                player.resume();
            }
        }
    }

    /**
     * 释放Player
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
