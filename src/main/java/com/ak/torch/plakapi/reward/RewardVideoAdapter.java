/*
 * Wraps one reward-video ad for the platform layer. It tracks whether the video is cached and
 * whether the ad has been shown, launches the landing page when ready, and relays show, close,
 * reward and video-status callbacks to an optional reward listener. Video status changes and
 * progress become reporting calls on the ad's AdFunction, and progress thresholds send tracking
 * URLs. As a DownloadStateManager listener it also receives package-install and download events
 * and forwards the ones matching this ad to the download listener. The requester builds it and
 * sets its cached flag when caching ends.
 */
package com.ak.torch.plakapi.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.apicomm.deeplink.DownloadPopup;
import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.TrackingUrlInfo;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.videopage.LandingPageLauncher;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.plakapi.bean.PlakEventTracker;

import java.lang.ref.WeakReference;
import java.util.List;

public final class RewardVideoAdapter implements IRewardVideoAdapter, AkRewardListener, DownloadStateManager.Listener {

    /**
     * Receives forwarded display callbacks; every forwarding method checks it for null, so
     * callbacks that arrive before setRewardAdListener are dropped.
     */
    @Nullable
    protected AkRewardListener rewardListener;
    final AdBean adData;
    private LandingPageLauncher launcher;
    /**
     * Set by the requester when video caching succeeds or fails; checkReady requires it to be
     * true.
     */
    private boolean cached;
    /**
     * Becomes true on the first onAdShowed and is never reset here, so the adapter can be shown
     * only once.
     */
    private boolean shown;
    private int lastProgress; //当前播放进度
    /**
     * Polled cache state that starts at UNCACHE; the requester writes CACHED or CACHED_FAIL here
     * only when no cached listener was set when caching ended.
     */
    @IRewardVideoAdapter.VideoCacheStatus
    private int videoCacheStatus;
    private TorchAdRewordLoaderListener<IRewardVideoAdapter> cachedListener;
    private TorchCoreDownloadListener<IRewardVideoAdapter> downloadListener;
    private String cacheErrMsg;

    /**
     * Registering with the DownloadStateManager singleton in the constructor means onEvent
     * receives package and download events from creation onward.
     */
    public RewardVideoAdapter(AdBean data, ReqInfo reqInfo) {
        this.shown = false;
        this.videoCacheStatus = IRewardVideoAdapter.VideoCacheStatus.UNCACHE;
        // Starting below zero lets a tracking threshold of 0 fire on the first progress update of
        // 0 or more.
        this.lastProgress = -1;
        this.adData = data;
        launcher = new LandingPageLauncher(adData, reqInfo.getOrientation(), this);
        DownloadStateManager.getInstance().addListener(this);
    }

    public final void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Ready only when cached, a launcher exists and the ad has not been shown yet; each failing
     * check logs its reason and gives false.
     */
    private boolean checkReady() {
        boolean ready;
        if (cached) {
            if (launcher != null) {
                if (!shown) {
                    ready = true;
                } else {
                    Logger.debug("ak api rewardAd is shown");
                    ready = false;
                }
            } else {
                Logger.debug("ak api rewardAd is null");
                ready = false;
            }
        } else {
            Logger.debug("ak api isCached: false");
            ready = false;
        }
        return ready;
    }

    /**
     * 子类广告展示
     *
     * @param activity
     */
    @Override
    public final void onAdShow(Activity activity) {
        if (checkReady()) {
            // When not ready, nothing happens; the shown flag is not set here but later in
            // onAdShowed.
            launcher.launch();
        }
    }

    @Override
    public final boolean isReady() {
        return checkReady();
    }

