/*
 * Runs the first step of a reward request through MainThreadRunner. If the SDK init service is
 * registered but reports not initialized, it calls init with the app key from the request. It
 * always returns null, and RewardInitCheckCallback then reads isInit again to decide whether to
 * load.
 */
package com.ak.torch.plcsjsdk.reward;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class RewardInitRetryTask implements Callable {
    private RewardAdRequester requester;

    RewardInitRetryTask(RewardAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");

        if (initService != null) {
            boolean initSuc = initService.isInit();
            if (initSuc) {
                return null;
            }
            String appKey = requester.reqInfo.getAdSourceInfo().getAdSourceAppKey();
            initService.init(AppContext.getContext(), appKey);
        }

        return null;
    }
}
