/*
 * Adapts one GDT SDK unified native ad to the Torch semi-native ad interface. The constructor
 * makes this object the ad's event listener. bindAdToView attaches the ad to a Torch root view,
 * registers activity lifecycle callbacks and hands the click views to the SDK; bindMediaView,
 * which needs bindAdToView to have run first, adds video playback. Getters expose the ad's
 * material and build the JSON content and tracking bean once, on first use. SDK callbacks for
 * exposure, clicks, download status and video are forwarded to the listeners given through the
 * setters, and onAdClosed, or destruction of the bound activity, unregisters the callbacks and
 * destroys the SDK ad.
 */
package com.ak.torch.plgdtsdk.nativead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.listener.OnAdVisibleChangedListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.ViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;
import com.ak.torch.plgdtsdk.ClickThrottle;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance implements all six interfaces, so the same object is passed as lifecycle callback,
 * show listener, SDK event listener and media listener.
 */
public final class GdtNativeAdAdapter implements Application.ActivityLifecycleCallbacks, View.OnClickListener, OnAdVisibleChangedListener
        , ISemiNativeAdapter, NativeADEventListener, NativeADMediaListener {
    private ITorchRootView rootView;
    private MediaView mediaView;
    private NativeAdContainer adContainer;
    private TkBean tkBean;
    private JSONObject adContent;
    /**
     * Held weakly so the adapter does not keep the activity reachable; the lifecycle callbacks
     * compare against it by identity.
     */
    private WeakReference<Activity> activityRef;
    private NativeUnifiedADData nativeAdData;
    private TorchVideoOption videoOption;
    private TorchCoreEventListener<ISemiNativeAdapter> eventListener;
    private TorchCoreDownloadListener<ISemiNativeAdapter> downloadListener;
    private TorchCoreVideoListener<ISemiNativeAdapter> videoListener;
    /**
     * Cached values read from the SDK's ext data; an empty string means "not found yet", so the
     * lookup runs again on the next call.
     */
    private String appPackageName = "";
    private String appName = "";
    /**
     * Shared by onClick and onADClicked, so a view click and an SDK click go through the same
     * throttle.
     */
    private ClickThrottle clickGuard = new ClickThrottle();

    /**
     * downloadStarted and downloadCompleted make the start and completion reports fire at most
     * once per adapter; downloading records whether a later pause is worth reporting.
     */
    private boolean downloadStarted = false;
    private boolean downloadCompleted = false;
    private boolean downloading = false;

    private ReqInfo reqInfo;
    private int adIndex;

    /**
     * The SDK listener is set here, before any binding, so SDK events can arrive before the
     * listener setters run; every forwarding callback checks its listener for null.
     */
    public GdtNativeAdAdapter(ReqInfo reqInfo, NativeUnifiedADData unifiedADData, int adIndex) {
        this.reqInfo = reqInfo;
        nativeAdData = unifiedADData;
        nativeAdData.setNativeAdEventListener(this);
        this.adIndex = adIndex;
    }

    @Override
    public final void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView, @NonNull List<View> clickViewList) {
        this.rootView = rootView;
        this.activityRef = new WeakReference<>(activity);
        // Unregistered in onAdClosed, or when this same activity is destroyed. A registration
        // from an earlier binding is dropped first, so the adapter is registered once.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        // Registration happens only after activityRef is set, which the lifecycle callbacks rely
        // on when they dereference it.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        rootView.setShowListener(this);
        rootView.bindAd(activity);

        FrameLayout rootLayout = rootView.getView();
        ViewUtil.applyAdSourceId(rootView.getView(), SDKConfig.PL_GDT_SDK);
        // Only the first child is checked, so an ad container from an earlier binding is reused
        // only if it sits at index 0.
        View child = rootView.getView().getChildAt(0);

        // Copied so that removing the root view below does not change the caller's list.
        List<View> clickViews = new ArrayList<>(clickViewList);
        // the root view itself cannot be a GDT click view, so a full-size overlay takes its place
        if (clickViews.indexOf(rootLayout) >= 0) {
            clickViews.remove(rootLayout);
            // Reusing an existing overlay keeps repeated bindings from adding a second one.
            FullScreenFrameLayout clickOverlay = findClickOverlay(rootLayout);
            if (clickOverlay == null) {
                clickOverlay = new FullScreenFrameLayout(rootLayout.getContext());
                ViewUtil.addChildView(rootLayout, clickOverlay);
            }
            clickViews.add(clickOverlay);
            Logger.debug("replace gdt root click view");
        }
        if (child instanceof NativeAdContainer) {
            adContainer = (NativeAdContainer) child;
            ViewUtil.prepareContainer(adContainer);
        } else {
            adContainer = new NativeAdContainer(rootLayout.getContext().getApplicationContext());
            ViewUtil.addChildView(rootLayout, adContainer);
        }
        // Binds with clickViews, so the overlay, not the root view, is the registered click view.
        nativeAdData.bindAdToView(rootLayout.getContext(), adContainer, new ViewUtil.AdLogoLayoutParams(), clickViews);
    }

    @Override
    public final void bindAdToView(@NonNull Activity activity, @NonNull ITorchRootView rootView, @NonNull List<View> clickViewList, @NonNull List<View> creativeViewList) {
        // Creative views are appended to the caller's own list and then handled exactly like click
        // views.
        clickViewList.addAll(creativeViewList);
        bindAdToView(activity, rootView, clickViewList);
    }

    /**
     * Returns the first direct child that is a FullScreenFrameLayout, or null; deeper descendants
     * are not searched.
     */
    private static FullScreenFrameLayout findClickOverlay(FrameLayout parent) {
        FullScreenFrameLayout overlay = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof FullScreenFrameLayout) {
                overlay = (FullScreenFrameLayout) parent.getChildAt(i);
                break;
            }
        }
        return overlay;
    }

    @Override
    public final void bindMediaView(@NonNull ITorchMediaView videoView) {
        // rootView is only set by bindAdToView, so calling this first just logs and returns
        // without touching the video view.
        if (rootView == null) {
            Logger.warn("Verify that the \"bindAdToView(...)\" is used");
            return;
        }
        ViewGroup parent = videoView.getView();
        View child = parent.getChildAt(0);
        // An existing MediaView at index 0 is reused; otherwise every child of the video view is
        // removed before a new MediaView is added.
        if (child instanceof MediaView) {
            mediaView = (MediaView) child;
        } else {
            parent.removeAllViews();
            mediaView = new MediaView(parent.getContext().getApplicationContext());
            parent.addView(mediaView);
        }
        // Falls back to default options when setVideoOption was not called before binding; a later
        // setVideoOption does not affect a media view that is already bound.
        if (videoOption == null) {
            videoOption = new TorchVideoOption.Builder().build();
        }
        // Autoplay on gives policy 1, off gives 2; muted is the inverse of sound, so sound false
        // yields muted true.
        nativeAdData.bindMediaView(mediaView, new VideoOption.Builder()
                .setAutoPlayPolicy(videoOption.isAutoPlay() ? 1 : 2)
                .setAutoPlayMuted(!videoOption.getSound())
                .build(), this);
    }

    @Override
    public final void onAdClosed() {
        // Each step is null-checked, so closing before binding only destroys the SDK ad.
        if (rootView != null) rootView.closeAd();
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null)
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (nativeAdData != null)
            nativeAdData.destroy();
    }

    @Override
    public final void setDownloadListener(@NonNull TorchCoreDownloadListener<ISemiNativeAdapter> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final void setVideoListener(@NonNull TorchCoreVideoListener<ISemiNativeAdapter> videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public final void setEventListener(@NonNull TorchCoreEventListener<ISemiNativeAdapter> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public final
    @TorchConstants.ShowType
    int getShowMode() {
        int mode;
        // Pattern type 2 maps to 13, which hasVideo treats as video; 3 maps to 12, and every other
        // value to 10.
        switch (nativeAdData.getAdPatternType()) {
            case 2:
                mode = 13;
                break;
            case 3:
                mode = 12;
                break;
            default:
                mode = 10;
        }
        return mode;
    }

    @Override
    @NonNull
    public final List<String> getImageList() {
        List<String> list = nativeAdData.getImgList();
        // Never returns null, so callers can iterate without a check.
        return null == list ? new ArrayList<String>() : list;
    }

    @Override
    @NonNull
    public final String getButtonText() {
        String btnText;
        // Chosen by the same isAppAd test that getActionType uses.
        if (nativeAdData.isAppAd()) {
            btnText = "立即下载";
        } else {
            btnText = "查看详情";
        }
        return btnText;
    }

    @Override
    public final int getImageWidth() {
        return nativeAdData.getPictureWidth();
    }

    @Override
    public final int getImageHeight() {
        return nativeAdData.getPictureHeight();
    }

    @Override
    @NonNull
    public final String getAdLogo() {
        return nativeAdData.getIconUrl();
    }

    @Override
    @NonNull
    public final String getTitle() {
        return nativeAdData.getTitle();
    }

    @Override
    @NonNull
    public final String getDescription() {
        return nativeAdData.getDesc();
    }

    @Override
    @NonNull
    public final String getContentImg() {
        return nativeAdData.getImgUrl();
    }

    @Override
    @NonNull
    public final String getAdSourceName() {
        return "广点通";
    }

    @Override
    @NonNull
    public final String getAdSourceIcon() {
        return "http://cdn.example/d/jh_gdt/jh_gdt.png";
    }

    @Override
    @NonNull
    public final String getAdSourceSpaceId() {
        return reqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public final int getAdSourceId() {
        return SDKConfig.PL_GDT_SDK;
    }

    @Override
    @NonNull
    public final String getTorchAdSpaceId() {
        return reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @Override
    public final
    @TorchConstants.DownloadStatus
    int getAppStatus() {
        int status;
        // Non-app ads return -1 before the switch; onADStatusChanged then takes its default
        // branch.
        if (!nativeAdData.isAppAd())
            return -1;
        // Maps SDK codes to Torch codes: for example SDK 4 becomes 1, which onADStatusChanged
        // treats as downloading, 32 becomes 2 (paused), 8 becomes 3 (completed), 16 becomes 4
        // (failed), and unknown codes become 0.
        switch (nativeAdData.getAppStatus()) {
            case 1:
                status = 6;
                break;

            case 2:
                status = 7;
                break;

            case 4:
                status = 1;
                break;

            case 8:
                status = 3;
                break;

            case 16:
                status = 4;
                break;

            case 32:
                status = 2;
                break;

            default:
                status = 0;
                break;
        }
        return status;
    }

    @Override
    public final
    @TorchConstants.ActionType
    int getActionType() {
        // App ads give 2, others 1; the value is also baked into the tracking bean.
        return nativeAdData.isAppAd() ? 2 : 1;
    }

    @Override
    public final boolean hasVideo() {
        // True only when the SDK pattern type is 2, since that alone maps to show mode 13.
        return getShowMode() == 13;
    }

    @Override
    public final int getTemplateId() {
        return reqInfo.getPlSpace().template;
    }

    @Override
    @NonNull
    public final JSONObject getStrategyExt() {
        Strategy.PlSpace adSpaceInfo = reqInfo.getPlSpace();
        JSONObject ext = adSpaceInfo.ext;
        // A fresh empty object is returned on each call when no ext is configured; it is not
        // stored back.
        if (null == ext)
            ext = new JSONObject();
        return ext;
    }

    @Override
    @NonNull
    public final TkBean getTkBean() {
        // Built once: the action type, ad content and ECPM are captured on the first call and not
        // refreshed.
        if (null == tkBean) {
            tkBean = TkBean.buildTkBean(reqInfo, getActionType(), adIndex)
                    .setAdContent(getAdContent());
            tkBean.setEcpm(nativeAdData.getECPM());
        }
        return tkBean;
    }

    @Override
    public final void setVideoOption(@NonNull TorchVideoOption adOption) {
        this.videoOption = adOption;
    }

    @Override
    public final void changeDownloadStatus() {

    }

    @Override
    @Nullable
    public final InnerActionUtil getInnerActionUtil() {
        return null;
    }

    @Override
    @NonNull
    public final JSONObject getAdContent() {
        // Filled once from the SDK ad; later changes to the ad data are not reflected. Each image
        // becomes an object of the form {"url": ...}, and an image whose put fails is simply
        // skipped.
        if (null == adContent) {
            adContent = new JSONObject();
            JsonUtil.put(adContent, "logo", getAdLogo());
            JsonUtil.put(adContent, "title", getTitle());
            JsonUtil.put(adContent, "desc", getDescription());
            JsonUtil.put(adContent, "contentimg", getContentImg());
            JsonUtil.put(adContent, "btntext", getButtonText());
            JsonUtil.put(adContent, "ext_text", getAdSourceName());
            JsonUtil.put(adContent, "icon", getAdSourceIcon());
            JsonUtil.put(adContent, "w", getImageWidth());
            JsonUtil.put(adContent, "h", getImageHeight());

            JSONArray imgs = new JSONArray();
            List<String> imgsList = getImageList();
            for (int i = 0; i < imgsList.size(); i++) {
                JSONObject imgObj = new JSONObject();
                try {
                    imgObj.put("url", imgsList.get(i));
                    imgs.put(imgObj);
                } catch (Throwable ignored) {
                }
            }
            JsonUtil.put(adContent, "imgs", imgs);
        }
        return adContent;
    }

    @Override
    @NonNull
    public final String getKey() {
        return getTkBean().getKey();
    }

    @NonNull
    @Override
    public final String getAppPackageName() {
        // An empty result is not cached, so each call repeats the reflective lookup until a
        // non-empty value is found.
        if (TextUtils.isEmpty(appPackageName)) {
            appPackageName = getExtValue("packagename");
        }
        return appPackageName;
    }

    @NonNull
    @Override
    public final String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = getExtValue("appname");
        }
        return appName;
    }

    // reads the "ext" object from the GDT SDK's internal ad data via reflection
    private String getExtValue(String key) {
        // Any failure along the chain (a missing field, an unexpected type, or an absent ext
        // object) is caught and logged, and "" is returned; a present ext without the key also
        // gives "" through optString.
        String value;
        try {
            // Walks the private field chain a, then c, then P, whose value must be a JSONObject.
            Field aField = nativeAdData.getClass().getDeclaredField("a");
            aField.setAccessible(true);
            Object aObj = aField.get(nativeAdData);

            Field cField = aObj.getClass().getDeclaredField("c");
            cField.setAccessible(true);
            Object cObj = cField.get(aObj);

            Field pField = cObj.getClass().getDeclaredField("P");
            pField.setAccessible(true);
            JSONObject pObj = (JSONObject) pField.get(cObj);

            JSONObject extObj = pObj.optJSONObject("ext");
            value = extObj.optString(key);
        } catch (Throwable t) {
            Logger.error(t);
            value = "";
        }
        return value;
    }

    @Override
    public final void onAdShow(View view) {
        // Triggered by the root view's visibility tracking, unlike onADExposed, which reports the
        // SDK's own exposure through a different listener method.
        if (null != eventListener) {
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public final void onAdGone(View view) {
    }

    @Override
    public final void onClick(View v) {
        // tryClick is evaluated first, so a click is consumed by the throttle even when no
        // listener or root view is present. This path reports the clicked view, while onADClicked
        // reports the root view.
        if (clickGuard.tryClick() && null != eventListener && null != rootView) {
            eventListener.onAdClick(this, v, rootView.getPointDown(), rootView.getPointUp());
        }
    }

    @Override
    public final void onADExposed() {
        if (null != eventListener) {
            eventListener.onAdSourceAdShow(this);
        }
    }

    @Override
    public final void onADClicked() {
        if (clickGuard.tryClick() && null != eventListener && null != rootView) {
            eventListener.onAdClick(this, rootView.getView(), rootView.getPointDown(), rootView.getPointUp());
        }
    }

    @Override
    public final void onADError(AdError error) {
    }

    @Override
    public final void onADStatusChanged() {
        // Switches on the mapped Torch status, not the raw SDK code.
        switch (getAppStatus()) {
            case 1:
                downloading = true;
                if (null != downloadListener) {
                    // The first update seen at progress 0 reports a start, and later ones report
                    // progress. For example, progress 0 then 35 gives start followed by
                    // progress(35); if the first update already shows 40, no start is ever sent.
                    if (0 == nativeAdData.getProgress() && !downloadStarted) {
                        downloadStarted = true;
                        downloadListener.onDownloadStart(this);
                    } else {
                        downloadListener.onDownloadProgress(this, nativeAdData.getProgress());
                    }
                }
                break;

            case 2:
                // A pause is reported only if a downloading update was seen since the last
                // non-downloading status, so repeated pause updates report once.
                if (null != downloadListener && downloading) {
                    downloadListener.onDownloadPaused(this, 3);
                }
                downloading = false;
                break;

            case 3:
                // Completion is reported at most once, even if the SDK repeats the status.
                if (null != downloadListener && !downloadCompleted) {
                    downloadCompleted = true;
                    downloadListener.onDownloadCompleted(this);
                }
                downloading = false;
                break;

            case 4:
                if (null != downloadListener) {
                    // Failures are reported on every such update, always with code 0.
                    downloadListener.onDownloadFailed(this, 0, "gdt sdk download error");
                }
                downloading = false;
                break;

            case 6:
                // Status 6 leaves the downloading flag as it was; every other unlisted status,
                // including -1 and 0, clears it.
                break;

            default:
                downloading = false;
                break;
        }
    }

    @Override
    public final void onVideoInit() {
    }

    @Override
    public final void onVideoLoading() {
    }

    @Override
    public final void onVideoReady() {
    }

    @Override
    public final void onVideoLoaded(int i) {
        // The int argument from the SDK is not forwarded.
        if (null != videoListener) {
            videoListener.onVideoLoad(this);
        }
    }

    @Override
    public final void onVideoStart() {
        if (null != videoListener) {
            // The video callbacks pass 0 as their second argument instead of a playback position.
            videoListener.onVideoStart(this, 0);
        }
    }

    @Override
    public final void onVideoPause() {
        if (null != videoListener) {
            videoListener.onVideoPaused(this, 0);
        }
    }

    @Override
    public final void onVideoResume() {
        if (null != videoListener) {
            videoListener.onVideoContinue(this, 0);
        }
    }

    @Override
    public final void onVideoCompleted() {
        if (null != videoListener) {
            videoListener.onVideoCompleted(this, 0);
        }
    }

    @Override
    public final void onVideoError(AdError adError) {
        if (null != videoListener) {
            // The SDK's error code and message are passed through unchanged.
            videoListener.onVideoError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public final void onVideoStop() {
        if (null != videoListener) {
            videoListener.onVideoStop(this, 0);
        }
    }

    @Override
    public final void onVideoClicked() {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only the activity passed to bindAdToView resumes the SDK ad; other activities in the app
        // are ignored.
        if (activity == activityRef.get()) {
            if (nativeAdData != null)
                nativeAdData.resume();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Same cleanup as onAdClosed but without closing the root view, so the registration and
        // the SDK ad do not outlive the bound activity.
        if (activity == activityRef.get()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (nativeAdData != null)
                nativeAdData.destroy();
        }
    }
}
