/*
 * Callbacks a reward video ad sends while it plays: show, click with the touch points, close, the
 * reward, playback progress and status changes. VideoStatus limits the status int to the six
 * values it lists.
 */
package com.ak.torch.core.services.adplaforms.listener;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该类不做代码混淆
 * Events of a reward video while it plays.
 */
public interface AkRewardListener {
    void onAdShowed(@Nullable View view);

    void onAdClick(@NonNull Activity activity, @Nullable View view, @Nullable Point downPoint, @Nullable Point upPoint);

    void onAdClosed();

    void onReward();

    void updateVideoProgress(int progress);

    /**
     * Lint checks that status is one of the VideoStatus values; the annotation is kept only in
     * class files, so nothing checks it at run time.
     */
    void onVideoChanged(@Nullable View view, @VideoStatus int status, int progress);

    /**
     * 视频状态，同时用作打点类型
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @IntDef({80, 81, 82, 83, 84, 85})
    @interface VideoStatus {
    }
}
