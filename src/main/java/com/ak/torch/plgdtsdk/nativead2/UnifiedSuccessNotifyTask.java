package com.ak.torch.plgdtsdk.nativead2;

import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hands the adapters built in onADLoaded to the request listener on a later main-loop turn.
 */
final class UnifiedSuccessNotifyTask implements Callable {

    private NativeUnifiedRequester requester;

    private List<IUnifiedAdapter> adapters;

    UnifiedSuccessNotifyTask(NativeUnifiedRequester requester, List<IUnifiedAdapter> adapters) {
        this.requester = requester;
        this.adapters = adapters;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestSuccess(adapters);
        return null;
    }
}
