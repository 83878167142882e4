/*
 * Runs one HTTP call over HttpURLConnection and reports its outcome to an optional TaskListener. A
 * subclass fixes GET or POST in the constructor by writing it into the request; TaskManager's
 * worker then calls run, which repeats transfer until it returns or the retries run out. Only
 * thrown errors are retried, while a status outside 2xx goes once to onHttpError and ends the
 * call.
 */
package com.ak.torch.base.http;

import com.ak.torch.base.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP call over HttpURLConnection, run by TaskManager; the outcome goes to the listener.
 */
public abstract class HttpTask {
    /**
     * Codes stored in the request; transfer sends "POST" for 1 and "GET" for anything else.
     */
    static final int METHOD_GET = 0;
    static final int METHOD_POST = 1;

    private final HttpRequest request;
    private TaskListener listener;

    protected HttpTask(HttpRequest request, int method) {
        this.request = request;
        // Overwrites any method already on the request, so a request shared by two tasks keeps the
        // last task's method.
        request.setRequestMethod(method);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /** Runs the call, repeating a failed attempt as often as the request allows. */
    final void run() {
        // Attempts total one plus the retries. With getRetries() of 2, the first two failures each
        // call onRetry and the third calls onFailure. Any Throwable counts, including one thrown
        // by a listener callback inside transfer.
        int retriesLeft = request.getRetries();
        while (true) {
            try {
                transfer();
                return;
            } catch (Throwable e) {
                if (retriesLeft-- > 0) {
                    if (listener != null) {
                        listener.onRetry(this);
                    }
                    continue;
                }
                Logger.debug(request.getTag() + " " + e);
                if (listener != null) {
                    listener.onFailure(this, e, e.getMessage());
                }
                return;
            }
        }
    }

    private void transfer() throws IOException {
        // A fresh connection for each attempt; getUrl already has the query params appended.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestMethod(request.getRequestMethod() == METHOD_POST ? "POST" : "GET");
            if (request.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", request.getUserAgent());
            }
            if (request.getContentType() != null && !request.getContentType().isEmpty()) {
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            byte[] body = request.getBody();
            // A POST always writes its body. A GET writes one only when it has one, and
            // HttpURLConnection then sends it as a POST.
            if (request.getRequestMethod() == METHOD_POST || body.length > 0) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // A status outside 2xx returns without throwing, so it is never retried.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                if (listener != null) {
                    listener.onHttpError(this, code);
                }
                return;
            }
            // The whole body is read into memory before onResponse gets it.
            byte[] response = readAll(connection.getInputStream());
            if (listener != null) {
                listener.onResponse(code, response);
            }
        } finally {
            // Runs on every path, including a failed write or read.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream the caller passed in.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
