/*
 * Loads a batch of unified ads for an ad space through the strategy layer. The constructor creates
 * a unique loader id and registers this object with ServiceLocator as a UnifiedAdRequesterService
 * converter under that id. converter copies the stored video option onto a requester. loadAds
 * builds a request from the id, the ad space, display type 15 and the test-ad settings, and sends
 * it to StrategyManager with this object as the listener. Results arrive through onAdLoadSuccess
 * or onAdLoadFailed and are posted as tasks through MainThreadRunner. destroy unregisters the id
 * and drops the listener and ad space.
 */
package com.ak.torch.ad.loader;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.loader.unified.TorchUnifiedAdLoader;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.strategy.loader.StrategyManager;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;

public class UnifiedAdLoaderImpl implements TorchAdLoaderListener, ServiceConverter<UnifiedAdRequesterService>, TorchUnifiedAdLoader {
    private boolean destroyed = false;
    List<TorchUnifiedAd> ads = new ArrayList<>();
    TorchAdLoaderListener<List<TorchUnifiedAd>> listener;
    private TorchAdSpace adSpace;
    private String loaderId;
    private TorchVideoOption videoOption;

    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    @Override
    public void onAdLoadSuccess(Object adList) {
        List<IUnifiedAdapter> adapters = (List<IUnifiedAdapter>) adList;
        // The list is cleared first, so a second successful load replaces the earlier ads instead
        // of appending to them.
        ads.clear();
        for (int i = 0; i < adapters.size(); i++) {
            ads.add(new TorchUnifiedAd(adapters.get(i)));
        }
        MainThreadRunner.post(new UnifiedLoadSuccessTask(this));
    }

    public UnifiedAdLoaderImpl(TorchAdLoaderListener<List<TorchUnifiedAd>> listener, TorchAdSpace space) {
        this.listener = listener;
        this.adSpace = space;
        loaderId = DeviceInfo.createUniqueId();
        ServiceLocator.register(loaderId, UnifiedAdRequesterService.class, this);
    }

    @Override
    public void loadAds() {
        // After destroy, this returns silently and reports no failure to the listener.
        if (destroyed) return;
        TestAdInfo testAdInfo = new TestAdInfo();
        // Unless the setters were called first, the test values are 0, 0 and null.
        testAdInfo.setTestAdNum(testAdNum);
        testAdInfo.setTestAdSize(testAdSize);
        testAdInfo.setTestAdType(testAdType);
        ReqInfo reqInfo = new ReqInfo().setLoaderId(loaderId).setTorchAdSpaceInfo(adSpace).setDisplayType(15);
        reqInfo.setTestAdInfo(testAdInfo);
        StrategyManager.getInstance().load(reqInfo, this);
    }

    @Override
    public void onAdLoadFailed(int code, String message) {
        MainThreadRunner.post(new UnifiedLoadFailTask(this, code, message));
    }

    @Override
    public void destroy() {
        ServiceLocator.unregister(loaderId);
        destroyed = true;
        listener = null;
        adSpace = null;
    }

    @Override
    public void setTestAdNum(int num) {
        this.testAdNum = num;
    }

    @Override
    public void setTestAdType(int type) {
        this.testAdType = type;
    }

    @Override
    public void setTestAdSize(String size) {
        this.testAdSize = size;
    }

    @NonNull
    public UnifiedAdRequesterService converter(@NonNull UnifiedAdRequesterService base) {
        // If setVideoOption was never called, videoOption is null and is passed on unchanged.
        base.setVideoOption(videoOption);
        return base;
    }

    @Override
    public void setVideoOption(TorchVideoOption option) {
        this.videoOption = option;
    }
}
