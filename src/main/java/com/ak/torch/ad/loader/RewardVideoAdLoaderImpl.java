/*
 * Loads a reward video ad and reports both its load and its video caching to the listener, each as
 * a task posted to the main thread. The constructor adds two ad sizes to the ad space and
 * registers the loader in ServiceLocator under a unique id. loadAds then sends a request carrying
 * that id and the chosen orientation to StrategyManager. On success the adapter is wrapped in a
 * TorchRewardVideoAd. The cache state then decides whether a cache result is posted at once or
 * this loader waits as the adapter's cached listener.
 */
package com.ak.torch.ad.loader;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.loader.StrategyManager;

public class RewardVideoAdLoaderImpl implements
        ServiceConverter<RewardAdRequesterService>,
        TorchAdLoaderListener,
        TorchAdRewordLoaderListener,
        TorchRewardVideoAdLoader {

    /**
     * Read when loadAds builds the request, so setScreenOrientation must be called before it. It
     * stays 0 unless set.
     */
    private int orientation = 0;
    private TorchAdSpace adSpace;
    TorchAdRewordLoaderListener<TorchRewardVideoAd> adLoaderListener;
    /**
     * Set on each successful load, replacing any earlier ad. Package-private, so classes in this
     * package can read it.
     */
    TorchRewardVideoAd rewardVideoAd;
    private String loaderId;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    public RewardVideoAdLoaderImpl(TorchAdSpace adSpace, TorchAdRewordLoaderListener<TorchRewardVideoAd> adLoaderListener) {
        this.adSpace = adSpace;
        this.adLoaderListener = adLoaderListener;
        // 添加横屏和竖屏两种广告尺寸
        this.adSpace.addAdSize(720, 405);
        this.adSpace.addAdSize(720, 1080);
        loaderId = DeviceInfo.createUniqueId();
        ServiceLocator.register(loaderId, RewardAdRequesterService.class, this);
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
            // Unlike the other loaders, the failure is posted even without a listener, since
            // notifyLoadFailed does not check for one.
            notifyLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "请添加广告位ID");
            return;
        }
        //step 1.封装请求对象
        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(adSpace).setDisplayType(3)
                .setOrientation(orientation).setLoaderId(loaderId);
        //设置测试参数
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(testAdSize);
        testAdInfo.setTestAdNum(testAdNum);
        testAdInfo.setTestAdType(testAdType);
        reqInfo.setTestAdInfo(testAdInfo);
        //step 2.通过封装的请求参数到下个阶段，请求数据
        StrategyManager.getInstance().load(reqInfo, this);
    }

    @NonNull
    @Override
    public RewardAdRequesterService converter(@NonNull RewardAdRequesterService service) {
        return service;
    }

    @Override
    public void onAdLoadSuccess(Object t) {
        IRewardVideoAdapter adapter = (IRewardVideoAdapter) t;
        //加载成功
        Logger.debug("RewardVideoAdLoaderImpl onAdLoadSuccess");
        rewardVideoAd = new TorchRewardVideoAd(adapter);
        // The success task is posted before any cache task, so it is queued ahead of the cache
        // result.
        MainThreadRunner.post(new RewardVideoLoadSuccessTask(this));
        // Status 1 posts the cached task at once and status 2 posts the cache-error task at once.
        // Any other value registers this loader to receive onAdCached or onAdCachedFailed later.
        if (adapter.getVideoCacheStatus() == 1) {
            MainThreadRunner.post(new RewardVideoCachedTask(this));
        } else if (adapter.getVideoCacheStatus() == 2) {
            MainThreadRunner.post(new RewardVideoCacheErrorTask(this, adapter));
        } else {
            adapter.setCachedListener(this);
        }
    }

    @Override
    public void onAdCached(@NonNull Object t) {
        Logger.debug("RewardVideoAdLoaderImpl onAdCached");
        MainThreadRunner.post(new RewardVideoCachedTask(this));
    }

    @Override
    public void onAdCachedFailed(final int code, @NonNull final String message) {
        MainThreadRunner.post(new RewardVideoCacheFailTask(this, code, message));
        Logger.debug("RewardVideoAdLoaderImpl onAdCachedFailed errCode:" + code + "  errMsg:" + message);
    }

    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        Logger.debug("RewardVideoAdLoaderImpl onAdLoadFailed errCode:" + errCode + "  errMsg:" + errMsg);
        notifyLoadFailed(errCode, errMsg);
    }

    private void notifyLoadFailed(final int errCode, final String errMsg) {
        MainThreadRunner.post(new RewardVideoLoadFailTask(this, errCode, errMsg));
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void destroy() {
        ServiceLocator.unregister(loaderId);
        // Listener and ad space are cleared, so a later loadAds fails with FUN_REQ_NO_ADSPACE.
        // rewardVideoAd is kept.
        adLoaderListener = null;
        adSpace = null;
    }
}
