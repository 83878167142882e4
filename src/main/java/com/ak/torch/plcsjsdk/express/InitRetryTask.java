/*
 * Runs the first step of an express request through MainThreadRunner. If the SDK init service is
 * registered but not initialized, it calls init with the app key from the request. It returns null
 * in every case, and InitCheckCallback then decides whether the load can go ahead.
 */
package com.ak.torch.plcsjsdk.express;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class InitRetryTask implements Callable {
    private CsjExpressRequester requester;

    InitRetryTask(CsjExpressRequester requester) {
        this.requester = requester;
    }


    @Override
    public final Object call() {

        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        // A missing service is not reported here; InitCheckCallback finds it and reports the
        // failure.
        if (initService != null) {
            boolean initSuc = initService.isInit();
            if (initSuc) {
                return null;
            }
            Logger.log("csj sdk 未初始化，重新初始化一次");

            String appKey = requester.reqInfo.getAdSourceInfo().getAdSourceAppKey();
            initService.init(AppContext.getContext(), appKey);
        }

        return null;
    }
}
