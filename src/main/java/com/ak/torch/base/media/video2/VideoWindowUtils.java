/*
 * Finds the Activity behind a Context and uses it to switch full-screen mode on or off. Entering
 * full screen hides the support action bar without animation and sets FLAG_FULLSCREEN on the
 * window; leaving does the reverse. Also saves a playback position for each media URL in private
 * SharedPreferences.
 */
package com.ak.torch.base.media.video2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.WindowManager;

public final class VideoWindowUtils {

    public static Activity getActivity(@NonNull Context context) {
        // Walks the getBaseContext chain and returns the first Activity. The walk stops with null
        // at the first context that is not a ContextWrapper.
        for (Context currentContext = context; currentContext != null; currentContext = ((ContextWrapper) currentContext).getBaseContext()) {
            if (currentContext instanceof Activity) {
                return (Activity) currentContext;
            } else if (!(currentContext instanceof ContextWrapper)) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private static AppCompatActivity getAppCompatActivity(@NonNull Context context) {
        // Only the support-library ContextThemeWrapper imported here is unwrapped. Any other kind
        // of wrapper ends the search with null, and then the action bar is left untouched.
        for (Context currentContext = context; currentContext != null; currentContext = ((ContextThemeWrapper) currentContext).getBaseContext()) {
            if (currentContext instanceof AppCompatActivity) {
                return (AppCompatActivity) currentContext;
            } else if (!(currentContext instanceof ContextThemeWrapper)) {
                return null;
            }
        }
        return null;
    }

    /**
     * 显示状态栏和导航栏
     */
    public static void showActionBarAndStatusBar(@NonNull Context context) {
        AppCompatActivity compatActivity = getAppCompatActivity(context);
        if (compatActivity != null) {
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }
        // The window flag is changed on the Activity found by the broader ContextWrapper search,
        // so it applies even when no AppCompatActivity was found.
        VideoWindowUtils.getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏状态栏和导航栏
     */
    public static void hideActionBarAndStatusBar(@NonNull Context context) {

        AppCompatActivity compatActivity = getAppCompatActivity(context);
        if (compatActivity != null) {
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
        // Passing FLAG_FULLSCREEN as both value and mask sets only that bit and leaves the other
        // window flags as they were.
        VideoWindowUtils.getActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 保存视频播放进度
     *
     * @param mediaUrl 视频链接
     */
    public static void savePlayPosition(@NonNull Context context, @NonNull String mediaUrl, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FRC_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        // The media URL is the key, so each URL keeps only its latest position; apply() writes
        // asynchronously.
        sharedPreferences.edit().putInt(mediaUrl, position).apply();
    }
}
