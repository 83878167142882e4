/*
 * Wraps one parsed ad as a reward video that the host can show, track and follow through
 * downloads. The requester builds it and calls markCached once the video is stored. After that,
 * canShow allows the landing page to be launched a single time. Show, click, close, reward and
 * video-state calls are forwarded to the reward listener, and video-state calls also drive start,
 * pause and tracking reports from the last stored progress. It registers with DownloadStateManager
 * at construction, filters broadcast download and install events down to this ad's URL and
 * package, and relays them to the download listener.
 */
package com.ak.torch.plgdtapi.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.apicomm.click.ClickReportBuilder;
import com.ak.torch.apicomm.deeplink.DownloadPopup;
import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.videopage.LandingPageLauncher;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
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

import java.lang.ref.WeakReference;

public final class RewardVideoAdapter implements DownloadStateManager.Listener, IRewardVideoAdapter, AkRewardListener {
    private final ReqInfo reqInfo;
    /**
     * Package-visible so ClickCallback can report clicks against the same ad.
     */
    final AdBean adData;

    /*--- IRewardVideoAdapter ---*/
    private int cacheStatus = 0;
    private String cacheErrMsg;
    /**
     * Set only by markCached; until then canShow refuses and isReady is false.
     */
    private boolean cached = false;

    /**
     * Set by onAdShowed; from then on canShow returns false, so one adapter is shown once.
     */
    private boolean shown = false;

    //点击上报需要的变量
    private int reportStatus = 1;
    /**
     * Ensures reportVideoStart is sent for the first play start only.
     */
    private boolean firstPlay = true;
    /**
     * Reset to 0 on each play start and set to whole seconds of progress on pause.
     */
    private int playedSeconds = 0;
    /**
     * Latest value from updateVideoProgress; divided by 1000 wherever a seconds value is built.
     */
    private int videoProgress;

    /*--- AkRewardListener  ---*/
    protected @Nullable
    AkRewardListener rewardListener;

    private TorchAdRewordLoaderListener<IRewardVideoAdapter> loaderListener;

    private TorchCoreDownloadListener<IRewardVideoAdapter> downloadListener;

    /*--- 跳转落地页  ---*/
    private LandingPageLauncher interactor;


    public RewardVideoAdapter(ReqInfo reqInfo, AdBean adData) {
        this.reqInfo = reqInfo;
        this.adData = adData;
        // The launcher also receives this adapter, through which it can call back into the methods
        // below.
        this.interactor = new LandingPageLauncher(this.adData, this.reqInfo.getOrientation(), this);
        //download
        DownloadStateManager.getInstance().addListener(this);
    }

    @Override
    public boolean isReady() {
        return canShow();
    }

    @Override
    public void setRewardAdListener(@NonNull AkRewardListener listener) {
        rewardListener = listener;
    }