    @Override
    public final void setRewardAdListener(@NonNull AkRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    @NonNull
    public final String getKey() {
        return this.adData.getTKBean().getKey();
    }

    @NonNull
    @Override
    public final TkBean getTkBean() {
        return this.adData.getTKBean();
    }

    @Override
    public final int getActionType() {
        return 0;
    }

    @Override
    public final int getAdSourceId() {
        return 1;
    }

    @Override
    @NonNull
    public final String getAdSourceSpaceId() {
        return adData.getTKBean().getAdSpaceId();
    }

    @Override
    @NonNull
    public final String getTorchAdSpaceId() {
        return adData.getTKBean().getTorchSpaceId();
    }

    @Override
    @IRewardVideoAdapter.VideoCacheStatus
    public final int getVideoCacheStatus() {
        return videoCacheStatus;
    }

    @Override
    public final void setVideoCacheStatus(@IRewardVideoAdapter.VideoCacheStatus int status) {
        videoCacheStatus = status;
    }

    @NonNull
    @Override
    public final String getCacheErrMsg() {
        return cacheErrMsg;
    }

    @Override
    public final void setCacheErrMsg(@NonNull String msg) {
        cacheErrMsg = msg;
    }

    @Override
    @Nullable
    public final TorchAdRewordLoaderListener<IRewardVideoAdapter> getCachedListener() {
        // Null until setCachedListener is called; the requester checks this before posting cache
        // callbacks and otherwise stores the status on the adapter.
        return this.cachedListener;
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final void setCachedListener(@NonNull TorchAdRewordLoaderListener<IRewardVideoAdapter> cacheListener) {
        this.cachedListener = cacheListener;
    }

    @Override
    public final void onAdShowed(@Nullable View view) {
        // Marking shown before forwarding makes isReady false from now on, even when no reward
        // listener is set.
        this.shown = true;
        if (rewardListener != null) {
            rewardListener.onAdShowed(view);
        }
    }

    /**
     * ad click
     *
     * @param view
     * @param downPoint
     * @param upPoint
     */
    @Override
    public final void onAdClick(@NonNull Activity activity, @Nullable View view, @Nullable Point downPoint,
                                @Nullable Point upPoint) {

        // The popup gets the activity in a WeakReference, the ad's action type, the current
        // download status looked up from the download URL and app package, and the title; an
        // AdClickCallback carries this adapter, the activity, the view and the touch points.
        new DownloadPopup().showDownloadPopup(new WeakReference<>(activity), adData.getAdFun().getActionType(),
                DownloadStatusUtil.getStatus(adData.getAdFun().getDownloadUrl(), adData.getAdFun().getAction().app_pkg), adData.getAdFun().getTitle(), new AdClickCallback(this, downPoint, upPoint, activity, view));
    }

    /**
     * ad close
     */
    @Override
    public final void onAdClosed() {
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
    }

    /**
     * ad reward
     */
    @Override
    public final void onReward() {
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    /**
     * video play status
     *
     * @param status
     */
    @Override
    public final void onVideoChanged(@Nullable View view, @AkRewardListener.VideoStatus int status, int progress) {
        // The reward listener hears every status first; then codes 81 to 85 map in order to start,
        // pause, continue, complete and error reports, and any other code is only forwarded.
        if (rewardListener != null) {
            rewardListener.onVideoChanged(view, status, progress);
        }
        AdFunction adFunction = adData.getAdFun();
        switch (status) {
            case 81:
                adFunction.reportVideoStart();
                break;
            case 82:
                adFunction.reportVideoPause();
                break;
            case 83:
                adFunction.reportVideoContinue();
                break;
            case 84:
                adFunction.reportVideoComplete();
                break;
            case 85:
                adFunction.reportVideoError();
                break;
            default:
                break;
        }
    }

    @Override
    public final void updateVideoProgress(int progress) {
        // Progress that does not move forward is ignored, so each tracking entry fires at most
        // once while progress rises.
        if (progress > lastProgress) {
            List<TrackingUrlInfo> list = adData.getAdFun().getAdFieldLists().getUrlInfos();
            for (int i = 0; i < list.size(); i++) {
                TrackingUrlInfo trackingBean = list.get(i);
                // Each entry's type times 1000 is a threshold that fires when it lies in
                // (lastProgress, progress]; with lastProgress 4000, progress 5200 and type 5, the
                // threshold 5000 fires, and a next update of 6000 skips it because lastProgress is
                // then 5200.
                if (lastProgress < trackingBean.type * 1000L && trackingBean.type * 1000L <= progress) {
                    PlakEventTracker tracker = new PlakEventTracker(80, adData.getAdFun());
                    tracker.addUrls(trackingBean.urls);
                    tracker.sendTrackingUrls();
                }
            }
            // Updated after the loop, so every threshold crossed by one jump fires in the same
            // call; going from 500 to 2500 fires types 1 and 2 together.
            lastProgress = progress;
        }
    }

    @Override
    public final void onEvent(BroadcastEvent event, EventData data) {

        // Both branches notify the download listener only for events that belong to this ad,
        // matched by package name or by download id.
        AdFunction adFun = adData.getAdFun();
        if (event instanceof PackageEvent) {
            Intent intent = (Intent) data.payload;
            // Only a PACKAGE_ADDED intent with both an action and data is considered; the
            // scheme-specific part of a package URI is the bare package name.
            if (intent != null && intent.getAction() != null && intent.getData() != null && intent.getAction()
                    .equals("android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName.equals(adFun.getAction().app_pkg)) {
                    downloadListener.onInstallCompleted(this, packageName);
                }
            }
        } else if (event instanceof DownloadEvent) {
            DownloadEventData downloadData = (DownloadEventData) data.payload;
            // Download events for other tasks are ignored by comparing the task's download id with
            // this ad's.
            if (downloadData.task.getDownloadId().equals(adFun.getDownloadId())) {
                switch (downloadData.status) {
                    case 2: // 下载开始
                        downloadListener.onDownloadStart(this);
                        break;
                    case 3: // 下载暂停
                        // Pause and continue report the task's own progress, whereas status 5 uses
                        // the progress carried in the event data.
                        downloadListener.onDownloadPaused(this, downloadData.task.getProgress());
                        break;
                    case 4: // 下载继续
                        downloadListener.onDownloadContinued(this, downloadData.task.getProgress());
                        break;
                    case 5: // 下载进度更新
                        downloadListener.onDownloadProgress(this, downloadData.progress);
                        break;
                    case 6: // 下载完成
                        downloadListener.onDownloadCompleted(this);
                        break;
                    case 7: // 下载异常
                        downloadListener.onDownloadFailed(this, downloadData.errorCode, downloadData.errorMsg);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
