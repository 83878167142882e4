package com.ak.torch.request.chain;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.interceptor.ProcessStep;

import java.util.List;

/**
 * The cursor of the ProcessStep chain: process hands the request to the step at index with the
 * chain of the next one; past the last step the request is sent and its body returned.
 */
public final class ResultChain {
    private final ProxyRequest request;
    private final List<ProcessStep> steps;
    private final int index;
    private final long startTimeMs;

    public ResultChain(ProxyRequest request, List<ProcessStep> steps, int index, long startTimeMs) {
        this.request = request;
        this.steps = steps;
        this.index = index;
        this.startTimeMs = startTimeMs;
    }

    public ProxyRequest request() {
        return request;
    }

    public Object process(ProxyRequest request) throws Exception {
        if (index < steps.size()) {
            return steps.get(index).process(new ResultChain(request, steps, index + 1, startTimeMs));
        }
        byte[] body = request.execute();
        Logger.debug("ResultChain " + request.getUrl() + " answered in " + (System.currentTimeMillis() - startTimeMs) + " ms");
        return body;
    }
}
