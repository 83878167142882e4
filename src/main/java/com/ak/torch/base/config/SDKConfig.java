/*
 * Process-wide SDK settings held in static fields: platform and channel ids, timeouts, test
 * switches, provider and UI hooks, and class names to check for. Most fields are mutable statics
 * set from elsewhere at runtime, while getFingerprint and getProvider resolve their values lazily
 * on first use and keep them.
 */
package com.ak.torch.base.config;

import android.text.TextUtils;

import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.OnAdProxyUrlListener;
import com.ak.torch.base.util.AppInfoUtil;
import com.lucan.ajtools.annotations.AJAdapter;
import com.lucan.ajtools.annotations.AJAdapters;
import com.lucan.ajtools.annotations.AJDebug;
import com.lucan.ajtools.tag.AJTag;
import com.lucan.ajtools.tag.Indate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKConfig {

    /**
     * Platform ids; DislikeManager treats PL_AK specially, applying only level-4 blocks and no
     * download block to it.
     */
    public final static int PL_UNKNOWN = -1;
    public final static int PL_AK = 1;
    public final static int PL_GDT_API = 2;
    public final static int PL_OPPO_SDK = 4;
    public final static int PL_GDT_SDK = 6;
    public final static int PL_CSJ_SDK = 9;
    public final static int PL_HW_SDK = 10;
    public final static int PL_KS_SDK = 13;

    public static boolean isDebugModel;
    public static boolean isTestAd = false; //是否是模拟广告
    public static int[] mTypes = null;   //投放的平台

    public static int MAX_REQ_COUNT = 3; // 最大跟踪请求数量（http）
    public static String SDKV = "";  // 当前sdk version
    private static String fingerPrint = null; // 设备指纹

    /**
     * The annotation records a debug value of true, while the field itself starts false.
     */
    @AJDebug(type = AJTag.BOOLEAN, value = "true")
    public static boolean isDev = false;

    public final static int CHANNEL_ID_AK = 5;
    public final static int CHANNEL_ID_TORCH = 7;
    public final static int CHANNEL_ID_GAME = 9;
    public final static int CHANNEL_ID_JIAGU = 10;
    /**
     * The annotation pairs 9, 5 and 10 with Indate GAME, OUTER and JIAGU, matching the other
     * channel constants; the value compiled here is 7 (CHANNEL_ID_TORCH), and as a constant it is
     * inlined into callers.
     */
    @AJAdapters(
            value = {
                    @AJAdapter(tag = AJTag.INT, value = "9", indate = Indate.GAME),
                    @AJAdapter(tag = AJTag.INT, value = "5", indate = Indate.OUTER),
                    @AJAdapter(tag = AJTag.INT, value = "10", indate = Indate.JIAGU),
            }
    )
    public final static int CHANNEL_ID = 7;

    /**
     * Splash timeouts are set lower than the native ones; all are non-final, so they can be tuned
     * at runtime.
     */
    public static int SPLASH_READTIMEOUT = 1500;
    public static int SPLASH_CONNECTTIMEOUT = 1500;
    public static int NATIVE_READTIMEOUT = 5000;
    public static int NATIVE_CONNECTTIMEOUT = 5000;
    public static int GDT_CLICKUP_TIMEOUT = 2000;

    public static String providerAuthorities = "";
    public static FileProviderAdapter sFileProviderAdapter;
    public static JSONArray sMockStrategy;

    public static String APP_CHANNEL_ID_DYNAMIC = "";

    public static String APPKEY = "";
    public static HashMap<String, JSONObject> sMockStrategyList = new HashMap<>();
    public static OnAdProxyUrlListener sOnAdProxyUrlListener;
    public static TorchCustomUI mTorchCustomUI;
    /**
     * Returns an empty string without reading the SDKV field.
     */
    public static String getSDKV() {
        return "";
    }

    /**
     * A failed lookup yields an empty string rather than null, so even that result is cached and
     * the preferences are not consulted again in this process.
     */
    public static String getFingerprint() {
        if (fingerPrint == null) {
            fingerPrint = ConfCache.getFingerPrintFromSP();
        }
        return fingerPrint;
    }

    /**
     * Resolves the authority on first need; an empty result leaves the field empty, so resolution
     * is retried on each call until it succeeds.
     */
    public static String getProvider() {
        if (TextUtils.isEmpty(providerAuthorities)) {
            providerAuthorities =
                    AppInfoUtil.getProviderAuthorities("com.ak.torch.shell.provider.TorchProvider",
                            ".torchadsdkprovider");
        }
        return providerAuthorities;
    }

    public static int sAccurateShieldLevel = 0;
    public static boolean isOpenNotify = true;
    public static int isShowActivityWhenLocked = -1;
    public static boolean isHttps = false;

    public static final String MODULE_JAR_CHECK_OPPO_SDK = "com.oppo.mobad.service.AdService";
    public static final String MODULE_JAR_CHECK_CSJ_SDK = "com.bytedance.sdk.openadsdk.TTAdManager";
    public static final String MODULE_JAR_CHECK_GDT_SDK = "com.qq.e.ads.nativ.NativeAD";
    public static final String MODULE_JAR_CHECK_HW_SDK = "com.huawei.hms.ads.HwAds";
    public static final String MODULE_JAR_CHECK_MZ_SDK = "com.miaozhen.mzmonitor.MZMonitor";
    public static final String MODULE_JAR_CHECK_KS_SDK = "com.kwad.sdk.KsAdSDK";

    public static class LandingPage {
        public static final String KEY_PACKAGE_NAME = "key_package_name";
        public static final String KEY_FINISH = "key_adbean";
        public static final String ACTION_FINISH = "torch.intent.action.INNER_CLOSED";
    }
}
