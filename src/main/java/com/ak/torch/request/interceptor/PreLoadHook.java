package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.request.chain.RequestChain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A step of RequestDispatcher.dispatch that adds one group of common parameters to the request
 * before it is sent. Parameters the caller gave keep their values.
 */
public abstract class PreLoadHook {

    /**
     * Checks what the hook relies on for a request to the url.
     */
    public boolean check(String url) {
        return true;
    }

    protected abstract void fill(@NonNull JSONObject params) throws JSONException;

    public Response intercept(@NonNull RequestChain chain) throws Exception {
        fill(chain.request().getParams());
        return chain.proceed(chain.request());
    }

    static void putIfAbsent(JSONObject params, String key, Object value) throws JSONException {
        if (!params.has(key)) {
            params.putOpt(key, value);
        }
    }
}
