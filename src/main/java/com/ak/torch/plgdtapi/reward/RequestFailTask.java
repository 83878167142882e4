/*
 * Callable that passes a request failure to the requester's request listener, with the code and
 * message captured at construction, so the failure can be posted to the main thread.
 */
package com.ak.torch.plgdtapi.reward;

import java.util.concurrent.Callable;

final class RequestFailTask implements Callable {
    private RewardVideoRequester owner;
    private int errorCode;
    private String errorMsg;

    RequestFailTask(RewardVideoRequester requester, int code, String msg) {
        owner = requester;
        errorCode = code;
        errorMsg = msg;
    }

    @Override
    public Object call() {
        owner.listener.onRequestFailed(errorCode, errorMsg);
        return null;
    }
}
