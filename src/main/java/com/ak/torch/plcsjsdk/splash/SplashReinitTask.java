/*
 * First step of a splash request: when the init service exists but is not initialised, it logs and
 * calls init with the application context and the app key from the request info. SplashInitTask
 * then checks isInit and reports any failure, including a missing service.
 */
package com.ak.torch.plcsjsdk.splash;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class SplashReinitTask implements Callable {

    private SplashRequester requester;

    SplashReinitTask(SplashRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        final AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        if (initService != null && !initService.isInit()) {
            Logger.log("csj sdk 未初始化，重新初始化一次");
            initService.init(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceAppKey());
        }
        return null;
    }

}
