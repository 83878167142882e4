/*
 * A deferred request-failure callback. The requester posts it to MainThreadRunner when already on
 * the main looper, and running it passes the stored code and message to the requester's request
 * listener.
 */
package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 请求失败回调任务
 */
final class RequestFailedCallTask implements Callable {

    private RewardVideoRequester adapter;
    private int errorCode;
    private String errorMsg;

    RequestFailedCallTask(RewardVideoRequester adapter, int errorCode, String errorMsg) {
        this.adapter = adapter;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public final Object call() {
        adapter.listener.onRequestFailed(errorCode, errorMsg);
        return null;
    }
}
