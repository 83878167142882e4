/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the reward video (not
 * an SDK type). It plays once, in a full-screen dialog over the given activity: show when the
 * dialog opens, completion and the verified reward (the slot's amount) when the video time has
 * run, a bar click on a tap, and on close a skip (if not finished) and the close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

final class RewardVideoAdImpl extends BaseAd implements TTRewardVideoAd {

    static final long VIDEO_MS = 5000;

    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean completed;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, "");
            }
        }
    };

    RewardVideoAdImpl(Context context, AdSlot slot) {
        super(context, slot, 0);
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = newAdView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                handleClick();
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onAdShow();
                }
                handler.postDelayed(complete, VIDEO_MS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(complete);
                if (listener != null) {
                    if (!completed) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
    }
}
