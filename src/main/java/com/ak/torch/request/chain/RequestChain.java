package com.ak.torch.request.chain;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.request.ApiRequest;
import com.ak.torch.request.interceptor.PreLoadHook;

import java.util.List;

/**
 * The cursor of the PreLoadHook chain: proceed hands the request to the hook at index with the
 * chain of the next one; past the last hook the request is sent and its Response returned.
 */
public final class RequestChain {
    private final ApiRequest request;
    private final List<PreLoadHook> hooks;
    private final int index;
    private final long startTimeMs;

    public RequestChain(ApiRequest request, List<PreLoadHook> hooks, int index, long startTimeMs) {
        this.request = request;
        this.hooks = hooks;
        this.index = index;
        this.startTimeMs = startTimeMs;
    }

    public ApiRequest request() {
        return request;
    }

    public Response proceed(ApiRequest request) throws Exception {
        if (index < hooks.size()) {
            return hooks.get(index).intercept(new RequestChain(request, hooks, index + 1, startTimeMs));
        }
        Response response = request.execute();
        Logger.debug("RequestChain " + request.getUrl() + " answered " + response.getCode() + " in " + (System.currentTimeMillis() - startTimeMs) + " ms");
        return response;
    }
}
