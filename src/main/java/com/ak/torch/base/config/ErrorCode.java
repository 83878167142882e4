/*
 * Numeric error codes reported by the SDK, mostly eight digits whose leading digits group the
 * area: 10 for cloud, init and track encryption, 11 for ad requests by source, 12 for clicks, 13
 * for downloads, 30 for rendering and reward video, 31 for show-time checks, 41 for splash input
 * and 51 for unknown. Codes are compared by value only, and a few values are shared, so such a
 * value cannot tell its constants apart.
 */
package com.ak.torch.base.config;

public class ErrorCode {

    // 正常请求失败
    public final static int FUN_AK_REQ_RET_FAILURE = 11000001;

    // 打包完成的请求数据为空
    public final static int FUN_AK_REQ_AD_ENCRYPT = 11000002;

    public final static int FUN_AK_DECRYPT = 11000003;

    public final static int FUN_AK_REQ_AD_NOT_CONNECTED = 11000004;

    public final static int FUN_AK_RANDER_ADEMPTY = 11000005;

    public final static int FUN_AK_RANDER_CONVERTJSONTOADBEAN = 11000006;

    public final static int FUN_AK_RANDER_JSON_EXCEPTION = 11000007;

    public final static int FUN_AK_RANDER_JSON_ILLEGAL = 11000008;

    public final static int FUN_OFFLINE_AD_EMPTY = 11000009;

    public final static int FUN_OFFLINE_AD_RES_IMAGE = 11000010;

    public final static int FUN_OFFLINE_AD_RES_VIDEO = 11000011;

    public final static int FUN_OFFLINE_AD_EXCEPTION = 11000012;

    /**
     * 11040005 sits in the 1104 block with the FUN_UNIVERSAL codes rather than beside the other
     * 1100 codes.
     */
    public final static int FUN_ALL_ADS_DISLIKED = 11040005;

    public final static int FUN_REQ_SPLASH_TIME_OUT = 11000013;

    public final static int FUN_REQ_SPLASH_ONLINE_VIDEO_NOT_OFFLINE = 11000014;

    public final static int FUN_REQ_SPLASH_ONLINE_VALIDDATE_NOT_TODAY = 11000015;

    // 没有广告位
    public final static int FUN_REQ_NO_ADSPACE = 11000016;

    public final static int ADS_RENDERING_CONTENT_EMPTY = 30010001;

    /**
     * Same value as ADS_RENDERING_CONTENT_EMPTY, so a receiver sees the two as one code.
     */
    public final static int ADS_RENDERING_LIST_EMPTY = 30010001;

    // 渲染失败
    public final static int ADS_RENDERING_INTERSTITIAL_ERROR = 30020002;

    public final static int ADS_RENDERING_VIDEO_ERROR = 30020003;

    public final static int ADS_FLOAT_HAD_SHOWED = 31000000;

    public final static int ADS_SCREEN_ORIENTATION_NOT_ALLOWED = 31000002;

    public final static int ADS_LOADER_HAD_DESTROYED = 31000001;

    public final static int ADS_REWARDVIDEO_DOWNLOAD_FAILED = 30030001;

    public final static int ADS_REWARDVIDEO_VIDEO_EMPTY = 30030002;

    public final static int ADS_REWARDVIDEO_MD5_ERROR = 30030003;

    public final static int ADS_REWARDVIDEO_FILE_MISS = 30030004;

    public final static int RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL = 41000000;

    /**
     * Codes from 11040000 form the generic request path; 11041000 is kept apart from 11040001 to
     * 11040007 for HTTP failures.
     */
    public final static int FUN_UNIVERSAL_REQ_AD_FAILURE = 11040000;

    public final static int FUN_UNIVERSAL_LOADER_REQ = 11040001;

    public final static int FUN_UNIVERSAL_REA_QUEUE_UNSUPPORTED = 11040002;

    public final static int FUN_UNIVERSAL_REQ_AD_BUILD_EMPTY = 11040003;

    public final static int FUN_UNIVERSAL_REQ_AD_BUILD_LIST_EMPTY = 11040004;

    public final static int FUN_UNIVERSAL_REQ_RENDER_SPLASH_NO_VIDEO_AND_IMG = 11040006;

