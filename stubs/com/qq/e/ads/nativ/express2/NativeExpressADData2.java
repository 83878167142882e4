// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): one loaded express ad.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdSlot;

/**
 * render() fills the ad view (render success; a zero width fails). The view reports exposure
 * once it is attached to a window, a click when tapped, and closed when its close control is
 * tapped, which also takes it out of its parent.
 */
public class NativeExpressADData2 {
    private final AdSlot slot;
    private final int widthDp;
    private final int heightDp;
    private final FrameLayout adView;
    private AdEventListener listener;
    private boolean exposed;

    NativeExpressADData2(Context context, AdSlot slot, int widthDp, int heightDp) {
        this.slot = slot;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.adView = new FrameLayout(context);
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                exposeIfShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void render() {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (widthDp == 0) {
                    listener.onRenderFail();
                    return;
                }
                fill();
                listener.onRenderSuccess();
                exposeIfShown();
            }
        });
    }

    private void exposeIfShown() {
        if (!exposed && adView.getChildCount() > 0 && adView.isAttachedToWindow() && listener != null) {
            exposed = true;
            listener.onExposed();
        }
    }

    private void fill() {
        Context context = adView.getContext();
        adView.removeAllViews();
        int widthPx = widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.round(widthDp * context.getResources().getDisplayMetrics().density);
        int heightPx = heightDp < 0 ? heightDp
                : Math.round(heightDp * context.getResources().getDisplayMetrics().density);
        adView.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
        View body = slot.newView(context);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        adView.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        adView.addView(AdSlot.newCloseView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
                listener.onAdClosed();
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
