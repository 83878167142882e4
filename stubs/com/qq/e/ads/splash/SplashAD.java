// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): splash ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdSlot;

/**
 * Fetches the slot's splash ad and shows it over the given container: loaded, present and
 * exposure, a tick each second, then dismissed when the countdown ends or the skip control is
 * tapped. A tap on the ad reports a click.
 */
public class SplashAD {
    private static final long SHOW_MS = 5000;
    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private ViewGroup container;
    private View adView;
    private long remainingMs;

    /** The stand-in answers at once, so it never runs into the fetch delay. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        this.container = container;
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                present();
            }
        });
    }

    private void present() {
        AdError error = AdSlot.check(posId, 1);
        if (error == null && (container == null || activity == null || activity.isFinishing())) {
            error = new AdError(AdSlot.ERROR_NO_AD, "no container to show the splash in");
        }
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        AdSlot slot = new AdSlot(posId, 0);
        listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
        FrameLayout page = new FrameLayout(activity);
        View body = slot.newView(activity);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        page.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        page.addView(AdSlot.newCloseView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        adView = page;
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        remainingMs = SHOW_MS;
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (adView == null) {
                return;
            }
            if (remainingMs <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remainingMs);
            remainingMs -= 1000;
            AdSlot.MAIN.postDelayed(this, 1000);
        }
    };

    private void dismiss() {
        if (adView == null) {
            return;
        }
        AdSlot.MAIN.removeCallbacks(tick);
        container.removeView(adView);
        adView = null;
        listener.onADDismissed();
    }
}
