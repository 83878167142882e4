/*
 * A FrameLayout that turns view lifecycle callbacks into show and gone events for a native ad.
 * Attach, detach, visibility and size changes, and a check posted by bindAd, all run checkVisible.
 * checkVisible compares the current visibility with the shown flag and calls the listener only
 * when they differ, so repeated callbacks give one event per change. The touch points are kept in
 * two Point objects that every gesture reuses.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

/**
 * 该类不做代码混淆
 * The container of a native ad. Once an ad is bound it tells the show listener each time the view
 * comes into sight (onAdShow) and leaves it (onAdGone), until the ad is closed. It records the
 * points of the last touch down and up, for click reports.
 */
public class TorchNativeRootView extends FrameLayout implements ITorchRootView {
    private OnAdVisibleChangedListener showListener;
    /**
     * Set by bindAd; until then checkVisible reports nothing.
     */
    private boolean bound;
    /**
     * Set by closeAd; every check after that counts the view as not visible.
     */
    private boolean closed;
    /**
     * The last state reported to the listener; it starts false, so the first visible check reports
     * onAdShow.
     */
    private boolean shown;
    /**
     * getPointDown returns this same object, so a later touch overwrites what a caller holds.
     */
    private final Point pointDown = new Point();
    private final Point pointUp = new Point();

    public TorchNativeRootView(Context context) {
        super(context);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout getView() {
        return this;
    }

    @Override
    public void bindAd(Activity activity) {
        bound = true;
        closed = false;
        // Resetting shown means a rebound ad reports onAdShow again once it is visible.
        shown = false;
        // Posted to the view's message queue, so the check runs on a later turn of the UI thread
        // instead of inside the bindAd call.
        post(new Runnable() {
            @Override
            public void run() {
                checkVisible();
            }
        });
    }

    @Override
    public void closeAd() {
        // closed is set before GONE, so the visibility callback that setVisibility triggers
        // already sees closed and reports onAdGone if the ad was shown.
        closed = true;
        setVisibility(View.GONE);
    }

    @Override
    public Point getPointDown() {
        return pointDown;
    }

    @Override
    public Point getPointUp() {
        return pointUp;
    }

    @Override
    public void setShowListener(OnAdVisibleChangedListener listener) {
        showListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to this view and truncated to int; move events change
            // neither point.
            pointDown.set((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            pointUp.set((int) ev.getX(), (int) ev.getY());
        }
        // The event is passed on unchanged, so recording the points never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        checkVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkVisible();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkVisible();
    }

    private void checkVisible() {
        // Without a bound ad or a listener shown stays unchanged, so a listener set later gets its
        // first event at the next callback.
        if (!bound || showListener == null) {
            return;
        }
        // All four must hold: not closed, attached, this view and every ancestor VISIBLE, and some
        // part on screen. getGlobalVisibleRect returns false for a view that is fully clipped, so
        // an ad scrolled wholly out of its parent reports onAdGone.
        boolean visible = !closed && isAttachedToWindow() && isShown() && getGlobalVisibleRect(new Rect());
        if (visible != shown) {
            shown = visible;
            if (visible) {
                showListener.onAdShow(this);
            } else {
                showListener.onAdGone(this);
            }
        }
    }
}
