/*
 * Adds the device's identifiers, brand, model, OS version and screen metrics to the request
 * parameters; each key is written only when absent, so values from the caller win.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.base.util.NetworkInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the device's ids, make, system and screen.
 */
public final class DevicePreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        // putIfAbsent stores through putOpt, so an id that comes back null leaves its key out of
        // the request entirely.
        putIfAbsent(params, "m2id", DeviceInfo.getM2id());
        putIfAbsent(params, "androidid", DeviceInfo.getAndroidId());
        putIfAbsent(params, "oaid", DeviceInfo.getOaid());
        putIfAbsent(params, "brand", DeviceInfo.getBrand());
        putIfAbsent(params, "model", DeviceInfo.getModel());
        // The OS is the constant number 1 here, while ParamStep sends the same field as the string
        // "1".
        putIfAbsent(params, "os", 1);
        putIfAbsent(params, "osv", DeviceInfo.getOsVersion());
        putIfAbsent(params, "osvint", DeviceInfo.getOsVersionInt());
        putIfAbsent(params, "sw", NetworkInfoUtil.getScreenWidth());
        putIfAbsent(params, "sh", NetworkInfoUtil.getScreenHeight());
        putIfAbsent(params, "dip", NetworkInfoUtil.getDensityDpi());
    }
}
