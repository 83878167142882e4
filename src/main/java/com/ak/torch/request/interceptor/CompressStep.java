package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.chain.ResultChain;

/**
 * Takes gzip answers: the body is unzipped when the server sent it zipped.
 */
public final class CompressStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        ProxyRequest request = chain.request();
        request.gzip = true;
        return chain.process(request);
    }
}
