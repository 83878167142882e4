/*
 * Serves the linked part of a splash ad. init fetches the ad that RenderSplashAdListener stored in
 * the data center under the ad space id, and request downloads its linked image.
 * SplashLinkedImageListener and then SplashLinkedCallable deliver the adapter on the main thread.
 * ad and listener are package fields so that those two classes can read them.
 */
package com.ak.torch.plakapi.splash;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.ISplashLinkedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashLinkedRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.datacenter.DataCenterService;
import com.ak.torch.plakapi.bean.AkAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;

@AJService
public final class SplashLinkedRequester implements RenderSplashLinkedRequesterService {
    AkAd ad;
    AdRequestListener<ISplashLinkedAdapter> listener;

    @Override
    public void init(@NonNull TorchAdSpace adSpace, @NonNull AdRequestListener<ISplashLinkedAdapter> listener) {
        DataCenterService dataCenterService = ServiceLocator.getService(DataCenterService.class);
        // The stored bean is cast to AkAd; request treats a null result as missing data.
        ad = (AkAd) dataCenterService.getJavaBean(adSpace.getTorchAdSpaceId());
        this.listener = listener;
    }

    @Override
    public void request() {
        // Fails at once when no ad was stored or the stored ad has no linked image URL.
        if (ad == null || TextUtils.isEmpty(ad.getAdFun().getLinkedImageUrl())) {
            listener.onRequestFailed(ErrorCode.FUN_OFFLINE_AD_EMPTY, "本地数据错误，未找到联动数据");
            return;
        }

        String linkedUrl = ad.getAdFun().getLinkedImageUrl();
        // The loader takes a list, so the single linked URL is wrapped in a one-element list.
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(linkedUrl);

        ImageLoader.load(urlList, new SplashLinkedImageListener(this));
    }

    @NonNull
    @Override
    public String getTag() {
        return "splash_linked_request";
    }
}
