/*
 * Loads one rendered splash ad for an activity or a container view. It then relays the ad's show,
 * close, click and video-progress events to a view listener and sends tracking marks for them.
 * loadAds forces the ad count to 1, adds a splash option of title, description and container, and
 * hands the request with this loader to StrategyManager. converter attaches the activity and sets
 * this loader as the service's event listener, which is how the event methods get called.
 * onAdLoadSuccess stores the tracking bean and linked-URL flag that later marks use, and every
 * listener callback is posted through AppContext.
 */
package com.ak.torch.ad.loader;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.SplashReqOption;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.locator.converter.ServiceConverter;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.loader.StrategyManager;

import java.lang.ref.WeakReference;

public class RenderSplashAdLoaderImpl implements
        ServiceConverter<RenderSplashRequesterService>,
        RenderSplashAdEventListener,
        TorchAdLoaderListener,
        TorchRenderSplashAdLoader {
    private TorchAdSpace adSpace;
    /**
     * Weak, so the loader does not keep the activity alive. get() can return null once the
     * activity is gone; loadAds checks for that, and converter passes on whatever get() returns.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup adViewGroup;
    TorchRenderSplashAdViewLoaderListener viewLoaderListener;

    private String title;
    private String desc;

    private String loaderId;
    /**
     * Null until a load succeeds. Every tracking mark below is skipped while it is null, but
     * listener callbacks still fire.
     */
    private TkBean tkBean;
    private boolean hasLinkedUrl;
    private MarkPointService markPointService;

    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    public RenderSplashAdLoaderImpl(Activity activity, @NonNull TorchAdSpace adSpace,
                                    TorchRenderSplashAdViewLoaderListener viewLoaderListener) {
        this.activityRef = new WeakReference<>(activity);
        this.adSpace = adSpace;
        this.viewLoaderListener = viewLoaderListener;
        // Fetched once at construction and reused for every mark.
        this.markPointService = ServiceLocator.getService(MarkPointService.class);
        loaderId = DeviceInfo.createUniqueId();
        ServiceLocator.register(loaderId, RenderSplashRequesterService.class, this);
    }

    @Override
    public TorchRenderSplashAdLoader setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public TorchRenderSplashAdLoader setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public TorchRenderSplashAdLoader setAdViewGroup(ViewGroup adViewGroup) {
        this.adViewGroup = adViewGroup;
        return this;
    }

    @Override
    public void setTestAdNum(int num) {
        testAdNum = num;
    }

    @Override
    public void setTestAdType(int type) {
        testAdType = type;
    }

    @Override
    public void setTestAdSize(String size) {
        testAdSize = size;
    }

    @Override
    public void loadAds() {
        //开始真正加载开屏广告
        if (activityRef.get() == null && adViewGroup == null) {
            // The load fails only when both are missing. Either a live activity or a container
            // view is enough to go on.
            String errMsg = "render splash activity and adContainer all are null when loadAds()";
            Logger.debug(errMsg);
            onAdLoadFailed(ErrorCode.RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL, errMsg);
            return;
        }
        //step 1.封装请求对象
        ReqInfo reqInfo = new ReqInfo();
        // This changes the caller's ad space object itself, so its ad count stays at 1 after the
        // call.
        adSpace.setAdNum(1);
        reqInfo.setTorchAdSpaceInfo(adSpace);
        reqInfo.setDisplayType(6);
        reqInfo.setLoaderId(loaderId);
        //设置测试参数
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(testAdSize);
        testAdInfo.setTestAdNum(testAdNum);
        testAdInfo.setTestAdType(testAdType);
        reqInfo.setTestAdInfo(testAdInfo);
        //设置广告位布局以及开屏数据
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the app's name and is stored in the field, so later
            // loads reuse it. If that lookup is also empty, only a debug line is logged and the
            // empty title is still sent.
            title = AppInfoUtil.getAppName(AppContext.getContext().getPackageName());
            if (TextUtils.isEmpty(title)) {
                Logger.debug("render splash get package name failure");
            }
        }
        reqInfo.setSplashOption(new SplashReqOption().setTitle(title).setDecs(desc).setViewGroup(adViewGroup));
        //step 2.通过封装的请求参数到下个阶段，请求数据
        StrategyManager.getInstance().load(reqInfo, this);
    }

    @NonNull
    @Override
    public RenderSplashRequesterService converter(@NonNull RenderSplashRequesterService service) {
        // The activity may already have been collected, in which case null is passed on. Setting
        // this as the event listener routes show, close, click and video events back here.
        service.setActivity(activityRef.get());
        service.setRenderSplashAdEventListener(this);
        return service;
    }

    @Override
    public void onAdLoadSuccess(Object t) {
        IRenderSplashAdapter adapter = (IRenderSplashAdapter) t;//单个广告
        tkBean = adapter.getTkBean();
        // Both values are stored before the checks below, so they are kept even when the load is
        // then reported as failed.
        hasLinkedUrl = !TextUtils.isEmpty(adapter.getLinkedUrl());
        // An ad without a tkBean is reported to the listener as a failed load.
        if (viewLoaderListener == null || tkBean == null) {
            onAdLoadFailed(ErrorCode.FUN_UNIVERSAL_REQ_AD_BUILD_EMPTY, "render splash ad has no tracking bean");
            return;
        }
        AppContext.post(new RenderSplashAdLoadSuccessTask(this, adapter));
    }

    @Override
    public void onAdLoadFailed(final int code, final String message) {
        if (null != viewLoaderListener) {
            AppContext.post(new RenderSplashAdLoadFailTask(this, code, message));
        }
    }

    @Override
    public void onAdShowed(@NonNull View adContainer) {
        //开屏广告的曝光打点
        if (tkBean != null) {
            Logger.info("渲染开屏广告曝光:" + tkBean.getAdSpaceId());
            // The linked flag taken from the load result is attached to the impression mark.
            markPointService.createMark(tkBean, Event.AdImpi).addLinked(hasLinkedUrl).send();
        }
        //回调用户view
        if (null != viewLoaderListener) {
            AppContext.post(new RenderSplashShowTask(this));
        }
    }

    @Override
    public void onAdClose() {
        if (tkBean != null) {
            Logger.info("渲染开屏广告关闭:" + tkBean.getAdSpaceId());
            markPointService.createMark(tkBean, Event.AdClose).send();
        }
        if (null != viewLoaderListener) {
            AppContext.post(new RenderSplashCloseTask(this));
        }
    }

    @Override
    public void onAdCloseWithOutTrace() {
        if (viewLoaderListener != null) {
            AppContext.post(new RenderSplashCloseWithoutTraceTask(this));
        }
    }

    @Override
    public void onAdClick(@NonNull Activity activity, @NonNull View adView) {
        // Delegates with null for both touch points.
        onAdClick(activity, adView, null, null);
    }

    @Override
    public void onAdClick(@NonNull Activity activity, @NonNull View adView, @Nullable Point clickPoint, @Nullable Point clickUpPoint) {
        if (tkBean != null) {
            // A null view is checked despite the annotation. In that case no click mark is sent,
            // but the listener still gets the click.
            if (adView == null) {
                Logger.info("广告点击：传入的view不能为空");
            } else {
                Logger.info("渲染开屏广告点击:" + tkBean.getAdSpaceId());
                markPointService.createMark(tkBean, Event.AdClick)
                        .addClick(adView, clickPoint, clickUpPoint).send();
            }
        }
        if (viewLoaderListener != null) {
            AppContext.post(new RenderSplashClickTask(this));
        }
    }

    @Override
    public void onVideoChanged(@NonNull View adView, int progressType, int progress) {
        if (tkBean != null) {
            // The progress type is used directly as the mark's event, with the progress value
            // attached.
            markPointService.createMark(tkBean, progressType).addVideoProgress(progress).send();
        }
    }

    @Override
    public void destroy() {
        // After this, events only send marks, because tkBean is kept. The activity, container and
        // bean are not cleared.
        if (null != viewLoaderListener) {
            viewLoaderListener = null;
        }
        ServiceLocator.unregister(loaderId);
    }
}
