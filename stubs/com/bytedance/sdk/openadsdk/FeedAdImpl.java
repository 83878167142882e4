/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the feed ad (not an SDK
 * type). The code id's last character plus the ad's index also pick the image mode (2 small image,
 * 3 large image, 4 three images, 5 video; a video ad lists no images, only its cover). Registered
 * views report clicks and the container reports show once it is in a window; a video ad's media
 * view plays while it is in a window, reporting load, start, progress, pause, continue and
 * completion.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and plays no media, unlike the SDK. getAdView gives a plain frame holding the title. A
 * video ad's progress is a one-second timer over 5 plus the ad's index seconds: index 0 ticks
 * 1000, 2000 up to 5000 ms, then completes. Images are only the slot's sizes and URLs built from
 * the code id, and nothing fetches them.
 */
final class FeedAdImpl extends BaseAd implements TTFeedAd {

    private static final int MODE_VIDEO = 5;
    private static final long TICK_MS = 1000;

    private final int imageMode;
    private final List<TTImage> images = new ArrayList<>();
    private final TTImage icon;
    private final TTImage cover;
    private AdInteractionListener listener;
    private VideoAdListener videoListener;
    private View adView;
    private boolean shown;
    private boolean started;
    private boolean playing;
    private long playedMs;

    FeedAdImpl(Context context, AdSlot slot, int index) {
        super(context, slot, index);
        imageMode = 2 + seed % 4;
        String base = "https://creative.example/" + slot.codeId + "/" + index + "/";
        for (int i = 0; i < (imageMode == 4 ? 3 : 1); i++) {
            images.add(new TTImage(slot.imageWidth, slot.imageHeight, base + "image" + i + ".jpg"));
        }
        cover = imageMode == MODE_VIDEO ? images.remove(0) : null;
        icon = new TTImage(100, 100, base + "icon.png");
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public TTImage getIcon() {
        return icon;
    }

    @Override
    public List<TTImage> getImageList() {
        return images;
    }

    @Override
    public int getImageMode() {
        return imageMode;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return cover;
    }

    @Override
    public double getVideoDuration() {
        return imageMode == MODE_VIDEO ? 5 + index : 0;
    }

    @Override
    public DownloadStatusController getDownloadStatusController() {
        return interactionType == TYPE_DOWNLOAD ? this : null;
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews,
                                           AdInteractionListener listener) {
        this.listener = listener;
        listenForClicks(creativeViews, true);
        listenForClicks(clickViews, false);
        if (container.isAttachedToWindow()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportShow();
                }
            });
        } else {
            watchWindow(container, new Runnable() {
                @Override
                public void run() {
                    reportShow();
                }
            }, null);
        }
    }

    private void listenForClicks(List<View> views, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (creative) {
                            listener.onAdCreativeClick(v, FeedAdImpl.this);
                        } else {
                            listener.onAdClicked(v, FeedAdImpl.this);
                        }
                    }
                    handleClick();
                }
            });
        }
    }

    private void reportShow() {
        if (!shown && listener != null) {
            shown = true;
            listener.onAdShow(this);
        }
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(imageMode == MODE_VIDEO ? Color.DKGRAY : Color.LTGRAY);
            frame.addView(newText(context, title, 14));
            if (imageMode == MODE_VIDEO) {
                watchWindow(frame, new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        pause();
                    }
                });
            }
            adView = frame;
        }
        return adView;
    }

    private long durationMs() {
        return (long) (getVideoDuration() * 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            playedMs = Math.min(durationMs(), playedMs + TICK_MS);
            if (videoListener != null) {
                videoListener.onProgressUpdate(playedMs, durationMs());
            }
            if (playedMs < durationMs()) {
                handler.postDelayed(this, TICK_MS);
                return;
            }
            playing = false;
            if (videoListener != null) {
                videoListener.onVideoAdComplete(FeedAdImpl.this);
            }
        }
    };

    private void play() {
        if (playing || playedMs >= durationMs()) {
            return;
        }
        playing = true;
        if (videoListener != null) {
            if (started) {
                videoListener.onVideoAdContinuePlay(this);
            } else {
                videoListener.onVideoLoad(this);
                videoListener.onVideoAdStartPlay(this);
            }
        }
        started = true;
        handler.postDelayed(tick, TICK_MS);
    }

    private void pause() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(tick);
            if (videoListener != null) {
                videoListener.onVideoAdPaused(this);
            }
        }
    }
}
