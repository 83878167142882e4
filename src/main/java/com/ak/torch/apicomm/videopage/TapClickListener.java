/*
 * Turns a GestureDetector gesture into a click: a single tap calls performClick on the target
 * view, so that view's ordinary OnClickListener runs. Scrolls and flings are reported as
 * unhandled, and show-press and long-press do nothing.
 */
package com.ak.torch.apicomm.videopage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class TapClickListener implements GestureDetector.OnGestureListener {
    private View clickTarget;

    public TapClickListener(View clickTarget) {
        this.clickTarget = clickTarget;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // With a null target the tap does nothing but is still reported as handled.
        if (clickTarget != null) {
            clickTarget.performClick();
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {

    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
