/*
 * Adapts one GDT unified native ad to the Torch unified adapter interface: the ad's text, images
 * and pattern type are exposed through getters and cached as a JSON content object that also feeds
 * the tracking bean built in the constructor. setBuilder binds the ad to a host layout by
 * collecting the builder's non-null views as click targets, wrapping the root in a GDT
 * NativeAdContainer and, when a media view is given, a GDT MediaView. The adapter is at once the
 * ad's event listener, its media listener and an application lifecycle listener, and it relays
 * exposure, click and video events to whichever Torch listeners are set, dropping them while none
 * is. Resume and destroy of the ad follow the bound activity's lifecycle, and onAdClosed also
 * destroys the ad.
 */
package com.ak.torch.plgdtsdk.nativead2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.ViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;
import com.ak.torch.plgdtsdk.ClickThrottle;
import com.ak.torch.plgdtsdk.nativead.FullScreenFrameLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one ad, and the same object is handed to GDT as every listener, so the
 * events it relays always name this adapter as their source.
 */
public final class GdtNativeAdAdapter implements IUnifiedAdapter, NativeADEventListener, NativeADMediaListener, Application.ActivityLifecycleCallbacks {
    /**
     * 广点通联盟新版自渲染广告数据接口
     */
    private NativeUnifiedADData nativeAd;
    /**
     * 平台请求信息
     */
    private ReqInfo reqInfo;
    /**
     * 广告容器
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private NativeAdContainer adContainer;
    /**
     * 活动事件监听器
     */
    private TorchCoreEventListener<IUnifiedAdapter> eventListener;
    /**
     * Receives the relayed video events; each video callback is skipped while it is null.
     */
    private TorchCoreVideoListener<IUnifiedAdapter> videoListener;
    /**
     * Filters repeated GDT click callbacks; only those for which tryClick returns true reach the
     * event listener.
     */
    private ClickThrottle clickThrottle = new ClickThrottle();
    /**
     * Tracking data built once in the constructor from the request info, action type and position,
     * then given the eCPM and ad content; getKey reads its key.
     */
    private TkBean tkBean;
    /**
     * 广告内容
     */
    private JSONObject adContent;
    /**
     * 点击控件集合
     */
    private List<View> clickViews;
    /**
     * Activity passed to setBuilder, held weakly so the adapter does not keep it reachable; the
     * lifecycle callbacks compare against it by identity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * GDT MediaView placed as the first child of the Torch media view, reused when one is already
     * there.
     */
    private MediaView nativeMediaView;
    /**
     * Root view from the last builder; the click event reports its view as the clicked one.
     */
    private ITorchRootView rootView;
    /**
     * Optional media view from the builder; when null no GDT media binding happens.
     */
    private ITorchMediaView mediaView;
    /**
     * Options from construction, mapped to a GDT VideoOption when the media view is bound.
     */
    private TorchVideoOption videoOption;

    public GdtNativeAdAdapter(ReqInfo reqInfo, NativeUnifiedADData nativeAd, TorchVideoOption videoOption, int position) {
        this.reqInfo = reqInfo;
        this.nativeAd = nativeAd;
        this.videoOption = videoOption;
        // Registering here means GDT exposure and click callbacks come to this adapter from
        // construction on, before setBuilder is called.
        this.nativeAd.setNativeAdEventListener(this);
        clickViews = new ArrayList<>();
        // getActionType reads nativeAd, so it must already be assigned; the ad content passed just
        // below is built and cached by this first call.
        tkBean = TkBean.buildTkBean(this.reqInfo, getActionType(), position);
        tkBean.setEcpm(this.nativeAd.getECPM());
        tkBean.setAdContent(getAdContent());
    }

    @Override
    public void setVideoListener(TorchCoreVideoListener<IUnifiedAdapter> videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IUnifiedAdapter> listener) {
        //不处理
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
        return "广点通";
    }

    @Override
    public String getDescription() {
        return nativeAd.getDesc();
    }

