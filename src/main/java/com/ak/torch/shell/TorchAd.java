/*
 * Acts as the static entry point for apps. initSdk hands off to TorchInitializer, and each
 * get...Loader method wraps its arguments in a new loader implementation. The remaining setters
 * write straight into static SDKConfig fields or forward to DeviceInfo, LeaveAppManager or
 * ServiceLocator. The factories and setters here neither call nor check init themselves, and their
 * values are process-wide.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.ad.loader.ExpressAdLoaderImpl;
import com.ak.torch.ad.loader.InterstitialAdLoaderImpl;
import com.ak.torch.ad.loader.RenderSplashAdLoaderImpl;
import com.ak.torch.ad.loader.RenderSplashLinkedViewLoaderImpl;
import com.ak.torch.ad.loader.RewardVideoAdLoaderImpl;
import com.ak.torch.ad.loader.SemiNativeAdLoaderImpl;
import com.ak.torch.ad.loader.UnifiedAdLoaderImpl;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.config.TorchCustomUI;
import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.LeaveAppManager;
import com.ak.torch.base.listener.OnAdProxyUrlListener;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.ad.TorchRenderSplashAdViewLoaderListener;
import com.ak.torch.core.ad.TorchRenderSplashLinkedAd;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.interstitial.TorchInterstitialAdLoader;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashLinkedViewLoader;
import com.ak.torch.core.loader.unified.TorchUnifiedAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.core.services.innerpage.InnerActionUtilService;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.leave.LeaveAppListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorchAd {

    /**
     * 初始化sdk
     *
     * @param context
     * @param appKey
     * @param debug
     * @param isTestAd
     */
    public static void initSdk(@NonNull Context context, @NonNull String appKey, boolean debug, boolean isTestAd) {
        // Delegates to the enum singleton; repeated calls redo the common steps, but its one-time
        // setup runs only on the first call.
        TorchInitializer.INSTANCE.init(context, appKey, debug, isTestAd);
    }

    /**
     * 自定义半原生广告。
     *
     * @param listener
     * @param adSpace
     * @return
     */
    public static TorchSemiNativeAdLoader getSemiNativeAdLoader(TorchAdLoaderListener<List<TorchSemiNativeAd>> listener, TorchAdSpace adSpace) {
        // Each call builds a new loader bound to this listener and ad space; nothing is cached or
        // reused between calls.
        return new SemiNativeAdLoaderImpl(listener, adSpace);
    }

    /**
     * 自渲染广告
     *
     * @param listener
     * @param adSpace
     * @return
     */
    public static TorchUnifiedAdLoader getUnifiedAdLoader(TorchAdLoaderListener<List<TorchUnifiedAd>> listener, TorchAdSpace adSpace) {
        // Returns a new loader on every call; the listener receives a list of unified ads.
        return new UnifiedAdLoaderImpl(listener, adSpace);
    }

    /**
     * 模版广告
     *
     * @param adSpace
     * @param size    指定广告位大小
     * @param listener
     * @return
     */
    public static TorchExpressAdLoader getExpressAdLoader(TorchAdSpace adSpace, ExpressAdSize size, TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        // Arguments come in a different order from the other factories (adSpace, size, listener)
        // and are passed through unchanged.
        return new ExpressAdLoaderImpl(adSpace, size, listener);
    }

    /**
     * 获取激励视频广告加载器
     *
     * @param adSpace
     * @param listener
     * @return
     */
    public static TorchRewardVideoAdLoader getRewardVideoAdLoader(TorchAdSpace adSpace, TorchAdRewordLoaderListener<TorchRewardVideoAd> listener) {
        // Uses the reward-specific TorchAdRewordLoaderListener, which delivers a single
        // TorchRewardVideoAd rather than a list.
        return new RewardVideoAdLoaderImpl(adSpace, listener);
    }

    /**
     * 自渲染开屏
     *
     * @param activity
     * @param adSpace
     * @param listener
     * @return
     */
    public static TorchRenderSplashAdLoader getRenderSplashAdLoader(Activity activity,
                                                                    TorchAdSpace adSpace, TorchRenderSplashAdViewLoaderListener listener) {
        // Unlike the list-based factories, this one needs an Activity, which is handed straight to
        // the implementation.
        return new RenderSplashAdLoaderImpl(activity, adSpace, listener);
    }

    /**
     * 自渲染开屏联动广告
     *
     * @param adSpace
     * @param listener
     * @return
     */
    public static TorchRenderSplashLinkedViewLoader getRenderSplashLinkedAdLoader(TorchAdSpace adSpace,
                                                                                  TorchAdLoaderListener<TorchRenderSplashLinkedAd> listener) {
        // The listener receives one TorchRenderSplashLinkedAd, not a list.
        return new RenderSplashLinkedViewLoaderImpl(adSpace, listener);
    }

    /**
     * 插屏广告
     *
     * @param activity
     * @param adSpace
     * @param listener
     * @return
     */
    public static TorchInterstitialAdLoader getInterstitialAdLoader(Activity activity, TorchAdSpace adSpace, TorchAdLoaderListener<TorchInterstitialAd> listener) {
        // Takes an Activity and delivers a single interstitial ad to the listener.
        return new InterstitialAdLoaderImpl(activity, adSpace, listener);
    }

    /**
     * 设置是否请求https广告数据
     *
     * @param secure
     */
    public static void setSecure(boolean secure) {
        // Process-wide static flag; anything that reads SDKConfig.isHttps afterwards sees the new
        // value.
        SDKConfig.isHttps = secure;
    }

    /**
     * 设置广告屏蔽等级
     *
     * @param shieldLevel
     */
    public static void setAccurateShieldLevel(@TorchConstants.ShieldLevel int shieldLevel) {
        // Any int is stored unchanged; no range check happens here.
        SDKConfig.sAccurateShieldLevel = shieldLevel;
    }

    /**
     * 注册服务
     */
    public static void registerServices(@NonNull List<BaseService> services) {
        // Passes the caller's list straight to ServiceLocator without inspecting its contents.
        com.ak.torch.core.locator.ServiceLocator.registerServices(services);
    }

    /**
     * 设置中转广告位策略
     *
     * @param mMockStrategy
     */
    public static void setMockStrategy(JSONArray mMockStrategy) {
        // Replaces the whole global strategy array; the per-ad-space overload below writes to a
        // separate static container.
        SDKConfig.sMockStrategy = mMockStrategy;
    }

    /**
     * 设置指定广告位的中转策略
     *
     * @param adSpaceId
     * @param mMockStrategyConfig
     */
    public static void setMockStrategy(String adSpaceId, JSONObject mMockStrategyConfig) {
        // Stores the config under adSpaceId in sMockStrategyList and leaves the global array from
        // the other overload untouched.
        SDKConfig.sMockStrategyList.put(adSpaceId, mMockStrategyConfig);
    }

    /**
     * 广告代理链接回调
     *
     * @param mOnAdProxyUrlListener
     */
    public static void setOnAdProxyUrlListener(OnAdProxyUrlListener mOnAdProxyUrlListener) {
        // Only one listener is held; a later call replaces it, and null is stored as given.
        SDKConfig.sOnAdProxyUrlListener = mOnAdProxyUrlListener;
    }

    /**
     * 返回工具类，服务不存在时返回null
     *
     * @param torchComm
     * @return
     */
    public static InnerActionUtil getInnerActionUtil(String torchComm) {
        // The service is looked up on every call rather than cached, and torchComm is passed
        // through unchanged.
        InnerActionUtilService service = com.ak.torch.core.locator.ServiceLocator.getService(InnerActionUtilService.class);
        return service == null ? null : service.getInnerActionUtil(torchComm);
    }

    /**
     * 是否显示在屏幕锁上
     *
     * @param isShow
     */
    public static void setLockScreenDisplay(boolean isShow) {
        // Encodes the choice as 1 for show and 2 for hide rather than a boolean; for example,
        // setLockScreenDisplay(false) stores 2.
        if (isShow) {
            SDKConfig.isShowActivityWhenLocked = 1;
        } else {
            SDKConfig.isShowActivityWhenLocked = 2;
        }
    }

    /**
     * 多少种网络可直接下载
     *
     * @param netTypes
     */
    public static void directDownloadNetworkType(@TorchConstants.NetType int... netTypes) {
        // Stores the varargs array itself: a call with no arguments stores an empty array, and if
        // a caller passes its own array and later edits it, the config changes too.
        SDKConfig.mTypes = netTypes;
    }

    /**
     * 自定义ui界面
     *
     * @param torchCustomUI
     */
    public static void customUI(final TorchCustomUI torchCustomUI) {
        // Held in a static field until the next call replaces it.
        SDKConfig.mTorchCustomUI = torchCustomUI;
    }

    /**
     * 设置离开app监听
     *
     * @param leaveAppListener
     */
    public static void setLeaveAppListener(LeaveAppListener leaveAppListener) {
        // Unlike most setters here, this one goes through the LeaveAppManager singleton rather
        // than SDKConfig.
        LeaveAppManager.getInstance().setLeaveAppListener(leaveAppListener);
    }

    /**
     * 设置渠道号
     *
     * @param context
     * @param channelId
     */
    public static void setChannel(Context context, String channelId) {
        // Stores channelId in SDKConfig.APP_CHANNEL_ID_DYNAMIC, replacing any earlier value.
        SDKConfig.APP_CHANNEL_ID_DYNAMIC = channelId;
    }

    /**
     * 设置m2
     *
     * @param m2
     */
    public static void setM2(String m2) {
        // Forwards to DeviceInfo rather than SDKConfig, passing the value as given.
        DeviceInfo.setM2(m2);
    }

    /**
     * 设置是否fileProvider适配
     *
     * @param provider
     */
    public static void setFileProviderAdapter(FileProviderAdapter provider) {
        // Static field; whatever reads sFileProviderAdapter after this call sees the new adapter.
        SDKConfig.sFileProviderAdapter = provider;
    }

    /**
     * 设置下载通知栏
     *
     * @param isOpenNotify
     */
    public static void setIsOpenDownloadNotification(boolean isOpenNotify) {
        // The boolean is stored directly, with no numeric encoding like the lock-screen setter
        // uses.
        SDKConfig.isOpenNotify = isOpenNotify;
    }

}
