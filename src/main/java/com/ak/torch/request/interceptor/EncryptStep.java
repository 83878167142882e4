/*
 * A ResultChain step that only sets the request's encrypt flag and passes the request on; the
 * encryption itself happens later, when the last chain link executes the request.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.chain.ResultChain;

/**
 * Asks the transport to encrypt the request (HttpRequest.setEncrypt).
 */
public final class EncryptStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        ProxyRequest request = chain.request();
        request.encrypt = true;
        return chain.process(request);
    }
}
