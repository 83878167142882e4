/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the express ad (not an
 * SDK type). render() builds its view and reports on the main thread two turns later, as rendering
 * takes the SDK a while (an interstitial rendered on load reports after the load's answer has
 * reached the app); the view reports show when it reaches a window and click when tapped; its
 * close mark reports the dislike choice, or dismisses the interstitial dialog.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Renders locally and only ever reports render success, never render failure. setDislikeCallback
 * ignores its activity and opens no dislike dialog, unlike the SDK; the close mark reports one
 * fixed reason at index 0.
 */
final class ExpressAdImpl extends BaseAd implements TTNativeExpressAd {

    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private Dialog dialog;
    private boolean shown;
    private boolean destroyed;

    ExpressAdImpl(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    @Override
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onRenderSuccess(getExpressAdView(), slot.expressWidthDp, slot.expressHeightDp);
                        }
                    }
                });
            }
        });
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            final LinearLayout layout = newAdView(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, interactionType);
                    }
                    handleClick();
                }
            });
            TextView close = newText(context, "X", 14);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            layout.addView(close, 0);
            layout.setLayoutParams(new ViewGroup.LayoutParams(px(slot.expressWidthDp, ViewGroup.LayoutParams.MATCH_PARENT),
                    px(slot.expressHeightDp, ViewGroup.LayoutParams.WRAP_CONTENT)));
            watchWindow(layout, new Runnable() {
                @Override
                public void run() {
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShow(layout, interactionType);
                    }
                }
            }, null);
            view = layout;
        }
        return view;
    }

    private int px(float dp, int unset) {
        return dp > 0 ? Math.round(dp * context.getResources().getDisplayMetrics().density) : unset;
    }

    private void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "Not interested");
        }
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || dialog != null) {
            return;
        }
        View content = getExpressAdView();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
