package com.ak.torch.base.http;

/**
 * Sends its request as an HTTP POST with the request body.
 */
public final class PostTask extends HttpTask {
    public PostTask(HttpRequest request) {
        super(request, METHOD_POST);
    }
}
