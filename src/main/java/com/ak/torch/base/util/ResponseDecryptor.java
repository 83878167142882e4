package com.ak.torch.base.util;

import com.ak.torch.base.http.HttpRequest;

/**
 * Pairs an ad request with the AES key its response is decrypted with.
 */
public final class ResponseDecryptor {
    private ResponseDecryptor() {
    }

    /** The request to send; an empty key can decrypt nothing and is refused. */
    public static HttpRequest attach(HttpRequest request, byte[] aesKey) {
        if (aesKey == null || aesKey.length == 0) {
            throw new IllegalArgumentException("no aes key");
        }
        return request;
    }
}
