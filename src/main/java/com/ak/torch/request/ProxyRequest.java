package com.ak.torch.request;

import android.net.Uri;

import com.ak.torch.base.http.GetTask;
import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.core.services.datacenter.response.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * A request of RequestDispatcher.request: a GET of the URL with query parameters, shaped by the
 * ProcessSteps before it is sent.
 */
public final class ProxyRequest {
    private final String url;
    private final int timeOut;
    private final int retry;
    /**
     * Sorted by name, so a signature over them does not depend on insertion order.
     */
    public final Map<String, String> params = new TreeMap<>();
    public String userAgent;
    public String contentType;
    public boolean encrypt;
    public boolean gzip;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;

    private ProxyRequest(String url, int timeOut, int retry) {
        this.url = url;
        this.timeOut = timeOut;
        this.retry = retry;
    }

    public static ProxyRequest build(String url, int timeOut, int retry) {
        return new ProxyRequest(url, timeOut, retry);
    }

    public String getUrl() {
        return url;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getRetry() {
        return retry;
    }

    /**
     * The URL with the parameters as its query.
     */
    public String getFullUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Sends the request once and returns the body of a 2xx answer, unzipped when gzip is set and
     * the body is gzip data.
     *
     * @throws IOException for any other answer or a failed call
     */
    public byte[] execute() throws IOException, InterruptedException {
        HttpRequest request = new HttpRequest(getFullUrl(), (String) null);
        request.setConnectTimeout(connectTimeout);
        request.setReadTimeout(readTimeout);
        request.setUserAgent(userAgent);
        request.setContentType(contentType);
        request.setEncrypt(encrypt);
        request.setRetryEnabled(false);
        Response response = SyncCall.run(new GetTask(request));
        if (!response.isSuccessful()) {
            throw new IOException(url + " failed: " + (response.getError() != null ? response.getError() : response.getCode()));
        }
        byte[] body = response.getBody();
        if (gzip && body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
        }
        return body;
    }
}
