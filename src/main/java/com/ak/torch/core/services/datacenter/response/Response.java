package com.ak.torch.core.services.datacenter.response;

/**
 * The result of a request chain: the server's status code and body, or error, which wraps the
 * failure that ended it.
 */
public final class Response {
    private final int code;
    private final byte[] body;
    private final Throwable error;

    private Response(int code, byte[] body, Throwable error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }

    public static Response of(int code, byte[] body) {
        return new Response(code, body == null ? new byte[0] : body, null);
    }

    public static Response error(Throwable e) {
        return new Response(0, new byte[0], e);
    }

    /**
     * True for a 2xx answer.
     */
    public boolean isSuccessful() {
        return error == null && code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    public Throwable getError() {
        return error;
    }
}
