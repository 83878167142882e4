/*
 * Lists the server endpoints and the protocol version numbers sent with them; all members are
 * compile-time constants, so other classes get copies of the values and must be recompiled after a
 * change.
 */
package com.ak.torch.base.config;

public class Api {
    public static final int PVER = 4;
    public final static int STRATEGY_PVER = 1;

    public static final String TORCH_CONFIG = "https://rec.adsdk.example/appkey";

    /**
     * Both host strings end in an open type parameter, so callers append the type value directly.
     */
    public static final String TORCH_HOST = "https://api.adsdk.example/aggregate?type=";
    public static final String TORCH_VIDEO_HOST = "https://api.adsdk.example/videotrace?type=";

    public static final String TORCH_STRATEGY_CONFIG = "https://rec.adsdk.example/rec/v2";

    public static final String CLOUD_HOST = "https://cloud.adsdk.example";
    public static final int CORE_UPDATE_VER = 1;

    /**
     * PVER is joined in at compile time, so all four of these hosts carry pver=4; changing PVER
     * moves them together.
     */
    public final static String AD_QH_DEBUG_HOST = "http://test.adserver.example/adsdk?pver=" + PVER;
    public final static String AD_QH_DEBUG_HOST_HTTPS = "https://test.adserver.example/adsdk?pver=" + PVER;
    public final static String AD_QH_HOST = "http://show.adserver.example/adsdk?pver=" + PVER;
    public final static String AD_QH_HOST_HTTPS = "https://show.adserver.example/adsdk?pver=" + PVER;

    public final static String AD_GDT_HOST = "https://mi.gdt.qq.com/api/v3";

    /**
     * Format template with six %s slots filled in order: pname, from, ch, androidId, serialNo,
     * imei.
     */
    public static final String APP_DETAIL = "http://appstore.adsdk.example/Iservice/GetAppDetail?pname=%s&from=%s&ch=%s&androidId=%s&serialNo=%s&imei=%s";

    public final static String DEVICE_LOG_UPLOAD_HOST = "https://track.adserver.example/t?type=14&datatype=2&format=1";

    public final static String DYNAMIC_DEVICE_LOG_UPLOAD_HOST = "https://track.adserver.example/t?type=14&datatype=1&format=1";

    public static final String PROFILE_HOST = "https://ext.adserver.example/external/app/info";
    public static final String PROFILE_PVER = "1";
}
