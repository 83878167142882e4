/*
 * Drives one MediaPlayer that renders into its own AspectTextureView and relays playback to a
 * listener through a main-thread handler. A single state field tracks the player. play stores the
 * path and opens the player only once the view supplies a surface, so play and
 * onSurfaceTextureAvailable may come in either order. Losing the surface during playback pauses
 * into SUSPENDED, and the next surface resumes from there. While playing or buffering, a ticker
 * reports the position every 500 ms and stops on its own once playback stops.
 */
package com.ak.torch.base.media.video2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.ak.torch.base.logging.Logger;

/**
 * Plays one video file on a {@link MediaPlayer} into an {@link AspectTextureView} and reports to
 * its listener on the main thread. Playing a file makes it VideoPlayerManager's current player.
 */
public final class TorchVideoPlayerImpl implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * The values are ordered: hasMedia relies on PLAYING through COMPLETED forming one contiguous
     * range.
     */
    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PLAYING = 2;
    private static final int BUFFERING = 3;
    private static final int PAUSED = 4;
    /** Stopped because the view's surface went away; it plays on when a surface comes back. */
    private static final int SUSPENDED = 5;
    private static final int COMPLETED = 6;
    private static final int ERROR = 7;

    private static final long POSITION_INTERVAL_MS = 500;

    VideoPlayerListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AspectTextureView view;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String path;
    private volatile int state = IDLE;
    private boolean muted;

    /**
     * Reposts itself only while playing or buffering, so a pause, completion or error ends the
     * loop at its next run; releaseMediaPlayer removes any pending run.
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() || isBuffering()) {
                new PositionNotifier(TorchVideoPlayerImpl.this).run();
                mainHandler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public TorchVideoPlayerImpl(Context context) {
        view = new AspectTextureView(context);
        view.setSurfaceTextureListener(this);
    }

    public AspectTextureView getView() {
        return view;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at once and for every later file.
     */
    public void setMute(boolean muted) {
        // Stored before the player check, so a mute set while there is no player is applied later
        // by open.
        this.muted = muted;
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Plays the file as soon as the view has a surface.
     */
    public void play(String path) {
        VideoPlayerManager.getInstance().setPlayer(this);
        this.path = path;
        // Without a surface only the path is kept; onSurfaceTextureAvailable opens it later.
        if (surface != null) {
            open();
        }
    }

    private void open() {
        // Drops any previous player and pending tick first, so opening again restarts the file
        // from the beginning.
        releaseMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            // Called after mediaPlayer is assigned, so the stored mute reaches this new player.
            setMute(muted);
            // Set before prepareAsync so hasMedia stays false until onPrepared moves the state to
            // PLAYING.
            state = PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(e);
            // ERROR keeps hasMedia false, so the duration and position getters return 0 rather
            // than query this player.
            state = ERROR;
        }
    }

    public int getPlayDuration() {
        return hasMedia() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    private boolean hasMedia() {
        // True for PLAYING, BUFFERING, PAUSED, SUSPENDED and COMPLETED; IDLE, PREPARING and ERROR
        // make the getters return 0.
        return mediaPlayer != null && state >= PLAYING && state <= COMPLETED;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isBuffering() {
        return state == BUFFERING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isSuspended() {
        return state == SUSPENDED;
    }

    public void pause() {
        // A call while preparing, suspended or completed does nothing.
        if (isPlaying() || isBuffering()) {
            mediaPlayer.pause();
            state = PAUSED;
        }
    }

    /**
     * Plays on from a pause, or from a suspension once the view has its surface again.
     */
    public void resume() {
        // A player left PAUSED when its surface went away is not resumed by the surface callback,
        // which resumes only SUSPENDED, so it waits for another call here.
        if ((isPaused() || isSuspended()) && surface != null) {
            mediaPlayer.start();
            state = PLAYING;
            mainHandler.post(new StartNotifier(this));
            mainHandler.post(positionTicker);
        }
    }

    public void release() {
        releaseMediaPlayer();
        // Clearing the path stops a later surface from reopening the file.
        path = null;
    }

    private void releaseMediaPlayer() {
        mainHandler.removeCallbacks(positionTicker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Queued in this order, prepared, duration, start, then the first position tick, and the
        // handler runs them in that order.
        mainHandler.post(new PreparedNotifier(this, mp));
        mainHandler.post(new DurationNotifier(this, mp));
        mp.start();
        state = PLAYING;
        mainHandler.post(new StartNotifier(this));
        mainHandler.post(positionTicker);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only PLAYING and BUFFERING switch; buffering news while paused leaves the state alone,
        // but every info code is still passed on.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && isPlaying()) {
            state = BUFFERING;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && isBuffering()) {
            state = PLAYING;
        }
        mainHandler.post(new InfoNotifier(this, what, mp));
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // No longer PLAYING, so the ticker stops at its next run.
        state = COMPLETED;
        mainHandler.post(new CompletionNotifier(this));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("video error " + what + "/" + extra + ": " + path);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        state = ERROR;
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        view.setVideoSize(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each SurfaceTexture the view supplies gets a new Surface.
        surface = new Surface(surfaceTexture);
        // With no player, open the stored path if play came first; with one, move it to the new
        // surface and resume it only when SUSPENDED.
        if (mediaPlayer == null) {
            if (path != null) {
                open();
            }
        } else {
            mediaPlayer.setSurface(surface);
            if (isSuspended()) {
                resume();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Only active playback becomes SUSPENDED; a paused or completed player keeps its state.
        if (isPlaying() || isBuffering()) {
            mediaPlayer.pause();
            state = SUSPENDED;
        }
        if (mediaPlayer != null) {
            // Detached before the Surface is released so the player is not left drawing into it.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
