/*
 * Sends the tracking URLs of one event for one ad, replacing placeholder macros in them first.
 * onUrlsLoaded fills time, network, device-id and app-name macros. withDpResult, withOffset and
 * withH5ActType replace event-specific macros in the URLs already held, and each returns this so
 * calls chain before sendTrackingUrls. For detect ads, addUrls leaves out URLs carrying the
 * view-sequence parameter. After a failed request, the cached network type is refreshed unless the
 * error is a timeout while the type is 5.
 */
package com.ak.torch.plakapi.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.apicomm.request.TrackingUrlSender;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.NetworkUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.http.HttpTask;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class PlakEventTracker extends TrackingUrlSender {

    public PlakEventTracker(int eventId, AdFunction adFun) {
        super(eventId, adFun);
    }

    @Override
    public final TrackingUrlSender addUrls(List<String> trackingUrls) {
        // A null list is ignored, and this is returned either way.
        if (trackingUrls != null) {
            // Ordinary ads, or a tracker with no ad, go through the base class. Detect ads add
            // straight to urls, skipping empty URLs and any containing vx=__VIEWSEQ__, so a URL
            // ending in "&vx=__VIEWSEQ__" is dropped.
            if (adFunction == null || !adFunction.isDetect())
                return super.addUrls(trackingUrls);
            else
                for (String url : trackingUrls) {
                    //探测单展现跟踪地址中剔除ViewSeq字段
                    if (!TextUtils.isEmpty(url) && !url.contains("vx=__VIEWSEQ__")) {
                        urls.add(url);
                    }
                }

        }
        return this;
    }

    @Override
    public final void onUrlsLoaded() {
        Map<String, Object> macrosMap = new HashMap<>();
        // 事件发生时间
        macrosMap.put("__EVENT_TIME_START__", TimeUtil.currentTimeMillis());
        // Start and end come from two separate clock reads, so they can differ slightly.
        macrosMap.put("__EVENT_TIME_END__", TimeUtil.currentTimeMillis());
        macrosMap.put("__NET_STATE__", NetworkUtil.getNetworkType());
        // The fingerprint macro is replaced with an empty string, and the retry flag is always
        // false here.
        macrosMap.put("__FINGER_PRINT__", "");
        macrosMap.put("__RETRY_FLAG__", Boolean.FALSE);//是否重试
        // IMEI and Android ID are hashed with AdIdHashUtil before they go into the URLs.
        macrosMap.put("__MAX_IMEI__", AdIdHashUtil.hash(DeviceInfo.getImei()));
        macrosMap.put("__MAX_ANDROIDID__", AdIdHashUtil.hash(DeviceInfo.getAndroidId()));
        try {
            // The app name is URL-encoded as UTF-8; if encoding throws, __MAX_APP__ is simply not
            // added to the map.
            macrosMap.put("__MAX_APP__", URLEncoder.encode(AppInfoUtil.getAppName(AppContext.getContext()
                    .getPackageName()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            //忽略
        }

        replaceMacros(urls, macrosMap);
    }

    /**
     * deepLink状态宏替换
     */
    public final PlakEventTracker withDpResult(int state, String message) {
        Map<String, Object> macrosMap = new HashMap<>();
        macrosMap.put("__DP_CODE__", state);
        // __DP_CODE__ is always set, but the message is URI-encoded and added only when non-empty,
        // so a null or empty message leaves __DP_MSG__ out of the map.
        if (!TextUtils.isEmpty(message))
            macrosMap.put("__DP_MSG__", Uri.encode(message));

        replaceMacros(urls, macrosMap);
        return this;
    }

    /**
     * 坐标偏移
     *
     * @param offX x偏移
     * @param offY y偏移
     */
    public final PlakEventTracker withOffset(int offX, int offY) {
        Map<String, Object> macrosMap = new HashMap<>();
        // Both click offsets are put in as given, with no range check.
        macrosMap.put("__OFFSET_X__", offX);
        macrosMap.put("__OFFSET_Y__", offY);
        replaceMacros(urls, macrosMap);
        return this;
    }

    /**
     * 设置H5事件类型
     *
     * @param actionType H5事件类型
     */
    public final PlakEventTracker withH5ActType(int actionType) {
        Map<String, Object> macrosMap = new HashMap<>();
        macrosMap.put("__H5_ACT_TYPE__", actionType);
        replaceMacros(urls, macrosMap);
        return this;
    }

    @Override
    public final void onHttpError(HttpTask task, int code) {

    }

    @Override
    public final void onFailure(HttpTask task, Throwable error, String msg) {
        // The refresh is skipped only when the network type is 5 and the error is a socket or
        // connect timeout. For example, a timeout on type 5 keeps the cached type, while a timeout
        // on any other type, or any other error on type 5, refreshes it.
        if (!(NetworkUtil.getNetworkType() == 5)
                || !(error instanceof SocketTimeoutException) && !(error instanceof ConnectTimeoutException)) {
            NetworkUtil.refreshNetworkType();
        }
    }
}
