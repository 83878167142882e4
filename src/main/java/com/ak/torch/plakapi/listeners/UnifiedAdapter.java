/*
 * Binds one ad's data to views supplied by the host app, and relays the ad's clicks, visibility,
 * video and download events to the listeners that were set. The getters read from the ad's
 * function object. setBuilder attaches click listeners, a visibility listener and, for video ads,
 * a player inside the media view. The constructor registers the adapter with the shared
 * download-state manager, so onEvent receives package and download broadcasts from then on. Clicks
 * go through a download popup once an Activity is bound, and straight to handleClick otherwise. A
 * weakly held lifecycle watcher frees the player when the bound Activity is destroyed.
 */
package com.ak.torch.plakapi.listeners;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.deeplink.DownloadPopup;
import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.media.video.player.VideoPlayer;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.Action;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.media.video2.PlayerListener;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.base.util.ViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * UnifiedAd 具体行为的实现者
 */
public final class UnifiedAdapter implements View.OnClickListener, DownloadStateManager.Listener,
        OnAdVisibleChangedListener, PlayerListener, IUnifiedAdapter {
    /**
     * 广告数据
     */
    private final AdBean adData;
    /**
     * 绑定的 Activity 引用
     */
    private WeakReference<Activity> activityRef;


    /**
     * Activity生命周期监听
     */
    private ActivityLifecycleWatcher lifecycleWatcher;

    /**
     * 根布局view
     */
    private ITorchRootView rootView;
    /**
     * MediaView
     */
    private ITorchMediaView mediaView;

    /**
     * mediaView内部视频播放器
     */
    private VideoPlayer videoPlayer;

    /**
     * 可点击view列表
     */
    private List<View> clickViews;


    /**
     * 视频事件监听器
     */
    private TorchCoreVideoListener<IUnifiedAdapter> videoListener;

    /**
     * 事件监听器
     */
    private TorchCoreEventListener<IUnifiedAdapter> eventListener;

    /**
     * 下载事件监听器
     */
    private TorchCoreDownloadListener<IUnifiedAdapter> downloadListener;

    /**
     * @param adData 广告数据
     */
    public UnifiedAdapter(AdBean adData, TorchVideoOption videoOption) {
        this.adData = adData;
        this.videoOption = videoOption;
        // Starts empty; setBuilder clears and refills it on every binding, so views from an
        // earlier binding are dropped from the list.
        this.clickViews = new ArrayList<>();

        // 监听下载状态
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
    public void setVideoOption(TorchVideoOption videoOption) {

    }

    @Override
    public String getAdSourceName() {
        return adData.getAdFun().getAdSourceName();
    }

    @Override
    public String getDescription() {
        return adData.getAdFun().getDescription();
    }

    @Override
    public String getCallToAction() {
        return adData.getAdFun().getCallToAction();
    }

    @Override
    public String getTitle() {
        return adData.getAdFun().getTitle();
    }

    @Override
    public String getAdSourceIcon() {
        return adData.getAdFun().getAdSourceIcon();
    }

    @Override
    public String getLogo() {
        return adData.getAdFun().getLogo();
    }

    @Override
    public int getCreativeType() {
        return adData.getAdFun().getCreativeType();
    }

    @Override
    public List<String> getImageList() {
        // When the ad has no image list or an empty one, this returns a new one-element list
        // holding whatever getContentImg returns, so callers never get a null or empty list back.
        List<String> imgUrlList = adData.getAdFun().getImageList();
        if (imgUrlList == null || imgUrlList.size() <= 0) {
            imgUrlList = new ArrayList<>();
            imgUrlList.add(adData.getAdFun().getContentImg());
        }
        return imgUrlList;
    }

    @Override
    public int getShowMode() {
        // Show mode is reported as the creative type, so this always returns the same value as
        // getCreativeType().
        return adData.getAdFun().getCreativeType();
    }

    @Override
    public String getContentImg() {
        return adData.getAdFun().getContentImg();
    }

    @Override
    public int getImageWidth() {
        return adData.getAdFun().getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return adData.getAdFun().getImageHeight();
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        return adData.getAdFun().getAdContent();
    }

    @Override
    public boolean hasVideo() {
        return adData.getAdFun().hasVideo();
    }

    /**
     * Binds the ad to views. The Activity is held weakly, and the watcher registered on its
     * Application (replacing an earlier binding's) releases the player when that Activity is
     * destroyed. rootView must be non-null.
     */
    @Override
    public void setBuilder(Activity activity, IUnifiedAdapter.Builder builder) {
        // The Activity is held weakly, so a destroyed Activity can be collected even while this
        // adapter is still referenced.
        this.activityRef = new WeakReference<>(activity);
        // Unregisters the watcher from an earlier setBuilder call before creating a new one, so
        // repeated bindings do not stack watchers on the Application.
        if (lifecycleWatcher != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
        }
        this.lifecycleWatcher = new ActivityLifecycleWatcher(this);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleWatcher);

        //绑定ContentMediaView
        rootView = builder.getRootView();
        mediaView = builder.getMediaView();
        View imageView = builder.getImageView();
        View iconView = builder.getIconView();
        View callToActionView = builder.getCallToActionView();
        View adSourceView = builder.getAdSourceView();
        View descriptionView = builder.getDescriptionView();
        View titleView = builder.getTitleView();

        // The root view calls onAdShow and onAdGone, which drive show reporting and video autoplay
        // and stop.
        rootView.setShowListener(this);
        rootView.bindAd(activity);

        // Tags the root view with source id 1, the same constant that getAdSourceId returns.
        ViewUtil.applyAdSourceId(rootView.getView(), 1);

        clickViews.clear();
        if (mediaView != null) {
            clickViews.add(mediaView.getView());
        }
        if (imageView != null) {
            clickViews.add(imageView);
        }
        if (iconView != null) {
            clickViews.add(iconView);
        }
        if (callToActionView != null) {
            clickViews.add(callToActionView);
        }
        if (adSourceView != null) {
            clickViews.add(adSourceView);
        }
        if (descriptionView != null) {
            clickViews.add(descriptionView);
        }
        if (titleView != null) {
            clickViews.add(titleView);
        }

        // Every collected view sends its taps to onClick, so all of them behave the same whether
        // the popup or the direct click path is used.
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        // Click wiring above still happens when one of these checks ends the method early. Only
        // player setup needs a media view, a live Activity and its resources.
        if (mediaView == null) {
            Logger.log("bindMediaView err, mediaView is null.");
            return;
        }

        if (activityRef.get() == null) {
            Logger.log("bindMediaView err, activity is null.");
            return;
        }

        if (activityRef.get().getResources() == null) {
            Logger.log("bindMediaView err, getResources is null.");
            return;
        }

        if (hasVideo()) {
            // The player is created once and reused on later bindings. A null videoOption is
            // replaced with a default-built option, which stays in the field.
            if (videoPlayer == null) {
                if (videoOption == null) {
                    videoOption = new TorchVideoOption.Builder().build();
                }
                videoPlayer = new VideoPlayer(adData.getAdFun().getVideoUrl(), adData.getAdFun().getContentImg(),
                        videoOption, new ViewClickForwarder(this));
            }
            videoPlayer.setPlayerListener(this);
            // The player is attached only if it is not already a child of this media view. If it
            // still sits in another parent it is detached first, and the media view's old children
            // are removed so the player fills it alone.
            if (mediaView.getView().indexOfChild(videoPlayer) < 0) {
                if (videoPlayer.getParent() != null) {
                    ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                }
                mediaView.getView().removeAllViews();
                mediaView.getView().addView(videoPlayer,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            Logger.log("bindMediaView err, not has video.");
        }
    }
    /**
     * Set by the constructor, possibly null; setBuilder fills in a default before the first player
     * is built.
     */
    private TorchVideoOption videoOption;

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return adData.getAdFun().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        // Fixed at 1, matching the id applied to the root view in setBuilder.
        return 1;
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return adData.getTKBean().getTorchSpaceId();
    }

    @NonNull
    @Override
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
        return adData.getAdFun().getActionType();
    }

    @Override
    public void onAdClosed() {
        if (adData != null) {
            adData.getAdFun().reportClose();
        }
        // The player is reset and released here, but the field keeps its reference.
        if (videoPlayer != null) {
            videoPlayer.reset();
            videoPlayer.release();
        }
        // The watcher can be removed only while the Activity is still reachable through the weak
        // reference.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && lifecycleWatcher != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            }
        }
    }

    @Override
    public void onAdShow(View view) {
        // Each visibility callback reports a show to the ad and notifies the event listener, then
        // starts playback if a player exists.
        adData.getAdFun().reportShow();
        if (eventListener != null) {
            //show exp
            eventListener.onRootViewAdShow(this);
        }

        //视频自动播放。
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    @Override
    public void onAdGone(View view) {
        //停止视频播放。
        if (videoPlayer != null) {
            // Leaving the screen stops playback; the player itself stays attached to the media
            // view.
            videoPlayer.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays -1 unless the action type is 2 and the action has both a non-empty path and a
        // non-empty package. In that case the status comes from DownloadStatusUtil for the
        // download URL and package.
        int downloadState = -1;
        if (activityRef != null) {
            DownloadPopup popup = new DownloadPopup();
            int actionType = getActionType();
            if (getActionType() == 2) {
                Action action = adData.getAdFun().getAction();
                if (action != null) {
                    String path = action.path;
                    String appPkg = action.app_pkg;
                    String downloadUrl = adData.getAdFun().getDownloadUrl();
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(appPkg)) {
                        downloadState = DownloadStatusUtil.getStatus(downloadUrl, appPkg);
                    }
                }
            }
            // The popup receives the weak Activity reference itself, the action type, the
            // looked-up status and the title.
            popup.showDownloadPopup(activityRef, actionType, downloadState, getTitle(),
                    new ActionForwarder(this));
        } else {
            // activityRef is null only before the first setBuilder call, so such clicks skip the
            // popup.
            handleClick();
        }
    }

    /**
     * 点击事件回调
     */
    void handleClick() {
        // Records the release point as the click point, then notifies the listener with both the
        // down and the up points, and finally hands the ad to AdClickHandler.
        if (rootView.getView() == null) {
            return;
        }
        adData.getAdFun().setClickPoint(rootView.getPointUp().x, rootView.getPointUp().y);
        if (eventListener != null) {
            //clk exp.
            eventListener.onAdClick(this, rootView.getView(), rootView.getPointDown(), rootView.getPointUp());
        }
        new AdClickHandler().handleAdClick(adData);
    }

    /**
     * Durations reach the listener in milliseconds, through TimeUtil.toMillis.
     */
    @Override
    public void notifyVideoStart(int duration, int totalDuration) {
        adData.getAdFun().reportVideoStart();
        if (videoListener != null) {
            videoListener.onVideoStart(this, TimeUtil.toMillis(duration));
        }
    }

    @Override
    public void notifyVideoPaused(int currentDuration) {
        adData.getAdFun().reportVideoPause();
        if (videoListener != null) {
            videoListener.onVideoPaused(this, TimeUtil.toMillis(currentDuration));
        }
    }

    @Override
    public void notifyVideoContinue(int totalDuration) {
        adData.getAdFun().reportVideoContinue();
        if (videoListener != null) {
            videoListener.onVideoContinue(this, TimeUtil.toMillis(totalDuration));
        }
    }

    @Override
    public void notifyVideoCompleted(int totalDuration) {
        adData.getAdFun().reportVideoComplete();
        if (videoListener != null) {
            videoListener.onVideoCompleted(this, TimeUtil.toMillis(totalDuration));
        }
    }

    @Override
    public void notifyVideoError(String errorMsg, int currentDuration) {
        adData.getAdFun().reportVideoError();
        if (videoListener != null) {
            // Error code is always passed as 0; only the player's message reaches the listener.
            videoListener.onVideoError(this, 0, errorMsg);
        }
    }

    @Override
    public void notifyVideoProgress(int currentDuration, int totalDuration) {
    }

    @Override
    public void notifyVideoLoad() {
        // Load is only relayed to the listener and not reported to the ad.
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
        }
    }

    @Override
    public void onEvent(BroadcastEvent event, EventData data) {
        AdFunction adFun = adData.getAdFun();
        // Broadcasts are dropped until a download listener is set.
        if (downloadListener == null) {
            return;
        }
        if (event instanceof PackageEvent) {
            Intent intent = (Intent) data.payload;
            if (intent != null && intent.getAction() != null && intent.getData() != null
                    && intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // The package name is the scheme-specific part of the intent data, e.g.
                // package:com.example.app gives com.example.app. Only a match with the action's
                // app_pkg counts as this ad's install.
                String packageName = intent.getData().getSchemeSpecificPart();
                Action action = adFun.getAction();
                if (action != null && packageName.equals(action.app_pkg)) {
                    downloadListener.onInstallCompleted(this, packageName);
                }
            }
        } else if (event instanceof DownloadEvent) {
            DownloadEventData downloadData = (DownloadEventData) data.payload;
            // Each adapter registers with the same download manager, so events for other download
            // URLs are skipped here.
            if (!downloadData.task.getUrl().equals(adFun.getDownloadUrl())) {
                return;
            }

            // Event type codes: 2 start, 3 paused, 4 continued, 5 progress, 6 completed, 7 failed;
            // others are ignored. Paused and continued take progress from the task, and progress
            // takes it from the event data.
            switch (downloadData.status) {
                case 2:
                    downloadListener.onDownloadStart(this);
                    break;
                case 3:
                    downloadListener.onDownloadPaused(this, downloadData.task.getProgress());
                    break;
                case 4:
                    downloadListener.onDownloadContinued(this, downloadData.task.getProgress());
                    break;
                case 5:
                    downloadListener.onDownloadProgress(this, downloadData.progress);
                    break;
                case 6:
                    downloadListener.onDownloadCompleted(this);
                    break;
                case 7:
                    downloadListener.onDownloadFailed(this, downloadData.errorCode, downloadData.errorMsg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only for the Activity this adapter was last bound to, and ignores the destruction of
     * any other. It unregisters the watcher and tears down the player, then sets the field to null
     * so a later setBuilder builds a fresh one.
     */
    public void releaseForActivity(Activity activity) {
        if (activity == activityRef.get()) {
            if (lifecycleWatcher != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            }

            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer.setPlayerListener(null);
                videoPlayer.reset();
                videoPlayer = null;
            }
        }
    }

    /**
     * Holds the adapter weakly so the Application's callback list does not keep it alive. Once the
     * adapter has been collected, every callback returns at once.
     */
    private static final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        private WeakReference<UnifiedAdapter> ownerRef;

        ActivityLifecycleWatcher(UnifiedAdapter owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (ownerRef.get() == null) {
                return;
            }

            try {
                ownerRef.get();
            } catch (Throwable e) {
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
            if (ownerRef.get() == null) {
                return;
            }
            try {
                // Called for every destroyed Activity; releaseForActivity itself filters for the
                // bound one. Any Throwable is swallowed so the Activity teardown is not disrupted.
                ownerRef.get().releaseForActivity(activity);
            } catch (Throwable e) {
            }
        }
    }
}
