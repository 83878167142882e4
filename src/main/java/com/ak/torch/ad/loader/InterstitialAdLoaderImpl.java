/*
 * Builds an interstitial request from the ad space and test settings and passes it with this
 * loader to StrategyManager. Before that, the constructor registers the loader in ServiceLocator
 * under a unique id that each request carries. When a requester service is converted, the activity
 * given at construction is attached to it as its context. Load results are posted to the main
 * thread as tasks, but only while a listener is held. destroy drops the registration, the listener
 * and the ad space.
 */
package com.ak.torch.ad.loader;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.loader.interstitial.TorchInterstitialAdLoader;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.loader.StrategyManager;

public class InterstitialAdLoaderImpl implements
        ServiceConverter<InterstitialAdRequesterService>,
        TorchAdLoaderListener,
        TorchInterstitialAdLoader {
    private TorchAdSpace adSpace;
    TorchAdLoaderListener<TorchInterstitialAd> adLoaderListener;
    private String loaderId;

    private int testAdNum;
    private int testAdType;
    private String testAdSize;
    /**
     * Held as a strong reference and never cleared, not even by destroy. converter passes it to
     * each requester service.
     */
    private Activity activity;

    public InterstitialAdLoaderImpl(Activity activity, TorchAdSpace adSpace, TorchAdLoaderListener<TorchInterstitialAd> adLoaderListener) {
        this.adLoaderListener = adLoaderListener;
        this.adSpace = adSpace;
        this.activity = activity;
        loaderId = DeviceInfo.createUniqueId();
        ServiceLocator.register(loaderId, InterstitialAdRequesterService.class, this);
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

    @Override
    public void loadAds() {
        //step 0.判断广告位是否创建
        if (adSpace == null) {
            // This path is also reached after destroy, which nulls adSpace. The listener is null
            // by then as well, so onAdLoadFailed posts nothing.
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "请添加广告位ID");
            return;
        }
        //step 1.封装请求对象
        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(adSpace);
        reqInfo.setDisplayType(2);
        reqInfo.setLoaderId(loaderId);
        //设置测试参数
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdNum(testAdNum);
        testAdInfo.setTestAdSize(testAdSize);
        testAdInfo.setTestAdType(testAdType);
        reqInfo.setTestAdInfo(testAdInfo);
        //step 2.通过封装的请求参数到下个阶段，请求数据
        StrategyManager.getInstance().load(reqInfo, this);
    }

    @NonNull
    @Override
    public InterstitialAdRequesterService converter(@NonNull InterstitialAdRequesterService service) {
        // The null check guards the call despite the annotation, and the service is returned
        // either way.
        if (null != service) service.setContext(activity);
        return service;
    }

    @Override
    public void onAdLoadSuccess(Object t) {
        // The result here is a single interstitial adapter, not a list as in the template loader.
        IInterstitialAdapter adapter = (IInterstitialAdapter) t;
        if (null != adLoaderListener) {
            MainThreadRunner.post(new InterstitialAdLoadSuccessTask(this, adapter));
        }
    }

    @Override
    public void onAdLoadFailed(final int code, final String message) {
        if (null != adLoaderListener) {
            MainThreadRunner.post(new InterstitialAdLoadFailTask(this, code, message));
        }
    }

    @Override
    public void destroy() {
        ServiceLocator.unregister(loaderId);
        // Clearing the listener turns any later success or failure callback into a no-op.
        adLoaderListener = null;
        adSpace = null;
    }
}
