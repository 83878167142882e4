/*
 * Before the request moves down the ResultChain, sets its userAgent field to the device's user
 * agent, replacing any value an earlier step had set.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.util.DeviceInfo;
import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.chain.ResultChain;

/**
 * Sets the User-Agent header to the device's browser agent.
 */
public final class HeaderStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        ProxyRequest request = chain.request();
        request.userAgent = DeviceInfo.getUserAgent();
        return chain.process(request);
    }
}
