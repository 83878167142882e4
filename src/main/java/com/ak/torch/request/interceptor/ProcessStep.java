package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.chain.ResultChain;

/**
 * A step of RequestDispatcher.request: shapes the request on the way out, or the result on the
 * way back, around chain.process.
 */
public interface ProcessStep {
    Object process(@NonNull ResultChain chain) throws Exception;
}
