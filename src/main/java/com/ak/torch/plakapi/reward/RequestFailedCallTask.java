/*
 * Callable that, when run, passes the stored error code and message to the requester's request
 * listener through onRequestFailed, and returns null.
 */
package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 请求失败回调任务
 */
final class RequestFailedCallTask implements Callable {

    private RewardVideoRequester requester;
    private int errorCode;
    private String errorMsg;

    RequestFailedCallTask(RewardVideoRequester requester, int errorCode, String errorMsg) {
        this.requester = requester;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestFailed(errorCode, errorMsg);
        return null;
    }
}
