/*
 * Wraps one loaded RewardVideoAD behind the core reward-video interface. It reports readiness,
 * shows the ad, keeps the cache status and error message, and supplies space identifiers and
 * tracking data taken from the request info. The requester builds it when the ad loads and calls
 * markCached once the video is cached. It also forwards the SDK's playback callbacks through the
 * notify methods, which pass them to an optional reward listener. The ad counts as ready only
 * after markCached, while it has not been shown, and while the current elapsed realtime is more
 * than one second before its expiry timestamp.
 */
package com.ak.torch.plgdtsdk.reward;

import android.app.Activity;
import android.os.SystemClock;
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
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public final class GdtRewardVideoAdapter implements IRewardVideoAdapter {

    /** RewardVideo.Adapter cache status */
    private int videoCacheStatus = 0;

    /** RewardVideo.Adapter whether the video has been cached */
    private boolean cached = false;

    /** RewardVideo.Adapter cacheErrMsg */
    private String cacheErrMsg;

    /** RewardVideo.Adapter Caching Listener */
    private TorchAdRewordLoaderListener<IRewardVideoAdapter> cachedListener;

    /**
     * Supplies both space identifiers and the input for every tracking bean built here.
     */
    private ReqInfo reqInfo;

    /**
     * Stays null until setRewardAdListener is called. Each notify method checks for null, so
     * events that arrive before a listener is set are dropped.
     */
    @Nullable
    private AkRewardListener rewardListener;

    private RewardVideoAD rewardVideoAD;

    /**
     * Built once in the constructor. getKey reads its key, while getTkBean builds a fresh bean on
     * every call.
     */
    private TkBean tkBean;

    public GdtRewardVideoAdapter(ReqInfo reqInfo, RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
        this.reqInfo = reqInfo;
        // reqInfo must already be assigned here, because createTkBean reads it.
        tkBean = createTkBean();
    }

    @Override
    public final boolean isReady() {
        return checkAvailable();
    }

    @Override
    public final void onAdShow(Activity activity) {
        // If the ad is not available, nothing is shown and no callback is raised, so callers
        // should check isReady first.
        if (checkAvailable()) {
            rewardVideoAD.showAD(activity);
        }
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void setRewardAdListener(@NonNull AkRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @NonNull
    @Override
    public final String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public final TkBean getTkBean() {
        return createTkBean();
    }

    @Override
    public final int getActionType() {
        // The same action type 0 is passed into every tracking bean built by createTkBean.
        return 0;
    }

    @Override
    @VideoCacheStatus
    public final int getVideoCacheStatus() {
        return videoCacheStatus;
    }

    /**
     * The requester sets CACHED after caching and CACHED_FAIL after a caching failure, and only
     * when no cache listener was attached at the time.
     */
    @Override
    public final void setVideoCacheStatus(@VideoCacheStatus int videoCacheStatus) {
        this.videoCacheStatus = videoCacheStatus;
    }

    @NonNull
    @Override
    public final String getCacheErrMsg() {
        return cacheErrMsg;
    }

    @Override
    public final void setCacheErrMsg(@NonNull String errMsg) {
        this.cacheErrMsg = errMsg;
    }

    @Nullable
    @Override
    public final TorchAdRewordLoaderListener<IRewardVideoAdapter> getCachedListener() {
        return cachedListener;
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> listener) {
    }

    @Override
    public final void setCachedListener(@NonNull TorchAdRewordLoaderListener<IRewardVideoAdapter> listener) {
        // The requester checks this listener when caching finishes or fails. If it is set, the
        // listener is notified; otherwise the result is stored in the cache status fields.
        this.cachedListener = listener;
    }

    @NonNull
    @Override
    public final String getAdSourceSpaceId() {
        // Returns the platform's own placement id. getTorchAdSpaceId returns the core ad space id.
        return reqInfo.getPlSpace().plSpaceId;
    }

    @NonNull
    @Override
    public final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    public final int getAdSourceId() {
        return SDKConfig.PL_GDT_SDK;
    }

    public final void notifyAdShown() {
        Logger.debug("GdtSDKRewardAdRequesterServiceImpl reward cached");
        if (rewardListener != null) {
            // No view or extra data is passed along with the show event.
            rewardListener.onAdShowed(null);
        }
    }

    public final void notifyExposure() {
        if (rewardListener != null) {
            // Exposure is reported as a video change with the fixed code 81, while video
            // completion uses code 85.
            rewardListener.onVideoChanged(null, 81, 0);
        }
    }

    public final void notifyReward() {
        Logger.debug("GdtSDKRewardAdRequesterServiceImpl reward get reward");
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    public final void notifyAdClick() {
        if (rewardListener != null) {
            rewardListener.onAdClick(null, null, null, null);
        }
    }

    public final void notifyVideoComplete() {
        if (rewardListener != null) {
            rewardListener.onVideoChanged(null, 85, 0);
        }
    }

    public final void notifyAdClose() {
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
    }

    /**
     * Nothing in this class clears the flag, so after the video has been shown, availability
     * depends only on hasShown and expiry.
     */
    public final void markCached() {
        this.cached = true;
    }

    /**
     * 广告是否可用
     *
     * @return true:广告已缓存、未播放且未过期
     */
    private boolean checkAvailable() {
        boolean isAvailable = false;
        if (cached) {
            if (rewardVideoAD != null) {
                Logger.debug("gdt sdk RewardVideo Expiretime:" + rewardVideoAD.getExpireTimestamp() + "   elapsedRealtime:" + SystemClock.elapsedRealtime());
                if (!rewardVideoAD.hasShown()) {
                    Logger.debug("gdt sdk RewardVideo Expiretime:" + rewardVideoAD.getExpireTimestamp() + "   elapsedRealtime:" + SystemClock.elapsedRealtime());
                    // The one-second margin refuses ads that are about to expire. For example,
                    // with an expiry of 50000 ms, an elapsed realtime of 48999 is available, but
                    // 49000 is not, since 49000 < 49000 is false.
                    if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {  //单位：ms
                        isAvailable = true;
                    } else {
                        Logger.debug("gdt sdk RewardVideo Expire");
                    }
                } else {
                    Logger.debug("gdt sdk RewardVideo has shown");
                }
            } else {
                Logger.debug("gdt sdk RewardVideo is null");
            }
        } else {
            Logger.debug("gdt sdk RewardVideo is not cached");
        }
        return isAvailable;
    }

    private TkBean createTkBean() {
        // The final argument is fixed at 0.
        return TkBean.buildTkBean(reqInfo, getActionType(), 0);
    }
}
