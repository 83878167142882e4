/*
 * Builds, sends and decodes one ad request for the ad source. getUrl picks the test or production
 * endpoint and the scheme from SDKConfig. getRequestBody serializes device, network, app and
 * ad-space fields as UTF-8 JSON, and buildRequestProperty sets the user agent and attaches the
 * task's AES key. parseResponse decrypts the reply with that same key and turns each non-empty ad
 * object into an AkAd. The key is created lazily once per task, so the request and the decryption
 * of its reply must run on the same instance.
 */
package com.ak.torch.plakapi.request;

import android.text.TextUtils;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.apicomm.request.BaseRequest;
import com.ak.torch.apicomm.request.RawResponse;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.AdSourceInfo;
import com.ak.torch.base.bean.MethodResult;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.crypto.AdIdHashUtil;
import com.ak.torch.base.crypto.AesKeyUtils;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.JsonUtil;
import com.ak.torch.base.util.LocationUtil;
import com.ak.torch.base.util.NetworkInfoUtil;
import com.ak.torch.base.util.NetworkUtil;
import com.ak.torch.base.util.ResponseDecryptor;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.plakapi.bean.AkAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载 请求
 */
public final class AdRequestTask extends BaseRequest {
    /**
     * Values sent as adtype in the body, chosen from the request's display type.
     */
    private static final int ADTYPE_BANNER = 8;
    private static final int ADTYPE_RICH = 7;
    private static final int ADTYPE_DEFAULT = 3;
    private final int tokenLength = 20;
    private final int aesKeyLength = 32;
    private final int digestLength = 20;
    private final int keyLength = 32;
    private String adSize;
    private int adNum;
    private int adType;
    /**
     * Generated on first use and kept for the task's lifetime; request building and response
     * decryption share it.
     */
    private byte[] aesKey;

