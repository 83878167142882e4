/*
 * Wraps one AdBean as a unified native ad. Most getters read straight from its AdFunction or
 * TkBean, while setBuilder binds the caller's views, click handling and an optional video player.
 * setBuilder should run before clicks or show events, since reportClick reads the root view it
 * stores. Clicks pass a throttle and then a download popup, whose completion reports the click
 * through reportClick. Video player callbacks and download or install events from the shared
 * DownloadStateManager go to the listeners the caller set, and an ActivityWatcher releases the
 * player when the bound activity is destroyed.
 */
package com.ak.torch.plgdtapi.unified;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.apicomm.click.ClickUtil;
import com.ak.torch.apicomm.deeplink.DownloadPopup;
import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.media.video.player.VideoPlayer;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.Action;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.media.video2.PlayerListener;
import com.ak.torch.base.util.ViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;
import com.ak.torch.plgdtapi.ClickThrottle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UnifiedAdapter implements View.OnClickListener, DownloadStateManager.Listener,
        OnAdVisibleChangedListener, PlayerListener, IUnifiedAdapter {

    private final TorchVideoOption videoOption;
    /**
     * Views that forward their clicks to onClick; the list is rebuilt on every setBuilder call.
     */
    private List<View> clickViews;
    private ClickThrottle clickGuard = new ClickThrottle();
    /**
     * Created on the first setBuilder that has a video and reused on later calls;
     * releaseForActivity sets it back to null, so the next binding builds a fresh one.
     */
    private VideoPlayer videoPlayer;
    private ITorchRootView rootView;
    private ITorchMediaView mediaView;
    private TorchCoreVideoListener<IUnifiedAdapter> videoListener;
    private TorchCoreEventListener<IUnifiedAdapter> eventListener;
    private TorchCoreDownloadListener<IUnifiedAdapter> downloadListener;
    /**
     * Weak, so the adapter does not keep the activity alive; it stays null until setBuilder runs,
     * and onClick then skips the popup.
     */
    private WeakReference<Activity> activityRef;
    private ActivityWatcher lifecycleWatcher;
    private final AdBean adInfo;

    public UnifiedAdapter(AdBean ad, TorchVideoOption videoOption) {
        this.adInfo = ad;
        this.videoOption = videoOption;
        this.clickViews = new ArrayList<>();
        // From construction on, this adapter receives the shared manager's events; onEvent filters
        // them for this ad.
        DownloadStateManager.getInstance().addListener(this);
    }

    @Override
    public void setVideoListener(TorchCoreVideoListener<IUnifiedAdapter> videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IUnifiedAdapter> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setEventListener(TorchCoreEventListener<IUnifiedAdapter> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setVideoOption(TorchVideoOption torchVideoOption) {

    }

    @Override
    public String getAdSourceName() {
        return adInfo.getAdFun().getAdSourceName();
    }

    @Override
    public String getDescription() {
        return adInfo.getAdFun().getDescription();
    }

    @Override
    public String getCallToAction() {
        return adInfo.getAdFun().getCallToAction();
    }

    @Override
    public String getTitle() {
        return adInfo.getAdFun().getTitle();
    }

    @Override
    public String getAdSourceIcon() {
        return adInfo.getAdFun().getAdSourceIcon();
    }

    @Override
    public String getLogo() {
        return adInfo.getAdFun().getLogo();
    }

    @Override
    public int getCreativeType() {
        return adInfo.getAdFun().getCreativeType();
    }

    @Override
    public List<String> getImageList() {
        // A missing or empty image list falls back to a one-element list holding the content
        // image; for example, null becomes [contentImg], which may itself be null.
        List<String> imgs = adInfo.getAdFun().getImageList();
        if (imgs == null || imgs.size() <= 0) {
            imgs = new ArrayList<>();
            imgs.add(adInfo.getAdFun().getContentImg());
        }
        return imgs;
    }

    @Override
    public int getShowMode() {
        // Returns the creative type, the same value as getCreativeType.
        return adInfo.getAdFun().getCreativeType();
    }

    @Override
    public String getContentImg() {
        return adInfo.getAdFun().getContentImg();
    }

    @Override
    public int getImageWidth() {
        return adInfo.getAdFun().getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return adInfo.getAdFun().getImageHeight();
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        return adInfo.getAdFun().getAdContent();
    }

    @Override
    public boolean hasVideo() {
        return adInfo.getAdFun().hasVideo();
    }

    @Override
    public void setBuilder(Activity activity, Builder builder) {
        //初始化生命周期监听
        activityRef = new WeakReference<>(activity);
        // Registered on the Application, so it sees every activity. releaseForActivity filters for
        // the bound one. An earlier binding's watcher is unregistered first.
        if (lifecycleWatcher != null)
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
        // The watcher holds this adapter weakly, so registering it with the Application does not
        // pin the adapter.
        lifecycleWatcher = new ActivityWatcher(this);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleWatcher);
        //初始化view，准备bindview
        rootView = builder.getRootView();
        mediaView = builder.getMediaView();
        View imgView = builder.getImageView();
        View logoView = builder.getIconView();
        View ctaView = builder.getCallToActionView();
        View adSourceView = builder.getAdSourceView();
        View descView = builder.getDescriptionView();
        View titleView = builder.getTitleView();
        // Show and gone callbacks from the root view arrive in onAdShow and onAdGone.
        rootView.setShowListener(this);
        rootView.bindAd(activityRef.get());
        // Tags the root view with this platform's ad source id.
        ViewUtil.applyAdSourceId(rootView.getView(), SDKConfig.PL_GDT_API);
        // Cleared first so that repeated binding does not keep views from the previous builder.
        clickViews.clear();
        if (mediaView != null) clickViews.add(mediaView.getView());
        if (imgView != null) clickViews.add(imgView);
        if (logoView != null) clickViews.add(logoView);
        if (ctaView != null) clickViews.add(ctaView);
        if (adSourceView != null) clickViews.add(adSourceView);
        if (descView != null) clickViews.add(descView);
        if (titleView != null) clickViews.add(titleView);
        for (View clickView : clickViews) if (clickView != null) clickView.setOnClickListener(this);

        // The media checks run in order, and the first one that fails only logs. No player is
        // attached then, but the click views are already bound.
        if (mediaView == null) {
            Logger.log("bindMediaView err, mediaView is null.");
        } else if (activityRef.get() == null) {
            Logger.log("bindMediaView err, activity is null.");
        } else if (activityRef.get().getResources() == null) {
            Logger.log("bindMediaView err, getResources is null.");
        } else if (hasVideo()) {
            // The player is created once from the video URL, the content image and the video
            // option; its clicks go through UnifiedClickListener.
            if (videoPlayer == null)
                videoPlayer = new VideoPlayer(adInfo.getAdFun().getVideoUrl(),
                        adInfo.getAdFun().getContentImg(), videoOption, new UnifiedClickListener(this));
            videoPlayer.setPlayerListener(this);
            // The player is moved only when the media view does not already hold it. It is first
            // detached from any old parent, because Android refuses to add a view that still has
            // one. The media view is then emptied so the player fills it alone.
            if (mediaView.getView().indexOfChild(videoPlayer) < 0) {
                if (videoPlayer.getParent() != null)
                    ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                mediaView.getView().removeAllViews();
                mediaView.getView().addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            Logger.log("bindMediaView err, not has video.");
        }
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return adInfo.getTKBean().getAdSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_API;
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return adInfo.getTKBean().getTorchSpaceId();
    }

    @NonNull
    @Override
    public String getKey() {
        return adInfo.getTKBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return adInfo.getTKBean();
    }

    @Override
    public int getActionType() {
        return adInfo.getAdFun().getActionType();
    }

    /**
     * Reports the close, releases the player and unregisters the lifecycle watcher; unregistering
     * needs the activity still reachable through the weak reference.
     */
    @Override
    public void onAdClosed() {
        if (adInfo != null)
            adInfo.getAdFun().reportClose();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.stop();
        }
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && lifecycleWatcher != null)
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
        }
    }

    @Override
    public void onAdShow(View view) {
        // Each show event reports an impression, notifies the event listener and calls play on a
        // bound player.
        adInfo.getAdFun().reportShow();
        if (eventListener != null) eventListener.onRootViewAdShow(this);
        if (videoPlayer != null) videoPlayer.play();
    }

    @Override
    public void onAdGone(View view) {
    }

    @Override
    public void onClick(View view) {
        // state stays -1 unless the action type is 2 and the action has both a path and a package
        // name; in that case it is the download status of the ad's download URL for that package.
        int state = -1;
        if (!clickGuard.isClickAllowed())
            return;

        // With no bound activity there is no popup and the click is reported at once. Otherwise
        // the popup is shown, and UnifiedPopupCallback reports the click when it completes.
        if (activityRef != null) {
            //激活对话框
            DownloadPopup downloadPopup = new DownloadPopup();
            int actionType = getActionType();
            if (getActionType() == 2) {
                Action action = adInfo.getAdFun().getAction();
                if (action != null) {
                    String path = action.path;
                    String appPkg = action.app_pkg;
                    String downloadUrl = adInfo.getAdFun().getDownloadUrl();
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(appPkg)) {
                        state = DownloadStatusUtil.getStatus(downloadUrl, appPkg);
                    }
                }
            }
            String appName = getTitle();
            downloadPopup.showDownloadPopup(activityRef, actionType, state, appName, new UnifiedPopupCallback(this));
        } else {
            reportClick();
        }
    }

    //上报点击
    void reportClick() {
        // Needs setBuilder to have set rootView, and nothing is reported when its view is null.
        // The listener hears of the click before the click-up report is sent, both with the
        // recorded press points.
        if (rootView.getView() != null) {
            if (eventListener != null)
                eventListener.onAdClick(this, rootView.getView(), rootView.getPointDown(), rootView.getPointUp());
            ClickUtil.reportClickUp(adInfo, rootView.getView(), rootView.getPointDown(), rootView.getPointUp());
        }
    }

    /**
     * Player events reach the video listener only when one is set; progress updates are not
     * forwarded.
     */
    @Override
    public void notifyVideoStart(int maxProgress, int duration) {
        if (videoListener != null) videoListener.onVideoStart(this, maxProgress);
    }

    @Override
    public void notifyVideoPaused(int progress) {
        if (videoListener != null) videoListener.onVideoPaused(this, progress);
    }

    @Override
    public void notifyVideoContinue(int progress) {
        if (videoListener != null) videoListener.onVideoContinue(this, progress);
    }

    @Override
    public void notifyVideoCompleted(int baseProgress) {
        if (videoListener != null) videoListener.onVideoCompleted(this, baseProgress);
    }

    @Override
    public void notifyVideoError(String extra, int code) {
        if (videoListener != null) videoListener.onVideoError(this, 0, extra);
    }

    @Override
    public void notifyVideoProgress(int progress, int duration) {
    }

    @Override
    public void notifyVideoLoad() {
        if (videoListener != null) videoListener.onVideoLoad(this);
    }

    /**
     * ActivityWatcher calls this for every destroyed activity, and only the bound one triggers
     * release. The player is stopped and detached from this adapter before it is released, then
     * nulled so a later setBuilder builds a new one.
     */
    public void releaseForActivity(Activity activity) {
        if (activity == activityRef.get()) {
            if (lifecycleWatcher != null)
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.setPlayerListener(null);
                videoPlayer.release();
                videoPlayer = null;
            }
        }
    }

    /**
     * Called for every download and package event the manager broadcasts. The download listener
     * must be set before a matching event arrives, since it is called without a null check.
     */
    @Override
    public void onEvent(BroadcastEvent event, EventData data) {
        AdFunction adFun = adInfo.getAdFun();
        if (event instanceof PackageEvent) {
            Intent intent = (Intent) data.payload;
            // Only package-added broadcasts count. The data URI's scheme-specific part is the
            // package name, so package:com.example.app gives com.example.app.
            if (intent != null && intent.getAction() != null && intent.getData() != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String pkg = intent.getData().getSchemeSpecificPart();
                if (pkg.equals(adFun.getAction().app_pkg)) {
                    downloadListener.onInstallCompleted(this, pkg);
                }
            }
        } else if (event instanceof DownloadEvent) {
            DownloadEventData eventData = (DownloadEventData) data.payload;
            // Download events for any other URL are ignored.
            if (eventData.task.getUrl().equals(adFun.getDownloadUrl())) {
                // Statuses 2 to 7 map in turn to start, pause, continue, progress, completion and
                // failure, and any other status is ignored. Pause and continue send the task's
                // progress, while status 5 sends the event's own progress value.
                switch (eventData.status) {
                    case 2:
                        downloadListener.onDownloadStart(this);
                        break;
                    case 3:
                        downloadListener.onDownloadPaused(this, eventData.task.getProgress());
                        break;
                    case 4:
                        downloadListener.onDownloadContinued(this, eventData.task.getProgress());
                        break;
                    case 5:
                        downloadListener.onDownloadProgress(this, eventData.progress);
                        break;
                    case 6:
                        downloadListener.onDownloadCompleted(this);
                        break;
                    case 7:
                        downloadListener.onDownloadFailed(this, eventData.errorCode, eventData.errorMsg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lifecycle callback registered on the Application; it holds the adapter weakly and releases
     * it when an activity is destroyed.
     */
    private static final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
        private WeakReference<UnifiedAdapter> adapterRef;

        public ActivityWatcher(UnifiedAdapter unifiedAdapter) {
            adapterRef = new WeakReference<>(unifiedAdapter);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (adapterRef.get() != null) {
                try {
                    adapterRef.get();
                } catch (Throwable ignore) {
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (adapterRef.get() != null) {
                try {
                    // Any exception from the release is swallowed so that it cannot escape the
                    // lifecycle callback.
                    adapterRef.get().releaseForActivity(activity);
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
