/*
 * Callable that reports a semi-native load failure to the requester's listener with the error's
 * code and message; it is only created when that listener is non-null.
 */
package com.ak.torch.plgdtsdk.nativead;

import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

final class SemiNativeFailNotifyTask implements  Callable {
    private SemiNativeAdRequester requester;

    private AdError error;

    SemiNativeFailNotifyTask(SemiNativeAdRequester requester, AdError error) {
        this.requester = requester;
        this.error = error;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestFailed(error.getErrorCode(), error.getErrorMsg());
        return null;
    }
}
