/*
 * Sets up the SDK through a single enum instance whose init may be called more than once. Each
 * call sets up the service locator, registers the ad requester converter, stores the app key,
 * debug, test-ad flags and context, and logs a runtime inspection report. Each call also starts an
 * OAID lookup that reports back through oaidUpdate, and refreshes the ad sources. Only the first
 * call, decided by isFirstInit under a lock, runs the one-time setup: crash handler, log
 * collector, location, profile path, cache cleaner, start task and image loader.
 */
package com.ak.torch.shell;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ak.torch.base.config.ConfCache;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.image.TorchImageLoader;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.AppKeyUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.LocationUtil;
import com.ak.torch.base.util.SdkInitUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;
import com.ak.torch.core.services.specialfun.OaidService;
import com.ak.torch.core.services.specialfun.listener.OnOaidUpdateListener;
import com.ak.torch.tasks.CacheCleaner;
import com.ak.torch.tasks.ProfileTask;
import com.ak.torch.tasks.StartApplicationTask;

/**
 * TorchSDK 启动器
 */
public enum TorchInitializer implements OnOaidUpdateListener {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * 是否初始化
     */
    public boolean initialized = false;

    /**
     * 集中化初始化代码
     *
     * @param context   初始化所必须的上下文
     * @param appKey    appKey
     * @param debug     是否是debug模式
     * @param isTestAd
     */
    public final void init(@NonNull Context context, String appKey, boolean debug, boolean isTestAd) {
        // Runs first on every call, ahead of the converter registration and the service lookups
        // below.
        ServiceLocator.init();

        ServiceLocator.registerConverter(IAdRequester.class, new AdRequesterConverterImpl());

        // 初始化Logger
        Logger.setDebug(debug);

        // 保存appKey
        SDKConfig.APPKEY = AppKeyUtil.parse(appKey);

        // 保存是否是debug模式
        SDKConfig.isDebugModel = debug;

        // 保存是否为测试广告
        SDKConfig.isTestAd = isTestAd;

        // 保存app上下文
        AppContext.set(context);

        // The report is built even when context is null; in that case it holds only the null
        // marker between the start and end lines.
        StringBuilder builder = new StringBuilder();
        builder.append(" \n");
        builder.append("-------------------SDK Runtime inspection start-------------------\n");
        if (context == null) {
            builder.append("[devContext] null!\n");
        } else {
            builder.append("[devContext]").append(context).append("\n");
            builder.append("[devContext package Name]").append(context.getPackageName()).append("\n");
            builder.append("[devContext private file dir]").append(context.getFilesDir()).append("\n");

            // 获取appContext
            Context appContext = context.getApplicationContext();
            // The application context is checked on its own, since a non-null context does not
            // rule out a null application context here.
            if (appContext == null) {
                builder.append("[appContext] null!\n");
            } else {
                builder.append("[appContext]").append(appContext).append("\n");
                builder.append("[appContext package Name]").append(appContext.getPackageName()).append("\n");
                builder.append("[appContext private file dir]").append(appContext.getFilesDir()).append("\n");
            }

            // 获取TorchProvider的authorities
            String torchProviderAuthorities = AppInfoUtil.getProviderAuthorities("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
            builder.append("[TorchProvider Authorities]").append(torchProviderAuthorities).append("\n");

            // 检查TorchActivity是否已注册
            builder.append("[TorchActivity is reg]").append(AppInfoUtil.isActivityRegistered("com.ak.torch.shell.landingpage.TorchActivity")).append("\n");
        }
        builder.append("-------------------SDK Runtime inspection end-------------------\n");
        Logger.debug(builder.toString());

        // 初始化framework子服务: oaid获取
        OaidService initService = (OaidService) ServiceLocator.getService("oaid_init");
        if (initService != null) {
            initService.initOaid(this);
        }

        // 初始化广告源
        AdSourceRegistry.getInstance();
        // Runs on every call, not just the first, so repeated init calls refresh the integrated ad
        // sources again.
        AdSourceRegistry.refreshIntegratedAdSources();

        // Everything above this line repeats on each call. This block runs only for the caller
        // that first flips initialized, unless that public field is set back to false.
        if (isFirstInit()) {
            Logger.info("First init SDK");

            // 注册并且注入crash处理器
            ServiceLocator.getMarkPointService().injectCrashHandler();

            // 注入log日志收集代理
            ServiceLocator.getMarkPointService().injectLogCollector();

            // 默认定位方式
            LocationUtil.init();
            // The network provider becomes the default only after LocationUtil.init has run.
            LocationUtil.setProvider(LocationManager.NETWORK_PROVIDER);

            SdkInitUtil.init();

            ProfileTask.buildFilePath();

            CacheCleaner.start();

            StartApplicationTask.start();

            // Receives the same context passed to init, which may be null.
            TorchImageLoader.init(context);
        } else {
            // 重复进行的初始化操作
            Logger.info("Repeated init SDK");
        }

        // Checked only after every other step has run, so an empty key is logged but does not stop
        // initialization.
        if (TextUtils.isEmpty(appKey)) {
            Logger.notice("初始化失败，AppKey为空");
        }
    }

    /**
     * Being synchronized means two concurrent callers cannot both see initialized as false. For
     * example, the first call finds false, sets it true and returns true; every later call returns
     * false.
     */
    private synchronized boolean isFirstInit() {
        boolean firstInit = true;
        if (initialized) {
            firstInit = false;
        } else {
            initialized = true;
        }
        return firstInit;
    }

    @Override
    public final void oaidUpdate(@Nullable String oaid) {
        // A null or empty OAID is ignored, so values stored by an earlier update stay in place.
        if (!TextUtils.isEmpty(oaid)) {
            DeviceInfo.setOaid(oaid);
            ConfCache.setOAID(oaid);
        }
    }
}
