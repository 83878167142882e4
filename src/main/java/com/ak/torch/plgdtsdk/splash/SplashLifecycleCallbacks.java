/*
 * Lifecycle callbacks for the GDT splash that add no behavior of their own: each activity
 * lifecycle hook, the API close hook and the destroy hook are overridden with empty bodies. The
 * requester creates it in init and calls the inherited adReady when the ad shows and callAdClose
 * when it is dismissed.
 */
package com.ak.torch.plgdtsdk.splash;

import android.app.Activity;
import android.os.Bundle;

import com.ak.torch.base.listener.RenderSplashActivityLifecycleCallbacks;
import com.ak.torch.base.listener.RenderSplashAdEventListener;

final class SplashLifecycleCallbacks extends RenderSplashActivityLifecycleCallbacks {

    SplashLifecycleCallbacks(Activity activity, RenderSplashAdEventListener listener) {
        super(activity, listener);
    }

    @Override
    public final void apiSplashAdClose() {
        //空实现
    }

    @Override
    public final void onDestroyed() {
        //空实现
    }

    @Override
    public final void onCreated(Activity activity, Bundle savedInstanceState) {
        //空实现
    }

    @Override
    public final void onStarted(Activity activity) {
        //空实现
    }

    @Override
    public final void onResumed(Activity activity) {
        //空实现
    }

    @Override
    public final void onPaused(Activity activity) {
        //空实现
    }

    @Override
    public final void onStopped(Activity activity) {
        //空实现
    }
}
