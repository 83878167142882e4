/*
 * Lists the plakapi services: its init service, then seven requesters for interstitial, express,
 * reward video, semi-native, render splash, linked splash and unified ads, and finally the AkAd
 * JSON converter. Each getServices call creates all nine objects anew, in this fixed order.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plakapi.Ad360InitService;
import com.ak.torch.plakapi.express.ExpressAdRequester;
import com.ak.torch.plakapi.interstitial.InterstitialRequester;
import com.ak.torch.plakapi.reward.RewardVideoRequester;
import com.ak.torch.plakapi.seminative.SemiNativeRequester;
import com.ak.torch.plakapi.splash.RenderSplashRequester;
import com.ak.torch.plakapi.splash.SplashLinkedRequester;
import com.ak.torch.plakapi.listeners.UnifiedAdRequester;

import java.util.ArrayList;

public class Torch$$Service$$Path3 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        // The init service goes first, as it does in every platform group here.
        serviceList.add(new Ad360InitService());
        serviceList.add(new InterstitialRequester());
        serviceList.add(new ExpressAdRequester());
        serviceList.add(new RewardVideoRequester());
        serviceList.add(new SemiNativeRequester());
        serviceList.add(new RenderSplashRequester());
        serviceList.add(new SplashLinkedRequester());
        serviceList.add(new UnifiedAdRequester());
        // The JsonFormat converter for AkAd is bundled in this plakapi group rather than in a
        // separate group.
        serviceList.add(new Torch$$JsonFormat$$Path3ServiceImpl());
        return serviceList;
    }

}
