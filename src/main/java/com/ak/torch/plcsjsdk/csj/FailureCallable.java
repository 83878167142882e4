/*
 * Holds an error code and message so a failed request can be reported to the requester's listener
 * as a deferred task; call forwards them and returns null.
 */
package com.ak.torch.plcsjsdk.csj;

import java.util.concurrent.Callable;

final class FailureCallable implements Callable {

    private CsjSemiNativeRequester requester;
    private int errorCode;
    private String errorMessage;

    FailureCallable(CsjSemiNativeRequester requester, int errorCode, String errorMessage) {
        this.requester = requester;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final Object call() {
        requester.adListener.onRequestFailed(errorCode, errorMessage);
        return null;
    }
}
