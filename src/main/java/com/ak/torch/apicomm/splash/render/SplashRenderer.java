/*
 * render builds a white FrameLayout holding a column and a skip label. The column holds the media,
 * which is a VideoView started at once when the ad has video and otherwise the content image,
 * above an optional title and description. The frame replaces the container's views, or is laid
 * over the activity's content when there is no container. The show is reported after layout, and
 * the renderer then posts itself on the root once a second to count down. Touches on the media
 * become clicks, and both skipping and the countdown's end go through finish, which acts only
 * once.
 */
package com.ak.torch.apicomm.splash.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.splash.BaseSplashAdapter;
import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.base.listener.ITorchRenderSplashRenderListener;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.core.locator.ServiceLocator;

/**
 * Builds the self-rendered splash (the ad's video or image, its title and text, and a skip button
 * counting down five seconds) into the container, or else over the activity's content.
 */
public final class SplashRenderer implements View.OnTouchListener, View.OnClickListener, Runnable {
    /**
     * Trace: secondsLeft starts at 5 and the label reads 5. Each tick lowers it by one, so the
     * fifth tick, about five seconds after render, reaches 0 and ends the splash.
     */
    private static final int SHOW_SECONDS = 5;

    private final Activity activity;
    private final AdFunction adFun;
    private final String title;
    private final String desc;
    private final ViewGroup adContainer;
    private final BaseSplashAdapter adapter;
    private final RenderSplashAdEventListener eventListener;
    private final ITorchRenderSplashRenderListener renderListener;

    /**
     * root and skipView are set only by render, and run, onTouch and finish all use them, so
     * render must be called first.
     */
    private FrameLayout root;
    private TextView skipView;
    private int secondsLeft = SHOW_SECONDS;
    /**
     * Set by finish. It stops further ticks and clicks and makes a second finish do nothing.
     */
    private boolean finished;
    private final Point downPoint = new Point();
    private final Point upPoint = new Point();

    public SplashRenderer(Activity activity, AdFunction adFun, String title, String desc, ViewGroup adContainer,
                          BaseSplashAdapter adapter, RenderSplashAdEventListener eventListener,
                          ITorchRenderSplashRenderListener renderListener) {
        this.activity = activity;
        this.adFun = adFun;
        this.title = title;
        this.desc = desc;
        this.adContainer = adContainer;
        this.adapter = adapter;
        this.eventListener = eventListener;
        this.renderListener = renderListener;
    }

    public void render() {
        // The views take the container's context when a container is given, and otherwise the
        // activity.
        Context context = adContainer != null ? adContainer.getContext() : activity;
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        if (renderListener != null) {
            // onRenderStart receives the root while it is still empty; onRenderFinished receives
            // it after it has been placed.
            renderListener.onRenderStart(root);
        }

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        View media;
        if (adFun.hasVideo()) {
            VideoView videoView = new VideoView(context);
            videoView.setVideoPath(adFun.getVideoUrl());
            videoView.start();
            media = videoView;
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(adFun.getContentImg(), imageView);
            media = imageView;
        }
        media.setOnTouchListener(this);
        // A height of 0 with weight 1 lets the media fill whatever height the text rows leave.
        column.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Title at 18sp and description at 14sp; addText skips null or empty text, so no blank
        // rows appear.
        addText(column, title, 18);
        addText(column, desc, 14);
        root.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        skipView.setPadding(24, 12, 24, 12);
        skipView.setText("跳过 " + secondsLeft);
        skipView.setOnClickListener(this);
        root.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (renderListener != null) {
            renderListener.onRenderFinished(root);
        }
        // Shown once laid out, after the caller has handed the ad on as loaded.
        root.post(new Runnable() {
            @Override
            public void run() {
                onShown();
            }
        });
        // Starts the countdown: the first tick comes one second after render.
        root.postDelayed(this, 1000);
    }

    private void onShown() {
        adFun.reportShow();
        if (eventListener != null) {
            eventListener.onAdShowed(root);
        }
    }

    private static void addText(LinearLayout column, String text, int sizeSp) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(column.getContext());
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setTextColor(Color.BLACK);
            view.setPadding(24, 8, 24, 8);
            column.addView(view);
        }
    }

    /**
     * One second of the countdown; at zero the splash ends by itself.
     */
    @Override
    public void run() {
        // A tick that runs after finish does nothing.
        if (finished) {
            return;
        }
        secondsLeft--;
        // Reaching 0 ends the splash as a countdown end rather than a skip.
        if (secondsLeft <= 0) {
            finish(false);
        } else {
            skipView.setText("跳过 " + secondsLeft);
            root.postDelayed(this, 1000);
        }
    }

    /** The skip button. */
    @Override
    public void onClick(View v) {
        finish(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP && !finished) {
            upPoint.set((int) event.getX(), (int) event.getY());
            // The release point, not the press point, is handed to the AdFunction as the click
            // point.
            adFun.setClickPoint(upPoint.x, upPoint.y);
            // The AdBean is looked up in the data center by the ad key. If it is not found, the
            // platform click handling is skipped, but the listener is still told.
            AdBean adBean = (AdBean) ServiceLocator.getDataCenterService().getJavaBean(adFun.getAdKey());
            if (adBean != null) {
                new AdClickHandler().handleAdClick(adBean);
            }
            if (eventListener != null) {
                // The listener gets the activity, else the view's context when that is an
                // Activity, else null.
                Activity host = activity != null ? activity
                        : v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
                eventListener.onAdClick(host, v, downPoint, upPoint);
            }
        }
        return true;
    }

    /**
     * @param skipped true when the user skipped: the close is reported; a countdown that ran out
     *                closes without a report
     */
    private void finish(boolean skipped) {
        if (finished) {
            return;
        }
        finished = true;
        // Drops any queued tick and removes the root from whichever parent holds it, so both the
        // container case and the content-view case are covered.
        root.removeCallbacks(this);
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        if (skipped) {
            adapter.onAdClosed();
        }
        // A skip reaches the listener as onAdClose; a countdown end reaches it as
        // onAdCloseWithOutTrace.
        if (eventListener != null) {
            if (skipped) {
                eventListener.onAdClose();
            } else {
                eventListener.onAdCloseWithOutTrace();
            }
        }
    }
}
