/*
 * First step of a feed request: if the init service exists but is not initialised, it calls init
 * with the application context and the app key from the request info, so FeedInitTask can check
 * isInit afterwards. A missing service is left for FeedInitTask to report.
 */
package com.ak.torch.plcsjsdk.feed;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.Callable;

final class FeedReinitTask implements Callable {
    private FeedRequester requester;

    FeedReinitTask(FeedRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        if (initService != null && !initService.isInit()) {
            initService.init(AppContext.getContext(), requester.reqInfo.getAdSourceInfo().getAdSourceAppKey());
        }
        return null;
    }
}
