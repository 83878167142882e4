/*
 * Puts the device's mobile carrier into the request parameters under "carrier", keeping any value
 * the caller already gave.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the mobile carrier.
 */
public final class CarrierPreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "carrier", DeviceInfo.getCarrier());
    }
}
