/*
 * Entry service for render-splash requests. setActivity must be called before init, because init
 * reads activityRef without a null check. init stores the request and works out the ad containers,
 * and request chains SplashReinitTask with SplashInitTask. The SDK's load callbacks then end in
 * onRequestFailed or onRequestSuccess on the stored request listener. timeoutMs, activityRef and
 * reqInfo are package-visible so SplashInitTask can read and update them.
 */
package com.ak.torch.plcsjsdk.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.Action;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lucan.ajtools.annotations.AJService;

import java.lang.ref.WeakReference;
import java.util.Map;

@AJService
public final class SplashRequester implements RenderSplashRequesterService, TTAdNative.SplashAdListener {
    /**
     * Load timeout in milliseconds; SplashInitTask replaces it when the placement has a positive
     * timeout.
     */
    int timeoutMs = 3000;
    WeakReference<Activity> activityRef;
    ReqInfo reqInfo;
    private ViewGroup splashContainer;
    /**
     * The Activity's content view, used as the fallback container when the request gives no
     * ViewGroup.
     */
    private ViewGroup decorContainer;
    private RenderSplashAdEventListener renderListener;
    private AdRequestListener<IRenderSplashAdapter> requestListener;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<IRenderSplashAdapter> listener) {
        this.reqInfo = reqInfo;
        splashContainer = reqInfo.getSplashOption().getViewGroup();

        final Activity activity = activityRef.get();
        // Fails only when both are absent; a container alone is enough for init to continue.
        if (null == activity && splashContainer == null) {
            listener.onRequestFailed(ErrorCode.RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL, "csj sdk render splash activity and viewGroup all null");
        } else {
            // Stored only on the success path, so after a failed init the later error callbacks
            // report nothing.
            this.requestListener = listener;
            // 取 Activity 的 content 视图，作为广告的备用容器
            if (activity != null) {
                decorContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
    }

    @Override
    public final void setRenderSplashAdEventListener(@NonNull RenderSplashAdEventListener eventListener) {
        renderListener = eventListener;
    }

    @Override
    public final void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void request() {
        Logger.log("CsjRenderSplashAdRequesterServiceImpl start request");
        // continueWith makes SplashInitTask run only after SplashReinitTask, on the runner's
        // chain.
        MainThreadRunner.call(new SplashReinitTask(this))
                .continueWith(new SplashInitTask(this));
    }

    @Override
    public final void onError(int errCode, String errMsg) {
        if (requestListener != null) {
            requestListener.onRequestFailed(errCode, errMsg);
        }
    }

    @Override
    public final void onTimeout() {
        if (requestListener != null) {
            requestListener.onRequestFailed(ErrorCode.FUN_CSJ_AD_FAILED, "穿山甲 开屏请求超时");
        }
    }

    @Override
    public final void onSplashAdLoad(TTSplashAd ttSplashAd) {
        View view = null;
        // A null ad and an ad without a splash view both end as the same no-ad error, code 9.
        if (ttSplashAd == null) {
            onError(9, "穿山甲 无广告");
            Logger.log("csj sdk return ad is null");
        } else {
            view = ttSplashAd.getSplashView();
            if (view == null) {
                Logger.log("csj 返回广告不为null，splashView is null");
                onError(9, "穿山甲 无广告");
            }
        }

        if (view != null) {
            // The request's own container takes priority; the content view is used only when none
            // was given.
            if (splashContainer != null) {
                splashContainer.addView(view);
            } else {
                decorContainer.addView(view);
            }
            Action action = new Action();
            action.app_pkg = getAppPackageName(ttSplashAd);

            final IRenderSplashAdapter adapter = new SplashAdapter(activityRef.get(), reqInfo, ttSplashAd, renderListener, decorContainer);
            // The package name is set on the TkBean before success is reported, so the listener
            // sees it at once.
            adapter.getTkBean().setAction(action);
            requestListener.onRequestSuccess(adapter);
        }
    }

    /**
     * 获取下载广告app包名
     */
    private static String getAppPackageName(TTSplashAd ttSplashAd) {
        // Returned as is if reading the extra info throws, for example on a null map; a missing
        // key yields null instead.
        String appPkgName = "";
        try {
            Map<String, Object> map = ttSplashAd.getMediaExtraInfo();
            appPkgName = (String) map.get("ad_package_name");
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return appPkgName;
    }

    @NonNull
    @Override
    public final String getTag() {
        // Fixed tag for this requester service.
        return "render_splash_request_9";
    }
}
