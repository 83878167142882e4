package com.ak.torch.base.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Helpers for binding third-party native ads into the SDK's root view.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** Tags the root view with the id of the ad source bound to it. */
    public static void applyAdSourceId(View rootView, int adSourceId) {
        rootView.setTag(adSourceId);
    }

    /** Empties a container left by an earlier binding so it can be bound again. */
    public static void prepareContainer(ViewGroup container) {
        container.removeAllViews();
    }

    /** Adds the child at full size. */
    public static void addChildView(ViewGroup parent, View child) {
        parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Places the ad logo in the bottom right corner. */
    public static class AdLogoLayoutParams extends FrameLayout.LayoutParams {
        public AdLogoLayoutParams() {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END);
        }
    }
}