    @Override
    @NonNull
    public String getKey() {
        return adData.getTKBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return adData.getTKBean();
    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public void onAdShow(Activity activity) {
        // When canShow is false nothing is launched and the reason is only logged.
        if (canShow()) {
            interactor.launch();
        }
    }

    @Override
    @VideoCacheStatus
    public int getVideoCacheStatus() {
        return cacheStatus;
    }

    @Override
    public void setVideoCacheStatus(@VideoCacheStatus int status) {
        this.cacheStatus = status;
    }

    @NonNull
    @Override
    public String getCacheErrMsg() {
        return cacheErrMsg;
    }

    @Override
    public void setCacheErrMsg(@NonNull String errMsg) {
        this.cacheErrMsg = errMsg;
    }

    @Nullable
    @Override
    public TorchAdRewordLoaderListener<IRewardVideoAdapter> getCachedListener() {
        return loaderListener;
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setCachedListener(@NonNull TorchAdRewordLoaderListener<IRewardVideoAdapter> cachedListenerAdapter) {
        this.loaderListener = cachedListenerAdapter;
    }

    @Override
    @NonNull
    public String getAdSourceSpaceId() {
        return adData.getTKBean().getAdSpaceId();
    }

    @Override
    @NonNull
    public String getTorchAdSpaceId() {
        return adData.getTKBean().getTorchSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_API;
    }

    @Override
    public void onAdShowed(@Nullable View root) {
        // Marked shown before forwarding, so isReady already returns false if the listener checks
        // it during the callback.
        shown = true;
        if (rewardListener != null) {
            rewardListener.onAdShowed(root);
        }
    }

    @Override
    public void onAdClick(@NonNull Activity activity, @Nullable View view, @Nullable Point pointDown, @Nullable Point pointUp) {
        // The click is not reported here. A download popup is shown with this ad's action type,
        // the current download status for its URL and package, and its title, and ClickCallback
        // reports the click only when the popup completes. The activity is held weakly so the
        // popup does not keep it alive.
        new DownloadPopup().showDownloadPopup(new WeakReference<>(activity),
                adData.getAdFun().getActionType(),
                DownloadStatusUtil.getStatus(adData.getAdFun().getDownloadUrl(), adData.getAdFun().getAction().app_pkg), adData.getAdFun().getTitle(),
                new ClickCallback(this, view, pointDown, pointUp, activity));
    }

    @Override
    public void onAdClosed() {
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
    }

    @Override
    public void onReward() {
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    @Override
    public void onVideoChanged(@Nullable View root, @VideoStatus int status, int progress) {
        // The listener is told first, then the status drives reporting below.
        if (rewardListener != null) {
            rewardListener.onVideoChanged(root, status, progress);
        }
        switch (status) {
            // The first start sends reportVideoStart; any later start, such as a replay, only sets
            // reportStatus to 3. Both reset playedSeconds to 0.
            case 81: //开始播放视频
                playedSeconds = 0;
                if (firstPlay) {
                    firstPlay = false;
                    adData.getAdFun().reportVideoStart();
                } else {
                    reportStatus = 3;
                }
                break;
            // Example: a pause with videoProgress 12500 sets playedSeconds to 12 and reportStatus
            // to 2.
            case 83: //暂停播放视频
                reportStatus = 2;
                playedSeconds = videoProgress / 1000;
                break;
            // Statuses 82 and 85 each send one tracking report built from playedSeconds, the
            // current progress in seconds, reportStatus and the status itself. Example: with no
            // pause since the last start and videoProgress 30000, it sends 0, 30 and the current
            // reportStatus.
            case 82:
                new ClickReportBuilder(82, adData.getAdFun()).buildVideoParams(adData, playedSeconds,
                        videoProgress / 1000, reportStatus, 82).sendTrackingUrls();
                break;
            case 85:
                new ClickReportBuilder(85, adData.getAdFun()).buildVideoParams(adData, playedSeconds,
                        videoProgress / 1000, reportStatus, 85).sendTrackingUrls();
                break;
        }
    }

    @Override
    public void updateVideoProgress(int progress) {
        // Only stores the value; the pause and tracking branches read it, so it must be updated
        // before those statuses arrive.
        this.videoProgress = progress;
    }

    /**
     * True only when the video is cached and the ad has not been shown; interactor is always set
     * in the constructor, so the null branch only logs.
     */
    private boolean canShow() {
        if (!cached) {
            Logger.log("ak api isCached: false");
            return false;
        }

        if (interactor != null && !shown) {
            return true;
        }

        if (interactor == null) {
            Logger.log("ak api rewardAd is null");
        } else {
            Logger.log("ak api rewardAd is shown");
        }

        return false;
    }

    /**
     * Called by the requester's onReady when the video has been cached.
     */
    public void markCached() {
        cached = true;
    }

    /**
     * 监听到下载事件、安装事件回调
     */
    @Override
    public void onEvent(BroadcastEvent event, EventData eventData) {
        // Install events are matched by package name and download events by URL, so updates for
        // other ads are dropped.
        AdFunction adFunction = adData.getAdFun();
        if (event instanceof PackageEvent) {
            Intent intent = (Intent) eventData.payload;
            // Intents without an action or data URI carry no package name and are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getData() == null) {
                return;
            }
            // Only package-added broadcasts count; the scheme-specific part of the data URI is the
            // installed package name, compared with the ad's app_pkg.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String pkg = intent.getData().getSchemeSpecificPart();
                if (pkg.equals(adFunction.getAction().app_pkg)) {
                    downloadListener.onInstallCompleted(this, pkg);
                }
            }
        } else if (event instanceof DownloadEvent) {
            // Download events are ignored unless the task URL equals this ad's download URL.
            DownloadEventData downloadEventData = (DownloadEventData) eventData.payload;
            if (downloadEventData.task.getUrl().equals(adFunction.getDownloadUrl())) {
                // Status 2 maps to start, 3 to paused and 4 to continued, both with the task's
                // progress. 5 maps to progress with the event's own progress, 6 to completed and 7
                // to failed with the error code and message. Any other status is dropped.
                switch (downloadEventData.status) {
                    case 2:
                        downloadListener.onDownloadStart(this);
                        break;
                    case 3:
                        downloadListener.onDownloadPaused(this, downloadEventData.task.getProgress());
                        break;
                    case 4:
                        downloadListener.onDownloadContinued(this, downloadEventData.task.getProgress());
                        break;
                    case 5:
                        downloadListener.onDownloadProgress(this, downloadEventData.progress);
                        break;
                    case 6:
                        downloadListener.onDownloadCompleted(this);
                        break;
                    case 7:
                        downloadListener.onDownloadFailed(this, downloadEventData.errorCode, downloadEventData.errorMsg);
                        break;
                }
            }
        }
    }
}
