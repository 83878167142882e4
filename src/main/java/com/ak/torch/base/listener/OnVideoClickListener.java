/*
 * Reports a video click with its URL and touch-down and touch-up points.
 */
package com.ak.torch.base.listener;

import android.graphics.Point;
import android.view.View;

public interface OnVideoClickListener {
    void onVideoClick(String url, View view, Point downPoint, Point upPoint);
}
