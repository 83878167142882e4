/*
 * Adapts one ad to a host's native layout: it binds click, show and media views, forwards ad
 * fields from the AdFunction, and turns clicks, visibility changes, video player callbacks and
 * download or install broadcasts into calls on the listeners the host sets. Clicks pass an
 * optional two-second guard and, when an activity is bound, a download popup; performClick then
 * stores the click point and hands the ad to AdClickHandler. bindAdToView must run before
 * bindMediaView, which builds the VideoPlayer lazily, and closing the ad or destroying the bound
 * activity stops and releases that player. The activity, and the inner LifecycleWatcher's link
 * back to the adapter, are both held through weak references.
 */
package com.ak.torch.apicomm.click;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.apicomm.browser.InnerPageActionUtil;
import com.ak.torch.apicomm.dispatch.AdDispatcher;
import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.deeplink.DownloadPopup;
import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.media.video.player.VideoPlayer;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.bean.Action;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.base.event.core.BroadcastEvent;
import com.ak.torch.base.event.core.EventData;
import com.ak.torch.base.event.system.PackageEvent;
import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.media.video2.PlayerListener;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 信息流类型功能
 */

public class NativeAdapter implements View.OnClickListener,
        DownloadStateManager.Listener,
        OnAdVisibleChangedListener,
        PlayerListener,
        ISemiNativeAdapter {
    /**
     * Set by bindAdToView; bindMediaView and performClick do nothing useful while it is null.
     */
    protected ITorchRootView rootView;
    //当前传入requestInfo
    private ReqInfo reqInfo;
    //当前广告数据bean类
    protected AdBean adData;
    //当前广告业务处理api类
    protected AdFunction adFun;

    protected TorchCoreEventListener<ISemiNativeAdapter> eventListener;
    /**
     * Created lazily by bindMediaView and dropped again when the ad is closed or the bound activity
     * is destroyed.
     */
    private VideoPlayer videoPlayer;

    private TorchCoreDownloadListener<ISemiNativeAdapter> downloadListener;

    TorchCoreVideoListener<ISemiNativeAdapter> videoListener;

    /**
     * Read only when the player is first built; bindMediaView creates a default option if none was
     * set, so setVideoOption takes effect only before that.
     */
    private TorchVideoOption videoOption;
    //ViewClick上一次点击时间戳
    private long lastClickTime = 0;
    //使用弱引用持有activity，防止内存泄漏
    private WeakReference<Activity> activityRef;
    //在bind时才注册的activity生命周期监听
    private LifecycleWatcher lifecycleWatcher;

    /**
     * Registers with DownloadStateManager at construction, so onEvent can receive broadcasts
     * before any view is bound; adData.getAdFun() must not be null because most methods
     * dereference adFun.
     */
    public NativeAdapter(ReqInfo reqInfo, AdBean adData) {
        this.reqInfo = reqInfo;
        this.adData = adData;
        this.adFun = adData.getAdFun();
        //添加下载状态监听
        DownloadStateManager.getInstance().addListener(this);
    }

    @Override
    public void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView,
                             @NonNull List<View> clickViews) {
        this.rootView = rootView;
        activityRef = new WeakReference<>(activity);

        // The watcher is registered once until the bound activity is destroyed and hears every
        // activity in the application, so releaseActivity checks that the destroyed one is the
        // activity bound last.
        if (lifecycleWatcher == null) {
            lifecycleWatcher = new LifecycleWatcher(this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleWatcher);
        }

        // The root view reports visibility back through onAdShow and onAdGone.
        rootView.setShowListener(this);
        rootView.bindAd(activity);

        for (View clickView : clickViews) {
            // Every click view shares this adapter as its listener, so a click on any of them goes
            // through onClick.
            clickView.setOnClickListener(this);
        }
    }

    @Override
    public void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView,
                             @NonNull List<View> clickViews, @NonNull List<View> creativeViews) {
        // creativeViews are appended to the caller's clickViews list, which must therefore be
        // mutable, and are then handled as ordinary click views.
        clickViews.addAll(creativeViews);
        bindAdToView(activity, rootView, clickViews);
    }

    @Override
    public void bindMediaView(@NonNull ITorchMediaView mediaView) {
        if (rootView == null) {
            Logger.warn("Verify that the \"bindAdToView(...)\" is used");
            return;
        }

        ViewGroup mediaWrapper = mediaView.getView();
        // Without video the media view is left untouched and only an error is logged.
        if (hasVideo()) {
            if (videoPlayer == null) {
                if (videoOption == null) {
                    videoOption = new TorchVideoOption.Builder().build();
                }
                //初始化播放器
                videoPlayer = new VideoPlayer(adFun.getVideoUrl(), getContentImg(), videoOption, this);
            }

            videoPlayer.setPlayerListener(this);

            // The player is moved only when it is not already a child of this wrapper; it is first
            // detached from any old parent, since a View cannot have two parents, and the
            // wrapper's other children are removed so the player fills it alone.
            if (mediaWrapper.indexOfChild(videoPlayer) < 0) {
                if (videoPlayer.getParent() != null) {
                    ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                }

                mediaWrapper.removeAllViews();
                mediaWrapper.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            Logger.error("bindMediaView err, not has video.");
        }
    }

    /**
     * 【通用】广告被关闭
     */
    @Override
    public void onAdClosed() {
        // Reports the close, then stops and drops the player so that the next bindMediaView builds
        // a new one.
        if (adFun != null) {
            adFun.reportClose();
        }

        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }

        // The watcher is unregistered only while the bound activity is still reachable through the
        // weak reference.
        if (activityRef != null) {
            Activity activity = activityRef.get();

            if (activity != null && lifecycleWatcher != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            }
        }
    }

    @Override
    public void setDownloadListener(@NonNull TorchCoreDownloadListener<ISemiNativeAdapter> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setVideoListener(@NonNull TorchCoreVideoListener<ISemiNativeAdapter> videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setEventListener(@NonNull TorchCoreEventListener<ISemiNativeAdapter> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public @TorchConstants.ShowType
    int getShowMode() {
        return adFun.getCreativeType();
    }

    @NonNull
    @Override
    public List<String> getImageList() {
        return adFun.getImageList();
    }

    @NonNull
    @Override
    public String getButtonText() {
        return adFun.getCallToAction();
    }

    @Override
    public int getImageWidth() {
        return adFun.getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return adFun.getImageHeight();
    }

    @NonNull
    @Override
    public String getAdLogo() {
        return adFun.getLogo();
    }

    @NonNull
    @Override
    public String getTitle() {
        return adFun.getTitle();
    }

    @NonNull
    @Override
    public String getDescription() {
        return adFun.getDescription();
    }

    @NonNull
    @Override
    public String getContentImg() {
        return adFun.getContentImg();
    }

    @NonNull
    @Override
    public String getAdSourceName() {
        return adFun.getAdSourceName();
    }

    @NonNull
    @Override
    public String getAdSourceIcon() {
        return adFun.getAdSourceIcon();
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return adFun.getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return adFun.getAdSourceId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return adFun.getTorchAdSpaceId();
    }

    /**
     * Returns -1 for an ad that is not a download ad, has no action, or lacks a path or package
     * name; otherwise the status comes from the download url and package.
     */
    @Override
    public @TorchConstants.DownloadStatus
    int getAppStatus() {
        // 仅下载类广告(actionType为2)有下载状态
        if (getActionType() != 2) {
            return -1;
        }

        Action action = adFun.getAction();
        if (action == null) {
            return -1;
        }

        String path = action.path;
        String appPackageName = action.app_pkg;

        String downloadUrl = adFun.getDownloadUrl();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(appPackageName)) {
            return -1;
        }

        // DownloadStatusUtil supplies the value; changeDownloadStatus treats 1 as start download
        // and 2 as open app.
        return DownloadStatusUtil.getStatus(
                downloadUrl,
                appPackageName);
    }

    @Override
    public @TorchConstants.ActionType
    int getActionType() {
        return adFun.getActionType();
    }

    @Override
    public boolean hasVideo() {
        return adFun.hasVideo();
    }

    @Override
    public int getTemplateId() {
        // getPlSpace() must not be null; template and ext come straight from the request's
        // placement space.
        return this.reqInfo.getPlSpace().template;
    }

    @NonNull
    @Override
    public JSONObject getStrategyExt() {
        return this.reqInfo.getPlSpace().ext;
    }

    @Override
    public @NonNull
    TkBean getTkBean() {
        return adData.getTKBean();
    }

    @Override
    public void setVideoOption(@NonNull TorchVideoOption videoOption) {
        this.videoOption = videoOption;
    }

    @Override
    public void changeDownloadStatus() {
        // getAppStatus is evaluated again for the second check; any status other than 1 or 2 does
        // nothing.
        if (getAppStatus() == 1) {
            AdDispatcher.getInstance().startDownload(adData);
            return;
        }

        if (getAppStatus() == 2) {
            AdDispatcher.getInstance().openApp(adData);
            return;
        }
    }

    @Nullable
    @Override
    public InnerActionUtil getInnerActionUtil() {
        // A new helper is built from the ad key on each call.
        return new InnerPageActionUtil(adFun.getAdKey());
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        return adFun.getAdContent();
    }

    @NonNull
    @Override
    public String getKey() {
        return adFun.getAdKey();
    }

    @NonNull
    @Override
    public String getAppPackageName() {
        // getAction() must not be null here, and the same holds for getAppName.
        return adFun.getAction().app_pkg;
    }

    @NonNull
    @Override
    public String getAppName() {
        return adFun.getAction().app_name;
    }


    @Override
    public void onAdShow(View targetView) {
        // The show is reported on every call, and the player resumes whenever the root view
        // becomes visible again, just as onAdGone pauses it.
        adFun.reportShow();

        if (eventListener != null) {
            eventListener.onRootViewAdShow(this);
        }

        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onAdGone(View targetView) {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * 处理ViewClick可能触发的重复点击
     *
     * @param clickView 被点击的view
     */
    @Override
    public void onClick(View clickView) {
        // Only platform id 2 gets the duplicate-click guard; clicks at 10000 ms and 11500 ms are
        // 1500 ms apart, so the second is dropped, while one at 12100 ms passes and becomes the
        // new lastClickTime.
        if (getTkBean().getPlatformId() == 2) {
            long currentTimeMillis = TimeUtil.currentTimeMillis();
            // 2秒内的重复点击直接拦截
            if (currentTimeMillis - lastClickTime < 2 * 1000) {
                Logger.error("GdtApiNativeAdapterImpl onAdClick intercept plId：");
                return;
            }

            lastClickTime = currentTimeMillis;
        }

        // With a bound activity the click waits on DownloadPopup, which receives a ClickCallback
        // holding this adapter and the view; without one the click is handled at once.
        if (activityRef != null) {
            new DownloadPopup().showDownloadPopup(
                    activityRef,
                    getActionType(),
                    getAppStatus(),
                    getTitle(),
                    new ClickCallback(this, clickView));
        } else {
            performClick(clickView);
        }
    }

    void performClick(View clickView) {
        if (this.rootView != null) {
            // The up point is stored on adFun before AdClickHandler runs and before the host's
            // onAdClick; nothing happens while rootView is null, e.g. before bindAdToView.
            adFun.setClickPoint(rootView.getPointUp().x, rootView.getPointUp().y);
            new AdClickHandler().handleAdClick(adData);

            if (eventListener != null) {
                eventListener.onAdClick(
                        this,
                        clickView,
                        rootView.getPointDown(),
                        rootView.getPointUp());
            }
        }
    }

    @Override
    public final void notifyVideoLoad() {
        // Video callbacks are posted through AppContext as tasks rather than called directly, and
        // only while a video listener is set; progress updates are ignored.
        if (videoListener != null) {
            AppContext.post(new VideoLoadTask(this));
        }
    }

    @Override
    public void notifyVideoProgress(int progress, int duration) {
    }

    @Override
    public void notifyVideoPaused(int position) {
        if (videoListener != null) {
            AppContext.post(new VideoPausedTask(this, position));
        }
    }

    @Override
    public void notifyVideoError(String msg, int errorCode) {
        if (videoListener != null) {
            AppContext.post(new VideoErrorTask(this, msg));
        }
    }

    @Override
    public void notifyVideoContinue(int position) {
        if (videoListener != null) {
            AppContext.post(new VideoContinueTask(this, position));
        }
    }

    @Override
    public void notifyVideoCompleted(int position) {
        if (videoListener != null) {
            AppContext.post(new VideoCompleteTask(this, position));
        }
    }

    @Override
    public void notifyVideoStart(int duration, int progress) {
        if (videoListener != null) {
            // Only the duration is passed on; the progress argument is dropped.
            AppContext.post(new VideoStartTask(this, duration));
        }
    }

    /**
     * 安装完成及下载状态变化的回调
     *
     * @param event 广播事件
     * @param data  事件数据
     */
    @Override
    public final void onEvent(BroadcastEvent event, EventData data) {
        // Events are dropped while no download listener is set.
        if (downloadListener == null) {
            return;
        }

        if (event instanceof PackageEvent) {
            // For package events the payload is an Intent; a missing intent, action or data ends
            // handling.
            Intent intent = (Intent) data.payload;
            if (intent == null || intent.getAction() == null || intent.getData() == null) {
                return;
            }

            //apk包名监听
            if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                return;
            }

            // The scheme-specific part of a package uri is the package name, matched against the
            // ad's app package; adFun.getAction() must not be null here.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.equals(adFun.getAction().app_pkg)) {
                downloadListener.onInstallCompleted(this, packageName);
            }

            return;
        }

        if (event instanceof DownloadEvent) {
            DownloadEventData downloadEventData = (DownloadEventData) data.payload;
            // Only events for this ad's download id are forwarded and the numeric status picks the
            // callback; paused and continued pass the task's progress, while status 5 passes the
            // event's progress.
            if (downloadEventData.task.getDownloadId().equals(
                    adFun.getDownloadId())) {
                switch (downloadEventData.status) {
                    case 5:
                        downloadListener.onDownloadProgress(this, downloadEventData.progress);
                        break;
                    case 2:
                        downloadListener.onDownloadStart(this);
                        break;
                    case 3:
                        downloadListener.onDownloadPaused(this, downloadEventData.task.getProgress());
                        break;
                    case 4:
                        downloadListener.onDownloadContinued(this, downloadEventData.task.getProgress());
                        break;
                    case 6:
                        downloadListener.onDownloadCompleted(this);
                        break;
                    case 7:
                        downloadListener.onDownloadFailed(
                                this,
                                downloadEventData.errorCode,
                                downloadEventData.errorMsg);
                        break;
                    default:
                        break;
                }
            }
            return;
        }
    }

    public final void releaseActivity(Activity activity) {
        // Stops and releases the player and removes its listener, then unregisters and clears the
        // watcher; activityRef must already be set, as it is once bindAdToView has run.
        if (activity == activityRef.get()) {
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.release();
                videoPlayer.setPlayerListener(null);
                videoPlayer = null;
            }
            if (lifecycleWatcher != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
                // Cleared so that binding to a new activity registers a watcher again.
                lifecycleWatcher = null;
            }
        }
    }

    /**
     * Registered on the Application, so it hears every activity; it holds the adapter weakly so
     * that the registration alone does not keep the adapter reachable.
     */
    private static final class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        private WeakReference<NativeAdapter> adRef;

        public LifecycleWatcher(NativeAdapter adapter) {
            this.adRef = new WeakReference<>(adapter);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (this.adRef.get() != null) {
                try {
                    this.adRef.get();
                } catch (Throwable t) {
                }
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (this.adRef.get() != null) {
                try {
                    // Any Throwable from releaseActivity is swallowed so it never propagates into
                    // the framework's lifecycle dispatch.
                    this.adRef.get().releaseActivity(activity);
                } catch (Throwable t) {
                }
            }
        }
    }
}
