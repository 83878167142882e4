/*
 * Deferred task that turns a list of express-ad adapters into TorchExpressAd objects and hands the
 * new list to the express loader's listener.
 */
package com.ak.torch.ad.loader;

import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ExpressAdLoadSuccessTask implements Callable {
    private ExpressAdLoaderImpl loader;
    private List expressAds;

    ExpressAdLoadSuccessTask(ExpressAdLoaderImpl loader, List expressAds) {
        this.loader = loader;
        this.expressAds = expressAds;
    }

    @Override
    public final Object call() {
        List<TorchExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < expressAds.size(); i++) {
            // Each element is cast to IExpressAdapter and wrapped in input order, so ads.get(i)
            // wraps expressAds.get(i); an empty input list gives the listener an empty list.
            ads.add(new TorchExpressAd((IExpressAdapter) expressAds.get(i)));
        }
        this.loader.adLoaderListener.onAdLoadSuccess(ads);
        return null;
    }
}
