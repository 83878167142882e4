/*
 * Starts each ad source that has both a loaded AdSourceInfo entry and a registered
 * AdSourceInitService with the same id. The matching service receives the app context and that
 * entry's app key.
 */
package com.ak.torch.shell;

import com.ak.torch.base.adsource.AdSourceInfoLoader;
import com.ak.torch.base.bean.AdSourceInfo;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.List;

public final class AdSourceInitializer {

    public static void initAdSources() {
        List<AdSourceInfo> cacheAdSourceInfo = new AdSourceInfoLoader().load();
        List<AdSourceInitService> initServices = ServiceLocator.getServices(AdSourceInitService.class);
        // An empty info list skips everything. A service with no matching id is never initialized,
        // and if two entries share an id, the matching service is initialized twice.
        if (cacheAdSourceInfo.size() > 0) {
            for (AdSourceInfo adSourceInfo : cacheAdSourceInfo) {
                for (int i = 0; i < initServices.size(); i++) {
                    if (adSourceInfo.getAdSourceId() == initServices.get(i).getAdSourceId()) {
                        initServices.get(i).init(AppContext.getContext(), adSourceInfo.getAdSourceAppKey());
                    }
                }
            }
        }
    }
}
