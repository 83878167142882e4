/*
 * Builds and parses one HTTP request to a remote native-ad API for a single ad space.
 * getRequestBody assembles a form-style body of api_version, support_https and URL-encoded JSON
 * groups for position, media, device, network and geo. parseResponse turns the JSON reply into
 * GdtAd beans or into an error result. When the space's ext has dp_open set to 1, ads whose
 * deep-link target type conflicts with whether the target app is installed are dropped. Their ids
 * go into a static per-space cache that later requests send back as last_ad_ids; this class only
 * adds to that cache.
 */
package com.ak.torch.plgdtapi.request;

import android.os.Build;
import android.text.TextUtils;

import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.click.ClickUtil;
import com.ak.torch.apicomm.request.BaseRequest;
import com.ak.torch.apicomm.request.RawResponse;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.NetworkInfoUtil;
import com.ak.torch.base.util.NetworkUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.plgdtapi.bean.GdtAd;
import com.ak.torch.plgdtapi.bean.GdtNativeAdInfo;
import com.lucan.ajtools.annotations.AJDebug;
import com.lucan.ajtools.tag.AJTag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GdtApiRequest extends BaseRequest {
    /**
     * True only when the space ext has dp_open equal to 1; it turns on both the deep_link_version
     * request field and the installed-app filter in parseResponse.
     */
    private boolean dpOpen = false;
    /**
     * Keyed by ad source space id, each value a comma-separated list of skipped ad ids; it is
     * static, so every request instance in the process shares it.
     */
    private static Map<String, StringBuilder> adIdCache = new HashMap<>();

    public GdtApiRequest(ReqInfo reqInfo, String url) {
        super(reqInfo, url);
        Strategy.PlSpace plSpace = reqInfo.getPlSpace();
        // ext may be null, which leaves dpOpen false, and a missing dp_open key defaults to 0.
        if (plSpace.ext != null) {
            dpOpen = plSpace.ext.optInt("dp_open", 0) == 1;
        }
    }

    @Override
    public final String getUrl() {
        // Returns a fixed endpoint regardless of the url passed to the constructor.
        return "https://mi.gdt.qq.com/api/v3";
    }

    @Override
    public final int getRequestType() {
        return 2;
    }

    @Override
    public final byte[] getRequestBody() {
        // Each call builds a fresh body, so the id cache and device state are read when the body
        // is requested; on an encoding or JSON exception the trace is printed and null is
        // returned.
        byte[] requestByte = null;
        try {
            requestByte = new RequestBuilder().build();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestByte;
    }

    @Override
    public final RawResponse parseResponse(byte[] responseData) {
        RawResponse rawResponse = new RawResponse();
        MethodResult<List<AdBean>> result = new MethodResult<>();
        List<AdBean> list = new ArrayList<>();
        // Decoded with the platform default charset.
        String responseStr = new String(responseData);
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // A missing ret defaults to -1 and so goes to the error branch; only ret 0 is parsed.
            int ret = jsonObject.optInt("ret", -1);
            String msg = jsonObject.optString("msg");
            if (ret == 0) {//广点通api请求为0
                Logger.debug("广告数据开始解析");
                //广告数据根节点
                JSONObject data = jsonObject.optJSONObject("data");
                // Ads sit under data, keyed by this request's source space id; a missing data or
                // space object is a parse error, while a missing list is an empty-data error.
                if (data == null) {
                    rawResponse.result = jsonParseError(ErrorCode.FUN_GDT_JSON_ILLEGAL);
                    return rawResponse;
                }

                JSONObject posData = data.optJSONObject(reqInfo.getAdSourceInfo().getAdSourceSpaceId());
                if (posData == null) {
                    rawResponse.result = jsonParseError(ErrorCode.FUN_GDT_JSON_ILLEGAL);
                    return rawResponse;
                }
                //返回值数组
                JSONArray adList = posData.optJSONArray("list");
                if (adList == null) {
                    rawResponse.result = emptyAdDataError(ErrorCode.FUN_GDT_JSON_ILLEGAL);
                    return rawResponse;
                }

                for (int i = 0; i < adList.length(); i++) {
                    JSONObject adJson = adList.optJSONObject(i);
                    // Null entries and empty objects are skipped silently, and a JSONException
                    // from one ad is logged so only that ad is lost.
                    if (adJson != null && adJson.keys().hasNext()) {
                        try {
                            // The list index i is stored in the ad info, so an ad keeps its
                            // position in the response even when earlier entries are dropped.
                            GdtAd nativeAd = new GdtAd(adJson, new AdExtInfo(reqInfo.getAdSourceInfo().getAdSourceAppKey(),
                                    reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), reqInfo.getAdSourceInfo().getAdSourceSpaceId(), url,
                                    reqInfo.getReqTime(), TimeUtil.currentTimeMillis(), i, reqInfo.getDisplayType(), reqInfo.getTestIdArray()));
                            boolean skip = false;
                            if (dpOpen) {
                                GdtNativeAdInfo adFun = (GdtNativeAdInfo) nativeAd.getAdFun();
                                boolean installed = AppInfoUtil.isInstalled(adFun.getAction().app_pkg);
                                //按定向类型过滤已安装或未安装应用的广告
                                switch (adFun.getDeepLinkTargetType()) {
                                    case 1:
                                        skip = installed;
                                        break;
                                    case 2:
                                        skip = !installed;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (skip) {
                                String adSourceSpaceId = reqInfo.getAdSourceInfo().getAdSourceSpaceId();
                                String adId = nativeAd.getAdFun().getAdId();
                                // Skipped ids are kept per space as one comma-separated string,
                                // e.g. "a" and then "a,b". An id already in the list is not
                                // appended again.
                                if (!adIdCache.containsKey(adSourceSpaceId)) {
                                    adIdCache.put(adSourceSpaceId, new StringBuilder());
                                }
                                StringBuilder ids = adIdCache.get(adSourceSpaceId);
                                if (TextUtils.isEmpty(ids.toString())) {
                                    ids.append(adId);
                                } else {
                                    // Wrapping both sides in commas matches whole ids only: with
                                    // ids "12,3", checking id 1 looks for ",1," in ",12,3,", finds
                                    // nothing, and so appends 1.
                                    if (!("," + ids + ",").contains("," + adId + ",")) {
                                        ids.append(",").append(adId);
                                    }
                                }

                            } else {
                                list.add(nativeAd);
                            }

                        } catch (JSONException e) {
                            Logger.error(e);
                            Logger.debug("单条广告数据解析异常");
                        }
                    }
                }
                Logger.debug("广告数据解析完毕:" + list.size());

                // If every ad was skipped or malformed, the result is an empty-data error rather
                // than an empty success.
                if (list.isEmpty()) {
                    rawResponse.result = emptyAdDataError(ErrorCode.FUN_GDT_RANDER_ADEMPTY);
                    return rawResponse;
                }
                rawResponse.result = fillResult(result, 0, "", list);
                return rawResponse;
            } else {
                // retCode always has the digits of ret, so the rpt part is always added, while msg
                // from optString is empty when absent and is added only when present; for example,
                // ret 102 with no msg gives the prefix followed by rpt:102.
                String retCode = String.valueOf(ret);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("请求出错 ");
                if (!retCode.isEmpty()) {
                    stringBuilder.append(" rpt:" + retCode);
                }
                if (!msg.isEmpty()) {
                    stringBuilder.append(" msg:" + msg);
                }
                rawResponse.result = errorResult(ErrorCode.FUN_GDT_REQ_RET_FAILURE, stringBuilder.toString());
                return rawResponse;
            }
        } catch (JSONException e) {
            Logger.error(e);
            rawResponse.result = jsonParseError(ErrorCode.FUN_GDT_JSON_EXCEPTION);
            return rawResponse;
        }
    }

    /**
     * Inner class so it can read the outer reqInfo, dpOpen and the static cache; getRequestBody
     * creates a new one for each body.
     */
    private final class RequestBuilder {

        @AJDebug(type = AJTag.STRING, value = "com.test.android")
        private String appBundleId = AppContext.getContext().getPackageName();

        private RequestBuilder() {
        }

        /**
         * Every group except geo is appended with hasMore true, so geo must stay last to avoid a
         * trailing separator. The result reads like
         * api_version=3.5&support_https=1&pos=...&geo=..., and since every value is URL-encoded or
         * plain numeric, the default-charset bytes are ASCII.
         */
        public final byte[] build() throws UnsupportedEncodingException, JSONException {
            StringBuilder requestParams = new StringBuilder();
            //版本号
            appendParam(requestParams, "api_version", "3.5", true);
            appendParam(requestParams, "support_https", 1, true);
            createPosRequestParams(requestParams);
            createMediaRequestParams(requestParams);
            createDeviceRequestParams(requestParams);
            createNetworkRequestParams(requestParams);
            //地址信息
            JSONObject geoObject = new JSONObject();
            geoObject.put("coord_time", TimeUtil.currentTimeMillis());
            appendParam(requestParams, "geo", URLEncoder.encode(geoObject.toString(), "UTF-8"), false);
            return requestParams.toString().getBytes();
        }

        //拼接参数
        private StringBuilder appendParam(StringBuilder stringBuilder, String key, Object value, boolean hasMore) {
            // Values are appended as given, so callers must URL-encode the JSON groups before
            // passing them in.
            stringBuilder.append(key).append("=").append(value);
            if (hasMore) {
                stringBuilder.append("&");
            }
            return stringBuilder;
        }

        //拼接 pos 参数
        private void createPosRequestParams(StringBuilder stringBuilder) throws UnsupportedEncodingException, JSONException {
            JSONObject posObject = new JSONObject();
            try {
                // A space id that is missing or not numeric is sent as id 0 instead of failing the
                // request.
                posObject.put("id", Long.valueOf(reqInfo.getAdSourceInfo().getAdSourceSpaceId()));
            } catch (Throwable ex) {
                Logger.debug(ex);
                posObject.put("id", 0);//位置ID如果存在异常  传入0
            }
            // Display types 5 and 6 add the player width and height, taken from elements 0 and 1
            // of the returned array.
            if (reqInfo.getDisplayType() == 5
                    || reqInfo.getDisplayType() == 6) {
                int[] size = ClickUtil.getPlayerSize();
                posObject.put("width", size[0]);
                posObject.put("height", size[1]);
            }
            // Display type 4 requests reqInfo.getAdNum(10) ads; every other type requests exactly
            // one.
            if (reqInfo.getDisplayType() == 4) {
                posObject.put("ad_count", reqInfo.getAdNum(10));
            } else {
                posObject.put("ad_count", 1);
            }

            // Ids skipped in earlier responses for this same space are sent as last_ad_ids; no
            // field is added when none were recorded.
            String lastAdIds = !adIdCache.containsKey(reqInfo.getAdSourceInfo().getAdSourceSpaceId()) ? "" :
                    adIdCache.get(reqInfo.getAdSourceInfo().getAdSourceSpaceId()).toString();
            if (!TextUtils.isEmpty(lastAdIds)) {
                posObject.put("last_ad_ids", lastAdIds);
            }
            if (dpOpen) {
                // Sent only when dpOpen is set, the same condition that enables the installed-app
                // filter when the response is parsed.
                posObject.put("deep_link_version", 1);
            }
            //编码后的参数
            appendParam(stringBuilder, "pos", URLEncoder.encode(posObject.toString(), "UTF-8"), true);
        }

        //拼接 media 参数
        private void createMediaRequestParams(StringBuilder stringBuilder) throws UnsupportedEncodingException, JSONException {
            JSONObject mediaObject = new JSONObject();
            mediaObject.put("app_id", reqInfo.getAdSourceInfo().getAdSourceAppKey());
            mediaObject.put("app_bundle_id", appBundleId);
            //编码后的参数
            appendParam(stringBuilder, "media", URLEncoder.encode(mediaObject.toString(), "UTF-8"), true);
        }

        //拼接 device 参数
        private void createDeviceRequestParams(StringBuilder stringBuilder) throws UnsupportedEncodingException, JSONException {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("os", "android");
            deviceObject.put("os_version", DeviceInfo.getOsVersion());
            deviceObject.put("model", Build.MODEL);
            deviceObject.put("manufacturer", Build.MANUFACTURER);
            // device_type is 2 for tablets and 1 otherwise.
            deviceObject.put("device_type", DeviceInfo.isTablet(AppContext.getContext()) ? 2 : 1);
            deviceObject.put("screen_width", NetworkInfoUtil.getScreenWidth());
            deviceObject.put("screen_height", NetworkInfoUtil.getScreenHeight());
            deviceObject.put("dpi", NetworkInfoUtil.getDensityDpi());
            //Landscape 横屏 : Portrait 竖屏
            deviceObject.put("orientation", (NetworkInfoUtil.getOrientation() == 1) ? 0 : 90);
            // imei_md5 is sent only when the shield level is 0, while the android id hash and oaid
            // are always sent; both hashes are lower-cased.
            if (SDKConfig.sAccurateShieldLevel == 0) {
                deviceObject.put("imei_md5", AdIdHashUtil.hash(DeviceInfo.getImei()).toLowerCase());
            }
            deviceObject.put("android_id_md5", AdIdHashUtil.hash(DeviceInfo.getAndroidId()).toLowerCase());
            deviceObject.put("oaid", DeviceInfo.getOaid());
            //编码后的参数
            appendParam(stringBuilder, "device", URLEncoder.encode(deviceObject.toString(), "UTF-8"), true);
        }

        //拼接 network 参数
        private void createNetworkRequestParams(StringBuilder stringBuilder) throws UnsupportedEncodingException, JSONException {
            JSONObject networkObject = new JSONObject();
            int netState = NetworkUtil.getNetworkType();
            // Network types 1 and 5 are both sent as connect_type 1, and other types pass through
            // unchanged, so 4 stays 4.
            networkObject.put("connect_type", (netState == 1 || netState == 5) ? 1 : netState);
            networkObject.put("carrier", DeviceInfo.getCarrier());
            //编码后的参数
            appendParam(stringBuilder, "network", URLEncoder.encode(networkObject.toString(), "UTF-8"), true);
        }
    }
}
