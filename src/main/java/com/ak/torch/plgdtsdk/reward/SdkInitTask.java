/*
 * When run, initializes the ad-source init service registered as "plInitService6", but only if it
 * exists and is not yet initialized. It uses the application context and the reward requester's
 * app key, then returns null; the requester runs this before its load task.
 */
package com.ak.torch.plgdtsdk.reward;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class SdkInitTask implements Callable {

    private RewardVideoAdRequester requester;

    SdkInitTask(RewardVideoAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService6");
        if (initService != null && !initService.isInit()) {
            Logger.debug("gdt sdk 未初始化，重新初始化一次");
            // Requires that init has been called on the requester, because reqInfo is read here.
            initService.init(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceAppKey());
        }
        return null;
    }
}
