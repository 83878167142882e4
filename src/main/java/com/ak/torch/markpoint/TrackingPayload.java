/*
 * Extends JSONObject with two fillers that put device, app and network fields straight into the
 * object itself. TrackingMarkPoint calls fillSystemInfo before adding ad fields. fillDeviceInfo
 * also gathers location, Wi-Fi and cell data. Both write through JSONObject.put, so a repeated
 * call replaces the same keys. An exception thrown partway stops the filler and keeps the keys
 * written before it.
 */
package com.ak.torch.markpoint;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.LocationUtil;
import com.ak.torch.base.util.NetworkInfoUtil;
import com.ak.torch.base.util.NetworkUtil;
import com.ak.torch.base.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingPayload extends JSONObject {
    /**
     * 填充系统信息
     */
    public final void fillSystemInfo() throws JSONException {
        put("m2id", DeviceInfo.getM2id());
        put("brand", DeviceInfo.getBrand());
        put("model", DeviceInfo.getModel());
        put("sh", NetworkInfoUtil.getScreenHeight());
        put("sw", NetworkInfoUtil.getScreenWidth());
        put("dip", NetworkInfoUtil.getDensity());
        put("sdkv", "5.19");
        put("sdkcorev", "3165");
        // These lookups use the host app's package name from AppContext, so its context must
        // already be available when the filler runs.
        put("appv", AppInfoUtil.getVersionName(AppContext.getContext().getPackageName()));
        put("appname", AppInfoUtil.getAppName(AppContext.getContext().getPackageName()));
        put("apppkg", AppContext.getContext().getPackageName());
        // st is captured at call time as a decimal string, so 1234 becomes "1234".
        put("st", String.valueOf(TimeUtil.currentTimeMillis()));
        put("os", 1);
        put("osv", DeviceInfo.getOsVersion());
        put("osvint", DeviceInfo.getOsVersionInt());
        put("net", NetworkUtil.getNetworkType());
        put("carrier", DeviceInfo.getCarrier());
        put("imeimd5", DeviceInfo.getImeiMd5());
        put("aidmd5", DeviceInfo.getAndroidIdMd5());
        put("serialnomd5", DeviceInfo.getSerialNoMd5());
        put("appvint", AppInfoUtil.getVersionCode(AppContext.getContext().getPackageName()));
        put("channelid", 7);
        put("oaid", DeviceInfo.getOaid());
    }

    /**
     * Unlike fillSystemInfo, this writes the raw imei and a time key instead of st, and it adds
     * location and Wi-Fi fields.
     */
    public final void fillDeviceInfo() throws JSONException {
        put("sdkv", "5.19");
        put("sdkcorev", "3165");
        put("imei", DeviceInfo.getImei());
        put("m2id", DeviceInfo.getM2id());
        put("os", 1);
        put("net", NetworkUtil.getNetworkType());
        // parseDouble throws NumberFormatException on a non-numeric string and
        // NullPointerException on null. JSONObject.put rejects NaN and infinities with a
        // JSONException. Any of these stops the remaining puts.
        put("lat", Double.parseDouble(LocationUtil.getInstance().getLatitude()));//定位纬度
        put("lon", Double.parseDouble(LocationUtil.getInstance().getLongitude()));//定位经度
        put("time", String.valueOf(TimeUtil.currentTimeMillis()));
        put("bssid", NetworkUtil.getBssid());//wifi基站mac地址
        put("ssid", NetworkUtil.getSsid());//wifi基站名称
        put("rss", NetworkUtil.getRssi());//信号强度
        put("alt", LocationUtil.getInstance().getAltitude());//高度
        put("acc", LocationUtil.getInstance().getAccuracy());//精度
        put("spd", LocationUtil.getInstance().getSpeed());//速度
        put("ltime", LocationUtil.getInstance().getLocationTime());//定位时间
        put("wflist", NetworkUtil.getWifiList());
        put("cellsid", DeviceInfo.getCellSid());
        put("carrier", DeviceInfo.getCarrier());//运营商

        // Cell location and the cell list come from DeviceInfoCollector; the other device fields
        // come from DeviceInfo.
        put("bstation", DeviceInfoCollector.getCellLocation());
        put("bslist", DeviceInfoCollector.getCellInfoList());

        put("appvint", AppInfoUtil.getVersionCode(AppContext.getContext().getPackageName()));
        put("apppkg", AppContext.getContext().getPackageName());
        put("ipv6", NetworkUtil.getIpv6());

    }
}
