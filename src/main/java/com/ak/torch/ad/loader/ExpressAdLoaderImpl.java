/*
 * Builds a template-ad request from the ad space, the ad size and any test settings, and passes it
 * with this loader to StrategyManager. The constructor registers the loader in ServiceLocator
 * under a fresh unique id, and every request carries that id. destroy removes the registration.
 * Results come back through onAdLoadSuccess and onAdLoadFailed, which post tasks to the main
 * thread only when a listener was supplied.
 */
package com.ak.torch.ad.loader;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.loader.StrategyManager;

import java.util.List;

public class ExpressAdLoaderImpl implements
        TorchAdLoaderListener,
        ServiceConverter<ExpressAdRequesterService>,
        TorchExpressAdLoader {
    //广告位信息
    private TorchAdSpace adSpace;
    //模板广告尺寸
    private ExpressAdSize adSize;
    /**
     * Package-private rather than private, so classes in this package, such as the posted tasks,
     * can read it. When it is null, hasListener is false and results are dropped.
     */
    TorchAdLoaderListener<List<TorchExpressAd>> adLoaderListener;
    private String loaderId;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    public ExpressAdLoaderImpl(TorchAdSpace adSpace, ExpressAdSize adSize, TorchAdLoaderListener<List<TorchExpressAd>> adLoaderListener) {
        this.adLoaderListener = adLoaderListener;
        this.adSpace = adSpace;
        this.adSize = adSize;
        // The id links the ServiceLocator registration to the requests loadAds builds. It is
        // created before register and stays fixed for the loader's life.
        loaderId = DeviceInfo.createUniqueId();
        ServiceLocator.register(loaderId, ExpressAdRequesterService.class, this);
    }

    @Override
    public void onAdLoadSuccess(Object t) {
        // The result arrives untyped and is cast to a raw List of adapters. The cast runs even
        // when no listener is set, so a non-list value throws here.
        List adapters = (List) t;
        if (hasListener()) {
            MainThreadRunner.post(new ExpressAdLoadSuccessTask(this, adapters));
        }
    }

    @Override
    public void loadAds() {
        //step 0.判断广告位是否创建
        if (adSpace == null) {
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "请添加广告位ID");
            return;
        }
        //step 1.封装请求对象
        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(adSpace);
        reqInfo.setDisplayType(14);
        reqInfo.setExpressAdSize(adSize);
        reqInfo.setLoaderId(loaderId);
        //设置测试参数
        TestAdInfo testAdInfo = new TestAdInfo();
        // Test values are read only at this point, so setters called after loadAds affect only the
        // next request.
        testAdInfo.setTestAdSize(testAdSize);
        testAdInfo.setTestAdNum(testAdNum);
        testAdInfo.setTestAdType(testAdType);
        reqInfo.setTestAdInfo(testAdInfo);
        //step 2.通过封装的请求参数到下个阶段，请求数据
        StrategyManager.getInstance().load(reqInfo, this);
    }

    @Override
    public void destroy() {
        // Only the registration is removed. The listener is kept, so a result that arrives later
        // is still posted to it.
        ServiceLocator.unregister(loaderId);
    }

    @Override
    public void onAdLoadFailed(final int code, final String message) {
        if (hasListener()) {
            MainThreadRunner.post(new ExpressAdLoadFailTask(this, code, message));
        }
    }

    @NonNull
    @Override
    public ExpressAdRequesterService converter(@NonNull ExpressAdRequesterService service) {
        // Hands the service back unchanged. Unlike the interstitial and splash loaders, this
        // loader sets nothing on it.
        return service;
    }

    private boolean hasListener() {
        return null != adLoaderListener;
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
