/*
 * Stamps the request parameters with fixed SDK version strings, a fixed channel id and the test-ad
 * setting from SDKConfig, never overwriting keys the caller set.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.config.SDKConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the SDK's version, channel and test-ad setting.
 */
public final class ConfigPreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "sdkv", "5.19");
        putIfAbsent(params, "sdkcorev", "3165");
        putIfAbsent(params, "channelid", 7);
        // The flag is sent as the number 1 or 0 rather than as a JSON boolean.
        putIfAbsent(params, "istest", SDKConfig.isTestAd ? 1 : 0);
    }
}
