package com.ak.torch.core.services.datacenter.response;

/**
 * The result of a request chain; error wraps the failure that ended it.
 */
public final class Response {
    private final Throwable error;

    private Response(Throwable error) {
        this.error = error;
    }

    public static Response error(Throwable e) {
        return new Response(e);
    }
}
