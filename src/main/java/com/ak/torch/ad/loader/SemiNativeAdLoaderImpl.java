/*
 * Loads a list of semi-native ads for one ad space and posts the wrapped results to a listener
 * through AppContext.post. The loader registers under a fresh id as the converter for the
 * semi-native requester service, and it clears that service's video option. loadAds and destroy
 * are synchronized on the loader and share the destroyed flag, so a load that starts after destroy
 * returns without sending a request. Each successful adapter is wrapped in a TorchSemiNativeAd,
 * and the list keeps the adapters' order.
 */
package com.ak.torch.ad.loader;

import android.support.annotation.NonNull;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.SemiNativeAdRequesterService;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.loader.StrategyManager;

import java.util.ArrayList;
import java.util.List;

public class SemiNativeAdLoaderImpl implements
        ServiceConverter<SemiNativeAdRequesterService>,
        TorchAdLoaderListener,
        TorchSemiNativeAdLoader {
    private TorchAdSpace adSpace;
    TorchAdLoaderListener<List<TorchSemiNativeAd>> adLoaderListener;
    private String loaderId;
    /**
     * Set once by destroy and never reset; loadAds reads it under the same lock.
     */
    private boolean destroyed = false;

    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    public SemiNativeAdLoaderImpl(TorchAdLoaderListener<List<TorchSemiNativeAd>> adLoaderListener, TorchAdSpace adSpace) {
        this.adLoaderListener = adLoaderListener;
        this.adSpace = adSpace;
        loaderId = DeviceInfo.createUniqueId();
        ServiceLocator.register(loaderId, SemiNativeAdRequesterService.class, this);
    }

    @Override
    public synchronized void loadAds() {
        // A destroyed loader returns silently, and no failure callback is posted.
        if (destroyed) {
            return;
        }
        // Unlike the other loaders, this does not check adSpace; only destroy sets it to null, and
        // the destroyed flag blocks loads after that. Display type 11 sets this request apart from
        // the others.
        ReqInfo reqInfo = new ReqInfo().setLoaderId(loaderId).setTorchAdSpaceInfo(adSpace).setDisplayType(11);
        //设置测试参数
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(testAdSize);
        testAdInfo.setTestAdNum(testAdNum);
        testAdInfo.setTestAdType(testAdType);
        reqInfo.setTestAdInfo(testAdInfo);
        //通过封装的请求参数到下个阶段，请求数据
        StrategyManager.getInstance().load(reqInfo, this);
    }

    @NonNull
    @Override
    public SemiNativeAdRequesterService converter(@NonNull SemiNativeAdRequesterService service) {
        // Any video option on the service is cleared before the service is used.
        service.setVideoOption(null);
        return service;
    }

    @Override
    public void onAdLoadSuccess(Object t) {
        List<ISemiNativeAdapter> adapters = (List<ISemiNativeAdapter>) t;
        List<TorchSemiNativeAd> semiNativeAdList = new ArrayList<>();
        // An empty adapter list gives an empty ad list, which is still posted as a success.
        for (int i = 0; i < adapters.size(); i++) {
            semiNativeAdList.add(new TorchSemiNativeAd(adapters.get(i)));
        }
        AppContext.post(new SemiNativeLoadSuccessTask(this, semiNativeAdList));
    }

    @Override
    public void onAdLoadFailed(final int code, final String message) {
        // This is posted even when the listener is null or the loader has been destroyed.
        AppContext.post(new SemiNativeLoadFailTask(this, code, message));
    }

    @Override
    public synchronized void destroy() {
        ServiceLocator.unregister(loaderId);
        this.destroyed = true;
        adLoaderListener = null;
        adSpace = null;
    }

    @Override
    public void setTestAdNum(int num) {
        testAdNum = num;
    }

    @Override
    public void setTestAdType(int type) {
        testAdType = type;
    }

    @Override
    public void setTestAdSize(String size) {
        testAdSize = size;
    }
}