    public final static int FUN_UNIVERSAL_REQ_RENDER_SPLASH_NO_VIDEO_CACHED = 11040007;

    public final static int FUN_UNIVERSAL_REQ_HTTP_ERROR = 11041000;

    /**
     * Click errors split by source in the third and fourth digits: 1201 for the GDT-named cases,
     * 1202 for AK.
     */
    public final static int FUN_CLICK_ERROR_GDT_HTTP = 12010001;

    public final static int FUN_CLICK_ERROR_GDT_JSONEX = 12010002;

    public final static int FUN_CLICK_ERROR_GDT_URLEX = 12010003;

    public final static int FUN_CLICK_ERROR_GDT_TYPE = 12010004;

    public final static int FUN_CLICK_ERROR_GDT_UP = 12010005;

    public final static int FUN_CLICK_ERROR_AK_TYPE = 12020004;

    /**
     * Module-level bases end in six zeros, unlike the function codes beside them.
     */
    public final static int MODULE_AD_CLICK = 12000000;

    /**
     * Cloud codes differ in the fifth digit: request 0, response 2, download 3.
     */
    public final static int FUN_CLOUD_REQ_FAILURE = 10010000;
    public final static int FUN_CLOUD_RSP_FAILURE = 10012000;
    public final static int FUN_CLOUD_DOWNLOAD_FAILURE = 10013000;

    public final static int FUN_NO_INIT = 10004000;

    public final static int MODULE_AD_DOWNLOAD = 13000000;

    /**
     * 11080000 is also FUN_GDT_SDK_DOWNLOAD_ERROR, and the 1108 block further holds the GDT API
     * splash codes, so values in it do not map to a single source.
     */
    public final static int FUN_HEMEDIA_AD_FAILED = 11080000;

    public final static int FUN_OPPO_AD_FAILED = 11050000;

    /**
     * The 1102 codes are declared out of numeric order, spanning 11020003 to 11020009.
     */
    public final static int FUN_GDT_REQ_RET_FAILURE = 11020006;

    public final static int FUN_GDT_RANDER_CONVERTJSONTOADBEAN = 11020003;

    public final static int FUN_GDT_JSON_EXCEPTION = 11020004;

    public final static int FUN_GDT_JSON_ILLEGAL = 11020005;

    public final static int FUN_GDT_RANDER_ADEMPTY = 11020007;

    public final static int FUN_GDT_API_RENDER_SPLASH_NO_VIDEO_AND_IMG = 11080002;

    public final static int FUN_GDT_API_RENDER_SPLASH_VIDEO_NO_CACHED = 11080003;

    public final static int FUN_GDT_RENDER_FAILED = 11020008;

    public final static int FUN_GDT_REQ_NO_ACT_FAILED = 11020009;

    public final static int FUN_HUAWEI_AD_FAILED = 11100000;

    /**
     * The 1103 block skips 11030003.
     */
    public final static int FUN_INMOBI_REQ_RET_FAILURE = 11030001;

    public final static int FUN_INMOBI_JSON_ILLEGAL = 11030002;

    public final static int FUN_INMOBI_RANDER_ADEMPTY = 11030004;

    public final static int FUN_INMOBI_RANDER_CONVERTJSONTOADBEAN = 11030005;

    public final static int FUN_INMOBI_JSON_EXCEPTION = 11030006;

    public static final int FUN_CSJ_AD_FAILED = 11090000;

    public final static int FUN_ENCRYPT_TRACK = 10020001;

    /**
     * Shares 11080000 with FUN_HEMEDIA_AD_FAILED.
     */
    public static final int FUN_GDT_SDK_DOWNLOAD_ERROR = 11080000;

    public static final int FUN_GDT_SDK_INIT_ERROR = 11080001;

    public final static int FUN_VIVO_AD_REQ_ACT_FAILED = 11070001;

    /**
     * Six-digit codes outside the eight-digit scheme, for uncaught and caught exceptions.
     */
    public final static int FUNCTION_UNCAUGHT = 700000;

    public final static int FUNCTION_CAUGHT = 700001;

    public final static int FUN_KS_AD_FAILED = 11130000;

    public final static int UNKNOWN_ERROR = 51000000;

}
