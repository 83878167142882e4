/*
 * Wraps one loaded CSJ reward video for the Torch core and tracks whether it may be shown. The
 * constructor builds the TkBean and registers this object as the ad's interaction listener and a
 * CsjDownloadListener as its download listener. RewardAdRequester drives the cache side: it calls
 * markCached and sets the cache status, the error message and the cached listener. Showing
 * requires the ad to be cached and not yet shown. SDK playback callbacks go to the
 * AkRewardListener when one is set.
 */
package com.ak.torch.plcsjsdk.reward;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.plcsjsdk.CsjDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class RewardVideoAdapter implements IRewardVideoAdapter, TTRewardVideoAd.RewardAdInteractionListener {
    private final ReqInfo reqInfo;
    private TTRewardVideoAd ad;
    private CsjDownloadListener downloadListener;
    /**
     * RewardAdRequester sets this only when no cached listener is present at cache time. It starts
     * as 0.
     */
    private @IRewardVideoAdapter.VideoCacheStatus
    int cacheStatus = 0;
    /**
     * Becomes true only through markCached and is never reset.
     */
    private boolean cached = false;
    /**
     * Set by the SDK's onAdShow callback, not by onAdShow(Activity).
     */
    private boolean shown = false;
    private TkBean tkBean;
    private AkRewardListener rewardListener;
    private TorchAdRewordLoaderListener<IRewardVideoAdapter> cachedListener;
    private String cacheErrMsg;

    public RewardVideoAdapter(ReqInfo reqInfo, TTRewardVideoAd ad) {
        this.reqInfo = reqInfo;
        // getKey and the download listener both use this TkBean.
        this.tkBean = TkBean.buildTkBean(this.reqInfo, 0, 0);
        this.downloadListener = new CsjDownloadListener(this.tkBean);
        ad.setRewardAdInteractionListener(this);
        ad.setDownloadListener(downloadListener);
        this.ad = ad;
    }

    @Override
    public final boolean isReady() {
        // For example, after markCached and before the SDK's show callback this returns true. Once
        // onAdShow() sets shown, it returns false from then on.
        return canShow();
    }

    @Override
    public final void onAdShow(Activity activity) {
        // A call made while the ad is not ready is ignored, leaving only canShow's log line.
        if (canShow()) {
            ad.showRewardVideoAd(activity);
        }
    }

    @Override
    public final void setRewardAdListener(@NonNull AkRewardListener listener) {
        rewardListener = listener;
    }

    @Override
    public
    @NonNull
    final String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public final TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public
    final int getActionType() {
        return 0;
    }

    @Override
    public
    final void onAdClosed() {
    }


    @Override
    public
    @IRewardVideoAdapter.VideoCacheStatus
    final int getVideoCacheStatus() {
        return cacheStatus;
    }

    @Override
    public
    final void setVideoCacheStatus(@IRewardVideoAdapter.VideoCacheStatus int status) {
        this.cacheStatus = status;
    }

    @Override
    public
    @NonNull
    final String getCacheErrMsg() {
        // Holds whatever the requester last stored through setCacheErrMsg.
        return cacheErrMsg;
    }

    @Override
    public
    final void setCacheErrMsg(@NonNull String msg) {
        this.cacheErrMsg = msg;
    }

    @Override
    public
    @Nullable
    final TorchAdRewordLoaderListener<IRewardVideoAdapter> getCachedListener() {
        return cachedListener;
    }

    @Override
    public
    final void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> listener) {
        // Hands the listener and this adapter to the CsjDownloadListener that the constructor
        // registered on the ad.
        downloadListener.setListeners(listener, this);
    }

    @Override
    public
    final void setCachedListener(@NonNull TorchAdRewordLoaderListener<IRewardVideoAdapter> listener) {
        this.cachedListener = listener;
    }

    @Override
    public
    @NonNull
    final String getAdSourceSpaceId() {
        return reqInfo.getPlSpace().plSpaceId;
    }

    @Override
    public
    @NonNull
    final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    public
    final int getAdSourceId() {
        return SDKConfig.PL_CSJ_SDK;
    }

    private boolean canShow() {
        // All three checks must pass: the ad is cached, present and not yet shown. Each failing
        // case logs its reason and returns false.
        if (cached) {
            if (ad != null) {
                if (shown) {
                    Logger.log("csj sdk rewardAd is shown");
                    return false;
                } else {
                    return true;
                }
            } else {
                Logger.log("csj sdk rewardAd is null");
            }
        } else {
            Logger.log("csj sdk isCached: false");
        }
        return false;
    }

    @Override
    public final void onAdShow() {
        // shown is set before the listener is notified, so isReady is already false when the
        // listener runs.
        shown = true;
        if (rewardListener != null) {
            rewardListener.onAdShowed(null);
            // The same listener gets onVideoChanged with 81 here and with 85 from onVideoComplete.
            rewardListener.onVideoChanged(null, 81, 0);
        }
    }

    @Override
    public final void onAdVideoBarClick() {
        if (rewardListener != null) {
            rewardListener.onAdClick(null, null, null, null);
        }
    }

    @Override
    public final void onAdClose() {
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
    }

    @Override
    public final void onVideoComplete() {
        if (rewardListener != null) {
            rewardListener.onVideoChanged(null, 85, 0);
        }
    }

    @Override
    public final void onVideoError() {
        // Playback errors are only logged; the reward listener is not told.
        Logger.log("csj reward video onVideoError");
    }


    @Override
    public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // Only a verified result triggers onReward. The amount and name are not passed on, and the
        // verify flag is logged either way.
        if (rewardVerify && this.rewardListener != null) {
            this.rewardListener.onReward();
        }

        Logger.log("csj onRewardVerify:" + rewardVerify);
    }

    @Override
    public final void onSkippedVideo() {
        Logger.log("csj reward video onSkippedVideo");
    }

    public final void markCached() {
        // RewardAdRequester calls this from onRewardVideoCached.
        cached = true;
    }


}
