/*
 * One view serves two modes, chosen by the constructor. Feed mode has a cover image and a click
 * listener. Reward-page mode has an activity, the ad's JSON and a reward listener. The engine
 * calls back through the VideoPlayerListener methods, and each callback forwards to whichever of
 * playerListener and rewardListener is set. The flags started, startReported and completed track
 * the lifecycle: play() starts once and then resumes; the first engine start is the video start
 * and later starts are continuations; completion unlocks the back key and the end card. reset()
 * and release() clear the flags so the next play starts fresh.
 */
package com.ak.torch.apicomm.media.video.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.apicomm.videopage.CloseButtonView;
import com.ak.torch.apicomm.videopage.RewardCardView;
import com.ak.torch.apicomm.videopage.SoundToggleView;
import com.ak.torch.apicomm.videopage.TipTextView;
import com.ak.torch.apicomm.videopage.TitleTextView;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.media.video2.PlayerListener;
import com.ak.torch.base.media.video2.TorchVideoPlayerImpl;
import com.ak.torch.base.media.video2.VideoPlayerListener;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;

import org.json.JSONObject;

/**
 * A video ad's player view. In a feed it plays the video over its cover image and passes taps to
 * the click listener; as the reward video page it fills the activity with the cached video, its
 * title, sound switch and countdown, rewards a finished video and then shows the ad's card and a
 * close button.
 */
public final class VideoPlayer extends FrameLayout implements VideoPlayerListener {
    /** Video states reported to the reward listener; they double as mark types. */
    private static final int STATE_SHOWN = 80, STATE_START = 81, STATE_PAUSE = 82, STATE_CONTINUE = 83, STATE_COMPLETE = 85;

    /**
     * Created and given this view as its listener in both constructors; its view is always child
     * 0.
     */
    private final TorchVideoPlayerImpl engine;
    private final String videoPath;
    /**
     * Set only in feed mode and null on the reward page, hence the null checks before it is shown
     * or hidden.
     */
    private ImageView coverView;
    private PlayerListener playerListener;
    /**
     * True once play() has handed the file to the engine; a later play() resumes instead of
     * restarting.
     */
    private boolean started;
    /**
     * True after the engine's first onStart. Every later onStart is reported as a continuation.
     */
    private boolean startReported;
    /**
     * Set by onCompletion and cleared only by reset(); it gates the back key on the reward page.
     */
    private boolean completed;
    /**
     * Comes from the feed option. On the reward page it starts false (sound on) and flips with the
     * sound switch.
     */
    private boolean muted;
    /**
     * Milliseconds from the last onDurationChanged; 0 until the engine reports it. Used for
     * progress and the countdown.
     */
    private int duration;

    // the reward video page only
    private Activity activity;
    private JSONObject adContent;
    private AkRewardListener rewardListener;
    /**
     * Handed to the end card when it is built.
     */
    private int requestedOrientation;
    private SoundToggleView soundView;
    private TipTextView tipView;
    private CloseButtonView closeButton;
    /**
     * Where the last touch went down, paired with the up point when a click is reported.
     */
    private final Point downPoint = new Point();

