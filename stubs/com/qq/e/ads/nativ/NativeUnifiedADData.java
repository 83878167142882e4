// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): one loaded native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad's data follow from its slot. Once bound, the container reports exposure when it is
 * attached to a window and each click view reports a click; a click on an app ad downloads the app
 * (status downloading, then downloaded). A bound video ad plays for its length in the media view,
 * which pauses and resumes it when tapped.
 */
public class NativeUnifiedADData {
    static final int APP_STATUS_DOWNLOADING = 4;
    static final int APP_STATUS_DOWNLOADED = 8;

    private final AdSlot slot;
    private final int videoDurationMs;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean exposed;
    private boolean destroyed;
    private int appStatus;
    private int progress;
    private boolean started;
    private boolean playing;
    private long videoLeftMs;
    private long videoEndsAt;

    NativeUnifiedADData(AdSlot slot, int maxVideoDurationSec) {
        this.slot = slot;
        int duration = slot.videoDurationMs();
        this.videoDurationMs = maxVideoDurationSec > 0 ? Math.min(duration, maxVideoDurationSec * 1000) : duration;
        this.videoLeftMs = videoDurationMs;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, final NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        if (logoParams != null) {
            TextView logo = new TextView(context);
            logo.setText("AD");
            container.addView(logo, logoParams);
        }
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(onClick);
            }
        }
        if (container.isAttachedToWindow()) {
            postExposure();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    postExposure();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void postExposure() {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && !destroyed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            }
        });
    }

    private void click() {
        if (destroyed || eventListener == null) {
            return;
        }
        eventListener.onADClicked();
        // No file is fetched in this stub: the status goes to downloading, then on the next
        // main-thread turn straight to downloaded, with progress jumping from 0 to 100, whereas
        // the real SDK downloads the app and reports its progress as it goes.
        if (isAppAd() && appStatus == 0) {
            appStatus = APP_STATUS_DOWNLOADING;
            progress = 0;
            eventListener.onADStatusChanged();
            AdSlot.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && eventListener != null) {
                        progress = 100;
                        appStatus = APP_STATUS_DOWNLOADED;
                        eventListener.onADStatusChanged();
                    }
                }
            });
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        this.mediaListener = listener;
        // Nothing is drawn into mediaView in this stub, unlike the real SDK, which plays the ad's
        // video there; playback here is only a timer, with videoEnd posted on the main handler.
        if (getAdPatternType() != 2) {
            postVideo(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoError(new AdError(AdSlot.ERROR_NO_VIDEO, "ad has no video"));
                }
            });
            return;
        }
        final boolean autoPlay = option == null || option.getAutoPlayPolicy() == 1;
        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                listener.onVideoClicked();
                if (playing) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });
        postVideo(new Runnable() {
            @Override
            public void run() {
                listener.onVideoInit();
                listener.onVideoLoading();
                listener.onVideoReady();
                listener.onVideoLoaded(videoDurationMs);
                if (autoPlay) {
                    playVideo();
                }
            }
        });
    }

    private void postVideo(final Runnable event) {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    event.run();
                }
            }
        });
    }

    private void playVideo() {
        if (playing || videoLeftMs <= 0) {
            return;
        }
        playing = true;
        videoEndsAt = SystemClock.uptimeMillis() + videoLeftMs;
        AdSlot.MAIN.postDelayed(videoEnd, videoLeftMs);
        if (started) {
            mediaListener.onVideoResume();
        } else {
            started = true;
            mediaListener.onVideoStart();
        }
    }

    private void pauseVideo() {
        AdSlot.MAIN.removeCallbacks(videoEnd);
        playing = false;
        videoLeftMs = videoEndsAt - SystemClock.uptimeMillis();
        mediaListener.onVideoPause();
    }

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            playing = false;
            videoLeftMs = 0;
            mediaListener.onVideoCompleted();
        }
    };

    /** Resumes a paused video. */
    public void resume() {
        if (!destroyed && started && !playing && mediaListener != null) {
            playVideo();
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        if (playing) {
            AdSlot.MAIN.removeCallbacks(videoEnd);
            playing = false;
            mediaListener.onVideoStop();
        }
        destroyed = true;
    }

    /** 1 single image, 2 video, 3 three images. */
    public int getAdPatternType() {
        return slot.patternType();
    }

    /** The images of a three-image ad, else empty; a fresh list on each call. */
    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        if (getAdPatternType() == 3) {
            for (int i = 0; i < 3; i++) {
                images.add(slot.imageUrl(i));
            }
        }
        return images;
    }

    public boolean isAppAd() {
        return slot.isAppAd();
    }

    public int getPictureWidth() {
        // This stub gives a fixed size for each pattern, not the real size of the ad's image.
        return getAdPatternType() == 3 ? 228 : 1280;
    }

    public int getPictureHeight() {
        return getAdPatternType() == 3 ? 150 : 720;
    }

    public String getIconUrl() {
        return slot.iconUrl();
    }

    public String getTitle() {
        return slot.title();
    }

    public String getDesc() {
        return slot.desc();
    }

    public String getImgUrl() {
        return slot.imageUrl(0);
    }

    /** 0 not installed, 4 downloading, 8 downloaded. */
    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public int getECPM() {
        return slot.ecpm();
    }
}
