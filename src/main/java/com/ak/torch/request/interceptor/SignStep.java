/*
 * Signs the request by hashing its query parameters with MD5, adding the hex digest as "sign", and
 * then passing the request on.
 */
package com.ak.torch.request.interceptor;

import android.support.annotation.NonNull;

import com.ak.torch.request.ProxyRequest;
import com.ak.torch.request.chain.ResultChain;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Adds "sign": the MD5 (hex) of the parameters as name=value pairs joined by &, in name order.
 */
public final class SignStep implements ProcessStep {

    @Override
    public Object process(@NonNull ResultChain chain) throws Exception {
        ProxyRequest request = chain.request();
        StringBuilder text = new StringBuilder();
        // Pairs follow the params map's own iteration order and are joined without escaping, e.g.
        // a=1 and b=2 give "a=1&b=2".
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            // %02x renders each byte as two lowercase hex digits, negative bytes included, so the
            // 16-byte digest becomes 32 characters.
            sign.append(String.format("%02x", b));
        }
        // Written after hashing, so the new sign is not part of the signed text; put replaces any
        // earlier "sign".
        request.params.put("sign", sign.toString());
        return chain.process(request);
    }
}
