package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.chain.ResultChain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last answer of each URL for this process and gives it back when a later call to the
 * same URL fails.
 */
public final class CacheStep implements ProcessStep {
    private static final Map<String, Object> LAST = new ConcurrentHashMap<>();

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        String url = chain.request().getUrl();
        try {
            Object result = chain.process(chain.request());
            if (result != null) {
                LAST.put(url, result);
            }
            return result;
        } catch (Exception e) {
            Object cached = LAST.get(url);
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
