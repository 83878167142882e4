/*
 * Keeps a static list of the ids of ad sources whose init services report being integrated.
 * refreshIntegratedAdSources rebuilds the list and logs success or failure for each source.
 */
package com.ak.torch.shell;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.ArrayList;
import java.util.List;

public final class AdSourceRegistry {

    /**
     * Shared static state that is cleared and refilled on every refresh. One id is added per
     * integrated service, so two services with the same id add it twice.
     */
    public static List<Integer> integratedAdSourceIds = new ArrayList<>();

    public static AdSourceRegistry getInstance() {
        return AdSourceRegistry.SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created only when getInstance first touches this class.
     */
    private static final class SingletonHolder {
        static AdSourceRegistry instance = new AdSourceRegistry();
    }

    public static void refreshIntegratedAdSources() {
        integratedAdSourceIds.clear();
        List<AdSourceInitService> services = ServiceLocator.getServices(AdSourceInitService.class);
        // A null service list leaves the ids empty, since they were cleared just above.
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).isIntegrated()) {
                    integratedAdSourceIds.add(services.get(i).getAdSourceId());
                    Logger.notice("成功集成广告源:" + services.get(i).getAdSourceName());
                } else {
                    Logger.notice("广告源集成失败" + services.get(i).getAdSourceName());
                }
            }
        }
    }
}
