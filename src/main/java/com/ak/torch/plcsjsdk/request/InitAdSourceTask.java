/*
 * Makes sure the ad SDK is initialized before a load. It looks the init service up by its tag and
 * calls init with the request's app key only when isInit is false. A missing service is skipped
 * here; InitResultHandler reports it afterwards.
 */
package com.ak.torch.plcsjsdk.request;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class InitAdSourceTask implements Callable {

    private CsjInterstitialRequester requester;

    InitAdSourceTask(CsjInterstitialRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService
                ("plInitService9");
        if (initService != null) {
            if (!initService.isInit()) {
                initService.init(AppContext.getContext(),
                        requester.reqInfo.getAdSourceInfo().getAdSourceAppKey());
            }
        }
        return null;
    }
}
