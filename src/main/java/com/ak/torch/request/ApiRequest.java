package com.ak.torch.request;

import android.support.annotation.NonNull;

import com.ak.torch.base.http.HttpRequest;
import com.ak.torch.base.http.PostTask;
import com.ak.torch.core.services.datacenter.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A request of RequestDispatcher.dispatch: its parameters travel as a JSON body, posted to the
 * URL once every PreLoadHook has added its part.
 */
public final class ApiRequest {
    private final String url;
    private final JSONObject params;
    private final int connectTimeout;
    private final int readTimeout;

    private ApiRequest(String url, JSONObject params, int connectTimeout, int readTimeout) {
        this.url = url;
        this.params = params;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * @param param     a JSONObject, a Map, a JSON string or null
     * @param timeoutMs connect and read time outs; one value stands for both, none for 10 s
     */
    public static ApiRequest create(String url, Object param, int[] timeoutMs) {
        JSONObject params;
        try {
            if (param == null) {
                params = new JSONObject();
            } else if (param instanceof JSONObject) {
                params = new JSONObject(param.toString());
            } else if (param instanceof Map) {
                params = new JSONObject((Map<?, ?>) param);
            } else {
                params = new JSONObject(param.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("param is no JSON object: " + param, e);
        }
        int connect = timeoutMs != null && timeoutMs.length > 0 ? timeoutMs[0] : 10000;
        int read = timeoutMs != null && timeoutMs.length > 1 ? timeoutMs[1] : connect;
        return new ApiRequest(url, params, connect, read);
    }

    public String getUrl() {
        return url;
    }

    /**
     * The body's parameters; the hooks add to them in place.
     */
    @NonNull
    public JSONObject getParams() {
        return params;
    }

    /**
     * Posts the parameters and waits for the answer.
     */
    public Response execute() throws InterruptedException {
        HttpRequest request = new HttpRequest(url, params.toString());
        request.setConnectTimeout(connectTimeout);
        request.setReadTimeout(readTimeout);
        request.setContentType("application/json");
        request.setRetryEnabled(false);
        return SyncCall.run(new PostTask(request));
    }
}
