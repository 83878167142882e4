/*
 * Events a splash ad reports to its host: shown, clicked (optionally with down and up touch
 * points), closed through onAdClose or onAdCloseWithOutTrace, and video state and position
 * changes.
 */
package com.ak.torch.base.listener;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface RenderSplashAdEventListener {

    void onAdShowed(@NonNull View view);

    void onAdClick(@NonNull Activity activity, @NonNull View view);

    void onAdClick(@NonNull Activity activity, @NonNull View view, @Nullable Point downPoint, @Nullable Point point);

    void onAdClose();

    void onAdCloseWithOutTrace();

    void onVideoChanged(@NonNull View view, int state, int position);
}
