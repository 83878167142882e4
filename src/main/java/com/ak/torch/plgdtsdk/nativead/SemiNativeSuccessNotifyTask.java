/*
 * Callable that delivers the wrapped semi-native ads to the requester's listener; it is created
 * only when that listener is non-null and results arrived on the main thread.
 */
package com.ak.torch.plgdtsdk.nativead;

import java.util.List;
import java.util.concurrent.Callable;

final class SemiNativeSuccessNotifyTask implements Callable {

    private SemiNativeAdRequester requester;

    private List successList;

    SemiNativeSuccessNotifyTask(SemiNativeAdRequester requester, List successList) {
        this.requester = requester;
        this.successList = successList;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestSuccess(successList);
        return null;
    }
}
