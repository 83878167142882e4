// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): reward video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdSlot;

/**
 * Loads and caches the slot's video, then plays it on a full-screen page: show and expose when
 * the page opens, reward and complete when the video's length has run, a click when the page is
 * tapped, close when the page goes away. An ad plays once and expires half an hour after loading.
 */
public class RewardVideoAD {
    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private AdSlot slot;
    private long expireTimestamp;
    private boolean shown;
    private Dialog page;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdSlot.check(posId, 1);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                slot = new AdSlot(posId, 0);
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
                shown = false;
                listener.onADLoad();
                AdSlot.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoCached();
                    }
                });
            }
        });
    }

    /** In the SystemClock.elapsedRealtime() time base. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        if (slot == null || shown || activity == null) {
            return;
        }
        shown = true;
        page = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        View body = slot.newView(activity);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        root.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(AdSlot.newCloseView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        page.setContentView(root);
        page.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdSlot.MAIN.removeCallbacks(videoEnd);
                listener.onADClose();
            }
        });
        page.show();
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        });
        AdSlot.MAIN.postDelayed(videoEnd, slot.videoDurationMs());
    }

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            listener.onReward();
            listener.onVideoComplete();
        }
    };
}
