/*
 * Copies the request's time out into both its connect and read time outs before passing it on; a
 * zero or negative value leaves both fields as they were.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.chain.ResultChain;

/**
 * Applies the request's time out, when positive, to connecting and to reading.
 */
public final class TimeoutStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        ProxyRequest request = chain.request();
        if (request.getTimeOut() > 0) {
            request.connectTimeout = request.getTimeOut();
            request.readTimeout = request.getTimeOut();
        }
        return chain.process(request);
    }
}
