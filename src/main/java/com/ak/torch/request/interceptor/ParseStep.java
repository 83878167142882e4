package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.chain.ResultChain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Turns the answer into a JSONObject or JSONArray when it is one, else into a String.
 */
public final class ParseStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        String text = new String((byte[]) chain.process(chain.request()), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return new JSONObject(text);
        }
        if (text.startsWith("[")) {
            return new JSONArray(text);
        }
        return text;
    }
}
