package com.ak.torch.plgdtsdk.nativead2;

import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

/**
 * Forwards the SDK's error code and message unchanged to the request listener on a later
 * main-loop turn.
 */
final class UnifiedFailNotifyTask implements Callable {

    private NativeUnifiedRequester requester;

    private AdError error;

    UnifiedFailNotifyTask(NativeUnifiedRequester requester, AdError error) {
        this.requester = requester;
        this.error = error;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestFailed(error.getErrorCode(), error.getErrorMsg());
        return null;
    }
}
