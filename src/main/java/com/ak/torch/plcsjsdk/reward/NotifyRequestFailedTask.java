/*
 * Packs a failed reward request's code and message into a Callable, so onError can hand the
 * listener call to MainThreadRunner instead of making it inline.
 */
package com.ak.torch.plcsjsdk.reward;

import java.util.concurrent.Callable;

final class NotifyRequestFailedTask implements Callable {
    private RewardAdRequester requester;
    private int errorCode;
    private String errorMsg;

    NotifyRequestFailedTask(RewardAdRequester requester, int code, String msg) {
        this.requester = requester;
        this.errorCode = code;
        this.errorMsg = msg;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestFailed(errorCode, errorMsg);
        return null;
    }
}
