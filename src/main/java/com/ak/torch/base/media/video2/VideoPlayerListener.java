package com.ak.torch.base.media.video2;

/**
 * {@link TorchVideoPlayerImpl}'s events, delivered on the main thread. Times are in milliseconds.
 */
public interface VideoPlayerListener {

    void onPrepared();

    void onStart(int position);

    void onPositionChanged(int position);

    void onDurationChanged(int durationMs);

    void onCompletion(int unused, int playDuration);

    /**
     * @param what the MediaPlayer info or error code as a decimal string
     */
    void onInfo(String what, int position);
}
