package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.request.chain.ResultChain;

/**
 * Repeats a failed call up to the request's retry count; the last failure is thrown.
 */
public final class RetryStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        int retriesLeft = chain.request().getRetry();
        while (true) {
            try {
                return chain.process(chain.request());
            } catch (Exception e) {
                if (retriesLeft-- <= 0) {
                    throw e;
                }
                Logger.debug("RetryStep " + chain.request().getUrl() + " again after " + e);
            }
        }
    }
}
