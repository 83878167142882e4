package com.ak.torch.plcsjsdk.feed;

import java.util.concurrent.Callable;

/**
 * Delivers a failure when run by MainThreadRunner.post. It does not null-check
 * requestListener, because onError checks it before dispatching.
 */
final class FeedFailureTask implements Callable {
    private FeedRequester requester;
    private int errorCode;
    private String errorMessage;

    FeedFailureTask(FeedRequester requester, int errorCode, String errorMessage) {
        this.requester = requester;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final Object call() {
        requester.requestListener.onRequestFailed(errorCode, errorMessage);
        return null;
    }
}
