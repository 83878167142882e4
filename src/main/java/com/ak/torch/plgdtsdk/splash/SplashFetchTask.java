/*
 * Creates the GDT SplashAD and starts fetch-and-show once the preceding init step completes, using
 * the activity, containers and timeout held by GdtSplashRequester.
 */
package com.ak.torch.plgdtsdk.splash;

import android.app.Activity;

import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.qq.e.ads.splash.SplashAD;

final class SplashFetchTask implements Continuation<Void, Object> {

    private GdtSplashRequester owner;

    SplashFetchTask(GdtSplashRequester owner) {
        this.owner = owner;
    }

    @Override
    public final Object then(MainThreadRunner<Void> voidMainThreadRunner) {
        // The activity may have been collected since init, so it is checked again here, and the
        // request fails if it is gone.
        final Activity activity = owner.activityRef != null ? owner.activityRef.get() : null;
        if (activity == null) {
            Logger.debug("gdt sdk render splash activity is null");
            owner.requestListener.onRequestFailed(ErrorCode.RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL, "gdt sdk render splash activity is null");
        } else {
            Strategy.PlSpace plSpace = owner.reqInfo.getPlSpace();
            if (plSpace != null) {
                int timeout = plSpace.getTimeOut();
                // Timeouts from 3000 to 5000 are used as they are, larger ones are clamped to
                // 5000, and smaller ones leave timeoutMs unchanged (3000 by default). So 4000
                // gives 4000, 8000 gives 5000, and 1000 keeps 3000.
                if (timeout >= 3000 && timeout <= 5000) {
                    owner.timeoutMs = timeout;
                }
                if (timeout > 5000) {
                    owner.timeoutMs = 5000;
                }
            }
            // The listener is an inner instance bound to owner, so its callbacks reach this
            // requester's state.
            owner.splashAd = new SplashAD(activity, owner.reqInfo.getAdSourceInfo().getAdSourceSpaceId(), owner.new SplashAdListenerImpl(), owner.timeoutMs);
            if (owner.splashContainer != null) {
                owner.splashAd.fetchAndShowIn(owner.splashContainer);
            } else {
                owner.splashAd.fetchAndShowIn(owner.contentView);
            }
        }
        return null;
    }
}
