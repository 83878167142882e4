/*
 * Initializes the SDK and records whether that succeeded, which isInit then reports. On a xiaomi
 * device hosting the app store package, init first checks for phone-state and storage permissions.
 * If they are missing, it returns false without touching the SDK. Otherwise it builds a TTAdConfig
 * from SDKConfig flags, attaches a CsjCustomController when that SDK class exists, and calls
 * TTAdSdk.init. The overload that takes a callback does nothing, so only the boolean form
 * initializes.
 */
package com.ak.torch.plcsjsdk;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.ClassUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lucan.ajtools.annotations.AJService;

@AJService
public final class CsjInitService implements AdSourceInitService {

    private boolean initialized = false;

    @Override
    public final boolean init(@NonNull Context context, @NonNull String appId) {
        final boolean hasPermissions;
        // The manufacturer match ignores case, but the package name must match exactly. On every
        // other device the permissions are treated as granted.
        boolean isMiQhPhone = DeviceInfo.getManufacturer().equalsIgnoreCase("xiaomi") &&
                AppContext.getContext().getPackageName().equals("com.qihoo.appstore");
        if (isMiQhPhone) {
            hasPermissions = AppContext.checkPermissions("CSJConfig initSDK", Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            hasPermissions = true;
        }
        if (!hasPermissions) {
            initialized = false;
            Logger.log("CSJConfig initSDK Mi phone lack of permission com.qihoo.appstore");
            return initialized;
        }
        Logger.log("CSJConfig  doInit");
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(AppContext.getContext().getPackageName())
                .allowShowPageWhenScreenLock(true)
                .debug(SDKConfig.isDebugModel)
                .supportMultiProcess(false);

        //控制是否展示通知栏通知
        if (SDKConfig.isOpenNotify) {
            //允许显示通知
            builder.allowShowNotify(true);
        } else {
            builder.allowShowNotify(false);
        }
        // The builder already allows lock-screen pages. A value of 1 keeps that, 2 turns it off,
        // and any other value leaves it on.
        if (SDKConfig.isShowActivityWhenLocked == 1) {
            //允许在锁屏页面展示广告
            builder.allowShowPageWhenScreenLock(true);
        } else if (SDKConfig.isShowActivityWhenLocked == 2) {
            //不允许在锁屏页面展示广告
            builder.allowShowPageWhenScreenLock(false);
        }
        if (isCustomControllerAvailable()) {
            builder.customController(new CsjCustomController());
        } else {
            Logger.log("CSJ  TTCustomUI  not exist");
        }
        TTAdSdk.init(AppContext.getContext(), builder.build());
        // The flag becomes true only after TTAdSdk.init returns. If init throws, the flag keeps
        // its earlier value.
        initialized = true;
        return initialized;
    }

    @Override
    public final void init(@NonNull Context context, @NonNull String appId, InitCallback initCallback) {
        // do nothing
    }

    @Override
    public final boolean isInit() {
        return initialized;
    }

    @Override
    public final int getAdSourceId() {
        return SDKConfig.PL_CSJ_SDK;
    }

    @NonNull
    @Override
    public final String getAdSourceName() {
        return "穿山甲sdk";
    }

    @Override
    public final boolean isIntegrated() {
        // Returns true only when the TTAdManager class can be loaded.
        return ClassUtil.loadClass("com.bytedance.sdk.openadsdk.TTAdManager", "穿山甲sdk未找到") != null
                ? true : false;
    }

    /**
     * Class.forName throws rather than returning null when the class is absent, so the empty catch
     * is what yields false. Catching Throwable also covers linkage errors.
     */
    private static boolean isCustomControllerAvailable() {
        boolean available = false;
        try {
            Class<?> ttCustomController = Class.forName("com.bytedance.sdk.openadsdk.TTCustomController");
            if (ttCustomController != null) {
                available = true;
            }
        } catch (Throwable t) {
        }
        return available;
    }

    @NonNull
    @Override
    public final String getTag() {
        return "plInitService" + getAdSourceId();
    }
}