    /**
     * A feed video; a tap on it goes to the click listener.
     */
    public VideoPlayer(String videoUrl, String coverImg, TorchVideoOption option, View.OnClickListener clickListener) {
        // Feed mode is built on the application context rather than an activity.
        super(AppContext.getContext());
        videoPath = videoUrl;
        engine = new TorchVideoPlayerImpl(getContext());
        engine.setListener(this);
        addView(engine.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(coverImg, coverView);
        // The cover is added after the engine view, so it sits on top until onStart hides it.
        addView(coverView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(clickListener);
        // The option says whether sound is on, so it is inverted to get the mute flag.
        muted = !option.getSound();
        if (option.isAutoPlay()) {
            play();
        }
    }

    /**
     * The reward video page: it becomes the activity's content and starts playing the video file.
     */
    public VideoPlayer(Activity activity, String videoPath, JSONObject adContent, int orientation,
                       int requestedOrientation, AkRewardListener listener) {
        super(activity);
        this.activity = activity;
        this.videoPath = videoPath;
        this.adContent = adContent;
        this.rewardListener = listener;
        this.requestedOrientation = requestedOrientation;
        setBackgroundColor(Color.BLACK);
        engine = new TorchVideoPlayerImpl(activity);
        engine.setListener(this);
        addView(engine.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // An overlay for the title, sound switch, countdown and close button.
        RelativeLayout controls = new RelativeLayout(activity);
        soundView = new SoundToggleView(activity);
        soundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, applies it to the engine, and shows the icon as sound-on when
                // not muted.
                muted = !muted;
                engine.setMute(muted);
                soundView.updateSoundState(!muted);
            }
        });
        TitleTextView titleView = new TitleTextView(activity, soundView);
        titleView.setText(adContent.optString("title"));
        // The casts need these views to already carry RelativeLayout.LayoutParams. The rules pin
        // the title and the sound switch to the bottom.
        RelativeLayout.LayoutParams bottomLeft = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        bottomLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams bottomRight = (RelativeLayout.LayoutParams) soundView.getLayoutParams();
        bottomRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipView = new TipTextView(activity);
        closeButton = new CloseButtonView(activity);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        controls.addView(titleView);
        controls.addView(soundView);
        controls.addView(tipView);
        controls.addView(closeButton);
        // The controls become child 1, above the engine view (child 0). showEndCard inserts the
        // card at index 1, which pushes the controls to 2.
        addView(controls, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The view becomes the activity's content before the listener hears that the ad was shown.
        activity.setContentView(this);
        if (rewardListener != null) {
            rewardListener.onAdShowed(this);
            // The shown state is reported with position 0, before any playback.
            rewardListener.onVideoChanged(this, STATE_SHOWN, 0);
        }
        // The reward page always starts playing at once.
        play();
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public VideoPlayer getVideoView() {
        return this;
    }

    /**
     * Back on the reward page is held until the video is finished, and then closes the page.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Other keys return false so the caller can handle them.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back is always consumed. It closes the page only on ACTION_UP after completion, so
        // key-down events and early presses are swallowed.
        if (completed && event.getAction() == KeyEvent.ACTION_UP) {
            close();
        }
        return true;
    }

    public void play() {
        // A second call resumes instead of restarting the file.
        if (started) {
            resume();
            return;
        }
        started = true;
        // Mute is applied before play, so the video starts in the chosen sound state.
        engine.setMute(muted);
        engine.play(videoPath);
    }

    public void pause() {
        // Only a playing or buffering engine is paused. Otherwise nothing is reported, so repeated
        // calls report one pause.
        if (engine.isPlaying() || engine.isBuffering()) {
            engine.pause();
            // The position is read after pausing, so the reported value is where playback stopped.
            int position = engine.getCurrentPosition();
            if (playerListener != null) {
                playerListener.notifyVideoPaused(position);
            }
            if (rewardListener != null) {
                rewardListener.onVideoChanged(this, STATE_PAUSE, position);
            }
        }
    }

    /**
     * The engine's start after a pause is reported as the video's continuation.
     */
    public void resume() {
        // Before any play, resume acts as play.
        if (!started) {
            play();
        } else {
            engine.resume();
        }
    }

    public void stop() {
        // Stop only pauses: the engine and its position are kept, so a later play() resumes.
        pause();
    }

    /**
     * Back to the cover: the next play starts the video from its beginning.
     */
    public void reset() {
        // Unlike release(), reset also clears completed and shows the cover again.
        engine.release();
        started = false;
        startReported = false;
        completed = false;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves completed and the cover as they are.
     */
    public void release() {
        engine.release();
        started = false;
        startReported = false;
    }

    private void close() {
        // Releases the engine, tells the listener, then finishes the activity, in that order.
        engine.release();
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
        activity.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feed mode uses normal handling, so the click listener set in the constructor fires.
        if (rewardListener == null) {
            return super.onTouchEvent(event);
        }
        // On the reward page every touch is consumed, and a down followed by an up is reported as
        // a click with both points.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            rewardListener.onAdClick(activity, this, downPoint, new Point((int) event.getX(), (int) event.getY()));
        }
        return true;
    }

    @Override
    public void onPrepared() {
        if (playerListener != null) {
            playerListener.notifyVideoLoad();
        }
    }

    @Override
    public void onDurationChanged(int durationMs) {
        // Kept in milliseconds for the progress and countdown reports.
        duration = durationMs;
    }

    @Override
    public void onStart(int position) {
        // Every start after the first, such as one after a pause, is a continuation.
        if (startReported) {
            if (playerListener != null) {
                playerListener.notifyVideoContinue(position);
            }
            if (rewardListener != null) {
                rewardListener.onVideoChanged(this, STATE_CONTINUE, position);
            }
            return;
        }
        // The first start hides the cover and reports the duration known so far.
        startReported = true;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (playerListener != null) {
            playerListener.notifyVideoStart(duration, position);
        }
        if (rewardListener != null) {
            rewardListener.onVideoChanged(this, STATE_START, position);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        if (playerListener != null) {
            playerListener.notifyVideoProgress(position, duration);
        }
        if (rewardListener != null) {
            rewardListener.updateVideoProgress(position);
            // Example: duration 15000 and position 3500 give 11500 / 1000 = 11, shown as "11s".
            // Integer division truncates, and max keeps the text at 0 if the position passes the
            // duration.
            tipView.showText(Math.max(0, (duration - position) / 1000) + "s");
        }
    }

    @Override
    public void onCompletion(int unused, int playDuration) {
        // Set before the listeners are told, so the back key already closes the page while they
        // react.
        completed = true;
        if (playerListener != null) {
            playerListener.notifyVideoCompleted(playDuration);
        }
        if (rewardListener != null) {
            rewardListener.onVideoChanged(this, STATE_COMPLETE, playDuration);
            // The complete state comes first, then the reward, then the end card.
            rewardListener.onReward();
            showEndCard();
        }
    }

    @Override
    public void onInfo(String what, int position) {
        Logger.debug("video info " + what + " at " + position);
    }

    /**
     * After the video: the ad's card (a tap on it is the ad's click) and the close button.
     */
    private void showEndCard() {
        // The countdown is hidden and the close button is shown in its place.
        tipView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        String icon = adContent.optString("icon");
        // The ad's logo stands in when the icon is empty.
        RewardCardView card = new RewardCardView(activity, requestedOrientation,
                TextUtils.isEmpty(icon) ? adContent.optString("logo") : icon, adContent.optString("title"),
                adContent.optString("desc"), adContent.optString("btntext"));
        // Full width and as tall as the card's content, anchored to the bottom.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // under the controls, so the close button stays on top
        addView(card, 1, params);
    }
}