    /**
     * 请求构造函数
     *
     * @param reqInfo 请求的汇总信息
     * @param key     请求的id 唯一性
     */
    public AdRequestTask(final ReqInfo reqInfo, final String key, final int adNum, final int adType, final String adSize) {
        super(reqInfo, key);
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final String getUrl() {
        // The https flag is only logged here; it also picks the scheme below.
        if (SDKConfig.isHttps) {
            Logger.debug("open https");
        } else {
            Logger.debug("close https");
        }
        String url;
        if (SDKConfig.isTestAd) {
            if (SDKConfig.isHttps) {
                url = "https://test-m.ads.example/adsdk?pver=4";
            } else {
                url = "http://test-m.ads.example/adsdk?pver=4";
            }
        } else {
            if (SDKConfig.isHttps) {
                url = "https://show-m.ads.example/adsdk?pver=4";
            } else {
                url = "http://show-m.ads.example/adsdk?pver=4";
            }
        }
        StringBuilder customUrl = new StringBuilder(url);
        // Test-ad parameters are appended only in test mode; otherwise the constructor's adType,
        // adNum and adSize never reach the URL.
        if (SDKConfig.isTestAd) {
            customUrl.append("&ad_type=").append(adType);
            customUrl.append("&ad_num=").append(adNum);
            customUrl.append("&ad_size=").append(adSize);
        }
        return customUrl.toString();
    }

    @Override
    public final int getRequestType() {
        return 1;
    }

    @Override
    public final byte[] getRequestBody() {
        byte[] jsonPost;
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("pver", 4);
            requestBody.put("", "5.19");
            requestBody.put("sdkcorev", "3165");
            requestBody.put("channelid", 7);
            requestBody.put("", 1);
            requestBody.put("", DeviceInfo.getOsVersion());
            requestBody.put("osvint", DeviceInfo.getOsVersionInt());
            requestBody.put("imsi", DeviceInfo.getImsi());
            requestBody.put("model", DeviceInfo.getModel());
            requestBody.put("", NetworkInfoUtil.getMcc());
            requestBody.put("", NetworkInfoUtil.getMnc());
            requestBody.put("", NetworkInfoUtil.getCellId());
            requestBody.put("brand", String.valueOf(DeviceInfo.getBrand()));

            requestBody.put("serialid", String.valueOf(DeviceInfo.getSerial()));

            requestBody.put("", DeviceInfo.getUserAgent());
            requestBody.put("secure", SDKConfig.isHttps ? 1 : 0);
            // When the accurate shield level is 2, IMEI, coordinates and Android ID are left out;
            // the level itself is still sent as precise at the end.
            if (2 != SDKConfig.sAccurateShieldLevel) {
                requestBody.put("imei", DeviceInfo.getImei());
                // Double.parseDouble throws on a null or non-numeric coordinate, and the catch
                // below then turns the whole body into an empty array.
                requestBody.put("lon", Double.parseDouble(LocationUtil.getInstance().getLongitude()));
                requestBody.put("lat", Double.parseDouble(LocationUtil.getInstance().getLatitude()));
                requestBody.put("androidid", DeviceInfo.getAndroidId());
            }
            requestBody.put("carrier", DeviceInfo.getCarrier());
            requestBody.put("", NetworkInfoUtil.getNetworkOperator());
            requestBody.put("net", NetworkUtil.getNetworkType());
            requestBody.put("time", String.valueOf(TimeUtil.currentTimeMillis()));
            requestBody.put("bssid", NetworkUtil.getBssid());
            requestBody.put("", AppInfoUtil.getVersionName(AppContext.getContext().getPackageName()));
            requestBody.put("appvint", AppInfoUtil.getVersionCode(AppContext.getContext().getPackageName()));
            requestBody.put("appname", AppInfoUtil.getAppName(AppContext.getContext().getPackageName()));
            requestBody.put("apppkg", AppContext.getContext().getPackageName());
            if (!TextUtils.isEmpty(SDKConfig.APP_CHANNEL_ID_DYNAMIC)) {
                requestBody.put("appchannel", SDKConfig.APP_CHANNEL_ID_DYNAMIC);
            }
            requestBody.put("istest", SDKConfig.isTestAd ? 1 : 0);
            int adtype;
            // Maps display type to the server's ad type: 3 gives 8, 5 or 6 give 7, anything else
            // gives 3. For example, display type 6 sends adtype 7.
            switch (reqInfo.getDisplayType()) {
                case 3:
                    adtype = ADTYPE_BANNER;
                    break;
                case 5:
                case 6:
                    adtype = ADTYPE_RICH;
                    break;
                default:
                    adtype = ADTYPE_DEFAULT;
            }
            requestBody.put("adtype", adtype);
            AdSourceInfo adSourceInfo = reqInfo.getAdSourceInfo();
            JSONArray jsonArraySpaces = new JSONArray();
            JSONObject jsonObjectSpace = new JSONObject();
            JsonUtil.put(jsonObjectSpace, "adspaceid", adSourceInfo.getAdSourceSpaceId());
            // The count is written only when positive.
            int needAdnum = reqInfo.getAdNum(100);
            if (needAdnum > 0) {
                JsonUtil.put(jsonObjectSpace, "", Integer.valueOf(needAdnum));
            }
            TorchAdSpace torchAdSpaceInfo = reqInfo.getTorchAdSpaceInfo();
            // Optional ad-space attributes are added only when present, and the page channel must
            // also be non-empty.
            if (torchAdSpaceInfo.getSizes() != null) {
                JsonUtil.put(jsonObjectSpace, "sizes", torchAdSpaceInfo.getSizes());
            }
            if (torchAdSpaceInfo.getAdInfoTypes() != null) {
                JsonUtil.put(jsonObjectSpace, "adinfo_type", torchAdSpaceInfo.getAdInfoTypes());
            }
            if (torchAdSpaceInfo.getKeyWorkds() != null) {
                JsonUtil.put(jsonObjectSpace, "keywords", torchAdSpaceInfo.getKeyWorkds());
            }
            if (!TextUtils.isEmpty(torchAdSpaceInfo.getPageChannel())) {
                JsonUtil.put(jsonObjectSpace, "channel", torchAdSpaceInfo.getPageChannel());
            }
            // Exactly one space object is sent per request.
            jsonArraySpaces.put(jsonObjectSpace);
            requestBody.put("spaces", jsonArraySpaces);
            requestBody.put("uid", getUid());
            requestBody.put("reqtype", 2);
            requestBody.put("oaid", DeviceInfo.getOaid());
            //精确定位等级
            requestBody.putOpt("precise", SDKConfig.sAccurateShieldLevel);
            Logger.debug(requestBody.toString());
            // Encoded as UTF-8 explicitly so the bytes don't depend on the platform charset.
            jsonPost = requestBody.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            // Any failure while building yields a zero-length body instead of an exception, so
            // callers must handle an empty payload.
            jsonPost = new byte[0];
            Logger.debug(ex);
        }
        return jsonPost;
    }

    private String uid = "";

