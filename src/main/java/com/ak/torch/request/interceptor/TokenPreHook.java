package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.config.SDKConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the app key the SDK was started with.
 */
public final class TokenPreHook extends PreLoadHook {

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "agappkey", SDKConfig.APPKEY);
    }
}
