/*
 * Starts the SDK init service with the app context and the request's app key, but only if the
 * service is registered and not yet initialized. call returns null either way. SdkInitContinuation
 * runs after it and checks the result.
 */
package com.ak.torch.plcsjsdk.csj;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class InitCallable implements Callable {

    private CsjSemiNativeRequester requester;

    InitCallable(CsjSemiNativeRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        AdSourceInitService sdkInitService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        if (sdkInitService != null && !sdkInitService.isInit()) {
            sdkInitService.init(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceAppKey());
        }
        return null;
    }
}
