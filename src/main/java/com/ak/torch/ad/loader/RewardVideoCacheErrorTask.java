package com.ak.torch.ad.loader;

import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;

import java.util.concurrent.Callable;

final class RewardVideoCacheErrorTask implements Callable {
    private RewardVideoAdLoaderImpl loader;
    private IRewardVideoAdapter adapter;

    RewardVideoCacheErrorTask(RewardVideoAdLoaderImpl loader, IRewardVideoAdapter adapter) {
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        if (loader.adLoaderListener != null) {
            // Reports the cache error as a cache failure, as the deferred path does, using fixed
            // code 30030001 and the adapter's own cache error message.
            loader.adLoaderListener.onAdCachedFailed(ErrorCode.ADS_REWARDVIDEO_DOWNLOAD_FAILED, adapter.getCacheErrMsg());
        }
        return null;
    }
}