    @Override
    public String getCallToAction() {
        // App ads get the download label and others the details label; getActionType splits on the
        // same test, returning 2 for app ads and 1 otherwise.
        return nativeAd.isAppAd() ? "立即下载" : "查看详情";
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getAdSourceIcon() {
        return "http://img.example/d/jh_gdt/jh_gdt.png";
    }

    @Override
    public String getLogo() {
        return nativeAd.getIconUrl();
    }

    @Override
    public int getCreativeType() {
        return 0;
    }

    @Override
    public List<String> getImageList() {
        // Falls back to the single cover image: a null list becomes a new list, and an empty list
        // gets getImgUrl added, so an ad with no image list yields a list of size one.
        List<String> imgs = nativeAd.getImgList();
        if (imgs == null)
            imgs = new ArrayList<>();
        if (imgs.size() == 0)
            imgs.add(nativeAd.getImgUrl());
        return imgs;
    }

    @Override
    public int getShowMode() {
        int showMode;
        // Pattern type 2 gives 13 and 3 gives 12; every other value, unknown ones included, falls
        // to 10, and hasVideo relies on this mapping.
        switch (nativeAd.getAdPatternType()) {
            case 2:
                showMode = 13;// 视频
                break;
            case 3:
                showMode = 12;// 组图
                break;
            default:
                showMode = 10;// 单图
                break;
        }
        return showMode;
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        // Built once on first call and cached; since the constructor makes that first call, later
        // changes in the ad's data are not reflected here.
        if (adContent == null) {
            adContent = new JSONObject();
            JsonUtil.put(adContent, "title", getTitle());
            JsonUtil.put(adContent, "desc", getDescription());
            List<String> imageArray = getImageList();
            JSONArray jsonArray = new JSONArray();
            // The first image also goes under contentimg, and each image becomes an object with a
            // url key; a JSONException skips only that image.
            if (imageArray.size() > 0) {
                JsonUtil.put(adContent, "contentimg", imageArray.get(0));
                for (int i = 0; i < imageArray.size(); i++) {
                    JSONObject imgObj = new JSONObject();
                    try {
                        imgObj.put("url", imageArray.get(i));
                        jsonArray.put(imgObj);
                    } catch (JSONException ignored) {
                    }
                }
            }
            JsonUtil.put(adContent, "btntext", getCallToAction());
            JsonUtil.put(adContent, "ext_text", getAdSourceName());
            JsonUtil.put(adContent, "w", nativeAd.getPictureWidth());
            JsonUtil.put(adContent, "h", nativeAd.getPictureHeight());
            JsonUtil.put(adContent, "logo", getLogo());
            JsonUtil.put(adContent, "icon", getAdSourceIcon());
            JsonUtil.put(adContent, "imgs", jsonArray);
        }
        return adContent;
    }

    @Override
    public boolean hasVideo() {
        // True only for pattern type 2, through the show-mode mapping.
        return getShowMode() == 13;
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return reqInfo.getPlSpace().plSpaceId;
    }

    @Override
    public int getAdSourceId() {
        return SDKConfig.PL_GDT_SDK;
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @NonNull
    @Override
    public String getKey() {
        return tkBean.getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        return tkBean;
    }

    @Override
    public int getActionType() {
        return nativeAd.isAppAd() ? 2 : 1;
    }

    @Override
    public void setBuilder(Activity context, Builder builder) {
        // Lifecycle callbacks are registered on the application once, an earlier call's
        // registration being dropped first, and only onAdClosed or the bound activity's
        // destruction removes them.
        activityRef = new WeakReference<>(context);
        context.getApplication().unregisterActivityLifecycleCallbacks(this);
        context.getApplication().registerActivityLifecycleCallbacks(this);

        rootView = builder.getRootView();
        View titleView = builder.getTitleView();
        View descriptionView = builder.getDescriptionView();
        View adSourceView = builder.getAdSourceView();
        View actionView = builder.getCallToActionView();
        View logoView = builder.getIconView();
        View contentView = builder.getImageView();
        mediaView = builder.getMediaView();

        //设置点击控件集合
        clickViews.clear();
        if (titleView != null)
            clickViews.add(titleView);
        if (descriptionView != null)
            clickViews.add(descriptionView);
        if (adSourceView != null)
            clickViews.add(adSourceView);
        if (actionView != null)
            clickViews.add(actionView);
        if (logoView != null)
            clickViews.add(logoView);
        if (contentView != null)
            clickViews.add(contentView);
        if (mediaView != null) {
            clickViews.add(mediaView.getView());
        }

        rootView.bindAd(context);
        ViewUtil.applyAdSourceId(rootView.getView(), getAdSourceId());

        ViewUtil.applyAdSourceId(rootView.getView(), getAdSourceId());
        // Captured before any overlay is added, so a container reused below is the root's original
        // first child.
        View child = rootView.getView().getChildAt(0);
        // the root view itself cannot be a GDT click view, so an overlay stands in for it
        if (clickViews.indexOf(rootView.getView()) >= 0) {
            // The root is swapped for a FullScreenFrameLayout child of itself, reused when
            // findClickOverlay finds one so repeated binds do not stack overlays.
            clickViews.remove(rootView.getView());
            FullScreenFrameLayout clickOverlay = findClickOverlay(rootView);
            if (clickOverlay == null) {
                clickOverlay = new FullScreenFrameLayout(rootView.getView().getContext());
                ViewUtil.addChildView(rootView.getView(), clickOverlay);
            }
            clickViews.add(clickOverlay);
            Logger.log("replace gdt root click view");
        }
        // An existing NativeAdContainer first child is reused after prepareContainer; otherwise a
        // new one is added to the root, and either way it is kept in adContainer.
        if (child instanceof NativeAdContainer) {
            adContainer = (NativeAdContainer) child;
            ViewUtil.prepareContainer(adContainer);
        } else {
            adContainer = new NativeAdContainer(rootView.getView().getContext());
            ViewUtil.addChildView(rootView.getView(), adContainer);
        }
        // Registers the click list with GDT together with the container and ad-logo layout params;
        // it comes after the overlay swap so the root itself is never in the list.
        nativeAd.bindAdToView(rootView.getView().getContext(), adContainer, new ViewUtil.AdLogoLayoutParams(), clickViews);
        if (mediaView != null) {
            // A GDT MediaView already at index 0 is reused; otherwise the Torch media view is
            // emptied and given a new one.
            View mediaChild = mediaView.getView().getChildAt(0);
            if (mediaChild instanceof MediaView) {
                nativeMediaView = (MediaView) mediaChild;
            } else {
                mediaView.getView().removeAllViews();
                nativeMediaView = new MediaView(mediaView.getView().getContext());
                mediaView.getView().addView(nativeMediaView);
            }
            // With options, autoplay maps to policy 1 and no autoplay to 2, and sound off means
            // muted playback; without options the GDT builder defaults apply.
            if (videoOption != null) {
                nativeAd.bindMediaView(nativeMediaView, new VideoOption.Builder().setAutoPlayPolicy(videoOption.isAutoPlay() ? 1 : 2).setAutoPlayMuted(!videoOption.getSound()).build(), this);
            } else {
                nativeAd.bindMediaView(nativeMediaView, new VideoOption.Builder().build(), this);
            }
        }
    }

    /**
     * Scans the root's children in order and returns the first FullScreenFrameLayout, or null when
     * there is none.
     */
    private static FullScreenFrameLayout findClickOverlay(ITorchRootView rootView) {
        FullScreenFrameLayout clickOverlay = null;
        for (int childIndex = 0; childIndex < rootView.getView().getChildCount(); childIndex++) {
            if (rootView.getView().getChildAt(childIndex) instanceof FullScreenFrameLayout) {
                clickOverlay = (FullScreenFrameLayout) rootView.getView().getChildAt(childIndex);
                break;
            }
        }
        return clickOverlay;
    }

    @Override
    public void onAdClosed() {
        if (nativeAd != null)
            nativeAd.destroy();
        // Unregistering needs the activity's application, so it is done only while the weak
        // reference still yields the activity.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null)
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        // The loaded duration is not forwarded; only the load itself is reported.
        if (videoListener != null)
            videoListener.onVideoLoad(this);
    }

    @Override
    public void onVideoStart() {
        // Start, pause, resume, completion and stop are relayed with position 0, since these GDT
        // callbacks carry no position.
        if (videoListener != null)
            videoListener.onVideoStart(this, 0);
    }

    @Override
    public void onVideoPause() {
        if (videoListener != null)
            videoListener.onVideoPaused(this, 0);
    }

    @Override
    public void onVideoResume() {
        if (videoListener != null)
            videoListener.onVideoContinue(this, 0);
    }

    @Override
    public void onVideoCompleted() {
        if (videoListener != null)
            videoListener.onVideoCompleted(this, 0);
    }

    @Override
    public void onVideoError(AdError adError) {
        // Passes the GDT error code and message through unchanged.
        if (videoListener != null)
            videoListener.onVideoError(this, adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onVideoStop() {
        if (videoListener != null)
            videoListener.onVideoStop(this, 0);
    }

    @Override
    public void onVideoClicked() {
    }

    @Override
    public void onADExposed() {
        // One GDT exposure is reported as both an ad-source show and a root-view show.
        if (eventListener != null) {
            eventListener.onAdSourceAdShow(this);
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public void onADClicked() {
        // Throttled clicks are dropped; an accepted one reports the root view as the clicked view,
        // with two null extra arguments.
        if (clickThrottle.tryClick()) {
            if (eventListener != null)
                eventListener.onAdClick(this, rootView.getView(), null, null);
        }
    }

    @Override
    public void onADError(AdError adError) {

    }

    @Override
    public String getContentImg() {
        return nativeAd.getImgUrl();
    }

    @Override
    public int getImageWidth() {
        return nativeAd.getPictureWidth();
    }

    @Override
    public int getImageHeight() {
        return nativeAd.getPictureHeight();
    }

    @Override
    public void onADStatusChanged() {
        // Non-app ads give -1; app ads map the GDT app status to a local code, for example 32 to 2
        // and 4 to 1, with unlisted values giving 0.
        int downloadStatus;
        if (!nativeAd.isAppAd()) {
            downloadStatus = -1;
        } else {
            int status = nativeAd.getAppStatus();
            switch (status) {
                case 32:
                    downloadStatus = 2;
                    break;
                case 2:
                    downloadStatus = 7;
                    break;
                case 16:
                    downloadStatus = 4;
                    break;
                case 8:
                    downloadStatus = 3;
                    break;
                case 1:
                    downloadStatus = 6;
                    break;
                case 4:
                    downloadStatus = 1;
                    break;
                default:
                    downloadStatus = 0;
                    break;
            }
        }
        switch (downloadStatus) {
            case -1:
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the activity bound in setBuilder resumes the ad; activityRef is set before the
        // callbacks are registered, so it is non-null here.
        if (activity == activityRef.get()) {
            if (nativeAd != null) {
                nativeAd.resume();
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
        // On the bound activity's destruction the adapter unregisters itself and destroys the ad,
        // so no further lifecycle events reach it.
        if (activity == activityRef.get()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }
}
