package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the network type and the Wi-Fi access point.
 */
public final class NetworkPreHook extends PreLoadHook {
    /**
     * Reads the network type afresh, so the request carries the current one.
     */
    @Override
    public boolean check(String url) {
        NetworkUtil.refreshNetworkType();
        return true;
    }

    @Override
    protected void fill(@NonNull JSONObject params) throws JSONException {
        putIfAbsent(params, "net", NetworkUtil.getNetworkType());
        putIfAbsent(params, "bssid", NetworkUtil.getBssid());
    }
}
