/*
 * Holds int codes for ad-SDK states and sources, grouped by prefix; values repeat across groups
 * (0, 1 and 2 appear in several), so a code only has meaning together with the group it was read
 * from.
 */
package com.ak.torch.base.config;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdConst {
    public static final int CONTINUE_ERROR = 3;
    public static final int RE_START_CONTINUE = 4;
    public static final int LANDINGPAGE_WEB = 1;  // web
    public static final int LANDINGPAGE_VIDEO = 2; // 视频类二跳

    public static final int REQ_TYPE_ALL = 0;
    public static final int REQ_TYPE_ONLINE = 2;

    public static final int INS_FROM_DEV_INSTALL_HOOK = 4;

    //校验包名
    public static final int PKG_STATUS_NORMAL = 0;
    public static final int PKG_STATUS_REPLACED = 1;

    public static final int INSTALLER_TYPE_SYSTEM = 1;
    public static final int INSTALLER_TYPE_QIHOO_APPSTORE = 2;
    public static final int INSTALLER_TYPE_HOOKED = 3;

    public static final int AG_CHANNEL = 0;    // 生产渠道 为线上渠道
    public static final int AG_CHANNEL_DEV = 10000;    // 测试渠道
    public static final int AG_CHANNEL_ORIGIN_LOG = 20000;    // 渠道为原始数据请求渠道参数

    public static final int VERFIY_MD5_SAME = 0;
    public static final int VERFIY_MD5_DIFFENREANT = 1;
    public static final int VERFIY_MD5_EMPTY = 2;

    public static final int PAUSE_CONTINUE_CLICK_NOTIFY = 0;
    public static final int PAUSE_CONTINUE_NET_CHANGE = 1;
    public static final int PAUSE_CONTINUE_HOOK_API = 2;

    /**
     * SOURCE retention drops the annotation at compile time, so it only marks intent; its members
     * are plain int constants read as AdConst.EventFrom.Sdk and so on, numbered -1 for Error and
     * then 1 to 4, not in declaration order.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventFrom {
        int Error = -1;
        int Sdk = 3;
        int NetWork = 1;
        int Notification = 2;
        int Notification_Error = 4;
    }

    public static final int TRACK_FROM_SDK = 0;
    public static final int TRACK_FROM_OTHER = 1;
}
