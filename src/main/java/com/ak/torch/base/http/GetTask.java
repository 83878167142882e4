package com.ak.torch.base.http;

/**
 * Sends its request as an HTTP GET.
 */
public final class GetTask extends HttpTask {
    public GetTask(HttpRequest request) {
        super(request, METHOD_GET);
    }
}
