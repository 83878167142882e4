/*
 * Lists the plcsjsdk services: CsjInitService plus six requesters for interstitial, express,
 * reward, semi-native, splash and feed ads. Each getServices call creates every object anew, in
 * this order, and the group has no JsonFormat converter.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plcsjsdk.CsjInitService;
import com.ak.torch.plcsjsdk.express.CsjExpressRequester;
import com.ak.torch.plcsjsdk.feed.FeedRequester;
import com.ak.torch.plcsjsdk.request.CsjInterstitialRequester;
import com.ak.torch.plcsjsdk.reward.RewardAdRequester;
import com.ak.torch.plcsjsdk.csj.CsjSemiNativeRequester;
import com.ak.torch.plcsjsdk.splash.SplashRequester;

import java.util.ArrayList;

public class Torch$$Service$$Path6 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> serviceList = new ArrayList<>();
        // Init service first, matching the order used by the other platform groups.
        serviceList.add(new CsjInitService());
        serviceList.add(new CsjInterstitialRequester());
        serviceList.add(new CsjExpressRequester());
        serviceList.add(new RewardAdRequester());
        serviceList.add(new CsjSemiNativeRequester());
        serviceList.add(new SplashRequester());
        serviceList.add(new FeedRequester());
        return serviceList;
    }


}
