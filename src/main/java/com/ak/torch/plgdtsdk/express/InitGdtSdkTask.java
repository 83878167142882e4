/*
 * Makes sure the SDK is initialized before an express request loads ads. It looks up the init
 * service under plInitService6. Only if that service exists and reports it is not initialized does
 * the task initialize it, with the app context and the request's app key, so the requester's
 * reqInfo must already be set.
 */
package com.ak.torch.plgdtsdk.express;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class InitGdtSdkTask implements Callable {
    private GdtExpressRequester requester;

    InitGdtSdkTask(GdtExpressRequester gdtExpressRequester) {
        this.requester = gdtExpressRequester;
    }

    @Override
    public Object call() {
        //重新初始化一次
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService6");
        if (null != initService && !initService.isInit()) {
            Logger.info("gdt sdk 未初始化，重新初始化一次");
            initService.init(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceAppKey());
        }
        return null;
    }
}
