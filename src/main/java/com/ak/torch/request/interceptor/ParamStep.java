/*
 * Fills four common query parameters (app key, package name, SDK version and OS) into the
 * ProxyRequest's params map, then passes the request down the ResultChain.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.chain.ResultChain;

/**
 * Adds the common query parameters; parameters already set keep their values.
 */
public final class ParamStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        ProxyRequest request = chain.request();
        putIfAbsent(request, "agappkey", SDKConfig.APPKEY);
        putIfAbsent(request, "apppkg", AppContext.getContext().getPackageName());
        putIfAbsent(request, "sdkv", "5.19");
        putIfAbsent(request, "os", "1");
        return chain.process(request);
    }

    /**
     * Checks only whether the key exists, not its value, so an entry the caller made, even an
     * empty one, is never replaced.
     */
    private static void putIfAbsent(ProxyRequest request, String key, String value) {
        if (!request.params.containsKey(key)) {
            request.params.put(key, value);
        }
    }
}