    /**
     * Hashes IMEI, package name and the context's hash code into an id and caches it. If hashing
     * throws, uid stays empty and the next call tries again.
     */
    private String getUid() {
        if (TextUtils.isEmpty(uid)) {
            try {
                String tmp = DeviceInfo.getImei() + AppContext.getContext().getApplicationInfo().packageName + AppContext.getContext().hashCode();
                uid = AdIdHashUtil.hash(tmp);
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return uid;
    }


    @Override
    public final HttpRequest buildRequestProperty() {
        // Starts from the base request, then sets the user agent before the key is attached.
        HttpRequest request = super.buildRequestProperty();

        request.setUserAgent("" + DeviceInfo.getUserAgent());
        try {
            // attach receives the same lazily created key that parseResponse later decrypts with;
            // if attaching throws, null is returned instead of a request.
            request = ResponseDecryptor.attach(request, getAesKey());
        } catch (Throwable e) {
            Logger.log(e);
            request = null;
        }
        return request;
    }

    private byte[] getAesKey() {
        // Creates the key once; later calls return the same array, so a request and its response
        // stay paired.
        if (aesKey == null) {
            aesKey = AesKeyUtils.generateAesKey();
        }
        return aesKey;
    }

    @Override
    public final RawResponse parseResponse(final byte[] rawByte) {
        RawResponse rawResponse = new RawResponse();
        byte[] bodyBytes;
        try {
            byte[] keyNIV = getAesKey();
            // With no key or no response bytes the body is empty, which then fails JSON parsing
            // and is reported as a JSON exception.
            if (keyNIV == null || keyNIV.length <= 0 || rawByte == null) {
                bodyBytes = new byte[0];
            } else {
                Cipher c;
                // Decrypts with AES in CBC mode without padding, keyed with the task's key. Any
                // crypto failure, such as input whose length isn't a multiple of 16 bytes, is
                // caught and reported through decryptError.
                c = Cipher.getInstance("AES/CBC/NoPadding");
                SecretKeySpec key = new SecretKeySpec(keyNIV, "AES");
                IvParameterSpec iv = new IvParameterSpec("".getBytes());//使用CBC模式，需要一个向量iv
                c.init(Cipher.DECRYPT_MODE, key, iv);
                bodyBytes = c.doFinal(rawByte);
            }
        } catch (Throwable ex) {
            rawResponse.result = decryptError(ex);
            return rawResponse;
        }
        if (bodyBytes == null) {
            rawResponse.result = decryptError(new NullPointerException("empty result"));
        } else {
            MethodResult<List<AdBean>> mr = new MethodResult<>();

            List<AdBean> akAdList = new ArrayList<>();
            // Decoded with the platform default charset, then trimmed; trim strips trailing zero
            // bytes left by unpadded decryption as well as whitespace.
            String result = new String(bodyBytes).trim();

            try {
                JSONObject json = new JSONObject(result);
                rawResponse.rawJson = json;

                String errno = json.optString("errno");
                // Only errno "0" counts as success; any other value, including a missing one,
                // becomes a request-failure result carrying the errno text.
                if ("0".equals(errno)) {
                    // getJSONArray throws JSONException when the array is missing or of another
                    // type, which ends in the JSON-exception result.
                    JSONArray adsArray = json.getJSONArray("");
                    if (adsArray == null) {
                        rawResponse.result = jsonParseError(ErrorCode.FUN_AK_RANDER_JSON_ILLEGAL);
                    } else {
                        for (int i = 0; i < adsArray.length(); i++) {
                            JSONObject jo = adsArray.optJSONObject(i);
                            // Null entries and objects with no keys are skipped. An object that
                            // fails AkAd parsing is logged and skipped too, so one bad ad doesn't
                            // drop the rest.
                            if (jo != null && jo.keys().hasNext()) {
                                try {
                                    // Passes the array index i, so the third object gets 2,
                                    // alongside the request time and the current time.
                                    AdExtInfo adExtInfo = new AdExtInfo(reqInfo.getAdSourceInfo().getAdSourceAppKey(),
                                            reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(),
                                            reqInfo.getAdSourceInfo().getAdSourceSpaceId(),
                                            url,
                                            reqInfo.getReqTime(),
                                            TimeUtil.currentTimeMillis(),
                                            i,
                                            reqInfo.getDisplayType(),
                                            reqInfo.getTestIdArray());
                                    akAdList.add(new AkAd(jo, adExtInfo));
                                } catch (JSONException e) {
                                    Logger.debug(e);
                                }
                            }
                        }
                        Logger.log("" + akAdList.size());
                        // If every entry was skipped, the result is an empty-ad error rather than
                        // a success with an empty list.
                        if (akAdList.isEmpty()) {
                            //空数据，单独处理
                            rawResponse.result = emptyAdDataError(ErrorCode.FUN_AK_RANDER_ADEMPTY);
                        } else {
                            // Success is filled with code 0 and the parsed list.
                            rawResponse.result = fillResult(mr, 0, "", akAdList);
                        }
                    }
                } else {
                    rawResponse.result = errorResult(ErrorCode.FUN_AK_REQ_RET_FAILURE, ("" + errno));
                }

            } catch (JSONException e) {
                Logger.debug(e);
                rawResponse.result = jsonParseError(ErrorCode.FUN_AK_RANDER_JSON_EXCEPTION);
            }
        }
        return rawResponse;
    }
}
