/*
 * Callable that reports a reward video load failure to the requester's request listener with the
 * stored code and message; it is created when onError fires on the main thread before any ad has
 * loaded.
 */
package com.ak.torch.plgdtsdk.reward;

import java.util.concurrent.Callable;

final class RequestFailNotifyTask implements Callable {
    private RewardVideoAdRequester requester;

    private int errorCode;

    private String errorMsg;

    RequestFailNotifyTask(RewardVideoAdRequester requester, int errorCode, String errorMsg) {
        this.requester = requester;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public final Object call() {
        requester.requestListener.onRequestFailed(errorCode, errorMsg);
        return null;
    }
}
