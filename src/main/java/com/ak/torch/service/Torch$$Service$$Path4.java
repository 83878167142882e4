/*
 * Lists the plgdtapi services: the init service, five requesters for express, reward video,
 * semi-native, render splash and unified ads, and the GdtAd JSON converter. All are built fresh on
 * each getServices call.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plgdtapi.GdtInitService;
import com.ak.torch.plgdtapi.express.ExpressRequester;
import com.ak.torch.plgdtapi.reward.RewardVideoRequester;

import java.util.ArrayList;

public class Torch$$Service$$Path4 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        serviceList.add(new GdtInitService());
        serviceList.add(new ExpressRequester());
        // This RewardVideoRequester is the imported plgdtapi class, not the plakapi class with the
        // same simple name.
        serviceList.add(new RewardVideoRequester());
        serviceList.add(new com.ak.torch.plgdtapi.semi.SemiNativeAdRequester());
        serviceList.add(new com.ak.torch.plgdtapi.splash.RenderSplashRequester());
        serviceList.add(new com.ak.torch.plgdtapi.unified.UnifiedRequester());
        serviceList.add(new Torch$$JsonFormat$$Path4ServiceImpl());
        return serviceList;
    }

}
