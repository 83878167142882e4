// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): interstitial ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdSlot;

/**
 * Loads the slot's interstitial and shows it as a dialog over the activity: opened and exposure
 * when shown, a click when the ad is tapped, closed when the dialog goes away.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private AdSlot slot;
    private Dialog dialog;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdSlot.check(posId, 1);
                if (error == null && activity == null) {
                    error = new AdError(AdSlot.ERROR_NO_AD, "no activity");
                }
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                slot = new AdSlot(posId, 0);
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void show(Activity activity) {
        if (slot == null || dialog != null || destroyed || activity == null) {
            return;
        }
        dialog = new Dialog(activity);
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
                dialog.dismiss();
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(page);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!destroyed) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The slot's price, or -1 before an ad is loaded. */
    public int getECPM() {
        return slot == null ? -1 : slot.ecpm();
    }
}
