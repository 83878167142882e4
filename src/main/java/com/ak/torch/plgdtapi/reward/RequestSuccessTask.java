/*
 * Callable that hands the requester's current adapter to the request listener as the successful
 * request result.
 */
package com.ak.torch.plgdtapi.reward;

import java.util.concurrent.Callable;

final class RequestSuccessTask implements Callable {
    private RewardVideoRequester owner;

    RequestSuccessTask(RewardVideoRequester requester) {
        owner = requester;
    }

    @Override
    public Object call() {
        owner.listener.onRequestSuccess(owner.adapter);
        return null;
    }
}
