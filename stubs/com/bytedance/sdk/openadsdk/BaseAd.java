/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): what its ads share (not
 * an SDK type). Each ad is built from its request: its texts name the code id, and the code id's
 * last character plus the ad's index in the answer pick the interaction type (2 browser,
 * 3 landing page, 4 app download). A click on an app-download ad starts its download, simulated in
 * steps on the main thread and told to the TTAppDownloadListener (the first step comes before the
 * size is known and gives the total as 0); the next click pauses or resumes it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

abstract class BaseAd implements TTNativeAd.DownloadStatusController {

    static final int TYPE_DOWNLOAD = 4;
    private static final int DOWNLOAD_STEPS = 4;
    private static final long DOWNLOAD_STEP_MS = 250;

    final Context context;
    final AdSlot slot;
    final int index;
    final int seed;
    final int interactionType;
    final String title;
    final String description;
    final String buttonText;
    final String packageName;
    final Handler handler = new Handler(Looper.getMainLooper());

    private TTAppDownloadListener downloadListener;
    private final long totalBytes;
    private long currBytes;
    private boolean downloading;

    BaseAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        seed = slot.codeId.charAt(slot.codeId.length() - 1) + index;
        interactionType = 2 + seed % 3;
        title = "Ad " + (index + 1) + " of slot " + slot.codeId;
        description = "Built for code id " + slot.codeId + (interactionType == TYPE_DOWNLOAD ? ", an app download" : ", a web page");
        buttonText = interactionType == TYPE_DOWNLOAD ? "Download" : "Open";
        packageName = "com.example.slot" + slot.codeId.replaceAll("[^A-Za-z0-9]", "") + ".ad" + index;
        totalBytes = (index + 1) * 1024L * 1024L;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** A click on the ad: an app-download ad starts, pauses or resumes its download. */
    final void handleClick() {
        if (interactionType == TYPE_DOWNLOAD) {
            changeDownloadStatus();
        }
    }

    @Override
    public void changeDownloadStatus() {
        if (currBytes >= totalBytes) {
            return;
        }
        downloading = !downloading;
        if (downloading) {
            handler.postDelayed(downloadStep, DOWNLOAD_STEP_MS);
        } else {
            handler.removeCallbacks(downloadStep);
        }
        if (downloadListener != null) {
            if (downloading) {
                downloadListener.onDownloadActive(totalBytes, currBytes, fileName(), title);
            } else {
                downloadListener.onDownloadPaused(totalBytes, currBytes, fileName(), title);
            }
        }
    }

    private final Runnable downloadStep = new Runnable() {
        @Override
        public void run() {
            boolean sizeKnown = currBytes > 0;
            currBytes = Math.min(totalBytes, currBytes + totalBytes / DOWNLOAD_STEPS);
            if (downloadListener != null) {
                downloadListener.onDownloadActive(sizeKnown ? totalBytes : 0, currBytes, fileName(), title);
            }
            if (currBytes < totalBytes) {
                handler.postDelayed(this, DOWNLOAD_STEP_MS);
                return;
            }
            downloading = false;
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName(), title);
            }
        }
    };

    private String fileName() {
        return new File(context.getCacheDir(), packageName + ".apk").getPath();
    }

    /** Title, description and a call-to-action button; a click on any of them is an ad click. */
    final LinearLayout newAdView(Context ctx, View.OnClickListener onClick) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(newText(ctx, title, 18));
        layout.addView(newText(ctx, description, 14));
        Button button = new Button(ctx);
        button.setText(buttonText);
        button.setOnClickListener(onClick);
        layout.addView(button);
        layout.setOnClickListener(onClick);
        return layout;
    }

    static TextView newText(Context ctx, String text, int sp) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        return view;
    }

    static void watchWindow(View view, final Runnable attached, final Runnable detached) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (detached != null) {
                    detached.run();
                }
            }
        });
    }
}
