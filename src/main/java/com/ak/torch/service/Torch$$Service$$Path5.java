/*
 * Lists the plgdtsdk services: its GdtInitService plus six requesters for interstitial, express,
 * reward video, semi-native, splash and native unified ads, all built new on each getServices
 * call. Unlike the plgdtapi group, this group has no JsonFormat converter.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plgdtsdk.GdtInitService;
import com.ak.torch.plgdtsdk.express.GdtExpressRequester;
import com.ak.torch.plgdtsdk.interstitial.GdtInterstitialRequester;
import com.ak.torch.plgdtsdk.reward.RewardVideoAdRequester;
import com.ak.torch.plgdtsdk.nativead.SemiNativeAdRequester;
import com.ak.torch.plgdtsdk.splash.GdtSplashRequester;
import com.ak.torch.plgdtsdk.nativead2.NativeUnifiedRequester;

import java.util.ArrayList;

public class Torch$$Service$$Path5 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        // This GdtInitService is the plgdtsdk class; plgdtapi has a different class with the same
        // simple name.
        serviceList.add(new GdtInitService());
        serviceList.add(new GdtInterstitialRequester());
        serviceList.add(new GdtExpressRequester());
        serviceList.add(new RewardVideoAdRequester());
        serviceList.add(new SemiNativeAdRequester());
        serviceList.add(new GdtSplashRequester());
        serviceList.add(new NativeUnifiedRequester());
        return serviceList;
    }

}
