/*
 * Ties a splash ad to one Activity's lifecycle. Once adReady() registers it with the Application,
 * each callback for that exact Activity instance goes to an abstract hook, and callbacks for other
 * activities are dropped. Closing happens once, through the shared isClose flag: whichever of
 * callAdClose() or callAdClosedWithOutTrace() runs first wins, and the other then does nothing.
 * When the tracked Activity is destroyed, the ad is closed, the callbacks are unregistered and the
 * Activity reference is dropped before onDestroyed() runs.
 */
package com.ak.torch.base.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.torch.base.appcontext.AppContext;

public abstract class RenderSplashActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private Activity mActivity;
    RenderSplashAdEventListener mRenderSplashAdEventListener;
    /**
     * Set before any notification, so a second close request, even a re-entrant one, is ignored.
     */
    private boolean isClose = false;
    /**
     * Gates every forwarded callback, so events before adReady() reach no hook.
     */
    private boolean isAdReady = false;

    public RenderSplashActivityLifecycleCallbacks(Activity activity, RenderSplashAdEventListener listener) {
        this.mActivity = activity;
        this.mRenderSplashAdEventListener = listener;
    }

    public void callAdClosedWithOutTrace() {
        if (!isClose) {
            isClose = true;
            // This path calls the listener from a posted runnable rather than inline, and skips
            // apiSplashAdClose().
            AppContext.post(new Runnable() {
                @Override
                public void run() {
                    mRenderSplashAdEventListener.onAdCloseWithOutTrace();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity == mActivity && isAdReady) {
            onCreated(activity, bundle);
        }
    }

    public abstract void onCreated(Activity activity, Bundle bundle);

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == mActivity && isAdReady) {
            onStarted(activity);
        }
    }

    public abstract void onStarted(Activity activity);

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mActivity && isAdReady) {
            onResumed(activity);
        }
    }

    public abstract void onResumed(Activity activity);

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mActivity && isAdReady) {
            onPaused(activity);
        }
    }

    public abstract void onPaused(Activity activity);

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mActivity && isAdReady) {
            onStopped(activity);
        }
    }

    public abstract void onStopped(Activity activity);

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void callAdClose() {
        if (!isClose) {
            isClose = true;
            apiSplashAdClose();
            if (mRenderSplashAdEventListener != null) {
                mRenderSplashAdEventListener.onAdClose();
            }
        }
    }

    public abstract void apiSplashAdClose();

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mActivity && isAdReady) {
            callAdClose();
            // Unregistering stops further events, and the null activity makes later adReady()
            // calls skip registration.
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            mActivity = null;
            onDestroyed();
        }
    }

    public abstract void onDestroyed();

    public void adReady() {
        // Registration happens only on the first call. isAdReady turns true even when mActivity is
        // null, but then nothing is registered and no hook fires.
        if (!isAdReady && null != mActivity) {
            mActivity.getApplication().registerActivityLifecycleCallbacks(this);
        }
        isAdReady = true;
    }

}
