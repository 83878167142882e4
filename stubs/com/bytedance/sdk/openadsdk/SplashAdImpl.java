/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the splash ad (not an
 * SDK type). Its view reports show when it reaches a window and then counts down to onAdTimeOver;
 * its skip mark ends it early with onAdSkip; a tap elsewhere reports click.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds its view locally from the ad's texts, with no image, and runs a fixed five-second
 * countdown that starts only once the view is shown; getMediaExtraInfo holds only the package
 * name, and only for app-download ads.
 */
final class SplashAdImpl extends BaseAd implements TTSplashAd {

    static final long COUNTDOWN_MS = 5000;

    private AdInteractionListener listener;
    private View view;
    private boolean shown;
    private boolean over;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            over = true;
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    SplashAdImpl(Context context, AdSlot slot) {
        super(context, slot, 0);
    }

    @Override
    public View getSplashView() {
        if (view == null) {
            final FrameLayout frame = new FrameLayout(context);
            frame.addView(newAdView(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, interactionType);
                    }
                    handleClick();
                }
            }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView skip = newText(context, "Skip", 14);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!over) {
                        over = true;
                        handler.removeCallbacks(timeOver);
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }
                }
            });
            frame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Shown once on screen: a turn after it reaches a window, when its listener is set.
            watchWindow(frame, new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!shown) {
                                shown = true;
                                if (listener != null) {
                                    listener.onAdShow(frame, interactionType);
                                }
                                handler.postDelayed(timeOver, COUNTDOWN_MS);
                            }
                        }
                    });
                }
            }, null);
            view = frame;
        }
        return view;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        if (interactionType == TYPE_DOWNLOAD) {
            info.put("ad_package_name", packageName);
        }
        return info;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
