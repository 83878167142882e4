package com.ak.torch.base.http;

import java.nio.charset.StandardCharsets;

/**
 * What one HTTP call sends: URL, body, headers, timeouts and retry policy.
 */
public final class HttpRequest {
    static final int DEFAULT_TIMEOUT = 10000;

    private final String url;
    private final byte[] body;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    private String userAgent;
    private String contentType;
    private String params;
    private String tag = "";
    private boolean encrypt = true;
    private boolean retryEnabled = true;
    private int retryCount;
    private int requestMethod;

    public HttpRequest(String url, String body) {
        this(url, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    public HttpRequest(String url, byte[] body) {
        this.url = url;
        this.body = body == null ? new byte[0] : body;
    }

    public byte[] getBody() {
        return body;
    }

    /** The URL with the query params appended when they are set. */
    String getUrl() {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** Resets the timeouts and the retry policy to their defaults. */
    public void useDefaults() {
        connectTimeout = DEFAULT_TIMEOUT;
        readTimeout = DEFAULT_TIMEOUT;
        retryEnabled = true;
        retryCount = 0;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    String getUserAgent() {
        return userAgent;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String getContentType() {
        return contentType;
    }

    /** Query params, e.g. "a=1&b=2", appended to the URL. */
    public void setParams(String params) {
        this.params = params;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    String getTag() {
        return tag;
    }

    /** Kept with the request; the body is sent as given. */
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    /** How often a failed attempt is repeated while retries are enabled. */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    int getRetries() {
        return retryEnabled ? retryCount : 0;
    }

    /** 0 for GET, 1 for POST; set by the task that runs the request. */
    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    int getRequestMethod() {
        return requestMethod;
    }
}
