package com.ak.torch.base.media.video2;

/**
 * Playback events a video player view reports to its ad. Times are in milliseconds.
 */
public interface PlayerListener {

    void notifyVideoLoad();

    void notifyVideoStart(int duration, int position);

    void notifyVideoPaused(int position);

    void notifyVideoContinue(int position);

    void notifyVideoCompleted(int position);

    void notifyVideoError(String msg, int position);

    void notifyVideoProgress(int position, int duration);
}
